/*
 * Stacks fixed home-screen sections above a run of shop activities in one list: row 0 is a channel
 * grid, rows 1 and 3 are section headers, row 2 a goods grid, row 4 a movie grid, row 5 the
 * shop-activity header, and rows from 6 on one shop activity each. getItemViewType maps each
 * position to one of six type constants, and getView inflates the matching layout, nesting
 * IndexGridViewAdapter, GoodsGridViewAdaper or IndexMovieAdaper inside MyGridView rows. The four
 * lists come from the constructor and are read in place.
 */
package ui.recommend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.MyBaseAdapter;
import base.MyGridView;

import com.torvenia.lizhi_square.R;

import java.util.List;

import model.IndexChannalData;
import model.IndexMovieData;
import model.ShopActivityData;
import model.ShopRecommendedData;

import ui.recommend.EventActivity;

public class RecommentAdapter extends MyBaseAdapter {
	public RecommentAdapter(Context context,
			List<ShopActivityData> list_shop_activity,
			List<IndexMovieData> list_movie,
			List<ShopRecommendedData> list_recommended,
			List<IndexChannalData> list_channal) {
		super(context);
		this.list_shop_activity = list_shop_activity;
		this.list_movie = list_movie;
		this.list_recommended = list_recommended;
		this.list_channal = list_channal;
	}

	List<ShopActivityData> list_shop_activity = null;
	List<IndexMovieData> list_movie = null;
	List<ShopRecommendedData> list_recommended = null;
	List<IndexChannalData> list_channal = null;
	/**
	 * Type values must stay within 0..5 because getViewTypeCount reports 6 and the list view uses
	 * them to index its recycling pools.
	 */
	final int TYPE_CHANNELS = 0;
	final int TYPE_TITLE = 1;
	final int TYPE_GOODS = 2;
	final int TYPE_MOVIES = 3;
	final int TYPE_SHOP_ACTIVITY = 4;
	final int TYPE_SHOP_ACTIVITY_TITLE = 5;

	@Override
	public int getCount() {
		// Six fixed rows plus one per shop activity: with 3 activities the count is 9, and
		// positions 6, 7 and 8 read list indices 0, 1 and 2.
		return list_shop_activity == null || list_shop_activity.isEmpty() ? 6
				: list_shop_activity.size() + 6;
	}

	@Override
	public int getViewTypeCount() {
		// 模块数量 不变则为 6
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		// positions 1 and 3 share the header layout; every item after the
		// first six rows is a shop activity
		int type = TYPE_SHOP_ACTIVITY;
		// Positions 6 and above match no case and keep the default TYPE_SHOP_ACTIVITY.
		switch (position) {
		case 0:
			type = TYPE_CHANNELS;
			break;
		case 1:
			type = TYPE_TITLE;
			break;
		case 2:
			type = TYPE_GOODS;
			break;
		case 3:
			type = TYPE_TITLE;
			break;
		case 4:
			type = TYPE_MOVIES;
			break;
		case 5:
			type = TYPE_SHOP_ACTIVITY_TITLE;
			break;
		}
		return type;
	}

	/**
	 * Each holds the child adapter created the last time its row was inflated; getView replaces it
	 * rather than reusing it.
	 */
	private GoodsGridViewAdaper adapter;
	private IndexGridViewAdapter indexGridViewAdapter;
	private IndexMovieAdaper indexMovieAdaper;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		int TYPE = getItemViewType(position);
		// titles (positions 1 and 3 share a type) and shop activities show their own position's
		// content, so those rows are built anew rather than reused
		if (view == null || TYPE == TYPE_TITLE || TYPE == TYPE_SHOP_ACTIVITY) {
			// For the channel, goods, movie and shop-activity-title types this runs only when no
			// recycled view is given; a recycled one is returned unchanged with the nested adapter
			// it was built with.
			switch (TYPE) {
			case TYPE_CHANNELS:
				view = inflater.inflate(R.layout.index_girdview, null);
				MyGridView index_gridview = get(view, R.id.index_gridview);
				indexGridViewAdapter = new IndexGridViewAdapter(context,
						list_channal);
				index_gridview.setAdapter(indexGridViewAdapter);

				break;
			case TYPE_TITLE:
				view = inflater.inflate(R.layout.header_title, null);
				View title_layout = get(view, R.id.title_layout);
				TextView tv_classification_title = get(view,
						R.id.tv_classification_title);
				tv_classification_title.setVisibility(View.VISIBLE);
				// Position 1's header is hidden when there are no recommended goods, and position
				// 3's when there are no movies.
				if (position == 1) {
					title_layout.setVisibility((list_recommended == null || list_recommended
							.isEmpty()) ? View.GONE : View.VISIBLE);
					tv_classification_title
							.setText(R.string.goods_recommeded);
				} else if (position == 3) {
					tv_classification_title.setText(R.string.today_online);
					title_layout.setVisibility((list_movie == null || list_movie
							.isEmpty()) ? View.GONE : View.VISIBLE);
				}
				if (position == 4) {
					title_layout
							.setVisibility((list_shop_activity == null || list_shop_activity
									.isEmpty()) ? View.GONE : View.VISIBLE);
				}
				break;
			case TYPE_GOODS:
				view = inflater.inflate(R.layout.recommended_gridview, null);
				MyGridView gridview = get(view, R.id.gridview);
				adapter = new GoodsGridViewAdaper(context, list_recommended);
				gridview.setAdapter(adapter);
				break;
			case TYPE_MOVIES:
				view = inflater.inflate(R.layout.index_movie_adapter, null);
				MyGridView index_gridview_movie = get(view,
						R.id.index_gridview_movie);
				indexMovieAdaper = new IndexMovieAdaper(context, list_movie);
				index_gridview_movie.setAdapter(indexMovieAdaper);
				break;
			case TYPE_SHOP_ACTIVITY:
				view = inflater.inflate(R.layout.recommmend_adapter_item, null);
				ImageView image_bg = get(view, R.id.image_bg);
				ImageView image_logo = get(view, R.id.image_logo);
				TextView tv_shop_name = get(view, R.id.tv_shop_name);
				TextView tv_introduce = get(view, R.id.tv_introduce);
				// Shop rows begin at position 6, so subtracting 6 gives the list index.
				final ShopActivityData data = list_shop_activity
						.get(position - 6);
				imageLoader.displayImage(data.PicUrl, image_bg, options);
				imageLoader.displayImage(data.ShopLogo, image_logo, options);
				tv_shop_name.setText(data.ShopName);
				tv_introduce.setText(data.Title);

				// Opens EventActivity with the activity's title, shop name, link and logo as the
				// title, content, url and imageurl extras.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								EventActivity.class);
						intent.putExtra("title", data.Title);
						intent.putExtra("content", data.ShopName);
						intent.putExtra("url", data.Link).putExtra("imageurl",
								data.ShopLogo);
						startActivity(intent);
					}
				});
				break;
			case TYPE_SHOP_ACTIVITY_TITLE:
				view = inflater.inflate(R.layout.header_title, null);
				TextView tv_classification_title1 = get(view,
						R.id.tv_classification_title);
				View view1 = get(view, R.id.view1);
				View view2 = get(view, R.id.view2);
				// With no shop activities, the title and both view1 and view2 are hidden while the
				// row itself stays in place.
				if (list_shop_activity == null || list_shop_activity.isEmpty()) {
					tv_classification_title1.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				}
				break;
			}
		}
		return view;
	}
}
