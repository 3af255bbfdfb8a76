/*
 * Registers two page-callable handlers under the "App" module: one returns the page's own message,
 * the other reports SDK and device details. attachContext creates each handler, sets its namespace
 * to the moduleName the constructor assigned, and registers it on the bridge under its qualified
 * name. Both handlers first read the stored login status preference and reply with an errcode of 1
 * unless it equals "SUCCESS". A handler replies only when the page supplied a response callback.
 */
package com.veldezo.seetao.web.bridge;

import android.content.Context;
import android.util.Log;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.util.SeetaoUtils;

import org.json.JSONObject;

public final class AppHandler extends BridgeHandler {

	/**
	 * super.attachContext runs first, then each handler is registered as namespace "App" plus its
	 * name, giving "App.Info" and "App.CallMethod".
	 */
	@Override
	public final void attachContext(Context context, WebViewJavascriptBridge webBridge) {
		super.attachContext(context, webBridge);
		InfoHandler infoHandler = new InfoHandler();
		infoHandler.name = "Info";
		infoHandler.namespace = moduleName;
		webBridge.registerHandler(infoHandler.qualifiedName(), infoHandler);
		
		CallMethodHandler callMethodHandler = new CallMethodHandler();
		callMethodHandler.name = "CallMethod";
		callMethodHandler.namespace = moduleName;
		webBridge.registerHandler(callMethodHandler.qualifiedName(), callMethodHandler);
		
		return;
	}
	
	public AppHandler() {
		super();
		moduleName = "App";
	}	
	
	/**
	 * When logged in, replies with errcode "0" and data set to whatever object the bridge passed
	 * in, which is the whole parsed page message, or an empty object for null. Codes here are
	 * strings, while InfoHandler puts numbers.
	 */
	static final class CallMethodHandler extends WebViewJavascriptBridge.NamedHandler {
		@Override
		public void handle(Object data, WebViewJavascriptBridge.ResponseCallback responseCallback) {
			try {
				if (responseCallback != null) {
					JSONObject result = new JSONObject();

					// Any stored value other than exactly "SUCCESS", including the empty default
					// when nothing was stored, counts as not authorized.
					String loginStatus = SeetaoUtils.getPref("SeetaoClientLoginStatus", "");
					if (!"SUCCESS".equals(loginStatus)) {	
						result.put("errcode", "1");
						result.put("errmsg", "failure not authorized");
						// Here data is the two-character string "{}", not a JSON object.
						result.put("data", "{}");						
					} else {
						result.put("errcode", "0");
						result.put("errmsg", "success");
						if (data == null) {
							result.put("data", new JSONObject());
						} else {
							result.put("data", data);
						}
					}					
					responseCallback.onResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Replies with SDK and device identifiers plus a map of the domains and methods the page may
	 * call. Nothing is sent when responseCallback is null.
	 */
	static final class InfoHandler extends WebViewJavascriptBridge.NamedHandler {
		@Override
		public void handle(Object data, WebViewJavascriptBridge.ResponseCallback responseCallback) {
			if (responseCallback != null) {
				try {
					JSONObject result = new JSONObject();
					String loginStatus = SeetaoUtils.getPref("SeetaoClientLoginStatus", "");
					if (!"SUCCESS".equals(loginStatus)) {						
						result.put("errcode", 1);
						result.put("errmsg", "failure not authorized");
						result.put("data", "{}");
						responseCallback.onResult(result);
					} else {
						// Fields: a fixed sdkVersion, the SDK singleton's aid, the platform
						// "android", and cid and did computed from the SDK singleton's context.
						JSONObject response = new JSONObject();
						response.put("sdkVersion", "1.1.0");
						response.put("appId", SeetaoSDK.getInstance().getAid());
						response.put("pf", "android");
						response.put("cid", SeetaoUtils.fetchAppId(SeetaoSDK.getInstance().getContext()));
						response.put("did", SeetaoUtils.getDeviceId(SeetaoSDK.getInstance().getContext()));
						// One empty object serves as the value for every method entry, so the map
						// lists App.Info, User.Get, User.Login, Navigation.Close and Social.Share
						// with no details.
						JSONObject nullObject = new JSONObject();
						
						JSONObject appDomain = new JSONObject();
						appDomain.put("Info", nullObject);
						
						JSONObject userDomain = new JSONObject();
						userDomain.put("Get", nullObject);
						userDomain.put("Login", nullObject);
						
						JSONObject navigationDomain = new JSONObject();
						navigationDomain.put("Close", nullObject);
						
						JSONObject socialDomain = new JSONObject();
						socialDomain.put("Share", nullObject);
						
						JSONObject domains = new JSONObject();
						domains.put("App", appDomain);
						domains.put("User", userDomain);
						domains.put("Navigation", navigationDomain);
						domains.put("Social", socialDomain);
						
						response.put("domains", domains);
						
						result.put("errcode", 0);
						result.put("errmsg", "success");
						result.put("data", response);
						
						responseCallback.onResult(result);
					}					
				} catch (Exception e) {
					// If building the reply throws, the callback is never invoked and the page
					// gets no response.
					Log.e("SeetaoSDK", e.getMessage());
				}
			}
			return;
		}
	}
}
