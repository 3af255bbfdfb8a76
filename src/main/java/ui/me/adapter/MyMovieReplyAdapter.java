/*
 * Shows the user's movie reviews as list rows, one EvalucationData per row from the public mlist
 * field, which the caller assigns. getView binds the poster, movie name, time since posting and
 * the comment text for each row. Tapping any row opens the movie's detail screen with its
 * resource_id.
 */
package ui.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.List;

import listeners.ImageLoadingListenerAdapter;

import model.EvalucationData;

import ui.movie.MovieDetailActivity;

import util.TimeUtil;

/**
 * 我的点评的adapter
 */
public class MyMovieReplyAdapter extends MyBaseAdapter{
	/**
	 * A null list makes getCount return 0, so the list is shown empty.
	 */
	public List<EvalucationData> mlist;
	public MyMovieReplyAdapter(Context context) {
		super(context);
	}
	
	@Override
	public int getCount() {
		return mlist==null?0:mlist.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			// Inflation runs only when there is no recycled row to reuse.
			view = inflater.inflate(R.layout.moviereply_item, null);
		}
		final ImageView movie_imageview = get(view, R.id.movie_imageview);
		TextView moviename_tv = get(view, R.id.moviename_tv);
		TextView replytime_tv = get(view, R.id.replytime_tv);
		TextView reply_tv = get(view, R.id.reply_tv);
		
		final EvalucationData data=mlist.get(position);
		// The default picture is set at load start and again on failure, so a recycled row does
		// not show the previous movie's poster.
		imageLoader.displayImage(data.resource_img, movie_imageview, options, new ImageLoadingListenerAdapter(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				ImageView imageView=(ImageView)view;
				imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_index_recommend_default));
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ImageView imageView=(ImageView)view;
				imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_index_recommend_default));
			}
		});
		moviename_tv.setText(data.resource_name);
		//评论时间
		replytime_tv.setText(TimeUtil.getTimeToNow(data.subtime));
		// The comment is indented by three tabs, or four when the lowercased device manufacturer
		// is "huawei".
		reply_tv.setText("\t\t\t"+("huawei".equals(MyApplication.manufacturer.toLowerCase())?"\t":"")+data.comment);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	 		   // Unlike the food adapter, no type check is made: every row opens
	 		   // MovieDetailActivity.
	 		   context.startActivity(new Intent(context, MovieDetailActivity.class).putExtra("movieId", data.resource_id));
			}
		});
		return view;
	}

}
