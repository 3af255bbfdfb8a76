package com.veldezo.seetao.web.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * Base class for a module of JavaScript bridge handlers.
 */
public abstract class BridgeHandler {
    public String moduleName;
    protected Context context;

    public void attachContext(Context context, WebViewJavascriptBridge bridge) {
        this.context = context;
    }

    /**
     * Registers the handlers of every module on the given bridge.
     */
    public static void registerAll(Activity activity, WebViewJavascriptBridge bridge) {
        new AppHandler().attachContext(activity, bridge);
        new PromptHandler().attachContext(activity, bridge);
        new UserHandler().attachContext(activity, bridge);
        new NavigationHandler(activity).attachContext(activity, bridge);
        new SocialHandler().attachContext(activity, bridge);
        new ClientHandler().attachContext(activity, bridge);
    }
}
