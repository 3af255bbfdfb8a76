/*
 * Fetches the current user's profile from the server with a POST built from the stored uid. It
 * saves the reply through Utils.saveUserInfo, then reads the stored values back to fill a
 * UserInfoBean. The listener gets code 0 with the bean, or -1 with null on a network, parse or
 * save failure.
 */
package ui.me.model;

import android.content.Context;

import application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import listeners.OnDataListener;

import valrelin.biz.AsyncHttpClientUtil;
import valrelin.util.Utils;

import org.json.JSONObject;

import util.EncryptUtils;

/**
 * 我的个人中心的business接口
 */
public class UserBiz {
	public static UserBiz getInstance(){
		return UserBizInstance.instance;
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param listener
	 */
	public void obtainUserInfo(final Context context, final OnDataListener<UserInfoBean> listener){
		// Falls back to "0" when no uid is stored.
		final String uid=MyApplication.obtainData(context, "uid", "0");
		Map<String, String> rp= new HashMap<String, String>();
		// The signed body is built from an empty parameter map and the same path that ends the
		// request URL.
		JSONObject jsonObject=EncryptUtils.enrtyptPostJsonValue(rp, "/PassportLogin/"+uid);
		AsyncHttpClientUtil clientUtil=new AsyncHttpClientUtil();
		clientUtil.post(context, "http://api.service.example:800/PassportLogin/"+uid, jsonObject, new AsyncHttpClientUtil.OnResultListener() {
			@Override
			public void onSuccess(int code, String json) {
				try{
					JSONObject jsonObject = new JSONObject(json);
					// The bean is filled from stored values, not from the JSON, so it holds
					// whatever saveUserInfo wrote.
					Utils.saveUserInfo(context, jsonObject);
					String uname = MyApplication.obtainData(context, "u_name", "");
					String head_pic = MyApplication.obtainData(context, "person_pic", "");
					UserInfoBean bean=new UserInfoBean();
					bean.username=uname;
					bean.head_pic=head_pic;
					bean.phone=MyApplication.obtainData(context, "u_phonenumber", "");
					bean.uid=MyApplication.obtainData(context, "uid", "");
					if(listener!=null){
						listener.onData(0, null, bean);
					}
				}catch(Exception e){
					// Any parse or save exception is reported through the failure path, so the
					// listener gets -1.
					onFailure(0, null);
				}
			}

			@Override
			public void onFailure(int code, String value) {
				if(listener!=null){
					listener.onData(-1, null, null);
				}
			}
		});
	}

	private static final class UserBizInstance{
		private static final UserBiz instance=new UserBiz();
	}
}
