/*
 * Adds nothing to the SDK WebView it extends beyond forwarding the one- and two-argument
 * constructors.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 文章详情的网页控件；触摸与滚动的tbs_*转交和getX5WebViewExtension由WebView提供
 */
public class myWebView extends WebView {

	public myWebView(Context context) {
		super(context);
	}

	public myWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
