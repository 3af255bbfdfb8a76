// Stand-in for the Tencent X5 (TBS) web view SDK's CookieSyncManager: sync() writes the
// system web view's cookies through android.webkit.CookieManager.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

	private static CookieSyncManager sInstance;

	private CookieSyncManager(Context context) {
	}

	public static synchronized CookieSyncManager createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CookieSyncManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public static synchronized CookieSyncManager getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
		}
		return sInstance;
	}

	public void sync() {
		android.webkit.CookieManager.getInstance().flush();
	}
}
