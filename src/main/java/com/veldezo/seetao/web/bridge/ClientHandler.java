/*
 * Exposes one page-callable handler, "Client.Login", which asks the shared client session to log
 * in and reports the outcome to the page. The listener given to login chooses the reply: on
 * success it still checks the stored login status preference, and only "SUCCESS" yields errcode
 * "0"; any other status, or onFailure, yields errcode "-1". Replies go through the bridge's
 * response callback, so nothing is sent when the page supplied no callbackId.
 */
package com.veldezo.seetao.web.bridge;

import android.content.Context;

import com.veldezo.seetao.client.ClientSession;
import com.veldezo.seetao.network.HttpTransport;
import com.veldezo.seetao.params.ParamStore;
import com.veldezo.seetao.util.SeetaoUtils;

import org.json.JSONObject;

public final class ClientHandler extends BridgeHandler {
	
	public ClientHandler() {
		super();
		moduleName = "Client";
	}
	
	/**
	 * The handler's namespace is set before qualifiedName is called, so it registers as
	 * "Client.Login".
	 */
	@Override
	public final void attachContext(Context context, WebViewJavascriptBridge webBridge) {
		super.attachContext(context, webBridge);
		LoginHandler loginHandler = new LoginHandler();
		loginHandler.name = "Login";
		loginHandler.namespace = moduleName;
		webBridge.registerHandler(loginHandler.qualifiedName(), loginHandler);
	}

	static final class LoginHandler extends WebViewJavascriptBridge.NamedHandler {
		@Override
		public void handle(Object data, final WebViewJavascriptBridge.ResponseCallback responseCallback) {
			// The page's data is not read; every call starts a login, and the reply is sent from
			// the listener whenever the session calls it back.
			ClientSession.Holder.INSTANCE.login(new HttpTransport.ResultListener() {
				@Override
				public void onSuccess(ParamStore result) {
					// A successful transport result is not enough: the stored preference decides,
					// and an empty or different status gets the same reply as onFailure.
					String loginStatus = SeetaoUtils.getPref("SeetaoClientLoginStatus", "");
					if (!"SUCCESS".equals(loginStatus)) {
						if (responseCallback != null) {
							try {
								JSONObject resultObject = new JSONObject();
								resultObject.put("errcode", "-1");
								resultObject.put("errmsg", "failure: app not implement login interface");
								responseCallback.onResult(resultObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						if (responseCallback != null) {
							try {
								JSONObject resultObject = new JSONObject();
								resultObject.put("errcode", "0");
								resultObject.put("errmsg", "success");
								responseCallback.onResult(resultObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onFailure(ParamStore result) {
					if (responseCallback != null) {
						try {
							JSONObject resultObject = new JSONObject();
							resultObject.put("errcode", "-1");
							resultObject.put("errmsg", "failure: app not implement login interface");
							responseCallback.onResult(resultObject);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
			});
		}
	}
}
