/*
 * Binds FoodRecommendedData items to boss_recommended_item rows showing a picture, title, price
 * and like count. Tapping a row opens RecommendedActivity with the item's ID and the adapter's
 * fromfooddetail flag.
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

import model.FoodRecommendedData;

import ui.recommend.RecommendedActivity;

public class BossRecommendedAdapter extends MyBaseAdapter {
	private List<FoodRecommendedData> list = null;

	public BossRecommendedAdapter(Context context, List<FoodRecommendedData> list) {
		super(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.boss_recommended_item, null);
		}
		ImageView image_shop_bg = get(view, R.id.image_shop_bg);
		TextView tv_shop_name = get(view, R.id.tv_shop_name);
		TextView tv_renmingbi = get(view, R.id.tv_renmingbi);
		TextView tv_count = get(view, R.id.tv_count);
		final FoodRecommendedData data = list.get(position);
		tv_count.setText(data.LikeCount);
		// The price is prefixed with the full-width yuan sign.
		tv_renmingbi.setText("￥" + data.Price);
		tv_shop_name.setText(data.Title);
		imageLoader.displayImage(data.HeadPic, image_shop_bg, options);
		// A new listener is set on every bind, so a recycled row opens the item now bound at its
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// fromfooddetail is read when the row is tapped, not when it is bound, so setting
				// the public field later still affects clicks.
				Intent intent = new Intent(context, RecommendedActivity.class).putExtra("fromfooddetail", fromfooddetail);
				intent.putExtra("id", data.ID);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Public flag set by the owner; false unless changed.
	 */
	public boolean fromfooddetail;

}
