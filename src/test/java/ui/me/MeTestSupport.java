package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;

/** Helpers of the me-tab tests: starting screens, waiting for the stand-in, the user store. */
abstract class MeTestSupport {

	interface Check {
		boolean ok() throws Exception;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the check holds (the stand-in answers on background threads). */
	static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen the given screen asked for, with the Intent it built. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return start(cls, next(from, cls));
	}

	static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The main screen with its me tab shown. */
	static MainActivity meTab() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.me_textview).performClick();
		idle();
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Clicks and waits until a toast other than the last one shows; returns its text. */
	static String clickForToast(Activity a, int id) throws Exception {
		ShadowToast.reset();
		click(a, id);
		waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return app().getString(id);
	}

	static String pref(String key) {
		return MyApplication.obtainData(app(), key, "0");
	}

	static void login(String uid) {
		MyApplication.saveData(app(), "uid", uid);
	}

	/** A fresh phone number, unknown to the stand-in. */
	static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** A user made directly in the stand-in's store (as the register screen does); returns the uid. */
	static String newUser(String phone, String password) throws Exception {
		String body = call("http://account-api.example/pass/Register?1=1",
				"phone=" + phone + "&username=" + phone + "&password=" + password + "&truename=" + phone + "&sourceid=24");
		return new JSONObject(body).getJSONObject("paramz").getJSONObject("user").getString("uid");
	}

	static String call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** A finger drags over the view: down (pull from start) or up (pull from end). */
	static void drag(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, from = down ? 20 : view.getHeight() - 20, step = down ? 150 : -150;
		touch(view, t, MotionEvent.ACTION_DOWN, x, from);
		for (int i = 1; i <= 3; i++) {
			touch(view, t + 50 * i, MotionEvent.ACTION_MOVE, x, from + step * i);
		}
		touch(view, t + 200, MotionEvent.ACTION_UP, x, from + step * 3);
		idle();
	}

	static void touch(View view, long time, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
