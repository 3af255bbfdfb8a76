package com.veldezo.seetao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.web.bridge.WebViewJavascriptBridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import ui.recommend.RecTestSupport;

/**
 * Waits for the module's login (RecTestSupport waits for the stand-in), and plays the web engine that Robolectric's WebView lacks:
 * fetches the page the view last loaded (with the cookies the app set) and tells the view's
 * clients of it as a browser would.
 */
final class Pages extends RecTestSupport {

	/** The module's client has logged in (MyApplication.onCreate starts it). */
	static void loggedIn() throws Exception {
		waitFor("the client's login", () -> "SUCCESS".equals(SeetaoUtils.getPref("SeetaoClientLoginStatus", "")));
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Activity a, String name) {
		return (T) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** Opens the result page's settings popup and taps its item `item`. */
	static void menu(Activity a, String item) {
		view(a, "seetao_result_activity_type_settings").performClick();
		popup().getContentView().findViewById(a.getResources().getIdentifier(item, "id", a.getPackageName())).performClick();
	}

	/** Loads the view's last URL; returns the page. */
	static String open(WebView wv) throws Exception {
		String url = shadowOf(wv).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		String html = out.toString("UTF-8");
		Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
		shadowOf(wv).pushEntryToHistory(url);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
		if (title.find()) shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, title.group(1));
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		idle();
		return html;
	}

	/** Answers the share script the app ran in the page with the page's document.shareContent, if any. */
	static void share(WebView wv, String html) throws Exception {
		if (!shadowOf(wv).getLastEvaluatedJavascript().contains("JSON.stringify(document.shareContent)"))
			throw new AssertionError("no share script ran");
		Matcher m = Pattern.compile("document.shareContent = (\\{.*?\\});").matcher(html);
		// a page without shareContent answers what JSON.stringify(undefined) gives
		bridge(wv).share(m.find() ? new JSONObject(m.group(1)).put("url", shadowOf(wv).getLastLoadedUrl()).toString() : "undefined");
		idle();
	}

	static WebViewJavascriptBridge bridge(WebView wv) {
		return (WebViewJavascriptBridge) shadowOf(wv).getJavascriptInterface("NativeJavascriptBridge");
	}

	/** The last message the app sent into the page, unescaped from its script. */
	static String lastMessage(WebView wv) {
		return shadowOf(wv).getLastEvaluatedJavascript().replace("\\\"", "\"");
	}
}
