/*
 * Horizontal AdapterView that lays out every adapter item side by side, shifted left by
 * mScrollOffset. All touches are intercepted and fed to one GestureDetector: a drag changes the
 * offset and requests a layout, and a tap finds the child under the finger and reports an item
 * click. Each onLayout rebuilds the children from the adapter and offers the previous child at the
 * same position as the convertView. The data-set observer triggers a new layout whenever the
 * adapter's data changes.
 */
package com.veldezo.seetao.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：按适配器的顺序从左到右排开各项，手指左右拖动滚动，点击一项通知 OnItemClickListener。
 */
public class SeetaoHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 内容向左滚过的像素 */
	private int mScrollOffset;
	/**
	 * The furthest the content can scroll, recomputed in every onLayout from the total item width.
	 */
	private int mMaxScrollOffset;
	/**
	 * Holds the previous children only for the length of one onLayout pass.
	 */
	private final List<View> mRecycled = new ArrayList<View>();
	private GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set also resets scrolling to the start; a plain change keeps the
			// current offset.
			mScrollOffset = 0;
			requestLayout();
			invalidate();
		}
	};

	public SeetaoHorizontalListView(Context context) {
		super(context);
		initGlobalParams(context);
	}

	public SeetaoHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGlobalParams(context);
	}

	public SeetaoHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGlobalParams(context);
	}

	private void initGlobalParams(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to deliver scroll and tap events
				// for the same gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls the content
				// left. The result is clamped, e.g. max 300, offset 280, distance 50 gives 330,
				// which is clamped to 300.
				int offset = Math.max(0, Math.min(mMaxScrollOffset, mScrollOffset + (int) distanceX));
				// At either end the clamped offset does not change, so no layout is requested.
				if (offset != mScrollOffset) {
					mScrollOffset = offset;
					requestLayout();
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child index i equals adapter position i, because onLayout adds one child per
				// item in order, including items outside the visible area.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				// A tap that lands on no child, for example to the right of the last item, is not
				// consumed.
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered first so its changes stop causing layouts here.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollOffset = 0;
		// Old children are dropped rather than recycled, since a new adapter's views may not fit
		// it.
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported: there is never a selected view, and setSelection does
		// nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 每次布局都从适配器重新取各项，旧的项按位置交给适配器复用
		mRecycled.clear();
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		// The InLayout variants add and remove views without requesting another layout during this
		// pass.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		int x = -mScrollOffset;
		int count = mAdapter.getCount();
		// Every item is created and measured, visible or not, so the cost grows with the adapter's
		// count.
		for (int i = 0; i < count; i++) {
			View convert = i < mRecycled.size() ? mRecycled.get(i) : null;
			View child = mAdapter.getView(i, convert, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// An item without params gets wrap-content width and full height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// Width is unconstrained so each item takes its natural width; height is forced to
			// this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			int width = child.getMeasuredWidth();
			child.layout(x, 0, x + width, height);
			x += width;
		}
		// Total content width minus view width: items totalling 500 px in a 320 px view give 180;
		// content narrower than the view gives 0.
		mMaxScrollOffset = Math.max(0, x + mScrollOffset - (right - left));
		// Cleared so the list holds no references to old views between layouts.
		mRecycled.clear();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 交给自己的手势处理，滚动与点击都在这里判断
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
