// Stand-in for the Tencent X5 (TBS) web view SDK's WebViewCallbackClient: the touch and
// scroll callbacks an integrator may take over; each usually hands on to WebView's tbs_* methods.
package com.tencent.smtt.sdk;

import android.view.MotionEvent;
import android.view.View;

public interface WebViewCallbackClient {

	public boolean onTouchEvent(MotionEvent event, View view);

	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent, View view);

	public void computeScroll(View view);

	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);

	public void onScrollChanged(int l, int t, int oldl, int oldt, View view);

	public boolean dispatchTouchEvent(MotionEvent ev, View view);

	public boolean onInterceptTouchEvent(MotionEvent ev, View view);
}
