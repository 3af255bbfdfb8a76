// Stand-in for the Tencent X5 (TBS) web view SDK's WebView. Like the X5 view it is a
// FrameLayout holding the view that draws the page; with no X5 core here that is the system
// android.webkit.WebView, so everything the app loads, its settings, clients and JavaScript
// interfaces are handed on to a real WebView. The tbs_* methods run the system view's own
// touch and scroll handling.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebView extends FrameLayout {

	private final SystemWebView mSysWebView;
	private final WebSettings mSettings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSysWebView = new SystemWebView(context);
		addView(mSysWebView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSettings = new WebSettings(mSysWebView.getSettings());
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public void setWebViewClient(final WebViewClient client) {
		if (client == null) {
			mSysWebView.setWebViewClient(null);
			return;
		}
		mSysWebView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		if (client == null) {
			mSysWebView.setWebChromeClient(null);
			return;
		}
		mSysWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}

			// 系统内核的文件选择交给 X5 形式的 openFileChooser
			@Override
			public boolean onShowFileChooser(android.webkit.WebView webView,
					final android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
				String acceptType = TextUtils.join(",", params.getAcceptTypes());
				client.openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
					}
				}, acceptType, params.isCaptureEnabled() ? "*" : "");
				return true;
			}
		});
	}

	public void addJavascriptInterface(Object object, String name) {
		mSysWebView.addJavascriptInterface(object, name);
	}

	public void loadUrl(String url) {
		mSysWebView.loadUrl(url);
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		mSysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void onResume() {
		mSysWebView.onResume();
	}

	public void onPause() {
		mSysWebView.onPause();
	}

	public void destroy() {
		removeView(mSysWebView);
		mSysWebView.destroy();
	}

	/** 没有 X5 内核，使用的是系统内核，故无 X5 扩展 */
	public Object getX5WebViewExtension() {
		return null;
	}

	// ================= 交给系统 WebView 自身处理的触摸与滚动 =================

	public boolean tbs_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent, View view) {
		return mSysWebView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	public void tbs_computeScroll(View view) {
		mSysWebView.superComputeScroll();
	}

	public void tbs_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
		mSysWebView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	public void tbs_onScrollChanged(int l, int t, int oldl, int oldt, View view) {
		mSysWebView.superOnScrollChanged(l, t, oldl, oldt);
	}

	public boolean tbs_dispatchTouchEvent(MotionEvent ev, View view) {
		return mSysWebView.superDispatchTouchEvent(ev);
	}

	public boolean tbs_onInterceptTouchEvent(MotionEvent ev, View view) {
		return mSysWebView.superOnInterceptTouchEvent(ev);
	}

	/** 真正显示网页的系统 WebView，开放父类的触摸与滚动处理 */
	private static class SystemWebView extends android.webkit.WebView {

		SystemWebView(Context context) {
			super(context);
		}

		boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent) {
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
		}

		void superComputeScroll() {
			super.computeScroll();
		}

		void superOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}

		void superOnScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
		}

		boolean superDispatchTouchEvent(MotionEvent ev) {
			return super.dispatchTouchEvent(ev);
		}

		boolean superOnInterceptTouchEvent(MotionEvent ev) {
			return super.onInterceptTouchEvent(ev);
		}
	}
}
