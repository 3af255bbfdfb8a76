// Stand-in for ShareSDK's WeChat Moments platform (see cn.sharesdk.framework.Platform); the app
// reaches it by its name through ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}
}
