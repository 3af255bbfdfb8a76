// Stand-in for the Tencent X5 (TBS) web view SDK's WebChromeClient: progress, full-screen
// views and file choosing of com.tencent.smtt.sdk.WebView, fed by the system
// android.webkit.WebChromeClient it installs.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

	/** 网页选择文件上传；默认不选，直接回传 null */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		uploadFile.onReceiveValue(null);
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}

	/** 默认不支持全屏，立即告诉内核已退出 */
	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
		callback.onCustomViewHidden();
	}

	public void onHideCustomView() {
	}
}
