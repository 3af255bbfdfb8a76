/*
 * Lists the goods the user has liked, one ShopRecommendedData per row from the public mlist field,
 * which the caller assigns. Each row shows the item picture, title, like count, shop logo and shop
 * name. Tapping a row opens its recommendation screen.
 */
package ui.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import model.ShopRecommendedData;

import ui.recommend.RecommendedActivity;

/**
 * 点赞的adapter
 */
public class MyLikeAdapter extends MyBaseAdapter{
	public List<ShopRecommendedData> mlist;
	public MyLikeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getCount() {
		return mlist==null?0:mlist.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			// Only inflated when no recycled row is passed in; recycled rows just have every field
			// rebound below.
			view = inflater.inflate(R.layout.mylike_item, null);
		}
		final ShopRecommendedData bean = mlist.get(position);
		ImageView like_imageview = get(view, R.id.like_imageview);
		TextView likename_tv = get(view, R.id.likename_tv);
		TextView likenum_tv = get(view, R.id.likenum_tv);
		ImageView logo_imageview = get(view, R.id.logo_imageview);
		TextView logoname_tv = get(view, R.id.logoname_tv);
		
		imageLoader.displayImage(bean.HeadPic, like_imageview,options);
		likename_tv.setText(bean.Title);
		// StringBuilder turns LikeCount into text whatever its type, so setText receives a
		// CharSequence and not an int resource id.
		likenum_tv.setText(new StringBuilder().append(bean.LikeCount).toString());
		imageLoader.displayImage(bean.Logo, logo_imageview,options);
		logoname_tv.setText(bean.ShopName);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GoodsID is passed under the key "id".
				context.startActivity(new Intent(context, RecommendedActivity.class).putExtra("id", bean.GoodsID));
			}
		});
		return view;
	}

}
