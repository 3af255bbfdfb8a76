/*
 * Checks the records screens and PersonFragment by clicking views by id and reading the Intent
 * each click started through next. VeiwRecord switches between a waiting fragment and a finished
 * fragment from two tabs, swapping the tabs' text colours. PersonFragment is attached to a bare
 * FragmentActivity twice: once with no user, when its links lead to Login, and once with uid 9000,
 * when they lead to the records screens. A message to its static handler then returns it to the
 * logged-out state.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.Search;

/** Records screens and the older me page (PersonFragment). */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends MeTestSupport {

	/**
	 * The back button must finish the screen it is on.
	 */
	private static void backCloses(Activity a) {
		click(a, R.id.button_backward);
		assertTrue(a.isFinishing());
	}

	@Test
	public void recordListsMembershipCardAndViewingRecordsShowAndGoBack() throws Exception {
		ConsumptionRecords consumption = start(ConsumptionRecords.class);
		backCloses(consumption);
		MyMessage message = start(MyMessage.class);
		backCloses(message);
		ParkingRecordActivity parking = start(ParkingRecordActivity.class);
		backCloses(parking);

		MembershipCard card = start(MembershipCard.class);
		click(card, R.id.tv_records_consumption);
		next(card, ConsumptionRecords.class);
		backCloses(card);

		VeiwRecord record = start(VeiwRecord.class);
		TextView waiting = record.findViewById(R.id.tv_waiting), finished = record.findViewById(R.id.tv_have_finish);
		int white = record.getResources().getColor(R.color.white), red = record.getResources().getColor(R.color.red);
		// While the waiting tab is selected, its text is white and the finished tab's text is red.
		assertEquals(white, waiting.getCurrentTextColor());
		assertEquals(red, finished.getCurrentTextColor());
		Fragment shown = record.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		assertTrue(shown instanceof WaitingFragement);
		// The pull-to-refresh view wraps a ListView whose header rows come first, so the first
		// data row sits at position getHeaderViewsCount().
		ListView list = ((PullToRefreshListView) shown.getView().findViewById(R.id.listview_play_now)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, first);
		WaitingDetailActivity detail = follow(record, WaitingDetailActivity.class);
		backCloses(detail);

		click(record, R.id.tv_have_finish);
		assertEquals(red, waiting.getCurrentTextColor());
		assertEquals(white, finished.getCurrentTextColor());
		// Switching tabs hides the waiting fragment without removing it, so the same instance
		// shows again when the waiting tab is clicked.
		assertTrue(shown.isHidden());
		boolean finishShown = false;
		for (Fragment f : record.getSupportFragmentManager().getFragments()) {
			// The finished fragment is not held in a field, so it is found by type among the
			// manager's fragments and must be visible and have a view.
			finishShown |= f instanceof HaveFinishFragement && !f.isHidden() && f.getView() != null;
		}
		assertTrue(finishShown);
		click(record, R.id.tv_waiting);
		assertTrue(!shown.isHidden());
		click(record, R.id.image_search);
		next(record, Search.class);
		backCloses(record);
	}

	@Test
	public void olderMePageLinksToLoginOrTheRecordsAndShowsTheUser() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views can be found on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();
		assertEquals(str(R.string.click_login), text(host, R.id.tv_click_login));
		click(host, R.id.rl_records_consumption);
		next(host, Login.class);
		click(host, R.id.rl_my_message);
		next(host, Login.class);
		// Applying for membership only shows a toast.
		assertEquals("暂未开放", clickForToast(host, R.id.ll_apply_membership));
		click(host, R.id.rl_set);
		next(host, Setting.class);

		login("9000");
		final FragmentActivity in = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		in.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();
		waitFor("the user's name", () -> "小鱼儿".equals(text(in, R.id.tv_click_login)));
		// Each link is paired by index with the screen it must open.
		int[] links = { R.id.rl_records_consumption, R.id.rl_records_viewing, R.id.rl_records_parking, R.id.rl_my_message, R.id.ll_click_login };
		Class<?>[] screens = { ConsumptionRecords.class, VeiwRecord.class, ParkingRecordActivity.class, MyMessage.class, PersonInforMation.class };
		for (int i = 0; i < links.length; i++) {
			click(in, links[i]);
			next(in, screens[i]);
		}
		android.widget.ImageView photo = in.findViewById(R.id.image_user_phone);
		// getCreatedFromResId returns -1 for a drawable not made from a resource, so this waits
		// until the user's photo has replaced the default.
		waitFor("the user's photo", () -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
		// After this message the fragment shows the click-to-login text and the default image
		// again.
		PersonFragment.handle.sendEmptyMessage(13107);
		idle();
		assertEquals(str(R.string.click_login), text(in, R.id.tv_click_login));
		assertEquals(R.drawable.default_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}
}
