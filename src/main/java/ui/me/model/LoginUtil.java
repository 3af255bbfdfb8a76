/*
 * Runs a third-party login through ShareSDK and reports the result to one listener held in a
 * shared singleton. The platform callbacks never call the listener themselves; they post a message
 * code to the handler, which calls onLogin with 0 for error, 1 with the platform for success, or 2
 * for cancel. A later otherLogin call replaces the listener, so pending results reach the newest
 * caller.
 */
package ui.me.model;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class LoginUtil {
	/**
	 * The holder class creates the instance on first use only.
	 */
	public static LoginUtil getInstance(){
		return LoginUtilInstance.instance;
	}
	
	public void otherLogin(String platformName, OnLoginListener loginListener){
		this.loginListener=loginListener;
		Platform platform=ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(new PlatformActionListener(){
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("onError:getMessage:"+t.getMessage());
				System.out.println("onError:getLocalizedMessage:"+t.getLocalizedMessage());
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				handler.obtainMessage(1, platform).sendToTarget();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(2);
			}
		});
		if (platform != null) {
			// A platform that already holds a valid authorization is reported as success at once,
			// with no new login.
			if(platform.isValid()){
				handler.obtainMessage(1, platform).sendToTarget();
			}else{
				// WeChat goes through showUser and the other platforms through authorize. Both
				// enable single sign-on first, and either path ends in one of the three callbacks
				// above.
				if (Wechat.NAME.equals(platformName)) {
					platform.SSOSetting(true);
					platform.showUser(null);
				} else {
					platform.SSOSetting(true);
					platform.authorize();
				}
			}
		}
	}

	/**
	 * Created without an explicit Looper, so it posts to the thread that first built the
	 * singleton.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			System.out.println("login:handleMessage:"+msg.what);
			switch(msg.what){
			case 0: if(loginListener != null) loginListener.onLogin(null, 0);break;
			case 1: Platform platform=(Platform)msg.obj;if(loginListener != null) loginListener.onLogin(platform, 1);break;
			case 2: if(loginListener != null) loginListener.onLogin(null, 2);break;
			}
			super.handleMessage(msg);
		}
	};

	private static final class LoginUtilInstance{
		private static final LoginUtil instance=new LoginUtil();
	}

	
	public interface OnLoginListener{
		public void onLogin(Platform platform, int code);
	}

	public OnLoginListener loginListener;
}
