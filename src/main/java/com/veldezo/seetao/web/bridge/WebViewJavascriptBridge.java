/*
 * Links a WebView page with native handlers by exchanging JSON messages through a JavaScript
 * interface named "NativeJavascriptBridge". The WebView's owner forwards page events:
 * onPageStarted checks the URL's host and adds or removes the interface, and onPageFinished
 * injects the bridge script and flushes messages queued in the meantime. Native-to-page messages
 * go send, queueOrDispatch, dispatchMessage, which evaluates a call to the page's
 * _handleMessageFromAndroid. Page-to-native messages arrive in handleMessage, are posted to the
 * WebView's thread, and go either to a stored callback by responseId or to a registered handler by
 * handlerName. The pending queue, the callback map and the bridgeEnabled flag are shared by these
 * paths.
 */
package com.veldezo.seetao.web.bridge;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

import com.veldezo.seetao.util.SeetaoUtils;

public final class WebViewJavascriptBridge
{
	/**
	 * Receives either a page's responseData for a native call or, for a page call, the value a
	 * native handler sends back.
	 */
	public interface ResponseCallback {
		public abstract void onResult(Object returnValue);
	}

	interface MessageHandler {
		public abstract void handle(Object data, ResponseCallback responseCallback);
	}
	
	public interface ShareContentObserver {
		public void observer(String shareContent);
	}

	// Messages wait here until the page has finished loading; null once they have been flushed.
	private Queue<BridgeMessage> pendingMessages = new LinkedList<BridgeMessage>();
	/**
	 * Keyed by "android_cb_N" ids made in send; an entry is removed only when the page replies
	 * with that id as responseId.
	 */
	private HashMap<String, ResponseCallback> callbacks = new HashMap<String, ResponseCallback>();
	/**
	 * Maps qualified names such as "App.Info" to handlers; registering the same name again
	 * replaces the earlier handler.
	 */
	HashMap<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
	
	private WebView webView;
	/**
	 * Incremented before use, so the first id is "android_cb_1".
	 */
	private long callbackCounter = 0L;
	/**
	 * True only while the current page's host passed isAllowedUrl; it gates script injection,
	 * queue flushing, handleMessage and share.
	 */
	private boolean bridgeEnabled = false;
	private ShareContentObserver shareContentObserver;
	
	/**
	 * A request fills handlerName, callbackId and data; a reply fills responseId and responseData,
	 * and a native reply also carries handlerName.
	 */
	static final class BridgeMessage {

		public String handlerName;
		public String callbackId;
		public Object data;
		public String responseId;
		public Object responseData;

		/**
		 * JSONObject.put with a null value removes the key, so unset fields are left out; if
		 * building fails the result is an empty string.
		 */
		public final String toJson() {
			String outString = "";
			try {
				JSONObject messageObject = new JSONObject();
				messageObject.put("handlerName", handlerName);
				messageObject.put("callbackId", callbackId);
				messageObject.put("responseId", responseId);
				messageObject.put("data", data);
				messageObject.put("responseData", responseData);
				outString = messageObject.toString();
			} catch (Exception ex) {
				Log.e("SeetaoSDK", ex.getMessage());
			}

			return outString;
		}

	}
	
