/*
 * Puts a ListView inside the pull-to-refresh container supplied by PullToRefreshBase. The base
 * class builds the list through createRefreshableView, and the setters here pass the adapter and
 * listeners on to that list. While the user pulls, the list does not scroll, so pull movement
 * comes in through onPullScroll and goes out to onPullViewScrollListener.
 */
package com.lorvavik.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** 拖动时列表位置变化的回调（列表本身没有滚动，不会有onScroll） */
	public OnPullViewScrollListener onPullViewScrollListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Only the context reaches the inner list, so XML attributes on this view do not style the
		// ListView.
		return new ListView(context);
	}

	@Override
	protected void onPullScroll() {
		// A null listener is allowed; pull movement is then simply not reported.
		if (onPullViewScrollListener != null) {
			onPullViewScrollListener.onPullViewScroll();
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// getRefreshableView() must already return the list, so these setters only work once
		// construction has finished.
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
