/*
 * Turns pages on its own by posting scrollTask, which moves one page forward and then posts itself
 * again. Attaching to a window starts the chain and detaching stops it. Any touch cancels the
 * pending step, and lifting or cancelling the touch schedules a new one, so pages only turn while
 * no finger is down.
 */
package com.lorvavik.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页轮播图使用的ViewPager：显示时每隔几秒自动翻到下一页，最后一页之后回到第一页，手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private static final long INTERVAL = 4000;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// The modulo wraps the last page back to the first: with 3 pages and page 2
				// showing, (2 + 1) % 3 = 0. With zero or one page nothing moves, but the task
				// still reposts itself.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps repeated attaches from starting a second chain of page turns.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event clears the pending turn. Only UP or CANCEL posts a new one, so the next turn
		// comes a full interval after the finger is released.
		removeCallbacks(scrollTask);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			postDelayed(scrollTask, INTERVAL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
