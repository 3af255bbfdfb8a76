/*
 * Registers "Get" and "Login" handlers in the "User" namespace, both driven by the login callback
 * the host app sets on the SDK. Get replies with the user's uid, name, avatar URL and phone number
 * when that callback exists, and with errcode "4" and an empty data object when it does not. Login
 * asks the app to log in through that callback and replies only when no callback is set.
 * Exceptions are logged and no reply is sent.
 */
package com.veldezo.seetao.web.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veldezo.seetao.SeetaoSDK;

import org.json.JSONObject;

/**
 * User module: Get and Login handlers.
 */
final class UserHandler extends BridgeHandler {

    public UserHandler() {
        super();
        moduleName = "User";
    }

    @Override
    public final void attachContext(Context context, WebViewJavascriptBridge bridge) {
        super.attachContext(context, bridge);
        // Get and Login are separate instances sharing the "User" namespace, told apart only by
        // name.
        GetUserHandler getUserHandler = new GetUserHandler();
        getUserHandler.name = "Get";
        getUserHandler.namespace = moduleName;
        bridge.registerHandler(getUserHandler.qualifiedName(), getUserHandler);

        LoginHandler loginHandler = new LoginHandler();
        loginHandler.namespace = moduleName;
        loginHandler.name = "Login";
        bridge.registerHandler(loginHandler.qualifiedName(), loginHandler);
    }

    /**
     * The user fields are read from the SDK's callback on every call, so each reply carries the
     * app's current values rather than cached ones.
     */
    static final class GetUserHandler extends WebViewJavascriptBridge.NamedHandler {
        @Override
        public final void handle(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
            try {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    // The callback is looked up per request, so an app that sets it later is
                    // picked up without re-registering handlers.
                    SeetaoSDK.UserLoginCallback userLoginCallback = SeetaoSDK.getInstance().getUserLoginCallback();
                    if (userLoginCallback != null) {
                        result.put("errcode", "0");
                        result.put("errmsg", "success");

                        // Null or empty values become "", so all four fields are always present as
                        // strings; each getter may be called twice.
                        String uid = TextUtils.isEmpty(userLoginCallback.getUID()) ? "" : userLoginCallback.getUID();
                        String userName = TextUtils.isEmpty(userLoginCallback.getUserName()) ? "" : userLoginCallback.getUserName();
                        String userPicture = TextUtils.isEmpty(userLoginCallback.getAvatarUrl()) ? "" : userLoginCallback.getAvatarUrl();
                        String userPhone = TextUtils.isEmpty(userLoginCallback.getPhoneNumber()) ? "" : userLoginCallback.getPhoneNumber();
                        JSONObject userData = new JSONObject();
                        userData.put("uid", uid);
                        userData.put("userName", userName);
                        userData.put("avatarUrl", userPicture);
                        //加入手机号码字段
                        userData.put("phoneNumber", userPhone);

                        result.put("data", userData);
                    } else {
                        // errcode "4" means the host app set no login callback; data is still an
                        // empty object rather than absent.
                        result.put("errcode", "4");
                        result.put("errmsg", "failure: app not implement login interface");
                        JSONObject jsonObject = new JSONObject();
                        result.put("data", jsonObject);
                    }
                    callback.onResult(result);
                }
            } catch (Exception e) {
                Log.e("SeetaoSDK", e.getMessage());
            }
        }
    }

    static final class LoginHandler extends WebViewJavascriptBridge.NamedHandler {
        public LoginHandler() {
        }

        @Override
        public final void handle(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
            try {
                SeetaoSDK.UserLoginCallback userLoginCallback = SeetaoSDK.getInstance().getUserLoginCallback();
                if (userLoginCallback != null) {
                    // When the app handles login, nothing is sent back here and the JavaScript
                    // callback is never invoked.
                    userLoginCallback.forceAppLogin();
                } else {
                    // Only the path without a login callback replies, answering with errcode "4"
                    // and an empty data object.
                    if (callback != null) {
                        try {
                            JSONObject jo = new JSONObject();
                            String response = "";
                            if (TextUtils.isEmpty(response)) {
                                jo.put("errcode", "4");
                                jo.put("errmsg", "failure: app not implement login interface");
                                jo.put("data", new JSONObject());
                            } else {
                                JSONObject userData = new JSONObject();
                                userData.put("uid", "");
                                userData.put("userName", "");
                                userData.put("avatarUrl", "");
                                userData.put("phoneNumber", "");
                                jo.put("errcode", "0");
                                jo.put("errmsg", "success");
                                jo.put("data", userData);
                            }
                            callback.onResult(jo);
                        } catch (Exception e) {
                            // Failures while building this reply are printed rather than logged,
                            // and no reply is sent.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("SeetaoSDK", e.getMessage());
            }
        }
    }
}
