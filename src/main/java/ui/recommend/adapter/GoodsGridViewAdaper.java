/*
 * Binds recommended goods to grid cells showing shop name, title, like count, a cover picture and
 * a logo. Tapping a cell opens RecommendedActivity with the item ID. Both images go through
 * Utils.checkImageUrl and then ImageLoadUtils.loadImage, each with its own fallback drawable.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import listeners.ImageLoadUtils;

import model.ShopRecommendedData;

import ui.recommend.RecommendedActivity;

import util.Utils;

public class GoodsGridViewAdaper extends MyBaseAdapter {
	List<ShopRecommendedData> list_recommended = null;

	public GoodsGridViewAdaper(Context context, List<ShopRecommendedData> list_recommened) {
		super(context);
		this.list_recommended = list_recommened;

	}

	@Override
	public int getCount() {

		// Both branches return the size, so the count equals the list size; the list passed to the
		// constructor must not be null.
		return list_recommended.size() == 0 ? 0 : list_recommended.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommended_gridview_item, null);
		}
		
	
			ImageView image_shop_bg = get(convertView, R.id.image_shop_bg);
			TextView tv_shop_name = get(convertView, R.id.tv_shop_name);
			ImageView image_mark = get(convertView, R.id.image_mark);
			TextView tv_title = get(convertView, R.id.tv_title);
			TextView tv_count = get(convertView, R.id.tv_count);
			final ShopRecommendedData bean = list_recommended.get(position);
			
			tv_shop_name.setText(bean.ShopName);
			tv_title.setText(bean.Title);
			// Appending an empty string passes a CharSequence to setText, so the number is shown
			// as text.
			tv_count.setText(bean.LikeCount+"");
			
			// The cover falls back to img_index_recommend_default and the logo to img_food_bg.
			ImageLoadUtils.loadImage(context, imageLoader, image_shop_bg, Utils.checkImageUrl(bean.HeadPic), options, R.drawable.img_index_recommend_default);
			ImageLoadUtils.loadImage(context, imageLoader, image_mark, Utils.checkImageUrl(bean.Logo), options, R.drawable.img_food_bg);
			
			// bean is final, so the listener captures the item bound in this call; rebinding a
			// recycled cell replaces the listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,RecommendedActivity.class);
					intent.putExtra("id",bean.ID);
					startActivity(intent);
					
					
				}
			});
		

		return convertView;
	}

}
