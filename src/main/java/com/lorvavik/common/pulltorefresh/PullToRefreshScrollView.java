/*
 * Puts a ScrollView inside the pull-to-refresh container and sends the children written in the
 * layout into that ScrollView. Views that belong to the container itself stay on the container:
 * the ScrollView and every LoadingLayout.
 */
package com.lorvavik.common.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView；布局中写在它里面的子控件放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Until the ScrollView exists, and for the ScrollView itself or any LoadingLayout, the
		// view goes to the container through super. Any other child goes into the ScrollView; its
		// index and params are dropped and it gets full width and wrap-content height.
		if (getRefreshableView() != null && child != getRefreshableView() && !(child instanceof LoadingLayout)) {
			// 布局中的子控件放进ScrollView
			getRefreshableView().addView(child, new ScrollView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return;
		}
		super.addView(child, index, params);
	}
}
