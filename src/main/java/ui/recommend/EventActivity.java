/*
 * Web page screen. initData reads title, url, content and imageurl from the Intent, shows the
 * title and loads the url in a JavaScript-enabled WebView. The share button passes these values on
 * to ShareUtil.showShareDialog.
 */
package ui.recommend;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import share.ShareUtil;

/**
 * 活动页：首页轮播图、商家活动、发现页轮播图和推送打开的网页。
 * 传入 title（标题）、url（网页地址），商家活动还带 content（商家名）和 imageurl（商家图标），用于分享。
 */
public class EventActivity extends BaseActivity {

	private ImageView image_back;
	private TextView tv_title;
	private WebView webview;
	private String title, url, content, imageurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.view_content_webview);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		image_back = getView(R.id.image_back);
		tv_title = getView(R.id.tv_title);
		webview = getView(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true marks the link as handled, since loadUrl above already loads it
				// in this WebView.
				return true;
			}
		});
	}

	@Override
	public void initListener() {
		image_back.setOnClickListener(this);
		getView(R.id.image_share).setOnClickListener(this);
	}

	@Override
	public void initData() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		content = getIntent().getStringExtra("content");
		imageurl = getIntent().getStringExtra("imageurl");
		// Missing extras are null. A null title leaves the header as the layout defines it, and a
		// null url loads nothing.
		if (title != null) {
			tv_title.setText(title);
		}
		if (url != null) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			onBackPressed();
			break;

		case R.id.image_share:
			// Sharing needs a url. The share text is content when present and title otherwise, so
			// a page without content shares its title as both text and title.
			if (url != null) {
				ShareUtil.showShareDialog(this, content == null ? title : content, title, url, imageurl);
			}
			break;

		default:
			break;
		}
	}

}
