/*
 * Holds the SDK's shared state in one lazily created instance: the application context, the app id
 * read from manifest meta-data, and the host's share listener. init must run before anything else,
 * because getContext and getAid return null until it does and getUserLoginCallback returns null
 * without a context. getUserLoginCallback builds its answer from user data that the host app
 * stores and reads back with MyApplication.obtainData.
 */
package com.veldezo.seetao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veldezo.seetao.client.ClientSession;
import com.veldezo.seetao.network.NetworkMonitor;
import com.veldezo.seetao.util.SeetaoUtils;

import application.MyApplication;

/**
 * SDK入口（单例）：init 保存应用的 Context 与 app id（manifest 的 meta-data SEETAO_APP_AID），
 * 开始监测网络与前后台状态，并登录客户端。分享与用户信息由宿主应用提供。
 */
public final class SeetaoSDK {

	/** manifest 中存放 app id 的 meta-data 名称 */
	static final String META_APP_ID = "SEETAO_APP_AID";

	/**
	 * Created on first use by getInstance, with double-checked locking.
	 */
	private static SeetaoSDK instance;

	private Context mContext;
	private String mAid;
	private OnShareListener mShareListener;

	private SeetaoSDK() {
	}

	public static SeetaoSDK getInstance() {
		if (instance == null) {
			synchronized (SeetaoSDK.class) {
				if (instance == null) {
					instance = new SeetaoSDK();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化，须在打开摇一摇界面之前调用（应用的 onCreate 中）。
	 */
	public void init(Context context) {
		// The application context is kept rather than the passed one, so the singleton does not
		// hold an Activity alive.
		mContext = context.getApplicationContext();
		// Null or whatever the manifest declares under META_APP_ID; nothing here checks it.
		mAid = SeetaoUtils.readMetaData(mContext, META_APP_ID);
		// 网络变化监听，同时启动前后台监测服务
		NetworkMonitor.getInstance().startMonitoring();
		// 登录客户端，取得 token 与配置
		ClientSession.SessionHolder.instance.login();
	}

	public Context getContext() {
		return mContext;
	}

	public String getAid() {
		return mAid;
	}

	public void setShareListener(OnShareListener listener) {
		mShareListener = listener;
	}

	public OnShareListener getSeetaoShareListener() {
		return mShareListener;
	}

	/**
	 * 应用当前登录的用户；没有用户登录（uid 为 "0" 或空）时返回 null。
	 */
	public UserLoginCallback getUserLoginCallback() {
		// Before init there is no context to read user data from.
		if (mContext == null) {
			return null;
		}
		// "0" is the default when no uid is stored, so "no stored uid" and "uid 0" both count as
		// logged out.
		final String uid = MyApplication.obtainData(mContext, "uid", "0");
		if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
			return null;
		}
		// getUID returns the uid captured at creation, while name, avatar and phone are read again
		// on every call and so reflect later changes.
		return new UserLoginCallback() {
			@Override
			public String getUID() {
				return uid;
			}

			@Override
			public String getUserName() {
				return MyApplication.obtainData(mContext, "u_name", "");
			}

			@Override
			public String getAvatarUrl() {
				return MyApplication.obtainData(mContext, "person_pic", "");
			}

			@Override
			public String getPhoneNumber() {
				return MyApplication.obtainData(mContext, "u_phonenumber", "");
			}

			@Override
			public void forceAppLogin() {
				// 打开应用的登录界面
				Intent intent = new Intent(mContext, ui.me.Login.class);
				// NEW_TASK is required because the application context, not an Activity, starts
				// the login screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		};
	}

	/**
	 * 分享回调，由宿主应用实现。
	 */
	public interface OnShareListener {
		void onShare(Context context, String title, String content, String url, String imageUrl);
	}

	/**
	 * 宿主应用的用户信息与登录入口。
	 */
	public interface UserLoginCallback {
		String getUID();

		String getUserName();

		String getAvatarUrl();

		String getPhoneNumber();

		void forceAppLogin();
	}
}
