/*
 * Robolectric tests for the web result page opened for a heard watermark id. They cover the load
 * with its token cookie, the title, the refresh and share menu, the materials strip and back
 * navigation. They also cover the JavaScript bridge's handlers and callbacks, the allowed-domain
 * rule, and the parameter and id helpers. Every test builds the page through open, which logs in
 * first and records each share the SDK reports into the shared list. The Pages helpers find views,
 * finish page loads, return the bridge, read the last message sent to the page and drain the main
 * looper.
 */
package com.veldezo.seetao;

import static com.veldezo.seetao.Pages.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldezo.seetao.network.HttpTransport;
import com.veldezo.seetao.ui.SeetaoWebActivity;
import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.web.bridge.WebViewJavascriptBridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import application.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeetaoWebTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each share the listener set in open receives is appended here as {title, content, url,
	 * image}. JUnit creates a new test instance per test method, so the list starts empty in each
	 * test and index 0 is that test's first share.
	 */
	private final List<String[]> shared = new ArrayList<>();

	/** The result page as the shake screen opens it for a heard watermark id. */
	private SeetaoWebActivity open(String url, long id) throws Exception {
		// Login state and the share listener are set before the activity is built, so both are in
		// place when the activity starts loading its page.
		Pages.loggedIn();
		SeetaoSDK.getInstance().setShareListener((ctx, title, content, u, img) -> shared.add(new String[] {title, content, u, img}));
		// setup() takes the activity through create, start and resume. The "url" and "id" extras
		// are what the activity reads to choose its page and the materials to fetch.
		return Robolectric.buildActivity(SeetaoWebActivity.class,
				new Intent(app, SeetaoWebActivity.class).putExtra("url", url).putExtra("id", id)).setup().get();
	}

	private static String shakeUrl(long id) {
		// The common parameters take the current time in whole seconds, so 3500 ms becomes 3, and
		// are appended after the watermark id with an "&" separator.
		return "https://client.shakeplatform.example/interact/index?watermark_id=" + id + "&"
				+ HttpTransport.encodeParams(HttpTransport.buildCommonParams("", System.currentTimeMillis() / 1000));
	}

	@Test
	public void resultPageShowsTitleRefreshesSharesAndShowsTheMaterials() throws Exception {
		String url = shakeUrl(10231);
		SeetaoWebActivity a = open(url, 10231);
		WebView wv = view(a, "seetao_result_type_webview");
		// The WebView loads exactly the url it was given, and a cookie starting with "token=" is
		// already set for that url.
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertTrue(CookieManager.getInstance().getCookie(url).startsWith("token="));
		// The returned page is kept so that the share step below can answer from the same page.
		String page = Pages.open(wv);
		TextView title = view(a, "seetao_result_activity_type_title");
		assertEquals("荔枝广场周年庆直播", title.getText().toString());

		Pages.menu(a, "seetao_result_popup_type_refresh");
		// The refresh menu item reloads the WebView once rather than loading a new url.
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		Pages.menu(a, "seetao_result_popup_type_share");
		// The share menu asks the page for its share data; Pages.share answers it, and the
		// listener then receives the page's title, content, the loaded url and the image.
		Pages.share(wv, page);
		assertEquals(1, shared.size());
		assertArrayEquals(new String[] {"荔枝广场周年庆直播", "周年庆摇一摇抽大奖", url,
				"http://api.mall-service.example/img/seetao_lottery.png"}, shared.get(0));

		// the heard id's materials: the float button opens the strip, an item loads its page
		View floatView = view(a, "seetao_web_activity_drag_float_view");
		// The float button appears only after the materials for the id have arrived, which happens
		// asynchronously, so the test waits instead of asserting at once.
		Pages.waitFor("the materials", () -> floatView.getVisibility() == View.VISIBLE);
		AdapterView<?> strip = view(a, "seetao_result_activity_list_view");
		// The strip stays hidden until the drag view is clicked, and the click toggles it to
		// VISIBLE.
		assertEquals(View.GONE, strip.getVisibility());
		view(a, "seetao_result_activity_drag_view").performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		Pages.idle();
		// Four rows are laid out; row 1 is the coupon item whose click is traced below.
		assertEquals(4, strip.getChildCount());
		assertEquals("优惠券", ((TextView) strip.getChildAt(1).findViewById(
				a.getResources().getIdentifier("seetao_list_view_item_name", "id", a.getPackageName()))).getText().toString());
		// Clicking a row loads that material's page: the url keeps the same host, uses the
		// material path m1023102 and carries a query string. The click also hides the strip again.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("https://client.shakeplatform.example/interact/material/m1023102?"));
		assertEquals(View.GONE, strip.getVisibility());
		Pages.open(wv);
		// The title view follows the newly loaded page's title.
		assertEquals("满200减50代金券", title.getText().toString());

		// After two loads the first back press steps the WebView back once and keeps the activity
		// open. The second back press finishes it.
		a.onBackPressed();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void bridgeAnswersThePageMessages() throws Exception {
		SeetaoWebActivity a = open(shakeUrl(10232), 10232);
		WebView wv = view(a, "seetao_result_type_webview");
		Pages.open(wv);
		WebViewJavascriptBridge bridge = Pages.bridge(wv);

		// Each page message names a handler. When it carries a callbackId, the reply sent to the
		// page carries the same value as its responseId.
		bridge.handleMessage("{\"handlerName\":\"App.Info\",\"callbackId\":\"cb_1\"}");
		Pages.idle();
		String reply = Pages.lastMessage(wv);
		assertTrue(reply, reply.contains("\"responseId\":\"cb_1\"") && reply.contains("\"appId\":\"lzgc2015sq\""));

		bridge.handleMessage("{\"handlerName\":\"User.Get\",\"callbackId\":\"cb_2\"}");
		Pages.idle();
		// Before any user data is saved, User.Get answers with errcode "4". Once uid, name and
		// phone are saved through MyApplication.saveData, the same call returns all three.
		assertTrue(Pages.lastMessage(wv).contains("\"errcode\":\"4\""));
		MyApplication.saveData(app, "uid", "20512");
		MyApplication.saveData(app, "u_name", "荔枝会员");
		MyApplication.saveData(app, "u_phonenumber", "13800138000");
		bridge.handleMessage("{\"handlerName\":\"User.Get\",\"callbackId\":\"cb_3\"}");
		Pages.idle();
		reply = Pages.lastMessage(wv);
		assertTrue(reply, reply.contains("\"uid\":\"20512\"") && reply.contains("\"userName\":\"荔枝会员\"")
				&& reply.contains("\"phoneNumber\":\"13800138000\""));

		// Prompt.Msg shows its data string as a toast.
		bridge.handleMessage("{\"handlerName\":\"Prompt.Msg\",\"data\":\"红包已放入卡包\"}");
		Pages.idle();
		assertEquals("红包已放入卡包", ShadowToast.getTextOfLatestToast());

		// Social.Share hands the page's title and content to the share listener; this is this
		// test's first share, hence index 0.
		bridge.handleMessage("{\"handlerName\":\"Social.Share\",\"data\":{\"title\":\"美食节\",\"content\":\"双人套餐98元\","
				+ "\"url\":\"https://client.shakeplatform.example/interact/material/m1023202\",\"imageUrl\":\"\"}}");
		Pages.idle();
		assertEquals("美食节", shared.get(0)[0]);
		assertEquals("双人套餐98元", shared.get(0)[1]);

		// Navigation.Close finishes the activity.
		bridge.handleMessage("{\"handlerName\":\"Navigation.Close\"}");
		Pages.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void nativeCallsGetThePagesReplyAndWaitForEachPagesBridge_aPageOutsideTheDomainsGetsNone() throws Exception {
		SeetaoWebActivity a = open(shakeUrl(10231), 10231);
		WebView wv = view(a, "seetao_result_type_webview");
		Pages.open(wv);
		WebViewJavascriptBridge bridge = Pages.bridge(wv);
		Object[] reply = new Object[1];
		// A native call is sent to the page with a generated callbackId, "android_cb_1" for the
		// first call here. The page's reply with that responseId delivers its responseData to the
		// native callback.
		bridge.callHandler("Page.Lottery", "摇一摇", r -> reply[0] = r);
		assertTrue(Pages.lastMessage(wv).contains("\"callbackId\":\"android_cb_1\""));
		bridge.handleMessage("{\"responseId\":\"android_cb_1\",\"responseData\":\"已中奖\"}");
		Pages.idle();
		assertEquals("已中奖", reply[0]);

		// while the next page loads, a message waits for that page's bridge script
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Once a new page has started, native messages are held back. They go out only after the
		// bridge's onPageFinished runs for that page.
		client.onPageStarted(wv, "https://client.shakeplatform.example/interact/material/m1023102", null);
		bridge.callHandler("Page.Lottery", "第二页");
		assertFalse(Pages.lastMessage(wv).contains("第二页"));
		bridge.onPageFinished(wv);
		assertTrue(Pages.lastMessage(wv).contains("第二页"));

		// a page outside the allowed domains gets no native message and no share
		client.onPageStarted(wv, "https://news.example/article/88", null);
		bridge.callHandler("Page.Lottery", "外站");
		bridge.share("{\"title\":\"外站\",\"content\":\"外站\",\"url\":\"https://news.example/article/88\",\"imageUrl\":\"\"}");
		Pages.idle();
		assertFalse(Pages.lastMessage(wv).contains("外站"));
		assertTrue(shared.isEmpty());
	}

	@Test
	public void fieldsKeepTheirCharacters_idsComeWithoutPhonePermission_anUndeclaredMetaDataIsAbsent() throws Exception {
		// A LinkedHashMap keeps the field order. The values contain a space, "?", "&" and "=", and
		// after encodeParams they must come back unchanged from Uri.getQueryParameter.
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("user_name", "荔枝 会员");
		fields.put("avatar_url", "http://api.mall-service.example/img/a.png?w=80&h=80");
		Uri query = Uri.parse("https://api.backend.example/api?" + HttpTransport.encodeParams(fields));
		assertEquals("荔枝 会员", query.getQueryParameter("user_name"));
		assertEquals(fields.get("avatar_url"), query.getQueryParameter("avatar_url"));

		Pages.loggedIn();
		// With read-phone-state permission denied, and the stored ids removed from both the SDK
		// preferences and system settings, both ids still come out as 32-character strings.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		app.getSharedPreferences("SeetaoSDK", Context.MODE_PRIVATE).edit().remove("SEETAO_APP_DEVICEID").remove("SEETAO_APP_APPID").commit();
		Settings.System.putString(app.getContentResolver(), "SEETAO_APP_DEVICEID", null);
		assertEquals(32, SeetaoUtils.getDeviceId(app).length());
		assertEquals(32, SeetaoUtils.fetchAppId(app).length());
		// A meta-data key the manifest does not declare reads as null.
		assertNull(SeetaoUtils.readMetaData(app, "SEETAO_APP_CHANNEL"));
	}

	@Test
	public void pageOutsideTheAllowedDomainsGetsNoBridgeAndSharesItsTitle() throws Exception {
		String url = "https://news.example/article/88";
		// Id 0 with an address outside the allowed domains: no bridge is set up, and no material
		// list is requested.
		SeetaoWebActivity a = open(url, 0);
		WebView wv = view(a, "seetao_result_type_webview");
		shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "广场新闻");
		Pages.idle();
		assertNull(Pages.bridge(wv));
		Pages.menu(a, "seetao_result_popup_type_share");
		// Without a bridge, the share takes the received title as both title and content, uses the
		// loaded url, and sends an empty image.
		assertArrayEquals(new String[] {"广场新闻", "广场新闻", url, ""}, shared.get(0));
		// id 0: no material list is asked for
		assertEquals(View.GONE, view(a, "seetao_web_activity_drag_float_view").getVisibility());
	}
}
