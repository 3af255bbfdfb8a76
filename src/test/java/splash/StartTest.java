/*
 * Checks the start sequence. On a first run the splash leads to the guide; the test covers the
 * guide's pages, dots and enter button, its network check and the guide flag it saves, and the
 * splash then going straight to the main screen. It also checks the main screen's four tabs and
 * its two-press exit. next() drives the main looper until a screen starts another activity, and
 * each call takes the next started Intent.
 */
package splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;
import ui.browse.BrowseFragment;
import ui.found.FoundedFragement;
import ui.me.UserFragment;
import ui.recommend.RecommendedFragment;

/** The start: splash, the guide on a first run, and the main screen's tabs and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Runs the main looper (and its delays) until the screen starts another one. */
	private static Intent next(Activity screen) throws InterruptedException {
		// Each of up to 200 rounds advances the looper 500 ms and then sleeps 50 ms of real time.
		// That is about 100 s of looper time and 10 s of real time before the AssertionError.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(screen.getClass().getSimpleName() + " started nothing");
	}

	@Test
	public void firstRunShowsTheGuideWhoseLastPageEntersTheAppAfterwardsTheSplashOpensMain() throws Exception {
		// On a first run, when "guide" has not yet been saved as "1", the splash starts the guide.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guideIntent = next(splash);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewGroup dots = guide.findViewById(R.id.guide_dots);
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		View enter = guide.findViewById(R.id.guide_btn);
		// Four pages have four dots. The first dot starts selected, and the enter button stays
		// GONE until the last page, index 3, is current.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(3, false);
		assertTrue(dots.getChildAt(3).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		assertEquals(View.VISIBLE, enter.getVisibility());
		// the last page's background pans, on the main thread only
		View pan = guide.findViewById(R.id.scrollView);
		// The looper is idled first to settle. A 300 ms real sleep without idling leaves the
		// scroll unchanged, and only the next idle moves it. This shows the pan advances only
		// through main-looper tasks.
		shadowOf(Looper.getMainLooper()).idle();
		int x = pan.getScrollX();
		Thread.sleep(300);
		assertEquals(x, pan.getScrollX());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pan.getScrollX() > x);
		// no network on a device without a mobile radio: asked to turn it on
		ConnectivityManager cm = (ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network infos are kept so they can be restored after the offline check.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// With no mobile network info and Wi-Fi disconnected, pressing enter only toasts and
		// starts nothing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		enter.performClick();
		assertEquals("请开启网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// With the networks restored, enter starts MainActivity, finishes the guide and saves "1"
		// under "guide".
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertEquals("1", MyApplication.obtainData(guide, "guide", "0"));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
		// an answer with no pictures or no version, or one that can't be read, still goes on
		again.getData("{\"Data\":{\"Img\":[]}}");
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
		again.getData("{}");
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void tabsSwitchTheContentAndTwoBacksExit() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The four arrays are parallel: index i holds the tab's view id, its content fragment, its
		// selected icon and its unselected icon.
		int[] tabs = {R.id.recommended_textview, R.id.browse_textview, R.id.found_textview, R.id.me_textview};
		Class<?>[] contents = {RecommendedFragment.class, BrowseFragment.class, FoundedFragement.class, UserFragment.class};
		int[] on = {R.drawable.recommended, R.drawable.browse, R.drawable.found, R.drawable.personal};
		int[] off = {R.drawable.recommended_off, R.drawable.browse_off, R.drawable.founded, R.drawable.personal_off};
		int black = main.getResources().getColor(R.color.black);
		// Choosing 1, 2, 3 and then 0 selects each tab in turn from a different one and ends back
		// on the first.
		for (int chosen : new int[] {1, 2, 3, 0}) {
			main.findViewById(tabs[chosen]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(contents[chosen], shown(main).getClass());
			for (int i = 0; i < tabs.length; i++) {
				TextView tab = main.findViewById(tabs[i]);
				// Only the chosen tab's text is black. Its top compound drawable, index 1 of
				// left/top/right/bottom, comes from the selected icon, and every other tab shows
				// its unselected icon.
				assertEquals(i == chosen, tab.getCurrentTextColor() == black);
				assertEquals(i == chosen ? on[i] : off[i], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
			}
		}

		// The first back press only toasts the "click again" text; the second one finishes the
		// activity.
		main.onBackPressed();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Clickagaintoexit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static Fragment shown(FragmentActivity activity) {
		// Switched-away tab fragments can remain in the manager, so the visible one in
		// content_layout is the one returned.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.content_layout && f.isVisible()) {
				return f;
			}
		}
		throw new AssertionError("no tab content shows");
	}
}
