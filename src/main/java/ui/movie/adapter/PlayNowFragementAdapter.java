/*
 * Binds movie entries (QueryFilesModel.QueryFilesData) from mList into rows showing the poster,
 * name, show-type tags, like percentage, genre, cast and remaining show count. Each row has two
 * click paths, and both pass the row's data as the "movie_data" extra. The buy button opens
 * TicketListActivity, and the row itself opens MovieDetailActivity. The caller must assign mList;
 * while it is null the list is empty.
 */
package ui.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import listeners.ImageLoadUtils;

import model.QueryFilesModel;

import ui.movie.MovieDetailActivity;
import ui.movie.TicketListActivity;
import ui.movie.model.MovieUtils;

public class PlayNowFragementAdapter extends MyBaseAdapter {

	public List<QueryFilesModel.QueryFilesData> mList;
	
	private Context mContext;
	
	public PlayNowFragementAdapter(Context context) {
		super(context);
		mContext=context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.play_now_adapter_item, null);
		}
		ImageView image_movie=get(convertView, R.id.image_movie);//电影图片
		TextView tv_movie_name=get(convertView, R.id.tv_movie_name);//电影名字
		LinearLayout ll_show_type=get(convertView, R.id.ll_show_type);//放映类型
		TextView tv_line_percent=get(convertView, R.id.tv_line_percent);//喜欢率
		TextView tv_style = get(convertView, R.id.tv_style);
		TextView tv_cast = get(convertView, R.id.tv_cast);
		TextView tv_rest_num = get(convertView, R.id.tv_rest_num);
		final QueryFilesModel.QueryFilesData data = mList.get(position);
		ImageLoadUtils.loadImage(context, imageLoader, image_movie, data.getPoster(), options, R.drawable.img_index_movie_default);
		tv_movie_name.setText(data.getName());
		String showType=data.getShowTypes();//放映类型
		// A recycled row still holds the previous row's tags, so they are cleared before new ones
		// are added.
		ll_show_type.removeAllViews();
		
		if(!TextUtils.isEmpty(showType)){
			// A single type with no "/" is added as is; only slash-separated lists go through the
			// filter below.
			if (!showType.contains("/")) {
				ll_show_type.addView(MovieUtils.genShowTypeTextView(context, data.getShowTypes(), R.drawable.bg_red, R.color.red));
			} else {
				String[] showTypeArr = showType.split("/");
				for (int i = 0; i < showTypeArr.length; i++) {
					String temp=showTypeArr[i];
					// Skips a part if its upper-cased text contains the movie_type_imax string or
					// its text contains the movie_type_china string. Every other part becomes its
					// own tag, in order.
					if(temp.toUpperCase().contains(context.getString(R.string.movie_type_imax))||temp.contains(context.getString(R.string.movie_type_china))){
						continue;
					}
					ll_show_type.addView(MovieUtils.genShowTypeTextView(context, showTypeArr[i], R.drawable.bg_red, R.color.red));
				}
			}
		}
		// Percent is likes / (likes + dislikes) * 100, truncated toward zero; for example 3 likes
		// and 5 dislikes give 0.375 * 100, shown as 37. With no votes the division is skipped,
		// which avoids dividing by zero.
		int peopleNum=data.getLikeCount()+data.getDislikeCount();
		int percent=0;
		if(peopleNum!=0){
			percent=((int)(((double)data.getLikeCount()/(double)peopleNum)*100));
		}
		// Floors the value at 1, so no votes, or zero likes with any number of dislikes, still
		// show 1%.
		if(percent<1){
			percent=1;
		}
		tv_line_percent.setText(percent+"%喜欢");
		tv_style.setText(data.getType());
		tv_cast.setText("主演："+data.getCast());
		tv_rest_num.setText("剩余"+data.getLeftCount()+"场");
		TextView tv_buy_ticket=get(convertView, R.id.tv_buy_ticket);
		// Both listeners are set again on every bind, so a recycled view always opens the screen
		// for the data captured in this call's final variable.
		tv_buy_ticket.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//购票
				Intent intent = new Intent(context, TicketListActivity.class);
				intent.putExtra("movie_data", data);
				startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MovieDetailActivity.class);
				intent.putExtra("movie_data", data);
				startActivity(intent);
			}
		});
		return convertView;
	}


}
