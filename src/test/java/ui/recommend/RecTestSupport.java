package ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;

/** Helpers shared by the home tab and shop screen tests: waiting for the stand-in, gestures. */
abstract class RecTestSupport {

	interface Check {
		boolean ok() throws Exception;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the check holds (the stand-in answers on background threads). */
	static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls, String key, String value) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value));
	}

	static void login(String uid, String name) {
		MyApplication.saveData(RuntimeEnvironment.getApplication(), "uid", uid);
		MyApplication.saveData(RuntimeEnvironment.getApplication(), "u_name", name);
	}

	/** The next activity the screen started: its class and the Intent. */
	static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Builds row `position` of a list the way the list itself does. */
	static View row(Adapter adapter, int position, ViewGroup parent) {
		return adapter.getView(position, null, parent);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger drags down over the view from its top: the pull-to-refresh gesture. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		touch(view, t, MotionEvent.ACTION_DOWN, x, 20);
		touch(view, t + 50, MotionEvent.ACTION_MOVE, x, 120);
		touch(view, t + 100, MotionEvent.ACTION_MOVE, x, 420);
		touch(view, t + 150, MotionEvent.ACTION_UP, x, 420);
		idle();
	}

	/** Swipes the row at `position` to the left and taps the menu item it uncovers. */
	static void swipeAndTapMenu(ListView list, int position) {
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = child.getTop() + child.getHeight() / 2f;
		float right = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, right, y);
		touch(list, t + 30, MotionEvent.ACTION_MOVE, right - 60, y);
		touch(list, t + 60, MotionEvent.ACTION_MOVE, right - 400, y);
		touch(list, t + 90, MotionEvent.ACTION_UP, right - 400, y);
		idle();
		touch(list, t + 500, MotionEvent.ACTION_DOWN, right, y);
		touch(list, t + 550, MotionEvent.ACTION_UP, right, y);
		idle();
	}

	private static void touch(View view, long time, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
