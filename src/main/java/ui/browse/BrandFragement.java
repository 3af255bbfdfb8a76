/*
 * Shows a pull-to-refresh list of food merchants; tapping a row opens a detail screen, and swiping
 * a row shows a button that dials the merchant. onCreateView builds the views, wires the
 * listeners, then loads the first page. Each pull calls refreshData with the pull mode, which asks
 * CommonBiz.obtainFoods for ten rows and then either replaces mlist or appends to it. The adapter
 * reads that same list, so a row position is also an index into mlist.
 */
package ui.browse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import base.BaseFragment;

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
import ui.recommend.FoodDetailActivity;
import ui.recommend.adapter.FoodActivityAdaper;

/**
 * 品牌
 * @ClassName:BrandFragement.java
 */
public class BrandFragement extends BaseFragment {
	
	private SwipeMenuListView listview_food;
	private FoodActivityAdaper adapter;
	/**
	 * Rows shown by the adapter; set only when a response arrives, so it stays null until then.
	 */
	private List<ShopMerchantsData> mlist;
	private PullToRefreshScrollView scrollview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.brand_fragement, container, false);
		initVeiw();
		initListener();
		showLoading();
		// A null mode counts as a refresh, so the first request starts from order index "0".
		refreshData(null);
		return view;
	}
	
	
	private void initVeiw() {
		scrollview = getView(R.id.scrollview);
		listview_food = getView(R.id.listview_food);
		adapter = new FoodActivityAdaper(getActivity());
		listview_food.setAdapter(adapter);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// The creator adds one item to each menu, so index 0 in the click listener below is
			// the call button.
			@Override
			public void create(SwipeMenu menu) {
				// create "call" item
				SwipeMenuItem callItem = new SwipeMenuItem(
						getActivity());
				// set item background
				callItem
						.setBackground(new ColorDrawable(Color.rgb(
								0x45, 0xd9,
								0xa0)));
				// set item width
				callItem.setWidth(dp2px(80));
				// set a icon
				callItem.setIcon(R.drawable.call_phone);
				// add to menu
				menu.addMenuItem(callItem);
			}
		};
		listview_food.setMenuCreator(creator);
		listview_food.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// position indexes mlist because the adapter shows that same list; returning
					// false below lets the list close the opened menu.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mlist.get(position).Phone));
					startActivity(intent);
					break;
				}
				return false;
			}
		});
		
		initPullToRefreshScrollView(scrollview);
	}

	private void initPullToRefreshScrollView(PullToRefreshScrollView scrollview) {
		// BOTH allows pulling down to refresh and pulling up to load more; refreshData compares
		// the current mode's string with PULL_TO_LOADMORE.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshData(refreshView.getCurrentMode().toString());
			}
		});
	}
	
	private void initListener() {
		listview_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
				intent.putExtra("shop_id", mlist.get(position).ID);
				startActivity(intent);
			}
		});
	}
	
	private void refreshData(final String refreshMode) {
		String order_index;
		// Load-more continues from the last row's OrderIndex. For example, with 10 rows whose last
		// OrderIndex is "120", the request sends "120"; a refresh, or a load-more on an empty
		// list, sends "0".
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			if (mlist != null && !mlist.isEmpty()) {
				order_index = mlist.get(mlist.size() - 1).OrderIndex;
			}else {
				order_index = "0";
			}
		}else {
			order_index = "0";
		}
		
		CommonBiz.getInstance().obtainFoods(getActivity(), order_index, 10, new OnDataListListener<ShopMerchantsData>() {
			@Override
			public void onDataList(int status, String text,
					List<ShopMerchantsData> list) {
				// The spinner and the pull indicator are cleared for every response; status and
				// text are not consulted.
				dismissLoading();
				scrollview.onRefreshComplete();
				// On load-more, an empty or null page leaves the rows as they are; on refresh, the
				// new list replaces them even when it is null.
				if (PULL_TO_LOADMORE.equals(refreshMode)) {
					if (list != null && !list.isEmpty()) {
						if (mlist == null) {
							mlist = new ArrayList<ShopMerchantsData>();
						}
						mlist.addAll(list);
					}
				}else {
					mlist = list;
				}
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
			}
		});
	}
	  
	/**
	 * Converts dp to pixels for this display and truncates, so 80 dp at density 1.5 gives 120.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
