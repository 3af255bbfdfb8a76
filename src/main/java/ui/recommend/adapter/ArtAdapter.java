/*
 * Binds a list of EvalucationData comments to movie_detail_adapter rows, one row per comment,
 * showing the avatar, user name, formatted submit time and comment text.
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

/**
 * 电影评论的信息适配器
 */
public class ArtAdapter extends MyBaseAdapter {

	private List<EvalucationData> mlist = null;


	public ArtAdapter(Context context, List<EvalucationData> list) {
		super(context);
		this.mlist = list;
	}

	@Override
	public int getCount() {

		// Both branches yield mlist.size(), so the count equals the list size; the list passed to
		// the constructor must not be null.
		return mlist.size() == 0 ?  0 : mlist.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// A row is inflated only when no recycled view is passed in, so every field below is
			// rewritten on each call to replace the reused row's old data.
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.movie_detail_adapter, null);
		}
		
		if(!(mlist.size() == 0)){
			
			
			CircularImage image_user_phone = get(convertView, R.id.image_user_phone);

			TextView tv_user_name = get(convertView, R.id.tv_user_name);

			TextView tv_time = get(convertView, R.id.tv_time);

			TextView tv_content = get(convertView, R.id.tv_content);
	
			
			imageLoader.displayImage(mlist.get(position).user_img, image_user_phone, options);
			// toString requires a non-null user_name; subtime is turned into display text by
			// TimeUtil.convertTime.
			tv_user_name.setText(mlist.get(position).user_name.toString());
			tv_time.setText(TimeUtil.convertTime(mlist.get(position).subtime));
			tv_content.setText(mlist.get(position).comment);
		
		
		}

		return convertView;
	}

	
	
}
