package ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvavik.common.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the browse-tab, search and image-viewer tests: waiting for the stand-in, gestures. */
public abstract class BrowseTestSupport {

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the check holds (the stand-in answers on background threads). */
	public static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The next activity the screen started: its class and the Intent. */
	public static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The address of the picture an ImageView shows, found in the image loader's memory cache. */
	public static String shown(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
			if (ImageLoader.getInstance().getMemoryCache().get(key) == bitmap) {
				return key.substring(0, key.lastIndexOf('_'));
			}
		}
		return null;
	}

	/** A finger taps the view's middle; a single tap is known once the double-tap time is past. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		touch(view, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The pull gesture: down from the top reloads, up from the end loads more. */
	public static void pull(PullToRefreshScrollView ptr, boolean up) {
		ScrollView scroll = ptr.getRefreshableView();
		scroll.scrollTo(0, up ? scroll.getChildAt(0).getHeight() : 0);
		idle();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, d = up ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		touch(ptr, t, MotionEvent.ACTION_DOWN, x, y);
		touch(ptr, t + 50, MotionEvent.ACTION_MOVE, x, y + d * 60);
		touch(ptr, t + 100, MotionEvent.ACTION_MOVE, x, y + d * 500);
		touch(ptr, t + 150, MotionEvent.ACTION_UP, x, y + d * 500);
		idle();
	}

	/** Swipes the row at `position` to the left and taps the menu item it uncovers. */
	public static void swipeAndTapMenu(ListView list, int position) {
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

	/** The call a swipe's phone item started. */
	public static String dialled(Activity screen) {
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing dialled", call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	static void touch(View view, long time, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
