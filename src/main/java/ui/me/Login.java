/*
 * Signs a user in either with phone number and password or through a QQ, WeChat or Sina Weibo
 * account authorized by ShareSDK. Password login encrypts the credentials into a JSON body and
 * posts it. Third-party login first gets the account's id, avatar and name, either from the
 * platform's cached record or through onComplete, then posts them as form fields. ShareSDK
 * callbacks reach handleMessage(Message) through UIHandler, and the third-party details pass
 * between them through MyApplication storage. On success both paths save user data, send 13106 to
 * UserFragment's handler when it is set, set RESULT_OK and leave the screen.
 */
package ui.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import httpurl.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import valrelin.biz.AsyncHttpClientUtil;
import valrelin.util.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import util.EncryptUtils;
import util.FunctionUtil;

public class Login extends BaseActivity implements PlatformActionListener, Handler.Callback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so any view lookup done during that
		// call finds the inflated views.
		super.setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		// ShareSDK is initialized here, before any click can reach authorize with a platform
		// object.
		ShareSDK.initSDK(this);
		applyHoloTheme();
		initHandler();
	}
	/**
	 * Message 13106 replays a login with the phone number and password kept in MyApplication
	 * storage, and only when JsonUtils.checkStringIsNull accepts both values.
	 */
	private void initHandler() {
		mhandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106:
					String u_phonenumber = MyApplication.obtainData(Login.this, "u_phonenumber", null);
					String password = MyApplication.obtainData(Login.this,"password",null);
					if (JsonUtils.checkStringIsNull(u_phonenumber)&&JsonUtils.checkStringIsNull(password)) {
						subMit(u_phonenumber,password);
					}
					break;

				default:
					break;
				}
			}

		};
	}
	/**
	 * Static so other screens can post to this activity; it holds the handler built by the latest
	 * onCreate.
	 */
	public static Handler mhandle;
	private TextView tv_fast_regiester,tv_forget_password,tv_login,tv_third_qq,tv_third_weixiin,tv_third_weibo;
	private EditText et_phone,et_password;
	private ImageView button_backward;
	public void applyHoloTheme() 
	{
		// Build.VERSION.SDK gives the API level as a string, so it is parsed before comparing with
		// HONEYCOMB.
		String str = Build.VERSION.SDK;
		if (Integer.parseInt(str) >= Build.VERSION_CODES.HONEYCOMB) 
		{
			setTheme(android.R.style.Theme_Holo_Light);
		}

	} 

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		tv_fast_regiester = getView(R.id.tv_fast_regiester);
		tv_forget_password = getView(R.id.tv_forget_password);
		et_phone = getView(R.id.et_phone);
		et_password = getView(R.id.et_password);
		tv_login =getView(R.id.tv_login);
		tv_third_qq = getView(R.id.tv_third_qq);
		tv_third_weixiin = getView(R.id.tv_third_weixiin);
		tv_third_weibo = getView(R.id.tv_third_weibo);

	}
	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		tv_fast_regiester.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_third_qq.setOnClickListener(this);
		tv_third_weixiin.setOnClickListener(this);
		tv_third_weibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			this.onBackPressed();
			break;
		case R.id.tv_login:
			// Both inputs are trimmed, so a field of only spaces counts as empty; checks run
			// phone, password, then network, and the first failure shows its toast and returns
			// before any dialog or request.
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), R.string.please_phonenumber, Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(password)) {
				Toast.makeText(getApplicationContext(), R.string.please_password, Toast.LENGTH_SHORT).show();
				return;
			}
			if(!FunctionUtil.isNetWorkConnected(this)){
				Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_LONG).show();
				return;
			}
			// Kept in a field so the response callbacks in subMit can close it.
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.waitforlogin));

			subMit(phone, password);

			break;
		case R.id.tv_fast_regiester:
			startActivity(new Intent(this, Regiester.class));
			this.overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForgetPassword.class));
			this.overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
			break;

		case R.id.tv_third_qq:
			// The second argument is the platform code later sent to the server: 1 Weibo, 2 QQ, 3
			// WeChat, the same mapping onComplete derives from the platform name.
			authorize(new QQ(this),2);
			break;

		case R.id.tv_third_weixiin:
			authorize(new Wechat(this),3);
			break;

		case R.id.tv_third_weibo:
			authorize(new SinaWeibo(this),1);
			break;
		default:
			break;
		}
	}

	/**
	 * Stays null until the login button shows it, which closeDialig tolerates when subMit runs
	 * from the 13106 message.
	 */
	ProgressDialog progressDialog;
	private void subMit(String phone, String password) {
		AsyncHttpClientUtil client = new AsyncHttpClientUtil();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("password", password);
		// The same path is given to EncryptUtils and ends the posted URL, so changing the endpoint
		// means changing both.
		JSONObject object = EncryptUtils.enrtyptPostJsonValue(map, "/Passport/Login");
		client.post(this,"http://api.news-portal.example:800/Passport/Login", object, new AsyncHttpClientUtil.OnResultListener() {

			@Override
			public void onSuccess(int code, String value) {
				closeDialig(progressDialog);
				try {
					JSONObject obj = new JSONObject(value);
					// Success is the value "200" in the code field; a missing field throws into
					// the catch, which only logs, so the user sees no toast.
					if (obj.getString("code").equals("200")) {
						Toast.makeText(getApplicationContext(), R.string.phone_login_success, Toast.LENGTH_SHORT).show();
						Utils.saveUserInfo(getApplicationContext(), obj);
						// The refresh message is skipped whenever no UserFragment handler is set.
						if (UserFragment.mhandle != null) {
							Message message = new Message();
							message.what = 13106;
							UserFragment.mhandle.sendMessage(message);
						}
						Login.this.setResult(RESULT_OK);
						Login.this.overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), R.string.phone_login_failed, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onFailure(int code, String value) {
				closeDialig(progressDialog);
				Toast.makeText(getApplicationContext(), R.string.phone_login_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Skips dismissing once the activity is finishing, and accepts a dialog that was never shown.
	 */
	private void closeDialig(Dialog dialog) {
		if (dialog != null && !this.isFinishing()) {
			dialog.dismiss();
		}
	}
	/**
	 * 授权操作
	 * @param plat
	 * @param platformType 平台类型：1 微博，2 QQ，3 微信
	 */
	private void authorize(Platform plat,int platformType) {

		// A valid platform already holds an authorization, so the cached user id, icon and name
		// are used without opening the platform's login screen.
		if (plat.isValid()) {
			plat.SSOSetting(true);
			String userId = plat.getDb().getUserId();
			String image = plat.getDb().getUserIcon();
			String name = plat.getDb().getUserName();
			
			// openLogin runs whatever the user id is; the empty-id check below gates only the
			// status messages.
			openLogin(userId,image,name,platformType);
			Toast.makeText(this,plat.getDb().getUserName(), Toast.LENGTH_SHORT).show();
			
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(1, this);
				login(plat.getName(), userId, null);
			}
		
		} else {
			// Without a valid authorization, showUser requests the profile and the result arrives
			// in onComplete with ACTION_USER_INFOR.
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			if (SinaWeibo.NAME.equals(plat.getName())) {
				plat.SSOSetting(true);
			}
			plat.showUser(null);
		}
	}

	// 发送正在登录的提示消息
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Message codes sent through UIHandler and handled in handleMessage(Message).
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	// 第三方授权成功后，把第三方账号信息提交到服务器登录
	private void openLogin(String userId,String image,String name,int platformType) {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams rp = new RequestParams();
		// Sent as plain form fields, not through EncryptUtils; UID is always "0" and Platform
		// carries the numeric code.
		rp.put("UID", "0");
		rp.put("OpenID", userId);
		rp.put("Platform", String.valueOf(platformType));
		rp.put("NickName", name);
		rp.put("Avatar", image);
		client.post("http://api.news-portal.example:800/OpenLogin", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), R.string.thirdpart_login_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded with the platform default charset before parsing.
					String value = new String(responseBody);

					JSONObject object = new JSONObject(value);
					JSONObject json = object.getJSONObject("data");
					String uid = json.getString("uid");
					String head_pic = json.getString("head_pic");
					String username = json.getString("username");
					// The value is discarded, but a missing UserPropertyInfo object throws here,
					// which skips the saves, the refresh message and the result below.
					object.getJSONObject("UserPropertyInfo");
					//保存
					MyApplication.saveData(getApplicationContext(), "uid", uid);
					MyApplication.saveData(getApplicationContext(), "truename", username);
					MyApplication.saveData(getApplicationContext(), "person_pic", head_pic);
					if (UserFragment.mhandle != null) {
						Message message = new Message();
						message.what = 13106;
						UserFragment.mhandle.sendMessage(message);
					}
					Login.this.setResult(RESULT_OK);
					// Leaves through onBackPressed rather than finish, so the activity's back
					// handling runs.
					Login.this.onBackPressed();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			System.out.println("---------------");

		}

		break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "请安装该客户端", Toast.LENGTH_SHORT).show();
		}
		break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			//此处把数据发送到服务器
			String userId = MyApplication.obtainData(getApplicationContext(), "disanfang_userId", "");
			String image = MyApplication.obtainData(getApplicationContext(), "disanfang_image", "");
			String name = MyApplication.obtainData(getApplicationContext(), "disanfang_name", "");
			openLogin(userId, image, name, msg.arg1);
		}
		break;
		}
		return false;
	}
	@Override
	public void onCancel(Platform platform, int action) {
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is acted on; any other action reported here is ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			String userId = platform.getDb().getUserId();
			String image = platform.getDb().getUserIcon();
			String name = platform.getDb().getUserName();

			MyApplication.saveData(getApplicationContext(), "disanfang_userId", userId);
			MyApplication.saveData(getApplicationContext(), "disanfang_image", image);
			MyApplication.saveData(getApplicationContext(), "disanfang_name", name);

			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;

			int platformType = 0;
			// Names are lowercased and tested in this order: a name like SinaWeibo becomes
			// "sinaweibo", which holds both "sina" and "we", so the sina test must come first to
			// give 1; a name matching none keeps 0.
			if (platform.getName().toLowerCase().contains("qq")) {
				platformType = 2;
			}else if (platform.getName().toLowerCase().contains("sina")) {
				platformType = 1;
			}else if (platform.getName().toLowerCase().contains("we")) {
				platformType = 3;
			}
			
			msg.arg1 = platformType;
			// Hands off to handleMessage(Message), which shows the toast and starts openLogin from
			// there.
			UIHandler.sendMessage(msg, this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

}
