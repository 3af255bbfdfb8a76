// Part of the SwipeMenuListView stand-in (com.baoyz.swipemenulistview): one row of the list,
// the adapter's own row view with the row's menu buttons laid out to its right. Swiping
// scrolls the row left so the buttons show; a tap on a button goes to the list's
// OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

	private final SwipeMenuListView mList;
	private final LinearLayout mMenuView;
	private View mContentView;
	private SwipeMenu mMenu;
	private int mMenuWidth;
	private int mPosition;

	SwipeMenuLayout(Context context, SwipeMenuListView list) {
		super(context);
		mList = list;
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	void setContentView(View content) {
		if (mContentView == content) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = content;
		addView(content, 0);
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getPosition() {
		return mPosition;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	/** 换上本行的菜单，并收起 */
	void setMenu(SwipeMenu menu, int position) {
		mMenu = menu;
		mPosition = position;
		mMenuView.removeAllViews();
		mMenuWidth = 0;
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setBackground(item.getBackground());
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mList.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			mMenuWidth += item.getWidth();
		}
		setOffset(0);
		requestLayout();
	}

	/** 菜单露出的宽度 */
	int getOffset() {
		return getScrollX();
	}

	void setOffset(int offset) {
		scrollTo(Math.max(0, Math.min(mMenuWidth, offset)), 0);
	}

	/** x 为本行内的横坐标 */
	boolean isOnMenu(float x) {
		return getOffset() > 0 && x >= getWidth() - getOffset();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mContentView != null) {
			LayoutParams lp = mContentView.getLayoutParams();
			int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
			height = mContentView.getMeasuredHeight();
		}
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mContentView != null) {
			mContentView.layout(0, 0, width, height);
		}
		mMenuView.layout(width, 0, width + mMenuWidth, height);
	}
}
