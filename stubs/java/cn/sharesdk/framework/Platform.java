// Stand-in for ShareSDK's Platform (with its ShareParams): a plain sign-in and share service.
// share() reports completion to the listener; authorize() and showUser() sign in a user named
// after the platform and report completion, so the app's own third-party login goes on.
// Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final Context mContext;
	private final String mName;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;

	protected Platform(Context context, String name) {
		mContext = context.getApplicationContext();
		mName = name;
		mDb = new PlatformDb(mContext, name);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/** 已授权（本地存有该平台的用户）时为 true */
	public boolean isValid() {
		return mDb.isValid();
	}

	/**
	 * The argument is ignored here. In ShareSDK, true turns off sign-in through the platform's
	 * installed client and uses web authorization instead.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		signIn();
		complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		signIn();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", mDb.getUserId());
		res.put("nickname", mDb.getUserName());
		res.put("icon", mDb.getUserIcon());
		complete(ACTION_USER_INFOR, res);
	}

	/**
	 * The params are ignored and nothing is sent, whereas ShareSDK posts them to the platform
	 * before it reports the result.
	 */
	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void signIn() {
		if (!mDb.isValid()) {
			mDb.putUser(mName + "_openid_10001", mName + "用户", "");
		}
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {
		private int shareType;
		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;
		private Bitmap imageData;
		private String comment;
		private String site;
		private String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
