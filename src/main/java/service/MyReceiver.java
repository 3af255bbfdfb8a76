/*
 * Receives JPush broadcasts and acts only on the notification-opened action. It first reports the
 * open back to JPush with the message id. It then routes the extra string, but only when
 * JsonUtils.checkStringIsNull accepts it. If MainActivity.isLauncher is false, the value goes to
 * SplashActivity as the "value" extra; otherwise PushUtils.parseValueAndRedirect opens the target
 * screen directly.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.torvenia.lizhi_square.MainActivity;

import httpurl.JsonUtils;

import splash.SplashActivity;

// 自定义接收器
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));
			final String value = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (JsonUtils.checkStringIsNull(value)) {
				parseValueAndRedirect(context, value);
			}
		}

	}

	private void parseValueAndRedirect(Context context, String value) {
		if (!MainActivity.isLauncher) {
			Intent intent = new Intent(context,SplashActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("value",value);
			context.startActivity(intent);
		} else {
			PushUtils.parseValueAndRedirect(context, value);
		}
	}
}
