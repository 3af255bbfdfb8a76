/*
 * Lists app entries with icon, name and description; tapping a row hands the entry's LinkUrl to
 * Utils.openClient.
 */
package ui.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import listeners.ImageLoadUtils;

import ui.me.model.AppBean;

import util.Utils;

public class RecommendApplcationAdapter extends MyBaseAdapter {

	public RecommendApplcationAdapter(Context context) {
		super(context);
	}

	/**
	 * Assigned by the caller after construction; null means zero rows.
	 */
	public List<AppBean> list;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.recommend_applacation_adapter, null);
		}
		ImageView image_mark = get(view, R.id.image_mark);
		TextView appname_tv = get(view, R.id.appname_tv);
		TextView appdesc_tv = get(view, R.id.appdesc_tv);
		// Final so the click listener below captures this row's bean; each bind replaces the
		// listener on a recycled view.
		final AppBean bean = list.get(position);
		appname_tv.setText(bean.Name);
		appdesc_tv.setText(bean.Description);
		ImageLoadUtils.loadImage(context, imageLoader, image_mark,
				bean.ThumbUrl, options, R.drawable.img_movie_default);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the adapter to be built with an Activity context; any other
				// Context throws ClassCastException here on tap.
				Utils.openClient((Activity) context, bean.LinkUrl);
			}
		});
		return view;
	}

}
