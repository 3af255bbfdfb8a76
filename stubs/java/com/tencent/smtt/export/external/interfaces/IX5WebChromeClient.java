// Stand-in for the Tencent X5 (TBS) web view SDK's IX5WebChromeClient: only the
// CustomViewCallback the app's WebChromeClient is handed with a full-screen view.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

	/** 全屏视图退出时告诉内核 */
	public interface CustomViewCallback {
		public void onCustomViewHidden();
	}
}
