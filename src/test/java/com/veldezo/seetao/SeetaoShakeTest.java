/*
 * Robolectric tests of the shake screen. Each test logs in through Pages.loggedIn, gives the
 * screen an accelerometer and a playable shake sound, feeds it synthetic readings and checks what
 * it starts, shows or plays. Helpers share state through fields: open records every created
 * MediaPlayer in players and keeps the controller in shown, and sensorTime keeps timestamps rising
 * across shakes. open has to run before shake, because the accelerometer is added between create
 * and start.
 */
package com.veldezo.seetao;

import static com.veldezo.seetao.Pages.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import com.veldezo.seetao.service.SeetaoAppStatusService;
import com.veldezo.seetao.ui.SeetaoShakeActivity;
import com.veldezo.seetao.ui.SeetaoWebActivity;
import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.widgets.SeetaoPromptDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import share.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class SeetaoShakeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the ShadowMediaPlayer create listener set in open, so tests can count and inspect
	 * the players the screen made.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Nanosecond clock for readings; each shake moves it on 50 ms per reading, so a second shake
	 * never goes back in time.
	 */
	private long sensorTime;
	/**
	 * The last screen open built, kept so a test can drive it through pause, stop and destroy.
	 */
	private ActivityController<SeetaoShakeActivity> shown;

	/** The Intent the discover tab's row titled app_shake starts. */
	private Intent fromDiscoverRow() throws Exception {
		// Builds the real main screen and switches to the discover tab through found_textview.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.found_textview).performClick();
		Pages.idle();
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview_discover)).getRefreshableView();
		String title = app.getString(R.string.app_shake);
		// A one-element array lets the lambda store the row it finds.
		View[] row = new View[1];
		// The list can fill later, so the search repeats until a row holds a text view equal to
		// the app_shake text. findViewsWithText matches case-insensitive substrings, hence the
		// exact equals check.
		Pages.waitFor("the shake row", () -> {
			for (int i = 0; row[0] == null && i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				ArrayList<View> found = new ArrayList<>();
				v.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
				for (View t : found) if (title.equals(((TextView) t).getText().toString())) row[0] = v;
			}
			return row[0] != null;
		});
		row[0].performClick();
		return Pages.next(main, SeetaoShakeActivity.class);
	}

	/** The shake screen by the Intent the discover row builds (no extras). */
	private SeetaoShakeActivity open() throws Exception {
		return open(new Intent(app, SeetaoShakeActivity.class));
	}

	/** The shake screen on a phone with an accelerometer. */
	private SeetaoShakeActivity open(Intent intent) throws Exception {
		// Registers the raw "shake" resource with ShadowMediaPlayer as a 350 ms clip with no
		// preparation delay, so the screen's player can prepare and play it.
		int sound = app.getResources().getIdentifier("shake", "raw", app.getPackageName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
				new ShadowMediaPlayer.MediaInfo(350, 0));
		// Every MediaPlayer created from here on lands in players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Pages.loggedIn();
		ActivityController<SeetaoShakeActivity> c = shown = Robolectric.buildActivity(SeetaoShakeActivity.class, intent).create();
		// The accelerometer is added after create, once the activity exists, and before start and
		// resume.
		shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return c.start().resume().visible().get();
	}

	/** 400 ms of a hard shake, 50 ms a reading. */
	private void shake(SeetaoShakeActivity a) {
		SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Nine readings (i = 0 to 8) 50 ms apart span 400 ms. Each has a magnitude of sqrt(17² +
		// 6² + 9.8²) ≈ 20.5 m/s², about twice gravity.
		for (int i = 0; i <= 8; i++) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
					.setValues(new float[] {17f, -6f, 9.8f}).setTimestamp(sensorTime += 50_000_000L).build());
		}
	}

	@Test
	public void theDiscoverRowsShakeRocksPlaysAndOpensTheResultPageWhenNothingIsHeard_itsShareUsesTheAppsDialog() throws Exception {
		// RECORD_AUDIO is granted, so the microphone prompt of the next test does not appear.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		SeetaoShakeActivity a = open(fromDiscoverRow());
		// late materials wait for this new client: the red dot shows
		Pages.waitFor("the red dot", () -> view(a, "seetao_main_activity_type_prompt").getVisibility() == View.VISIBLE);

		shake(a);
		View icon = view(a, "seetao_main_activity_type_animate");
		// Straight after the shake, the icon animates, exactly one player exists and plays, and no
		// page has opened yet.
		assertNotNull(icon.getAnimation());
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertNull(shadowOf(a).getNextStartedActivity());

		// 3.7 s of main-looper time, not real time, passes with nothing heard; the result page is
		// expected to open then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
		Intent next = Pages.next(a, SeetaoWebActivity.class);
		// The message argument prints the actual url when the prefix check fails.
		assertTrue(next.getStringExtra("url"), next.getStringExtra("url")
				.startsWith("https://client.shakeplatform.example/interact/index?watermark_id=0&"));
		assertTrue(next.getStringExtra("url").contains("aid=lzgc2015sq"));
		assertEquals(0L, next.getLongExtra("id", -1));
		// The rocking animation is cleared once the result page is started.
		assertNull(icon.getAnimation());

		// the result page shares through the listener the discover row set: the app's share dialog
		SeetaoWebActivity web = Robolectric.buildActivity(SeetaoWebActivity.class, next).setup().get();
		WebView wv = view(web, "seetao_result_type_webview");
		// Pages.open fetches the last loaded url and reports its title to the chrome client; the
		// screen's title has to show that title.
		String page = Pages.open(wv);
		assertEquals("摇一摇", ((TextView) view(web, "seetao_result_activity_type_title")).getText().toString());
		// The share item runs the share script. Pages.share answers it from the page, and the
		// app's own ShareDialog has to be showing.
		Pages.menu(web, "seetao_result_popup_type_share");
		Pages.share(wv, page);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// a share the page asks for keeps its title and its text apart
		Pages.bridge(wv).handleMessage("{\"handlerName\":\"Social.Share\",\"data\":{\"title\":\"美食节\",\"content\":\"双人套餐98元\","
				+ "\"url\":\"https://client.shakeplatform.example/interact/material/m1023202\",\"imageUrl\":\"\"}}");
		Pages.idle();
		// The dialog's ShareParams must carry the bridge message's title and content as separate
		// title and text.
		Platform.ShareParams sp = Pages.shared(ShadowDialog.getLatestDialog());
		assertEquals("美食节", sp.getTitle());
		assertEquals("双人套餐98元", sp.getText());
	}

	@Test
	public void refusedMicrophoneShowsThePromptAndStopsTheScan_aLaterShakeSoundsAgain_historyAndBack() throws Exception {
		// With RECORD_AUDIO denied, a shake brings up SeetaoPromptDialog and the animation is
		// gone.
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
		SeetaoShakeActivity a = open();
		shake(a);
		Pages.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof SeetaoPromptDialog);
		assertTrue(d.isShowing());
		assertNull(view(a, "seetao_main_activity_type_animate").getAnimation());
		// Tapping the prompt's button dismisses it.
		d.findViewById(a.getResources().getIdentifier("seetao_prompt_dialog_button", "id", a.getPackageName())).performClick();
		assertFalse(d.isShowing());
		// the scan was stopped: no timeout opens the result page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertNull(shadowOf(a).getNextStartedActivity());
		// the sound has played out: the next shake plays it again
		shake(a);
		// The second shake creates a second player instead of reusing the first.
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());

		// History opens the web screen on the history page, with the SEETAO_APP_APPID pref value
		// as cid.
		view(a, "seetao_main_activity_type_history").performClick();
		Intent next = Pages.next(a, SeetaoWebActivity.class);
		assertTrue(next.getStringExtra("url").startsWith("https://client.shakeplatform.example/interact/history?"));
		assertTrue(next.getStringExtra("url").contains("cid=" + SeetaoUtils.getPref("SEETAO_APP_APPID", "")));

		// Back finishes the screen.
		view(a, "seetao_main_activity_type_back").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void initStartsTheWatchAndAReturnAfterTwoSecondsLogsInAgain() throws Exception {
		// Skips the other services the app started at launch until the SeetaoAppStatusService
		// intent turns up; null means it was never started.
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started != null && !started.getComponent().getClassName().equals(SeetaoAppStatusService.class.getName()));
		assertNotNull("SeetaoSDK.init started no SeetaoAppStatusService", started);
		// Robolectric only records started services, so the test creates and starts this one
		// itself from the recorded intent.
		ServiceController<SeetaoAppStatusService> service = Robolectric.buildService(SeetaoAppStatusService.class, started)
				.create().startCommand(0, 1);
		try {
			SeetaoShakeActivity a = open();
			// Token of the current login, compared later to detect a fresh login.
			String token = new JSONObject(SeetaoUtils.getPref("ClientLogin", "")).getString("token");
			ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
			// The app's process is reported as cached for 2.6 s, then as foreground; the test then
			// waits for the stored token to change.
			shadowOf(am).setProcesses(Collections.singletonList(process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
			// Thread.sleep spends real time, unlike the looper idling used elsewhere.
			Thread.sleep(2600);
			shadowOf(am).setProcesses(Collections.singletonList(process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
			Pages.waitFor("a new login", () -> !token.equals(new JSONObject(SeetaoUtils.getPref("ClientLogin", "")).getString("token")));
			// a closed screen leaves the service's callbacks
			shown.pause().stop().destroy();
			// mCallbacks is private, so reflection reads it to check that the destroyed screen
			// removed itself.
			Field callbacks = SeetaoAppStatusService.class.getDeclaredField("mCallbacks");
			callbacks.setAccessible(true);
			assertFalse(((List<?>) callbacks.get(service.get())).contains(a));
		} finally {
			// The service is destroyed even when an assertion fails.
			service.destroy();
		}
	}

	@Test
	public void aTipImageAddressWithoutASuffixKeepsTheBundledIcon() throws Exception {
		// Stores a shake config whose window runs from an hour ago (3,600,000 ms) to an hour
		// ahead, with a tip_image address lacking a file suffix, before the screen opens and reads
		// it.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		SeetaoUtils.saveString("ClientGetShakeConfigKey", new JSONObject().put("shake_config", new JSONObject()
				.put("start_time", f.format(new Date(now - 3600_000))).put("end_time", f.format(new Date(now + 3600_000)))
				.put("tip_image", "http://localhost/tip")).toString());
		SeetaoShakeActivity a = open();
		// The icon view still has a drawable after the config was read.
		assertNotNull(((ImageView) view(a, "seetao_main_activity_type_animate")).getDrawable());
	}

	private ActivityManager.RunningAppProcessInfo process(int importance) {
		// A process entry named after the app's package with the given importance, for the shadow
		// ActivityManager to report.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = app.getPackageName();
		p.importance = importance;
		return p;
	}
}
