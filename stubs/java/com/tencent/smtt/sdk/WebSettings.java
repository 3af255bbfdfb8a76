// Stand-in for the Tencent X5 (TBS) web view SDK's WebSettings: every setting the app makes is
// handed on to the settings of the system android.webkit.WebView inside com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	public enum PluginState {
		ON, ON_DEMAND, OFF
	}

	public enum RenderPriority {
		NORMAL, HIGH, LOW
	}

	private final android.webkit.WebSettings mSettings;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) {
		mSettings.setJavaScriptEnabled(flag);
	}

	public void setPluginsEnabled(boolean flag) {
		mSettings.setPluginsEnabled(flag);
	}

	public void setAllowFileAccess(boolean allow) {
		mSettings.setAllowFileAccess(allow);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm l) {
		mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	public void setUseWideViewPort(boolean use) {
		mSettings.setUseWideViewPort(use);
	}

	public void setSupportMultipleWindows(boolean support) {
		mSettings.setSupportMultipleWindows(support);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setAppCacheEnabled(boolean flag) {
		mSettings.setAppCacheEnabled(flag);
	}

	public void setDatabaseEnabled(boolean flag) {
		mSettings.setDatabaseEnabled(flag);
	}

	public void setDomStorageEnabled(boolean flag) {
		mSettings.setDomStorageEnabled(flag);
	}

	public void setGeolocationEnabled(boolean flag) {
		mSettings.setGeolocationEnabled(flag);
	}

	public void setAppCacheMaxSize(long appCacheMaxSize) {
		mSettings.setAppCacheMaxSize(appCacheMaxSize);
	}

	public void setAppCachePath(String appCachePath) {
		mSettings.setAppCachePath(appCachePath);
	}

	public void setDatabasePath(String databasePath) {
		mSettings.setDatabasePath(databasePath);
	}

	public void setGeolocationDatabasePath(String databasePath) {
		mSettings.setGeolocationDatabasePath(databasePath);
	}

	public void setPluginState(PluginState state) {
		mSettings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	public void setRenderPriority(RenderPriority priority) {
		mSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}
}
