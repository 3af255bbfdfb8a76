/*
 * Drives the settings screen under Robolectric and checks what each row does: the message switch's
 * drawable and its stored preference, the cache size shown before and after clearing through two
 * alert dialogs, and the screens that the feedback, about-us and recommended-apps rows open. Each
 * test starts a fresh Setting through the shared support helpers. Results are read from views,
 * shadows, toasts and the next started activity. The cache test first writes real files into the
 * cache folder, so the size label has something to measure.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.lizhi_square.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ui.CommonBiz;

/** Settings: the message switch, clearing the cache, feedback, about us and recommended apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends MeTestSupport {

	/** The cache folder the settings screen measures and clears (the app's cache folder on a device). */
	private static final File CACHE = new File("/data/data/com.torvenia.lizhi_square/cache/");

	/**
	 * Reads which drawable resource the switch image was created from, so the on or off state is
	 * checked by resource id and not by pixels.
	 */
	private static int switchImage(Setting s) {
		return shadowOf(((ImageView) s.findViewById(R.id.image_state)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the most recent alert dialog after asserting that it is showing and carries exactly
	 * this message; the shadow only remembers the last dialog created, so callers must act on it
	 * before another dialog opens.
	 */
	private static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void messageSwitchFlipsAndIsKept() {
		Setting s = start(Setting.class);
		assertEquals(R.drawable.btn_on, switchImage(s));
		click(s, R.id.image_state);
		assertEquals(R.drawable.btn_off, switchImage(s));
		assertEquals("message_state_off", pref("message_state"));
		// A second Setting started after the click must read the stored preference, which shows
		// that the off state outlives the first screen.
		assertEquals(R.drawable.btn_off, switchImage(start(Setting.class)));
		click(s, R.id.image_state);
		assertEquals(R.drawable.btn_on, switchImage(s));
		click(s, R.id.button_backward);
		assertTrue(s.isFinishing());
	}

	@Test
	public void clearCacheAsksClearsAndShowsZero() throws Exception {
		CACHE.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(CACHE, "img_cache.tmp"))) {
			// 1536 bytes is 1.5 × 1024, so the size label is expected to read 1.50KB.
			out.write(new byte[1536]);
		}
		// An empty subfolder adds no bytes, so the total still reads 1.50KB while the folder is
		// not flat.
		new File(CACHE, "http").mkdirs();
		final Setting s = start(Setting.class);
		assertEquals("1.50KB", text(s, R.id.tv_file_size));
		click(s, R.id.rl_clean_cache);
		dialog(str(R.string.clear_yesorno)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clearing finishes asynchronously, so the test polls until the folder is gone and the
		// confirmation dialog has replaced the question.
		waitFor("the cache cleared", () -> !CACHE.exists() && str(R.string.clear_ok).equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		dialog(str(R.string.clear_ok)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Once cleared, the label switches to the megabyte form and reads 0M.
		assertEquals("0M", text(s, R.id.tv_file_size));

		// nothing left to clear
		click(s, R.id.rl_clean_cache);
		// Only the message is checked; this last dialog is left open.
		dialog(str(R.string.clear_guo));
	}

	@Test
	public void feedbackAboutUsAndRecommendedAppsOpenFromSettings() throws Exception {
		Setting s = start(Setting.class);
		click(s, R.id.rl_user_feed);
		FeedBackActivity fb = follow(s, FeedBackActivity.class);
		// An empty submission only shows a toast and the screen stays open; the text typed next is
		// accepted and finishes the screen.
		assertEquals("请输入提交内容", clickForToast(fb, R.id.tv_submit));
		type(fb, R.id.et_allProgram, "希望停车场能多一些充电桩");
		assertEquals("提交成功", clickForToast(fb, R.id.tv_submit));
		assertTrue(fb.isFinishing());

		click(s, R.id.rl_about_us);
		AboutUs about = follow(s, AboutUs.class);
		click(about, R.id.button_backward);
		assertTrue(about.isFinishing());

		click(s, R.id.rl_recommend_applcation);
		RecommendApplcation apps = follow(s, RecommendApplcation.class);
		final ListView list = apps.findViewById(R.id.listview);
		// The app list arrives asynchronously; once it holds five entries, row 1 is checked by
		// building its view straight from the adapter.
		waitFor("the apps", () -> list.getAdapter().getCount() == 5);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("美食外卖", ((TextView) row.findViewById(R.id.appname_tv)).getText().toString());
		assertEquals("商场餐厅外卖到家，半小时送达", ((TextView) row.findViewById(R.id.appdesc_tv)).getText().toString());
		// Tapping a row opens the app's link with ACTION_VIEW, and the list screen stays open.
		row.performClick();
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://web.example/apps/takeout", open.getDataString());
		assertFalse(apps.isFinishing());

		// without network the apps request reports a failure, not an empty success
		int[] code = { 1 };
		offline(() -> {
			CommonBiz.getInstance().obtainApps(apps, (c, m, l) -> code[0] = c);
			waitFor("the failure", () -> code[0] != 1);
			return true;
		});
		assertEquals(-1, code[0]);
	}
}
