/*
 * Adds a thin horizontal progress bar over a WebView's page and keeps it in step with loading
 * progress. The bar is a child view placed with absolute layout parameters. onScrollChanged moves
 * the bar by the scroll offset so it stays at the top edge of the visible area. The view installs
 * its own ProgressChromeClient, and a client passed in from outside is only stored. The internal
 * client then forwards progress and title callbacks to that stored client.
 */
package com.veldezo.seetao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class SeetaoProgressWebView extends WebView
{
	private ProgressBar mProgressBar;
	private WebChromeClient mChromeClient;
	
	public SeetaoProgressWebView(Context context)
	{
		super(context);
		initProgressBar(context);
	}

	public SeetaoProgressWebView(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
		initProgressBar(context);
	}

	public SeetaoProgressWebView(Context context, AttributeSet attrSet , int defStyle)
	{
		super(context, attrSet, defStyle);
		initProgressBar(context);
	}
	
	private void initProgressBar(Context context)
	{
		// The bar spans the full width, is 3 pixels high and sits at 0,0. WebView lays out its
		// children with AbsoluteLayout parameters, which is why those are used here.
		mProgressBar = new ProgressBar(
				context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(
				new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.MATCH_PARENT, 3 , 0 , 0));
		addView(mProgressBar);
		// Goes through the override below, which recognises the internal client and installs it on
		// the real WebView.
		setWebChromeClient(new ProgressChromeClient());
	}
	
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop)
	{
		// LayoutParams resolves to the inherited AbsoluteLayout.LayoutParams. Copying the scroll
		// offset into x and y pins the bar to the visible top: after scrolling 400 pixels down,
		// the bar sits at y 400.
		LayoutParams params 
		        = (LayoutParams) mProgressBar.getLayoutParams();
		params.x = left;
		params.y = top;
		mProgressBar.setLayoutParams(params);
		super.onScrollChanged(left, top, oldLeft, oldTop);
	}
	
	@Override
	public void setWebChromeClient(WebChromeClient client)
	{
		// Only the internal client is installed; any other client receives forwarded callbacks
		if(client instanceof ProgressChromeClient)
		{
			super.setWebChromeClient(client);
		}
		else
		{
			mChromeClient = client;
		}
	}

	final class ProgressChromeClient extends WebChromeClient
	{
		private SeetaoProgressWebView webView = SeetaoProgressWebView.this;
		
		@Override
		public final void onProgressChanged(WebView view , int progress)
		{
			// At 100 the bar is hidden. Any lower value shows the bar again if it was hidden and
			// sets its fill, so the next page load brings it back.
			if(100 == progress)
			{
				webView.mProgressBar.setVisibility(View.GONE);
			}
			else
			{
				if(View.GONE == webView.mProgressBar.getVisibility())
				{
					webView.mProgressBar.setVisibility(View.VISIBLE);
				}
				
				webView.mProgressBar.setProgress(progress);
			}
			
			super.onProgressChanged(view, progress);
			// The outside client is called after the bar is updated and receives the same view and
			// progress value.
			if(webView.mChromeClient != null)
			{
				webView.mChromeClient.onProgressChanged(view, progress);
			}
		}
		
		@Override
		public final void onReceivedTitle(WebView view , String title)
		{
			super.onReceivedTitle(view, title);
			if(mChromeClient != null)
			{
				mChromeClient.onReceivedTitle(view, title);
			}
		}
	}
}
