/*
 * Lists the merchants on one floor, named by the "floor" extra, with the same swipe-to-call rows
 * as the brand list. initViews, initListener and initData, overrides of the base activity, find
 * the views, wire the listeners and set up the adapter. initData then loads the floor's merchants
 * through CommonBiz.obtainFoods. Each response replaces or extends mlist, which the adapter
 * shares, so a row position indexes mlist.
 */
package ui.browse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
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

/**
 * 楼层
 * @ClassName:FloorDetailActivity.java
 * 
 */
public class FloorDetailActivity extends BaseActivity {

	private SwipeMenuListView list_floor_detail;
	private PullToRefreshScrollView scrollview;
	private FoodActivityAdaper adapter;
	private List<ShopMerchantsData> mlist;
	private String floor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for anything the base
		// class does there.
		setContentView(R.layout.food_activity);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		list_floor_detail = getView(R.id.listview_food);
		scrollview = getView(R.id.scrollview);
	}

	@Override
	public void initListener() {
		getView(R.id.button_backward).setOnClickListener(this);
		
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "call" item
				SwipeMenuItem callItem = new SwipeMenuItem(
						getApplicationContext());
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
		// set creator
		list_floor_detail.setMenuCreator(creator);
		list_floor_detail.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// position indexes mlist, the same list the adapter shows; returning false
					// lets the list close the menu.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mlist.get(position).Phone));
					startActivity(intent);
					break;
				}
				return false;
			}
		});
		
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull passes a null mode, so every pull reloads from order index "0" and
				// replaces the rows.
				refreshData(null);
			}
		});
	}

	@Override
	public void initData() {
		// floor is read before the first load and is passed unchanged to each obtainFoods request.
		floor = getIntent().getStringExtra("floor");
		adapter = new FoodActivityAdaper(this);
		list_floor_detail.setAdapter(adapter);
		showLoading();
		refreshData(null);
	}

	private void refreshData(final String refreshMode) {
		String order_index;
		// Only a mode equal to PULL_TO_LOADMORE continues from the last row's OrderIndex; any
		// other mode, including null, starts at "0".
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			if (mlist != null && !mlist.isEmpty()) {
				order_index = mlist.get(mlist.size() - 1).OrderIndex;
			}else {
				order_index = "0";
			}
		}else {
			order_index = "0";
		}
		// This overload takes the floor and no page size.
		CommonBiz.getInstance().obtainFoods(this, floor, order_index, new OnDataListListener<ShopMerchantsData>() {
			@Override
			public void onDataList(int status, String text, List<ShopMerchantsData> list) {
				dismissLoading();
				scrollview.onRefreshComplete();
				// A load-more page that is empty or null leaves the rows unchanged; otherwise the
				// response list, even a null one, becomes both mlist and the adapter's list.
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Converts dp to pixels for this display and truncates, so 80 dp at density 2 gives 160.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
