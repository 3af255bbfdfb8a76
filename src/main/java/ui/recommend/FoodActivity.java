/*
 * Lists food merchants fetched through CommonBiz.obtainFoods, with a loading indicator on first
 * show and pull-to-refresh on the surrounding scroll view. refreshData either replaces or appends
 * to mlist and then points the adapter at it. Each row has a swipe action that dials the
 * merchant's phone, and tapping a row opens FoodDetailActivity with that merchant's ID.
 */
package ui.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import base.BaseActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshScrollView;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import listeners.OnDataListListener;

import model.ShopMerchantsData;

import ui.CommonBiz;
import ui.recommend.adapter.FoodActivityAdaper;

import util.Utils;

/**
 * 美食Activity
 */
public class FoodActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshScrollView scrollview;
	private ImageView button_backward;
	private SwipeMenuListView listview_food;
	private FoodActivityAdaper adapter;
	/**
	 * Stays null until the first response and is replaced on each full refresh. The adapter's list
	 * field always points at this same reference.
	 */
	private List<ShopMerchantsData> mlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.food_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		scrollview = getView(R.id.scrollview);
		button_backward = getView(R.id.button_backward);
		listview_food = getView(R.id.listview_food);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);

		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull on the scroll view passes null as the mode, so it reloads from the start
				// instead of appending.
				refreshData(null);
			}
		});

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem callItem = new SwipeMenuItem(getApplicationContext());
				// One swipe button, green and 80dp wide, that shows the call icon.
				callItem.setBackground(new ColorDrawable(Color.rgb(69, 217, 160)));
				callItem.setWidth(Utils.dip2px(FoodActivity.this, 80));
				callItem.setIcon(R.drawable.call_phone);
				menu.addMenuItem(callItem);
			}
		};
		
		listview_food.setMenuCreator(creator);

		listview_food.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only button that create adds, so it is the call action.
				switch (index) {
				case 0:
					Utils.dialWithView(FoodActivity.this, mlist.get(position).Phone);
					break;
				}
				// Returning false lets the swipe menu close after the tap.
				return false;
			}
		});

		listview_food.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		adapter = new FoodActivityAdaper(FoodActivity.this);
		listview_food.setAdapter(adapter);
		showLoading();
		refreshData(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		}
	}

	private void refreshData(final String refreshMode) {
		String orderIndex = "0";
		// orderIndex acts as a cursor. "0" fetches from the start, while load-more passes the
		// OrderIndex of the last merchant shown so that the next batch continues after it.
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			if (mlist != null && !mlist.isEmpty()) {
				orderIndex = mlist.get(mlist.size() - 1).OrderIndex;
			}
		}

		// Up to 100 merchants are requested per call.
		CommonBiz.getInstance().obtainFoods(this, orderIndex, 100, new OnDataListListener<ShopMerchantsData>() {

			@Override
			public void onDataList(int code, String msg, List<ShopMerchantsData> list) {
				dismissLoading();
				scrollview.onRefreshComplete();
				if (PULL_TO_LOADMORE.equals(refreshMode)) {
					// On load-more, an empty or null batch leaves mlist unchanged. A non-empty
					// batch is appended after the existing entries.
					if (list != null && !list.isEmpty()) {
						if (mlist == null) {
							mlist = new ArrayList<ShopMerchantsData>();
						}
						mlist.addAll(list);
					}
				} else {
					// A full refresh takes the returned list as it is, which may be null or empty.
					mlist = list;
				}
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps on positions that have no merchant, including before the first response.
		if (mlist == null || mlist.isEmpty() || position >= mlist.size()) {
			return;
		}
		Intent intent = new Intent(this, FoodDetailActivity.class);
		intent.putExtra("shop_id", mlist.get(position).ID);
		startActivity(intent);
	}
}
