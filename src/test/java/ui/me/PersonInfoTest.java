/*
 * Drives personal info end to end. A user is made over HTTP with newUser and logged in through the
 * Login screen. Then the name is changed, a city is picked and the user logs out, and each change
 * is checked on the info screen, in the stored preferences and on the me tab. The city-picker
 * tests read the ExpandableListAdapter directly to check the grouping by first letter. They drive
 * the letter strip with raw touch events and pass an error reply to the picker's private
 * showCities.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import view.AssortView;

/** Personal info (name, area, logout) and the city picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest extends MeTestSupport {

	/**
	 * The adapter is set only once the cities have loaded, so this waits for it before returning
	 * it.
	 */
	private static ExpandableListAdapter cities(SelectCity sc) throws Exception {
		final ExpandableListView list = sc.findViewById(R.id.elist);
		waitFor("the cities", () -> list.getExpandableListAdapter() != null);
		return list.getExpandableListAdapter();
	}

	/**
	 * Gathers the children of every group whose header equals the letter; a letter with no group
	 * gives an empty list.
	 */
	private static List<String> group(ExpandableListAdapter a, String letter) {
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			if (letter.equals(a.getGroup(g))) {
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					out.add((String) a.getChild(g, c));
				}
			}
		}
		return out;
	}

	/** Taps the city's row the way the list builds it. */
	private static void tapCity(SelectCity sc, ExpandableListAdapter a, String city) {
		ExpandableListView list = sc.findViewById(R.id.elist);
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (city.equals(a.getChild(g, c))) {
					// Builds the row through getChildView instead of finding it on screen, so it
					// works whether or not the row is scrolled into view. The text check confirms
					// the built row shows that city before it is clicked.
					View row = a.getChildView(g, c, false, null, list);
					assertEquals(city, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
					row.performClick();
					idle();
					return;
				}
			}
		}
		// Reached only when no group holds the city.
		throw new AssertionError("no city " + city);
	}

	@Test
	public void personalInfoChangesTheNameAndTheAreaAndLogsOut() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret12");
		Login login = start(Login.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "secret12");
		assertEquals(str(R.string.phone_login_success), clickForToast(login, R.id.tv_login));
		final MainActivity main = meTab();
		waitFor("the user's name", () -> phone.equals(text(main, R.id.tv_click_login)));
		click(main, R.id.ll_click_login);
		final PersonInforMation info = follow(main, PersonInforMation.class);
		assertEquals(phone, text(info, R.id.tv_nick_name));
		// A user made by newUser has no area yet.
		assertEquals(str(R.string.nocomplete), text(info, R.id.tv_area));
		assertEquals("1970/01/01", text(info, R.id.tv_data));

		click(info, R.id.rl_nick_name);
		ChangeName change = follow(info, ChangeName.class);
		// Saving an empty name gives the please-enter-name toast.
		assertEquals(str(R.string.please_enputer_name), clickForToast(change, R.id.tv_save));
		type(change, R.id.et_name, "周末逛街");
		assertEquals(str(R.string.change_name_success), clickForToast(change, R.id.tv_save));
		// A successful save finishes ChangeName, and the info screen shows the new name at once.
		assertTrue(change.isFinishing());
		assertEquals("周末逛街", text(info, R.id.tv_nick_name));
		// the stand-in keeps the new name: the me tab reloads it
		UserFragment.mhandle.sendEmptyMessage(13106);
		waitFor("the new name on the me tab", () -> "周末逛街".equals(text(main, R.id.tv_click_login)));

		click(info, R.id.rl_area);
		SelectCity sc = follow(info, SelectCity.class);
		tapCity(sc, cities(sc), "深圳");
		assertTrue(sc.isFinishing());
		assertEquals("深圳", text(info, R.id.tv_area));
		// The picked city is also stored under the address key.
		assertEquals("深圳", pref("address"));

		click(info, R.id.button_exit);
		assertTrue(info.isFinishing());
		// Logging out sets uid back to "0", which is also the value pref returns when a key is
		// missing.
		assertEquals("0", pref("uid"));
		assertEquals(str(R.string.click_login), text(main, R.id.tv_click_login));
		click(main, R.id.myfoodreply_tv);
		// With no user logged in, the food-review link leads to Login.
		next(main, Login.class);
	}

	@Test
	public void cityPickerGroupsCitiesByLetterAndJumpsToALetter() throws Exception {
		SelectCity sc = start(SelectCity.class);
		ExpandableListAdapter a = cities(sc);
		final ExpandableListView list = sc.findViewById(R.id.elist);
		assertEquals("A", a.getGroup(0));
		assertEquals("Z", a.getGroup(a.getGroupCount() - 1));
		assertTrue(group(a, "A").contains("安庆"));
		assertTrue(group(a, "S").containsAll(java.util.Arrays.asList("深圳", "上海", "沈阳")));
		assertTrue(group(a, "H").contains("杭州"));
		// cities whose first character has two readings keep their names and are listed under the city's reading
		assertTrue(group(a, "C").containsAll(java.util.Arrays.asList("重庆", "长沙", "长春", "成都")));
		assertTrue(group(a, "X").containsAll(java.util.Arrays.asList("厦门", "西安")));
		for (int g = 0; g < a.getGroupCount(); g++) {
			assertTrue(list.isGroupExpanded(g));
		}

		AssortView strip = sc.findViewById(R.id.assort);
		// Aims at the middle of the S band, on the basis that the strip splits its height evenly
		// over 26 letters. S is index 18, so y = height × 18.5 / 26.
		float y = strip.getHeight() * ("S".charAt(0) - 'A' + 0.5f) / 26;
		long t = android.os.SystemClock.uptimeMillis();
		touch(strip, t, MotionEvent.ACTION_DOWN, strip.getWidth() / 2f, y);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// Pressing a letter shows a popup with that letter in it.
		assertTrue(popup.isShowing());
		assertEquals("S", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
		int s = 0;
		while (!"S".equals(a.getGroup(s))) {
			s++;
		}
		// The flat position counts the rows of every expanded group before S, so the list's first
		// visible position must equal this value, not the group index.
		final int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(s));
		waitFor("the list at S", () -> list.getFirstVisiblePosition() == flat);
		touch(strip, t + 100, MotionEvent.ACTION_UP, strip.getWidth() / 2f, y);
		// Lifting the finger hides the popup.
		assertTrue(!popup.isShowing());

		tapCity(sc, a, "杭州");
		assertEquals("杭州", pref("address"));
		assertTrue(sc.isFinishing());
	}

	@Test
	public void anErrorReplyIsNotKeptForTheNextOpen() throws Exception {
		SelectCity sc = start(SelectCity.class);
		cities(sc);
		java.lang.reflect.Method reply = SelectCity.class.getDeclaredMethod("showCities", String.class);
		reply.setAccessible(true);
		// Passes showCities an error reply. The next SelectCity must still load its own cities, or
		// the wait in cities never succeeds.
		reply.invoke(sc, "{\"status\":\"error\"}");
		cities(start(SelectCity.class));
	}
}
