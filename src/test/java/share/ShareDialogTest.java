/*
 * Checks the share sheet that ShareUtil.showShareDialog shows: the share parameters it prepares,
 * the toast each target gives, the package check that two targets need, the offline check and the
 * fallback address. open() shows the sheet with fixed text, title, address and image, and returns
 * it as the latest dialog. tap() clears earlier toasts, clicks a target, drains the main looper
 * and returns the toast text, which is null when nothing was shown.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.sharesdk.framework.Platform;

import com.torvenia.lizhi_square.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.recommend.RecTestSupport;

/** The share sheet as ShareUtil.showShareDialog opens it: the four targets, their checks, close. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private Activity screen;

	@Before
	public void setUp() {
		// A plain Activity is enough to host the dialog.
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private ShareDialog open() {
		// The text comes before the title in the argument order, so sp.getTitle() returns the
		// second argument and sp.getText() the first.
		ShareUtil.showShareDialog(screen, "四楼美食街推出暖冬套餐", "冬季美食节开幕", "http://news.example/a/310014.html",
				"http://api.mall-service.example/img/news_310014.png");
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Taps a target; returns the toast it showed. */
	private String tap(ShareDialog dialog, int id) {
		// Resetting first means a toast left from an earlier tap cannot be mistaken for this tap's
		// result.
		ShadowToast.reset();
		dialog.findViewById(id).performClick();
		// The result toast is posted to the main looper, so it exists only after the looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private String str(int id) {
		return screen.getString(id);
	}

	@Test
	public void eachTargetSharesAndToastsTheResult() throws Exception {
		ShareDialog dialog = open();
		Platform.ShareParams sp = RecTestSupport.shared(dialog);
		assertEquals("冬季美食节开幕", sp.getTitle());
		assertEquals("四楼美食街推出暖冬套餐", sp.getText());
		assertEquals("http://news.example/a/310014.html", sp.getUrl());

		assertEquals(str(R.string.share_completed), tap(dialog, R.id.image_qq));
		// A successful share closes the sheet, so the next target is tried on a freshly opened
		// one.
		assertFalse(dialog.isShowing());
		assertEquals(str(R.string.share_completed), tap(open(), R.id.image_sinaweobo));
		// WeChat and Moments need WeChat on the phone
		dialog = open();
		assertEquals(str(R.string.no_install_wechat), tap(dialog, R.id.image_wechat));
		assertEquals(str(R.string.no_install_wechat), tap(dialog, R.id.image_wechatmoments));
		// Without the required package, both of these targets only toast and the sheet stays open.
		assertTrue(dialog.isShowing());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package with that name through the shadow package manager lets the same,
		// still-open sheet share and close.
		shadowOf(screen.getPackageManager()).installPackage(wechat);
		assertEquals(str(R.string.share_completed), tap(dialog, R.id.image_wechat));
		assertFalse(dialog.isShowing());
		assertEquals(str(R.string.share_completed), tap(open(), R.id.image_wechatmoments));

		dialog = open();
		// Close dismisses the sheet without any toast, so tap returns null.
		assertEquals(null, tap(dialog, R.id.image_close));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void offlineEveryTargetSaysNoNetworkAndStaysOpen() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes every target toast no_net, and none of them closes the
		// sheet.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShareDialog dialog = open();
		for (int id : new int[] { R.id.image_qq, R.id.image_wechat, R.id.image_wechatmoments, R.id.image_sinaweobo }) {
			assertEquals(str(R.string.no_net), tap(dialog, id));
		}
		assertTrue(dialog.isShowing());
	}

	@Test
	public void blankAddressSharesTheHomePage() throws Exception {
		// An address of a single space counts as blank and is replaced by the home page address;
		// the empty image gives a null image url.
		ShareUtil.showShareDialog(screen, "正文", "标题", " ", "");
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		Platform.ShareParams sp = RecTestSupport.shared(dialog);
		assertEquals("http://share-home.example/", sp.getUrl());
		assertEquals(null, sp.getImageUrl());
	}
}
