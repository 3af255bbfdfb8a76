/*
 * Opens NewsDetailActivity with an article id and type, then checks the HTML it hands to the inner
 * WebView, the related and promotion blocks, sharing, and the bridge calls the page makes. open
 * starts the activity and runs the main looper for 50 ms. web digs the WebView out of the X5
 * container, and page reads the last loadDataWithBaseURL call made on it. Bridge calls go through
 * call, which runs each one on its own thread and rethrows any failure. The last test checks
 * NewsInfoBean.getContent alone, with the no-picture preference set.
 */
package ui.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;

import com.torvenia.lizhi_square.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import model.NewsInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import share.ShareDialog;
import util.FunctionUtil;

/** The article screen: the page built from the stored article, its blocks, share and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends FoundTestSupport {

	/**
	 * The "type" extra picks how the article is loaded: 8 for plain articles, 15 for live ones and
	 * 16 for truth ones in these tests.
	 */
	private NewsDetailActivity open(String id, int type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", id).putExtra("type", type);
		NewsDetailActivity a = start(NewsDetailActivity.class, intent);
		// Fifty milliseconds of main-looper time let the activity's first posted steps run before
		// any test inspects it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return a;
	}

	/** The view that draws the page inside the X5 view. */
	static WebView web(Activity a) {
		// webView1 holds the X5 view as its first child, and that holds the drawing WebView as its
		// own first child.
		ViewGroup x5 = (ViewGroup) ((ViewGroup) a.findViewById(R.id.webView1)).getChildAt(0);
		return (WebView) x5.getChildAt(0);
	}

	static ShadowWebView.LoadDataWithBaseURL page(Activity a) {
		// The result is null until the page has been loaded, which is why the tests wait on it.
		return shadowOf(web(a)).getLastLoadDataWithBaseURL();
	}

	@Test
	public void articleShowsPageRelatedPromotionsAndShares() throws Exception {
		// The font size 18 is saved before opening, and the resulting page links news_b.css.
		FunctionUtil.saveSize(RuntimeEnvironment.getApplication(), 18);
		NewsDetailActivity a = open("310014", 8);
		waitFor("the article", () -> page(a) != null);
		ShadowWebView.LoadDataWithBaseURL page = page(a);
		assertEquals("http://news.example/", page.baseUrl);
		assertTrue(page.data.contains("<title>商场冬季美食节开幕 三十家餐厅同步上新</title>"));
		assertTrue(page.data, page.data.contains("/css/news_b.css"));
		assertTrue(page.data.contains("四楼美食街正式开幕"));
		// a heading and two related articles; a tap opens that article
		LinearLayout related = a.findViewById(R.id.xiangguan_layout);
		// One heading child comes first, then one child per related article.
		assertEquals(1 + 2, related.getChildCount());
		assertEquals("专题｜2026年终消费盘点", text(related.getChildAt(1), R.id.title));
		// Clicking the title of the second related article opens article 310001.
		related.getChildAt(2).findViewById(R.id.title).performClick();
		assertEquals("310001", next(a, NewsDetailActivity.class).getStringExtra("id"));
		// promotions: the three-picture block and the promote block
		LinearLayout promos = a.findViewById(R.id.tuiguang_layout);
		// The first block is recognised by its third picture view, image_phone3.
		assertEquals(2, promos.getChildCount());
		assertTrue(promos.getChildAt(0).findViewById(R.id.image_phone3) != null);
		assertEquals("图集｜美食节现场人气爆棚", text(promos.getChildAt(0), R.id.tv_phone_title));
		assertEquals("会员日全场满减", text(promos.getChildAt(1), R.id.tv_title));

		View share = a.findViewById(R.id.icon_share);
		assertTrue(share.isEnabled());
		share.performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		Platform.ShareParams sp = shared(dialog);
		assertEquals("商场冬季美食节开幕 三十家餐厅同步上新", sp.getTitle());
		assertEquals("十二月每个周末，四楼美食街推出暖冬套餐，满一百减二十。", sp.getText());
		assertEquals("http://api.mall-service.example/img/news_310014.png", sp.getImageUrl());
		// The QQ button completes the share, and idle lets the share_completed toast appear.
		dialog.findViewById(R.id.image_qq).performClick();
		idle();
		assertEquals(str(R.string.share_completed), toast());
	}

	@Test
	public void liveAndTruthArticlesLoadFromTheirOwnAddresses() throws Exception {
		NewsDetailActivity live = open("310010", 15);
		waitFor("the live article", () -> page(live) != null);
		assertTrue(page(live).data.contains("童趣乐园新开了攀岩墙"));
		NewsDetailActivity truth = open("310008", 16);
		waitFor("the truth article", () -> page(truth) != null);
		assertTrue(page(truth).data.contains("水质检测全部达标"));
		// a plain article asked for as a truth article is not found: the page stays empty and share stays off
		NewsDetailActivity wrong = open("310014", 16);
		// Loading runs off the main thread, so the test sleeps in real time, then idles to run
		// what was posted. The page must still be null.
		Thread.sleep(1500);
		idle();
		assertEquals(null, page(wrong));
		assertFalse(wrong.findViewById(R.id.icon_share).isEnabled());
	}

	@Test
	public void pageBridgeAnswersUserPraisesAndUploads() throws Exception {
		String uid = newUser();
		NewsDetailActivity a = open("310006", 8);
		waitFor("the article", () -> page(a) != null);
		WebView web = web(a);
		// The activity itself is registered as the "jsbridge" object, so the bridge method is
		// called on it directly.
		NewsDetailActivity bridge = (NewsDetailActivity) shadowOf(web).getJavascriptInterface("jsbridge");
		// The message names the operation, the page callback to answer with and a params string.
		String getUser = "{\"operationType\":\"getUser\",\"callbackFuncName\":\"showUser\",\"params\":\"{}\"}";
		call(bridge, getUser);
		// The answer is loaded as a javascript: URL calling showUser with the uid, the name and
		// the avatar.
		assertEquals("javascript:showUser({uid:" + uid + ",uname:'网友" + uid + "',uAvatar:'null'})", shadowOf(web).getLastLoadedUrl());
		login(uid, "Tom's");
		call(bridge, getUser);
		// The apostrophe in Tom's is escaped as \' so the quoted JavaScript string stays intact.
		assertEquals("javascript:showUser({uid:" + uid + ",uname:'Tom\\'s',uAvatar:'null'})", shadowOf(web).getLastLoadedUrl());

		int likes = likes("310006");
		String praise = "{\"operationType\":\"addPraise\",\"callbackFuncName\":\"praised\",\"params\":\"{}\"}";
		call(bridge, praise);
		waitFor("the like", () -> likes("310006") == likes + 1);
		call(bridge, praise);
		// A second praise from the same user is refused with the has_prised toast.
		waitFor("the repeat refused", () -> str(R.string.has_prised).equals(toast()));
		// The praised callback receives the article's id as globalid.
		assertEquals("javascript:praised({globalid:'310006'})", shadowOf(web).getLastLoadedUrl());

		// params is itself escaped JSON carrying the address that the upload is sent to.
		call(bridge, "{\"operationType\":\"upload\",\"callbackFuncName\":\"uploaded\","
				+ "\"params\":\"{\\\"uploadProcessorUrl\\\":\\\"http://wap.news-app.example/Upload\\\"}\"}");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The test writes a 40 by 30 PNG into the cache directory as the picture to upload.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Clearing earlier toasts makes the wait below match only the upload's own toast.
		ShadowToast.reset();
		// a picture that cannot be opened is skipped; the next one is sent
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo.getParent(), "gone.png"))));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("the upload", () -> "上传成功".equals(toast()));
	}

	/** The page calls the bridge on the web view's own thread, as on a device. */
	private static void call(NewsDetailActivity bridge, String json) throws Exception {
		// The one-element array carries a failure out of the lambda, whose captured locals must be
		// effectively final.
		Throwable[] failed = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				bridge.litchiNewsBridge(json);
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		t.start();
		// join makes the bridge call finish before the failure check and before idle runs what it
		// posted.
		t.join();
		if (failed[0] != null) {
			throw new AssertionError(failed[0]);
		}
		idle();
	}

	@Test
	public void cancelledFileChooserAnswersThePageAndBackInLandscapeCloses() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		NewsDetailActivity a = open("310014", 8);
		// The slot starts as Uri.EMPTY, so finding null after the cancel shows that the callback
		// really received null.
		Uri[] chosen = { Uri.EMPTY };
		a.chromeClient.openFileChooser(value -> chosen[0] = value, "*/*", "");
		// A cancelled result with no data should make the chooser answer the page with null.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(null, chosen[0]);
		// In landscape, back should finish the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void noPictureModeDropsEachPictureAndKeepsTheTextBetween() {
		Context c = RuntimeEnvironment.getApplication();
		// nopic is read from the lizhiuserinfo preferences when getContent builds the page.
		c.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE).edit().putBoolean("nopic", true).commit();
		NewsInfoBean bean = new NewsInfoBean();
		bean.head = "";
		bean.css = "http://news.example/css/news.css";
		bean.body = "<p><img src=\"a.png\">四楼美食街开幕<img src=\"b.png\"></p>";
		String html = bean.getContent(c, 0);
		// Both img tags are removed, and the text between them stays inside the p element.
		assertTrue(html, html.contains("<p>四楼美食街开幕</p>"));
	}
}
