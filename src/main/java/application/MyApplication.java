package application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldezo.seetao.SeetaoSDK;

import java.util.ArrayList;
import java.util.List;

import ui.me.Login;
import valrelin.util.constant;

public class MyApplication extends Application {

	/** 保存用户信息的SharedPreferences文件名 */
	public static final String PREFS_NAME = "lizhiuserinfo";

	public static int screenWidth;
	public static int screenHeight;
	/** 手机厂商 */
	public static String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	/** 是否启用加速代理 */
	public static boolean MMAED = false;

	/** 当前存活的界面 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		constant.phonewidth = screenWidth;
		constant.phoneheight = screenHeight;

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (activities) {
					activities.add(activity);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activities) {
					activities.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});

		SeetaoSDK.getInstance().init(this);
	}

	/**
	 * 保存数据
	 */
	public static void saveData(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 读取数据
	 */
	public static String obtainData(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	/**
	 * 当前版本名
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * 是否已登录，未登录时打开登录界面
	 */
	public static boolean checkLogin(Activity activity) {
		String uid = obtainData(activity, "uid", "0");
		if (uid == null || "".equals(uid) || "0".equals(uid)) {
			activity.startActivity(new Intent(activity, Login.class));
			return false;
		}
		return true;
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public static void exit(Activity activity) {
		List<Activity> list;
		synchronized (activities) {
			list = new ArrayList<Activity>(activities);
		}
		for (Activity a : list) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
