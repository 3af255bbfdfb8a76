/*
 * Covers two paths that start outside the screens: opening a push notification and updating the
 * app. openNotification builds the notification extras and broadcasts them, and started checks
 * which activity came next and that it carries the NEW_TASK flag. The first push goes through
 * SplashActivity and MainActivity, and later pushes open their screens directly. The update test
 * lowers the installed versionName so the version answer is newer. It then follows the offer
 * dialog to DownloadManager, has MyService hand the file to the installer, and repeats the offer
 * through VersionUtil.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import application.MyApplication;
import service.MyService;
import splash.SplashActivity;
import ui.movie.MovieDetailActivity;
import ui.recommend.EventActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.RecommendedActivity;
import util.NetGet;
import util.updata.VersionUtil;

/** Opening a push notification, and the update offered when the stand-in has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest extends MeTestSupport {

	private static void openNotification(String type, String id, String url) {
		// ItemType goes in unquoted, as a JSON number, while ItemID and Url are JSON strings.
		String inner = "{\"ItemType\":" + type + ",\"ItemID\":\"" + id + "\",\"Url\":\"" + url + "\"}";
		// Escapes the quotes so the item travels as a string inside data. For example, type 2 with
		// id 5004 gives {"data":"{\"ItemType\":2,\"ItemID\":\"5004\",\"Url\":\"\"}"}.
		String payload = "{\"data\":\"" + inner.replace("\"", "\\\"") + "\"}";
		// Sets the package and a category equal to the package name so the broadcast reaches this
		// app's receivers; the message id differs for each type.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
				.addCategory(app().getPackageName()).putExtra(JPushInterface.EXTRA_MSG_ID, "m" + type)
				.putExtra(JPushInterface.EXTRA_EXTRA, payload));
		idle();
	}

	private static Intent started(Class<?> cls) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Activities started from outside an Activity context need FLAG_ACTIVITY_NEW_TASK, so
		// every screen opened by a push must carry it.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return intent;
	}

	@Test
	public void notificationOpensItsScreenThroughTheStartOrDirectly() throws Exception {
		// With isLauncher false and guide stored as "1", the notification is expected to start
		// SplashActivity rather than its target screen.
		MainActivity.isLauncher = false;
		MyApplication.saveData(app(), "guide", "1");
		openNotification("1", "1003", "");
		Intent splash = started(SplashActivity.class);
		SplashActivity s = start(SplashActivity.class, splash);
		waitFor("the version answer", () -> {
			// Each poll moves the main looper three seconds ahead so the splash's delayed steps
			// run until it finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return s.isFinishing();
		});
		MainActivity main = start(MainActivity.class, next(s, MainActivity.class));
		assertEquals("1003", started(FoodDetailActivity.class).getStringExtra("shop_id"));
		// After MainActivity has run, isLauncher is true, so the later notifications open their
		// screens without the splash.
		assertTrue(MainActivity.isLauncher);

		openNotification("2", "5004", "");
		assertEquals("5004", started(RecommendedActivity.class).getStringExtra("id"));
		// Types 0 and 3 both open EventActivity with the notification's Url.
		openNotification("0", "", "http://api.mall-service.example/event/1");
		assertEquals("http://api.mall-service.example/event/1", started(EventActivity.class).getStringExtra("url"));
		openNotification("3", "", "http://api.mall-service.example/event/2");
		assertEquals("http://api.mall-service.example/event/2", started(EventActivity.class).getStringExtra("url"));
		openNotification("5", "1002", "");
		assertEquals("1002", started(MovieDetailActivity.class).getStringExtra("movieId"));
		openNotification("4", "1", "");
		// Type 4 starts no activity at all.
		assertNull(shadowOf(app()).getNextStartedActivity());
		main.finish();
	}

	@Test
	public void newerVersionOffersTheUpdateDownloadsAndInstallsIt() throws Exception {
		// Lowering the installed versionName to 0.9 makes the version the app fetches newer, so
		// the splash shows the update dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		SplashActivity s = start(SplashActivity.class);
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.find_newversion), shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题\n提升浏览速度", shadowOf(dialog).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card to download to
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		// A single click on the positive button queues exactly one download.
		assertEquals(1, sdm.getRequestCount());
		DownloadManager.Request request = sdm.getRequest(0);
		assertEquals(Uri.parse("http://api.example/download/mall.apk"), shadowOf(request).getUri());
		// The file is saved under lzgc/mall.apk.
		assertTrue(shadowOf(request).getDestination().toString().endsWith("lzgc/mall.apk"));

		// when the download is done, MyService hands the file to the installer
		Robolectric.buildService(MyService.class, new Intent().putExtra("filePath", "/sdcard/lzgc/mall.apk")).create().startCommand(0, 1);
		// The service opens the saved file with ACTION_VIEW and the package-archive MIME type,
		// which hands it to the installer.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file:///sdcard/lzgc/mall.apk", install.getDataString());

		// the version check of VersionUtil shows the same offer
		ShadowAlertDialog.reset();
		VersionUtil.getInstance().compareAndUpdate(s);
		waitFor("VersionUtil's dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.find_newversion), shadowOf(offer).getTitle().toString());
		assertEquals("下次再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The offer closes on click.
		assertTrue(!offer.isShowing());
		// The second download goes to the same DownloadManager, which brings its request count to
		// 2.
		assertEquals(2, sdm.getRequestCount());
		// NetGet's other form returns the answer, not what it held before
		assertTrue(new NetGet("http://update.example:800/AppVersion/2").doGet("").contains("\"Version\""));
	}
}
