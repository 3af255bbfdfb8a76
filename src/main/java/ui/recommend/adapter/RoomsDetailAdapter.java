/*
 * Renders room entries with a picture, hourly price text, summary and a title that is split across
 * two lines when long enough.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import model.FoodRecommendedData;

public class RoomsDetailAdapter extends MyBaseAdapter {

	/**
	 * Set by the caller; null gives zero rows, and getView assumes each entry's Title is non-null.
	 */
	public List<FoodRecommendedData> recommendList;

	public RoomsDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return recommendList == null ? 0 : recommendList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ktv_room_item, null);
		}

		ImageView image_shop_bg = get(convertView, R.id.image_shop_bg);
		TextView tv_consumption = get(convertView, R.id.tv_consumption);
		TextView tv_count = get(convertView, R.id.tv_count);
		TextView tv_type = get(convertView, R.id.tv_type);
		FoodRecommendedData bean = recommendList.get(position);
		imageLoader.displayImage(bean.HeadPic, image_shop_bg, options);
		// The price is concatenated with a fixed per-hour unit suffix.
		tv_consumption.setText(bean.Price + "元/每小时");
		tv_count.setText(bean.Summary);
		String title = bean.Title;
		// Titles of four or more characters break after the second character: "ABCDE" becomes "AB"
		// and "CDE" on separate lines, while shorter titles stay whole.
		if (bean.Title.length() >= 4) {
			tv_type.setText(title.substring(0, 2) + "\n"
					+ title.substring(2, title.length()));
		} else {
			tv_type.setText(title);
		}

		return convertView;
	}

}
