/*
 * Shows at most the first four shops of the given list in a grid or list. Each shop appears as its
 * logo and name. Tapping a shop opens FoodDetailActivity with that shop's ID passed as "shop_id".
 * getCount caps the number of rows, and getView binds each row to the shop at the same position in
 * the shared list.
 */
package ui.found.adapter;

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

import model.ShopListData;

import ui.recommend.FoodDetailActivity;

public class HotShopAdapter extends MyBaseAdapter {

	/**
	 * Kept by reference and read on every getCount and getView call, so it must not be null.
	 */
	private List<ShopListData> list_shop = null;

	public HotShopAdapter(Context ctx, List<ShopListData> list_shop) {
		super(ctx);
		this.list_shop = list_shop;
	}

	@Override
	public int getCount() {
		int count = 0;
		// Caps the count at four. A list of 10 gives 4, a list of 3 gives 3, and an empty list
		// gives 0.
		if (list_shop.size() >= 4) {
			if (list_shop.size() == 0) {
				count = 0;
			} else {
				count = 4;
			}
		} else if (list_shop.size() == 0) {
			count = 0;
		} else {
			count = list_shop.size();
		}
		return count;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.found_merchants_item, null);
		}
		final ImageView image_shop_mark = get(convertView,
				R.id.image_shop_mark);
		final TextView tv_shop_name = get(convertView, R.id.tv_shop_name);
		// A new listener is bound each time, so a recycled row opens the shop it shows now, not
		// the shop it was first built for.
		final ShopListData data = list_shop.get(position);
		ImageLoadUtils.loadImage(context, imageLoader, image_shop_mark,
				data.Logo, options, R.drawable.img_index_recommend_default);
		tv_shop_name.setText(data.Name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FoodDetailActivity.class);
				intent.putExtra("shop_id", data.ShopID);
				startActivity(intent);

			}
		});
		return convertView;
	}

}
