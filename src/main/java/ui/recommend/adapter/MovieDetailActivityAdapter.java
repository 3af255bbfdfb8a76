/*
 * Binds comment entries to rows showing avatar, name, formatted time and text, with a placeholder
 * row for an empty list. The public mlist, count, isInit and onLoadMoreListener fields are
 * assigned by the caller and read on each getCount and getView call.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import model.EvalucationData;

import util.TimeUtil;

import view.CircularImage;

public class MovieDetailActivityAdapter extends MyBaseAdapter {

	public int count;
	/**
	 * Controls what an empty list looks like: true means zero rows, false means one row with
	 * empty_tv shown.
	 */
	public boolean isInit = true;
	public OnLoadMoreListener onLoadMoreListener;
	public List<EvalucationData> mlist;

	public MovieDetailActivityAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {

		// Null and empty lists are treated alike; only isInit decides between 0 and 1 rows.
		return mlist == null || mlist.isEmpty() ? isInit ? 0 : 1 : mlist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.movie_detail_adapter, null);
		}

		View ll_layout = get(convertView, R.id.ll_layout);
		View empty_tv = get(convertView, R.id.empty_tv);
		View loadmore_tv = get(convertView, R.id.loadmore_tv);
		if (mlist != null && !mlist.isEmpty()) {
			empty_tv.setVisibility(View.GONE);
			ll_layout.setVisibility(View.VISIBLE);
			// Shown only on the row at index mlist.size() - 1 and only when count is above 5; e.g.
			// count 5 hides it on every row.
			loadmore_tv.setVisibility((position == mlist.size() - 1 && count > 5) ? View.VISIBLE: View.GONE);

			CircularImage image_user_phone = get(convertView,R.id.image_user_phone);
			TextView tv_user_name = get(convertView, R.id.tv_user_name);
			TextView tv_time = get(convertView, R.id.tv_time);
			TextView tv_content = get(convertView, R.id.tv_content);
			imageLoader.displayImage(mlist.get(position).user_img,
					image_user_phone, options);
			tv_user_name.setText(mlist.get(position).user_name.toString());
			tv_time.setText(TimeUtil.convertTime(mlist.get(position).subtime));
			tv_content.setText(mlist.get(position).comment);
			// A new listener is attached on each bind, so a recycled row always reports to the
			// current onLoadMoreListener, and a null listener makes the tap do nothing.
			loadmore_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onLoadMoreListener != null) {
						onLoadMoreListener.onLoadMore();
					}

				}
			});
		} else {

			empty_tv.setVisibility(View.VISIBLE);
			ll_layout.setVisibility(View.GONE);
		}

		return convertView;
	}

}
