/*
 * Registers two bridge handlers under the "Navigation" namespace: Close, which triggers the
 * activity's back action, and Open, which replies with a status and echoes its input. Both build
 * their reply from the stored login status preference, giving errcode 0 and "success" only when it
 * equals "SUCCESS", and errcode 1 otherwise. Any exception is logged and swallowed, so a failed
 * call sends no reply.
 */
package com.veldezo.seetao.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veldezo.seetao.util.SeetaoUtils;

import org.json.JSONObject;

/**
 * Navigation module: Close and Open handlers.
 */
final class NavigationHandler extends BridgeHandler {
    /**
     * Activity handed to CloseHandler; it is kept here because the base class stores only a
     * Context.
     */
    private Activity activity;

    NavigationHandler(Activity activity) {
        super();
        this.activity = activity;
        moduleName = "Navigation";
    }

    @Override
    public final void attachContext(Context context, WebViewJavascriptBridge bridge) {
        super.attachContext(context, bridge);
        // CloseHandler receives the activity given to the constructor, not the context argument,
        // so Close acts on that activity.
        CloseHandler close = new CloseHandler(activity);
        close.namespace = moduleName;
        close.name = "Close";
        bridge.registerHandler(close.qualifiedName(), close);

        OpenHandler open = new OpenHandler();
        open.name = "Open";
        open.namespace = moduleName;
        bridge.registerHandler(open.qualifiedName(), open);
    }

    static final class CloseHandler extends WebViewJavascriptBridge.NamedHandler {
        private Activity activity;

        CloseHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void handle(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
            try {
                if (activity != null) {
                    activity.onBackPressed();
                    // Dropping the reference means only the first Close call presses back; later
                    // calls just send the status reply.
                    activity = null;
                }
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    Object status = SeetaoUtils.getPref("SeetaoClientLoginStatus", "");
                    if (!"SUCCESS".equals(status)) {
                        // Unlike Open and Share, errcode here is a number rather than a string.
                        result.put("errcode", 1);
                        result.put("errmsg", "failure not authorized");
                    } else {
                        result.put("errcode", 0);
                        result.put("errmsg", "success");
                    }
                    callback.onResult(result);
                }
            } catch (Exception e) {
                Log.e("SeetaoSDK", e.getMessage());
            }
        }
    }

    /**
     * Open does no navigation itself; it only answers with the login status and the request
     * payload.
     */
    static final class OpenHandler extends WebViewJavascriptBridge.NamedHandler {
        public OpenHandler() {
        }

        @Override
        public final void handle(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
            try {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    Object status = SeetaoUtils.getPref("SeetaoClientLoginStatus", "");
                    if (!"SUCCESS".equals(status)) {
                        // errcode is the string "1" or "0" in this handler.
                        result.put("errcode", "1");
                        result.put("errmsg", "failure not authorized !");
                    } else {
                        result.put("errcode", "0");
                        result.put("errmsg", "success");
                    }
                    // Echo the received data back, or an empty object if none was given
                    if (data == null) {
                        result.put("data", new JSONObject());
                    } else {
                        // The incoming payload object is placed under "data" as is, so the caller
                        // gets its own request back inside the reply.
                        result.put("data", data);
                    }
                    callback.onResult(result);
                }
            } catch (Exception e) {
                Log.e("SeetaoSDK", e.getMessage());
            }
        }
    }

}
