// Stand-in for the JPush client SDK's JPushInterface: there is no push service here, so the
// statistics calls do nothing; the constants are the SDK's, so a notification is opened by
// broadcasting ACTION_NOTIFICATION_OPENED with these extras to the manifest's service.MyReceiver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 统计：页面进入 */
	public static void onResume(Context context) {
	}

	/** 统计：页面离开 */
	public static void onPause(Context context) {
	}

	/** 统计：用户点开了通知 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}
}
