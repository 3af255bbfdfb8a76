/*
 * Lists EvalucationData comments, shows a placeholder row when there are none, and shows a
 * load-more link on the last row. The owner sets mlist, count, isInit and onLoadMoreListener;
 * getCount and getView read them on each bind. The load-more link forwards clicks to
 * onLoadMoreListener.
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

public class FoodDetailActivityAdapter extends MyBaseAdapter {

	public FoodDetailActivityAdapter(Context context) {
		super(context);
		this.inflater=LayoutInflater.from(context);
	}

	public OnLoadMoreListener onLoadMoreListener;
	/**
	 * Compared with 5 to decide whether the load-more link appears.
	 */
	public int count;

	@Override
	public int getCount() {

		// With no comments the count is 0 while isInit is true and 1 afterwards, that one row
		// being the empty placeholder; otherwise there is one row per comment.
		return mlist == null || mlist.isEmpty() ? isInit ? 0 : 1
				: mlist.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {

			view = LayoutInflater.from(context).inflate(
					R.layout.movie_detail_adapter, null);
		}

		View ll_layout = get(view, R.id.ll_layout);
		View empty_tv = get(view, R.id.empty_tv);
		View loadmore_tv = get(view, R.id.loadmore_tv);

		if (!(mlist == null || mlist.isEmpty())) {
			empty_tv.setVisibility(View.GONE);
			ll_layout.setVisibility(View.VISIBLE);
			// Load-more shows only on the last row and only when count exceeds 5: with count 6 and
			// six items it appears at position 5, while count 5 never shows it.
			loadmore_tv.setVisibility(position == mlist.size() - 1 && count > 5 ? View.VISIBLE : View.GONE);
			CircularImage image_user_phone = get(view,
					R.id.image_user_phone);

			TextView tv_user_name = get(view, R.id.tv_user_name);

			TextView tv_time = get(view, R.id.tv_time);

			TextView tv_content = get(view, R.id.tv_content);

			imageLoader.displayImage(mlist.get(position).user_img,
					image_user_phone, options);
			tv_user_name.setText(mlist.get(position).user_name.toString());
			tv_time.setText(TimeUtil.convertTime(mlist.get(position).subtime));
			tv_content.setText(mlist.get(position).comment);
			
			// The listener is reattached on every bind and does nothing when onLoadMoreListener is
			// null.
			loadmore_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onLoadMoreListener != null)
						onLoadMoreListener.onLoadMore();
				}
			});
		} else {
			// The placeholder row shows empty_tv and hides the comment layout.
			empty_tv.setVisibility(View.VISIBLE);
			ll_layout.setVisibility(View.GONE);
		}
		return view;
	}

	public List<EvalucationData> mlist;

	/**
	 * True until the owner marks the first load done, so an empty list shows no placeholder before
	 * then.
	 */
	public boolean isInit = true;
}
