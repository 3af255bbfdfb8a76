/*
 * Registers a "Share" handler in the "Social" namespace that reads title, content, url and
 * imageUrl from the payload's nested "data" object and shares them. A share listener set on the
 * SDK takes precedence; otherwise the activity's own share dialog is shown. The reply then reports
 * errcode "0" when the stored login status is "SUCCESS" and "1" otherwise.
 */
package com.veldezo.seetao.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.ui.SeetaoWebActivity;
import com.veldezo.seetao.util.SeetaoUtils;

import org.json.JSONObject;

/**
 * Social module: Share handler.
 */
final class SocialHandler extends BridgeHandler {
    SocialHandler() {
        super();
        moduleName = "Social";
    }

    @Override
    public final void attachContext(Context context, WebViewJavascriptBridge bridge) {
        super.attachContext(context, bridge);
        // The context must be an Activity or the cast throws; registerAll passes the activity it
        // receives.
        ShareHandler share = new ShareHandler((Activity) context);
        share.namespace = moduleName;
        share.name = "Share";
        bridge.registerHandler(share.qualifiedName(), share);
    }

    static final class ShareHandler extends WebViewJavascriptBridge.NamedHandler {
        private Activity activity;

        public ShareHandler(Activity activity) {
            this.activity = activity;
        }

        /**
         * 如果调用了分享, 那么要优先调用客户的自定义分享.
         */
        @Override
        public final void handle(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
            try {
                // A null payload does nothing at all: no share and no reply.
                if (data != null) {
                    JSONObject dataObj = (JSONObject) data;
                    SeetaoSDK.OnShareListener listener = SeetaoSDK.getInstance().getSeetaoShareListener();
                    // All four keys are read with getString, so a missing one throws before any
                    // sharing happens and no reply is sent.
                    JSONObject jsonObj = dataObj.getJSONObject("data");
                    String title = jsonObj.getString("title");
                    String content = jsonObj.getString("content");
                    String url = jsonObj.getString("url");
                    String imageUrl = jsonObj.getString("imageUrl");
                    if (listener != null) {
                        listener.onShare(activity, title, content, url, imageUrl);                    } else {
                        // Without a listener the activity must be a SeetaoWebActivity; any other
                        // type fails the cast, which is only logged.
                        SeetaoWebActivity webActivity = (SeetaoWebActivity) activity;
                        webActivity.showShareDialog(title, content, url, imageUrl);
                    }
                    // The reply is sent after the share call returns and does not depend on how
                    // the share turned out.
                    if (callback != null) {
                        JSONObject result = new JSONObject();
                        Object status = SeetaoUtils.getPref("SeetaoClientLoginStatus", "");
                        if (!"SUCCESS".equals(status)) {
                            result.put("errcode", "1");
                            result.put("errmsg", "failure: app not implement login interface");
                        } else {
                            result.put("errcode", "0");
                            result.put("errmsg", "success");
                        }
                        callback.onResult(result);
                    }
                }
            } catch (Exception e) {
                Log.e("SeetaoSDK", e.getMessage());
            }
        }
    }
}
