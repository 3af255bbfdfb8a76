// Stand-in for the Tencent X5 (TBS) web view SDK's QbSdk: there is no X5 core to load here,
// the system web view is used, so preInit reports both steps finished on the main thread.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

	public interface PreInitCallback {
		public void onCoreInitFinished();

		public void onViewInitFinished();
	}

	public static void preInit(Context context, final PreInitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				callback.onViewInitFinished();
			}
		});
	}
}
