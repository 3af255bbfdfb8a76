/*
 * Checks the show-time screen for one film. It covers the header with the name, type tags and
 * today's date, three day pages in a ViewPager each with its own pull-to-refresh list, the red day
 * label that follows the page, and the buy dialog. Each day's list lives in a fragment from the
 * pager adapter and loads on its own, so the test waits page by page. The last part registers a
 * launcher activity for the ticket app's package in Robolectric's package manager, so the dialog's
 * open button has an app to start.
 */
package ui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ui.movie.view.BuyTiketDialog;
import ui.recommend.adapter.OderViewPagerAdapter;

/** Show times (TicketListActivity): the film header, the three days, screenings and the buy dialog. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest extends MovieTestSupport {

	/**
	 * Finds a day's list inside the view of that page's fragment, so the fragment must already
	 * have created its view.
	 */
	private static PullToRefreshListView day(TicketListActivity a, int page) {
		ViewPager pager = a.findViewById(R.id.content_viewpager);
		return ((OderViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listview_play_now);
	}

	/**
	 * The label's current text colour, which tells which day is highlighted.
	 */
	private static int color(TicketListActivity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void daysSwitchScreeningsPageAndBuyOpensTheTicketAppDialog() throws Exception {
		final TicketListActivity a = start(TicketListActivity.class,
				intent(TicketListActivity.class).putExtra("movie_data", film("1001", "0511012015", "风起长街", "2D/IMAX")));
		assertEquals("风起长街", text(a.getWindow().getDecorView(), R.id.tv_movie_name));
		LinearLayout tags = a.findViewById(R.id.ll_show_type);
		assertEquals(1, tags.getChildCount());
		// Of 2D/IMAX only the 2D tag stays.
		assertEquals("2D", ((TextView) tags.getChildAt(0)).getText().toString());
		assertEquals("今天" + new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date()),
				text(a.getWindow().getDecorView(), R.id.tv_today));

		final PullToRefreshListView today = day(a, 0);
		waitFor("today's screenings", () -> rows(today) == 10);
		assertEquals("09:30", text(row(today, 0), R.id.txt_start_time));
		// The end time is the start plus the film length: 09:30 + 128 minutes = 11:38.
		assertEquals("11:38结束", text(row(today, 0), R.id.txt_end_time));
		assertEquals("1号激光厅", text(row(today, 0), R.id.txt_hall_num));
		assertEquals("国语", text(row(today, 0), R.id.txt_lang));
		assertEquals("35元", text(row(today, 0), R.id.tv_price));
		assertEquals("60元", text(row(today, 1), R.id.tv_price));
		pull(today, true);
		// A pull up adds two later screenings for twelve in all, the last starting at 22:45.
		waitFor("the later screenings", () -> rows(today) == 12);
		assertEquals("22:45", text(row(today, 11), R.id.txt_start_time));

		ViewPager pager = a.findViewById(R.id.content_viewpager);
		int red = a.getResources().getColor(R.color.red);
		a.findViewById(R.id.rl_after_tomorrow).performClick();
		idle();
		// Tapping the day-after label moves the pager to page 2 and turns that label red.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(red, color(a, R.id.tv_after_tomorrow));
		final PullToRefreshListView after = day(a, 2);
		waitFor("the day after's screenings", () -> rows(after) == 10);
		// Changing the page directly also moves the red highlight, so the colour follows the pager
		// and not only taps.
		pager.setCurrentItem(1);
		idle();
		assertEquals(red, color(a, R.id.tv_tomorrow));
		assertTrue(red != color(a, R.id.tv_after_tomorrow));

		row(today, 0).findViewById(R.id.tv_buy_ticket).performClick();
		final BuyTiketDialog dialog = (BuyTiketDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The close button dismisses the dialog.
		dialog.findViewById(R.id.close_btn).performClick();
		assertFalse(dialog.isShowing());

		// with the ticket app installed, open launches it
		String pkg = "cn.mopon.film.xflh";
		ComponentName app = new ComponentName(pkg, pkg + ".MainActivity");
		// Registering the activity together with a MAIN/LAUNCHER filter makes the package look
		// installed with a launch entry.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
		row(today, 0).findViewById(R.id.tv_buy_ticket).performClick();
		dialog.findViewById(R.id.open_btn).performClick();
		Intent launched = shadowOf(a).getNextStartedActivity();
		// The launch intent may name the app either by component or by package, so either form is
		// accepted.
		assertEquals(pkg, launched.getComponent() != null ? launched.getComponent().getPackageName() : launched.getPackage());
	}
}
