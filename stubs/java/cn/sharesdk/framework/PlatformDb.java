// Stand-in for ShareSDK's PlatformDb: the signed-in user of one platform, kept in the app's
// SharedPreferences like the SDK keeps its authorization.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences mPrefs;

	PlatformDb(Context context, String platformName) {
		mPrefs = context.getSharedPreferences("cn_sharesdk_db_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return mPrefs.getString("userID", "");
	}

	public String getUserIcon() {
		return mPrefs.getString("icon", "");
	}

	public String getUserName() {
		return mPrefs.getString("nickname", "");
	}

	boolean isValid() {
		return mPrefs.getString("userID", "").length() > 0;
	}

	void putUser(String userId, String nickname, String icon) {
		mPrefs.edit().putString("userID", userId).putString("nickname", nickname).putString("icon", icon).commit();
	}
}
