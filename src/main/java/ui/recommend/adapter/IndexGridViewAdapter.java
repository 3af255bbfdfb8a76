/*
 * Fills the home channel grid from IndexChannalData, showing a picture, Title and SubTitle in each
 * cell, and routes a tap by ChannelType. Types 1, 2 and 6 open the movie, food and parking
 * screens. Type 3 opens KtvActivity with the item's ItemID, types 4 and 5 show a short message,
 * and any other type does nothing.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

import java.util.List;

import model.IndexChannalData;

import ui.movie.MovieActivity;
import ui.recommend.FoodActivity;
import ui.recommend.KtvActivity;
import ui.recommend.ParkActivity;

import util.FunctionUtil;

public class IndexGridViewAdapter extends MyBaseAdapter {
	List<IndexChannalData> list_channal = null;

	public IndexGridViewAdapter(Context context, List<IndexChannalData> list_channal) {
		super(context);
		this.list_channal = list_channal;

	}

	@Override
	public int getCount() {

		// The count equals the list size; the list passed to the constructor must not be null.
		return list_channal.size() == 0 ? 0 : list_channal.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.index_gridview_item, null);
		}
		
	ImageView image_type = get(view, R.id.image_type);
	TextView tv_name_chinese = get(view, R.id.tv_name_chinese);
	TextView tv_name_english = get(view, R.id.tv_name_english);
		final IndexChannalData data = list_channal.get(position);
		imageLoader.displayImage(data.HeadPic,image_type, options);
		// SubTitle goes to the English name view and Title to the Chinese one.
		tv_name_english.setText(data.SubTitle);
		tv_name_chinese.setText(data.Title);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The target is chosen from the bound item's data at click time through redirect.
				redirect(data);
			}
		});
		return view;
	}

	private void redirect(IndexChannalData data) {
		switch (data.ChannelType) {
			// 电影
			case 1:
				startActivity(new Intent(context, MovieActivity.class));
				break;

			// 美食
			case 2:
				startActivity(new Intent(context, FoodActivity.class));
				break;
			// KTV
			case 3:
				Intent intent = new Intent(context, KtvActivity.class);
				// ItemID is sent under the key channel_type, so KtvActivity reads it by that name.
				intent.putExtra("channel_type", data.ItemID);
				startActivity(intent);
				break;
			// 文创街
			case 4:
				// Type 4 uses FunctionUtil.showToast and type 5 a short Toast; neither opens a
				// screen.
				FunctionUtil.showToast(context, "文创店正在装修中，请耐心等待");
				break;

			case 5:
				Toast.makeText(context, "暂未开放", Toast.LENGTH_SHORT).show();
				break;
			// 停车场
			case 6:
				startActivity(new Intent(context, ParkActivity.class));

				break;
			// Unknown channel types are ignored, so tapping such a cell does nothing.
			default:
				break;
		}

	}
}
