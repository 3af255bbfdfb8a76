/*
 * Walks the app's start the way a launch would. It builds SplashActivity, then repeatedly builds
 * the activity named by the Intent the current screen started, until MainActivity or five steps.
 * show() runs each screen, lays its window out at 480×800, draws it into a bitmap and writes a PNG
 * named after the activity. NATIVE graphics mode is needed for that drawing to produce real
 * pixels. A screen that starts nothing, even after the guide's enter button has been pressed,
 * fails the run with an AssertionError.
 */
package splash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

/**
 * Starts the app the way its host does: builds the manifest's launcher activity and follows the
 * Intents the app itself sends, printing each screen it reaches and saving it as
 * target/screens/&lt;Activity&gt;.png. Run with the backend stand-in up:
 * {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = show(Robolectric.buildActivity(SplashActivity.class));
		// The loop is capped at five steps, so screens that keep starting each other still end the
		// run.
		for (int i = 0; i < 5 && !(screen instanceof MainActivity); i++) {
			Intent next = waitForNext(screen);
			// The guide starts nothing on its own, so its enter button on the last page is
			// pressed.
			if (next == null && screen instanceof GuideActivity) {
				// the guide's last page holds the button that enters the app
				android.support.v4.view.ViewPager pager = screen.findViewById(R.id.guide_viewpager);
				// Passing false for smoothScroll makes the last page current at once; idle(0) then
				// runs the work that page change posted.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				idle(0);
				screen.findViewById(R.id.guide_btn).performClick();
				next = waitForNext(screen);
			}
			if (next == null) {
				throw new AssertionError("the app stays on " + screen.getClass().getSimpleName());
			}
			// The next class is loaded by the name in the Intent's component. The Intent itself is
			// passed along so the new screen receives its extras.
			screen = show(Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
		}
	}

	private static Intent waitForNext(Activity screen) throws InterruptedException {
		// Each of up to 200 rounds sleeps 50 ms of real time, letting worker threads finish, and
		// then advances the looper 100 ms. That is about 10 s of real time and 20 s of looper time
		// before giving up with null.
		for (int i = 0; i < 200; i++) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
			idle(100);
		}
		return null;
	}

	private static void idle(long millis) {
		// idleFor moves the paused main looper's clock forward by millis and runs every task due
		// by then; 0 runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	private static Activity show(ActivityController<? extends Activity> controller) throws Exception {
		Activity activity = controller.setup().get();
		// Twenty rounds of a 50 ms sleep plus an idle, about one second, let results posted by
		// background work land before the screen is drawn.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle(0);
		}
		String name = activity.getClass().getSimpleName();
		View root = activity.getWindow().getDecorView();
		// The decor view has no real window, so it is measured and laid out at exactly 480×800 to
		// give it a size before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named by the activity's simple name, so a later run overwrites the earlier
		// picture of the same screen.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + name + " -> target/screens/" + name + ".png");
		return activity;
	}
}
