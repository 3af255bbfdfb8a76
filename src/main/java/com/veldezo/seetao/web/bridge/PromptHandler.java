/*
 * Registers one handler, named "Msg" in the "Prompt" namespace, that shows the string under the
 * payload's "data" key as a short toast. It never calls the response callback, so the JavaScript
 * side gets no reply.
 */
package com.veldezo.seetao.web.bridge;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Prompt module: shows a message as a toast.
 */
final class PromptHandler extends BridgeHandler {

    public PromptHandler() {
        super();
        moduleName = "Prompt";
    }

    @Override
    public final void attachContext(Context context, WebViewJavascriptBridge bridge) {
        super.attachContext(context, bridge);
        MessageHandler showMsg = new MessageHandler();
        showMsg.namespace = moduleName;
        showMsg.name = "Msg";
        bridge.registerHandler(showMsg.qualifiedName(), showMsg);
    }

    /**
     * Non-static inner class so it can use the outer handler's context, which attachContext sets
     * before registering it.
     */
    final class MessageHandler extends WebViewJavascriptBridge.NamedHandler {
        @Override
        public final void handle(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
            if (data != null) {
                try {
                    // A payload that is not a JSONObject or lacks a "data" string throws here and
                    // is only logged; a null payload is ignored.
                    JSONObject obj = (JSONObject) data;
                    String message = obj.getString("data");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("SeetaoSDK", e.getMessage());
                }
            }
        }
    }
}