	/**
	 * Always false, so no URL is intercepted and the WebView loads every page itself.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
	
	public final void onPageStarted(WebView view, String url) {
		// Events from any other WebView are ignored, here and in the other page callbacks.
		if (view != webView) {return;}
		
		// The new page has no bridge script yet: messages wait for its onPageFinished.
		if (pendingMessages == null) {
			pendingMessages = new LinkedList<BridgeMessage>();
		}
		
		// The interface is added or removed at each page start, so the native methods are exposed
		// to JavaScript only while the loaded page's host passes isAllowedUrl.
		if (isAllowedUrl(url)) {
			bridgeEnabled = true;
			webView.addJavascriptInterface(this, "NativeJavascriptBridge");
		} else {
			bridgeEnabled = false;
			webView.removeJavascriptInterface("NativeJavascriptBridge");
		}
		
	}
	
	public final void onPageFinished(WebView view) {
		if (view != webView) {return;}
		
		// When the page is not allowed, no script is injected and the queue is kept, so its
		// messages wait for a later allowed page.
		if (bridgeEnabled) {
			try {
				// Appends the Base64-encoded bridge script to the page head.
				executeJsOnWebView(webView, "(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.type = 'text/javascript';script.innerHTML = window.atob('" + injectJsString + "');parent.appendChild(script)})()");
			} catch (Exception e) {
				Log.e("SeetaoSDK", "inject WebViewJavascriptBridge error!");
			}
			
			// Queued messages go out in the order they were offered.
			if (pendingMessages != null) {
				for (BridgeMessage message : pendingMessages) {
					dispatchMessage(message);
				}
				// Until the next page starts, queueOrDispatch sends every message at once instead
				// of queueing it.
				pendingMessages = null;
			}
		}
	}
	
	public final void onReceiveError(WebView view)
	{
		if (view != webView) {return;}
	}
	
	/**
	 * @param url
	 *            : the dest url
	 * @return True if url is valid and is in whitelist.
	 */
	private static boolean isAllowedUrl(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				String host = Uri.parse(url).getHost();
				if (!TextUtils.isEmpty(host)) {
					// Checked before the preferences are read, so LAN pages pass even when no
					// client configuration is stored.
					if (isLanAddress(host)) {
						return true;
					}				
					
					StringBuffer buffer = new StringBuffer();
					// An empty or missing preference makes the JSONObject constructor throw, which
					// the catch turns into false.
					JSONObject clientLogin = new JSONObject(SeetaoUtils.getPref("ClientLogin", ""));
					String domain = clientLogin.getString("domain");
					if (!TextUtils.isEmpty(domain)) {
						buffer.append(domain);
					} else {
						return false;
					}
					
					JSONObject conf = new JSONObject(SeetaoUtils.getPref(
							"ClientConfig", ""));
					buffer.append("|").append(conf.getString("security_domain"));
					String securityDomain = buffer.toString();
					for (String item : securityDomain.split("\\|")) {
						item = (item.startsWith("http")) ? item : "http://" + item; 
						String allowedHost = Uri.parse(item).getHost();
						if (isSameOrSubdomain(host, allowedHost)) {
							return true;
						}
					}
					
				}
			}
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
		return false;
	}
	
	private static boolean isLanAddress(String host) {
		String[] parts = host.split("\\.", -1);
		if (parts.length != 4 || !"192".equals(parts[0]) || !"168".equals(parts[1])) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3 || !TextUtils.isDigitsOnly(part)
					|| Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A leading dot allows subdomains only: ".example.com" matches "a.example.com" but not
	 * "example.com". Without it, "example.com" matches itself and "a.example.com" but not
	 * "badexample.com".
	 */
	private static boolean isSameOrSubdomain(String host, String allowedHost) {
		if (TextUtils.isEmpty(allowedHost)) {
			return false;
		}
		if (allowedHost.startsWith(".")) {
			return host.endsWith(allowedHost);
		}
		return host.equals(allowedHost) || host.endsWith("." + allowedHost);
	}
	
	public final boolean bridgeEnable() {
		return bridgeEnabled;
	}
	
	public WebViewJavascriptBridge(WebView webView, MessageHandler handler) {
		this.webView = webView;
	}
	
	public WebViewJavascriptBridge(WebView webView) {
		this(webView, null);
	}

	/**
	 * Registers a handler under its qualified name, e.g. "App.Info".
	 * 
	 * @param handlerName
	 *            : qualified handler name
	 * @param handler
	 *            : processes messages sent to that name from the page
	 */
	public final void registerHandler(String handlerName, MessageHandler handler) {
		WebViewJavascriptBridge.this.handlers.put(handlerName, handler);
	}

	/**
	 * With no handler name, the message carries only data and, in the overload below, a
	 * callbackId.
	 */
	public final void sendData(Object data) {
		send(data, null, null);
	}
	
	public final void sendData(Object data, ResponseCallback responseCallback) {
		send(data, responseCallback, null);
	}
	
	public final void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}
	
	public final void callHandler(String handlerName, Object data) {
		callHandler(handlerName, data, null);
	}
	
	public final void callHandler(String handlerName, Object data, ResponseCallback responseCallback) {
		send(data, responseCallback, handlerName);
	}
	
	
	/**
	 * The callback is stored under its id before the message leaves; handleMessage finds it again
	 * only when the page echoes that id as responseId.
	 */
	private void send(Object data, ResponseCallback responseCallback,
			String handlerName) {
		BridgeMessage message = new BridgeMessage();
		
		if (data != null) {
			message.data = data;
		}
		
		if (responseCallback != null) {
			// Example: the third call that passes a callback gets id "android_cb_3".
			String callbackId = String.format("android_cb_%d",
					(callbackCounter += 1));
			callbacks.put(callbackId, responseCallback);
			message.callbackId = callbackId;
		}
		
		if (handlerName != null) {
			message.handlerName = handlerName;
		}
		
		queueOrDispatch(message);
	}

	/**
	 * Messages sent while a page loads, or while its host fails the check, are held until an
	 * allowed page finishes loading.
	 */
	private void queueOrDispatch(BridgeMessage message) {
		// The queue exists from construction until the first allowed onPageFinished, and again
		// from each onPageStarted until the next flush.
		if (WebViewJavascriptBridge.this.pendingMessages != null) {
			WebViewJavascriptBridge.this.pendingMessages.offer(message);
		} else {
			WebViewJavascriptBridge.this.dispatchMessage(message);
		}
	}

	private void dispatchMessage(final BridgeMessage message) {
		// Backslashes are escaped first so the backslashes added for the quotes are not doubled;
		// the result is placed inside the single-quoted JavaScript string literal below.
		final String messageJSON = message.toJson()
				.replace("\\", "\\\\")
				.replace("\"", "\\\"")
				.replace("'", "\\'")
				.replace("\n'", "\\\n'")
				.replace("\r'", "\\\r'")
				.replace("\f'", "\\\f'")
				.replace("\u2028'", "\\u2028'")
				.replace("\u2029'", "\\u2029'");
		final String javascriptCommand = String.format("WebViewJavascriptBridge._handleMessageFromAndroid('%s');", messageJSON);
		WebViewJavascriptBridge.executeJsOnWebView(webView, javascriptCommand);
	}
	
	@SuppressLint("NewApi")
	public static void executeJsOnWebView(final WebView webView, final String js) {
		// WebView calls are made on the main thread; from any other thread the script is posted to
		// the WebView. evaluateJavascript needs KitKat or later, so older versions load a
		// "javascript:" URL instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(js, null);
			} else {
				webView.loadUrl("javascript:" + js);
			}			
		} else {
			webView.post(new Runnable() {
			  @SuppressLint("NewApi")
				@Override
			  public void run() {
				  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.evaluateJavascript(js, null);
					} else {
						webView.loadUrl("javascript:" + js);
					}			
			  }
			});
		}
	}
	
	/**
	 * Called by page scripts and by handleMessage for routing errors and "Console.Log" messages.
	 */
	@JavascriptInterface
	public final void showLog(String log) {
		Log.e("SeetaoSDK-Js", log);
	}

	@JavascriptInterface
	public final void share(String shareContent) {
		// Share content is dropped when the page is not allowed or no observer is set.
		if( bridgeEnabled && shareContentObserver != null ){
			shareContentObserver.observer(shareContent);
		}
	}

	/**
	 * WebView runs JavaScript interface calls off the main thread, so only parsing happens here;
	 * routing is posted to the WebView's thread. Messages from a page that is not enabled are
	 * ignored, and malformed JSON is logged and dropped.
	 */
	@JavascriptInterface
	public final void handleMessage(final String messageJSONString) {

		try {
			if (this.bridgeEnabled) {
				final JSONObject message = new JSONObject(messageJSONString);
				this.webView.post(new Runnable() {

					@Override
					public void run() {
						try {
							// A page's reply to a native call carries the callbackId that send
							// assigned as its responseId.
							if( message.has("responseId") ){
								// Removing the entry makes each callback fire at most once;
								// unknown or repeated ids are ignored.
								ResponseCallback callback = callbacks.remove(message.getString("responseId"));
								if( callback != null ){
									callback.onResult(message.opt("responseData"));
								}
								return;
							}
							
							if( !message.has("handlerName") ){
								showLog("none handlerName was found !");
								return;
							}
							
							final String handlerName = message.getString("handlerName");
							
							if( TextUtils.isEmpty(handlerName) ){
								showLog("handlerName is null !");
								return;									
							}

							// "Console.Log" is handled here without a registered handler and only
							// logs its data.
							if( handlerName.equals("Console.Log") ){
								if( message.has("data") ){
									showLog(message.getString("data"));
								}
							
								return;
							}
							
							MessageHandler handler = handlers.get(handlerName);
							if (handler == null) {
								Log.e("SeetaoSDK", "no available handler for name: "+handlerName);
								return;
							}
							
							ResponseCallback responseCallback = null;
							// A reply callback is made only when the page sent a non-empty
							// callbackId; otherwise the handler gets null and has nothing to reply
							// through.
							if (message.has("callbackId")) {
								final String callbackId = message.getString("callbackId");
								if (!TextUtils.isEmpty(callbackId)) {
									responseCallback = new ResponseCallback() {
										@Override
										final public void onResult(Object data) {
											BridgeMessage responseMessage = new BridgeMessage();
											responseMessage.responseId = callbackId;
											responseMessage.responseData = data;
											responseMessage.handlerName = handlerName;
											// Replies go through queueOrDispatch, so a reply
											// produced after a new page has started waits for that
											// page to finish loading.
											queueOrDispatch(responseMessage);
										}
									};
								}								 
							}
							
							// Handlers receive the whole parsed message, including handlerName and
							// callbackId, not just its "data" field.
							handler.handle(message, responseCallback);
						} catch (Exception e) {
							Log.e("SeetaoSDK", "handler exception:" + e.toString());
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
	}
	
	
	public final void setShareContentObserver(ShareContentObserver shareContentObserver) {
		this.shareContentObserver = shareContentObserver;
	}

	/**
	 * qualifiedName joins namespace and name with a dot, e.g. "App" and "Info" give "App.Info";
	 * String.valueOf turns a null namespace into "null".
	 */
	static abstract class NamedHandler implements MessageHandler
	{
		public String namespace;
		public String name;
		public final String qualifiedName()
		{
			return new StringBuilder(String.valueOf(namespace)).append(".").append(name).toString();
		}
	}

	/**
	 * Base64 text of the bridge script, decoded in the page by window.atob when onPageFinished
	 * injects it.
	 */
	private static final String injectJsString = "KGZ1bmN0aW9uKCkgewoJaWYgKHdpbmRvdy5XZWJWaWV3SmF2YXNjcmlwdEJyaWRnZSkgeyByZXR1cm4gfQoJdmFyIHJlY2VpdmVNZXNzYWdlUXVldWUgPSBbXQoJdmFyIG1lc3NhZ2VIYW5kbGVycyA9IHt9CgkKCXZhciBDVVNUT01fUFJPVE9DT0xfU0NIRU1FID0gJ3d2amJzY2hlbWUnCgl2YXIgUVVFVUVfSEFTX01FU1NBR0UgPSAnX19XVkpCX1FVRVVFX01FU1NBR0VfXycKCQoJdmFyIHJlc3BvbnNlQ2FsbGJhY2tzID0ge30KCXZhciB1bmlxdWVJZCA9IDEKCglmdW5jdGlvbiBpbml0KG1lc3NhZ2VIYW5kbGVyKSB7CgkJaWYgKFdlYlZpZXdKYXZhc2NyaXB0QnJpZGdlLl9tZXNzYWdlSGFuZGxlcikgeyB0aHJvdyBuZXcgRXJyb3IoJ1dlYlZpZXdKYXZhc2NyaXB0QnJpZGdlLmluaXQgY2FsbGVkIHR3aWNlJykgfQoJCVdlYlZpZXdKYXZhc2NyaXB0QnJpZGdlLl9tZXNzYWdlSGFuZGxlciA9IG1lc3NhZ2VIYW5kbGVyCgkJdmFyIHJlY2VpdmVkTWVzc2FnZXMgPSByZWNlaXZlTWVzc2FnZVF1ZXVlCgkJcmVjZWl2ZU1lc3NhZ2VRdWV1ZSA9IG51bGwKCQlmb3IgKHZhciBpPTA7IGk8cmVjZWl2ZWRNZXNzYWdlcy5sZW5ndGg7IGkrKykgewoJCQlfZGlzcGF0Y2hNZXNzYWdlRnJvbUFuZHJvaWQocmVjZWl2ZWRNZXNzYWdlc1tpXSkKCQl9Cgl9CgoJZnVuY3Rpb24gc2VuZChkYXRhLCByZXNwb25zZUNhbGxiYWNrKSB7CgkJX2RvU2VuZCh7IGRhdGE6ZGF0YSB9LCByZXNwb25zZUNhbGxiYWNrKQoJfQoJCglmdW5jdGlvbiByZWdpc3RlckhhbmRsZXIoaGFuZGxlck5hbWUsIGhhbmRsZXIpIHsKCQltZXNzYWdlSGFuZGxlcnNbaGFuZGxlck5hbWVdID0gaGFuZGxlcgoJfQoJCglmdW5jdGlvbiBjYWxsSGFuZGxlcihoYW5kbGVyTmFtZSwgZGF0YSwgcmVzcG9uc2VDYWxsYmFjaykgewoJCV9kb1NlbmQoeyBoYW5kbGVyTmFtZTpoYW5kbGVyTmFtZSwgZGF0YTpkYXRhIH0sIHJlc3BvbnNlQ2FsbGJhY2spCgl9CgkKCWZ1bmN0aW9uIF9kb1NlbmQobWVzc2FnZSwgcmVzcG9uc2VDYWxsYmFjaykgewoJCWlmIChyZXNwb25zZUNhbGxiYWNrKSB7CgkJCXZhciBjYWxsYmFja0lkID0gJ2NiXycrKHVuaXF1ZUlkKyspKydfJytuZXcgRGF0ZSgpLmdldFRpbWUoKQoJCQlyZXNwb25zZUNhbGxiYWNrc1tjYWxsYmFja0lkXSA9IHJlc3BvbnNlQ2FsbGJhY2sKCQkJbWVzc2FnZVsnY2FsbGJhY2tJZCddID0gY2FsbGJhY2tJZAoJCX0KCgkJdmFyIG1lc3NhZ2VTdHJpbmcgPSBKU09OLnN0cmluZ2lmeShtZXNzYWdlKQoJCU5hdGl2ZUphdmFzY3JpcHRCcmlkZ2UuaGFuZGxlTWVzc2FnZShtZXNzYWdlU3RyaW5nKQoJfQoKCWZ1bmN0aW9uIF9kaXNwYXRjaE1lc3NhZ2VGcm9tQW5kcm9pZChtZXNzYWdlSlNPTikgewoJCXNldFRpbWVvdXQoZnVuY3Rpb24gX3RpbWVvdXREaXNwYXRjaE1lc3NhZ2VGcm9tT2JqQygpIHsKCQkJdmFyIG1lc3NhZ2UgPSBKU09OLnBhcnNlKG1lc3NhZ2VKU09OKQoJCQl2YXIgbWVzc2FnZUhhbmRsZXIKCQkJdmFyIHJlc3BvbnNlQ2FsbGJhY2sKCgkJCWlmIChtZXNzYWdlLnJlc3BvbnNlSWQpIHsKCQkJCXJlc3BvbnNlQ2FsbGJhY2sgPSByZXNwb25zZUNhbGxiYWNrc1ttZXNzYWdlLnJlc3BvbnNlSWRdCgkJCQlpZiAoIXJlc3BvbnNlQ2FsbGJhY2spIHsgcmV0dXJuOyB9CgkJCQlyZXNwb25zZUNhbGxiYWNrKG1lc3NhZ2UucmVzcG9uc2VEYXRhKQoJCQkJZGVsZXRlIHJlc3BvbnNlQ2FsbGJhY2tzW21lc3NhZ2UucmVzcG9uc2VJZF0KCQkJfSBlbHNlIHsKCQkJCWlmIChtZXNzYWdlLmNhbGxiYWNrSWQpIHsKCQkJCQl2YXIgY2FsbGJhY2tSZXNwb25zZUlkID0gbWVzc2FnZS5jYWxsYmFja0lkCgkJCQkJcmVzcG9uc2VDYWxsYmFjayA9IGZ1bmN0aW9uKHJlc3BvbnNlRGF0YSkgewoJCQkJCQlfZG9TZW5kKHsgcmVzcG9uc2VJZDpjYWxsYmFja1Jlc3BvbnNlSWQsIHJlc3BvbnNlRGF0YTpyZXNwb25zZURhdGEgfSkKCQkJCQl9CgkJCQl9CgkJCQkKCQkJCXZhciBoYW5kbGVyID0gV2ViVmlld0phdmFzY3JpcHRCcmlkZ2UuX21lc3NhZ2VIYW5kbGVyCgkJCQlpZiAobWVzc2FnZS5oYW5kbGVyTmFtZSkgewoJCQkJCWhhbmRsZXIgPSBtZXNzYWdlSGFuZGxlcnNbbWVzc2FnZS5oYW5kbGVyTmFtZV0KCQkJCX0KCQkJCQoJCQkJdHJ5IHsKCQkJCQloYW5kbGVyKG1lc3NhZ2UuZGF0YSwgcmVzcG9uc2VDYWxsYmFjaykKCQkJCX0gY2F0Y2goZXhjZXB0aW9uKSB7CgkJCQkJaWYgKHR5cGVvZiBjb25zb2xlICE9ICd1bmRlZmluZWQnKSB7CgkJCQkJCWNvbnNvbGUubG9nKCJXZWJWaWV3SmF2YXNjcmlwdEJyaWRnZTogV0FSTklORzogamF2YXNjcmlwdCBoYW5kbGVyIHRocmV3LiIsIG1lc3NhZ2UsIGV4Y2VwdGlvbikKCQkJCQl9CgkJCQl9CgkJCX0KCQl9KQoJfQoKCWZ1bmN0aW9uIF9oYW5kbGVNZXNzYWdlRnJvbUFuZHJvaWQobWVzc2FnZUpTT04pIHsKICAgIAlpZiAocmVjZWl2ZU1lc3NhZ2VRdWV1ZSkgewogICAgCQlyZWNlaXZlTWVzc2FnZVF1ZXVlLnB1c2gobWVzc2FnZUpTT04pCiAgICAJfSBlbHNlIHsKICAgIAkJX2Rpc3BhdGNoTWVzc2FnZUZyb21BbmRyb2lkKG1lc3NhZ2VKU09OKQogICAJCX0KICAgCX0KCgl3aW5kb3cuV2ViVmlld0phdmFzY3JpcHRCcmlkZ2UgPSB7CgkJaW5pdDogaW5pdCwKCQlzZW5kOiBzZW5kLAoJCXJlZ2lzdGVySGFuZGxlcjogcmVnaXN0ZXJIYW5kbGVyLAoJCWNhbGxIYW5kbGVyOiBjYWxsSGFuZGxlciwKCQlfaGFuZGxlTWVzc2FnZUZyb21BbmRyb2lkOiBfaGFuZGxlTWVzc2FnZUZyb21BbmRyb2lkCgl9CgoJdmFyIGRvYyA9IGRvY3VtZW50Cgl2YXIgcmVhZHlFdmVudCA9IGRvYy5jcmVhdGVFdmVudCgnRXZlbnRzJykKCXJlYWR5RXZlbnQuaW5pdEV2ZW50KCdXZWJWaWV3SmF2YXNjcmlwdEJyaWRnZVJlYWR5JykKCXJlYWR5RXZlbnQuYnJpZGdlID0gV2ViVmlld0phdmFzY3JpcHRCcmlkZ2UKCWRvYy5kaXNwYXRjaEV2ZW50KHJlYWR5RXZlbnQpCglOYXRpdmVKYXZhc2NyaXB0QnJpZGdlLnNob3dMb2coJ1dlYlZpZXdKYXZhc2NyaXB0QnJpZGdlUmVhZHknKQp9KCkpCgo=";

}
