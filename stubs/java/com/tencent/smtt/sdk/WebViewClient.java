// Stand-in for the Tencent X5 (TBS) web view SDK's WebViewClient: page callbacks of
// com.tencent.smtt.sdk.WebView, fed by the system android.webkit.WebViewClient it installs.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	/** 返回 true 表示由应用处理该链接，页面不跳转 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
