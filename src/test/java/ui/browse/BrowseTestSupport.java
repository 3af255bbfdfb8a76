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
import android.widget.ScrollView;

import com.lorvavik.common.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import ui.recommend.RecTestSupport;

/** Helpers of the browse-tab, search and image-viewer tests: waiting for the stand-in, gestures. */
public abstract class BrowseTestSupport extends RecTestSupport {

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

	/** The call a swipe's phone item started. */
	public static String dialled(Activity screen) {
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing dialled", call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}
}
