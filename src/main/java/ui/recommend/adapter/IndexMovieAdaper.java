/*
 * Fills grid cells from a list of movie entries, each showing a poster loaded through
 * ImageLoadUtils with a default drawable and a title. Tapping a cell opens MovieDetailActivity
 * with that movie's ID under the "movieId" extra.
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

import model.IndexMovieData;

import ui.movie.MovieDetailActivity;

public class IndexMovieAdaper extends MyBaseAdapter {
	/**
	 * Held as given by the caller; must be non-null because getCount and getView dereference it
	 * directly.
	 */
	List<IndexMovieData> list_movie = null;

	public IndexMovieAdaper(Context context, List<IndexMovieData> list_movie) {
		super(context);
		this.list_movie = list_movie;

	}

	@Override
	public int getCount() {
		// Both branches yield the list size.
		return list_movie.size() == 0 ? 0 : list_movie.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.movie_adapter_item, null);
		}
		ImageView image_index_movie = get(convertView, R.id.image_index_movie);
		TextView tv_movie_title = get(convertView, R.id.tv_movie_title);

		// Final so the click listener below captures this row's entry; a recycled cell gets a
		// fresh listener on each bind.
		final IndexMovieData bean = list_movie.get(position);
		ImageLoadUtils.loadImage(context, imageLoader, image_index_movie,
				bean.PicUrl, options, R.drawable.img_index_movie_default);
		tv_movie_title.setText(bean.Title);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MovieDetailActivity.class)
						.putExtra("movieId", bean.MovieID));

			}
		});
		return convertView;
	}

}
