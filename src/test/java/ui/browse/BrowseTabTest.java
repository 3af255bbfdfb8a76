/*
 * Checks the browse tab of the main screen. It covers the floor and brand child tabs with their
 * colours, the search icon, and the floor buttons that change the label, the button colours and
 * the map. Tapping the map opens that floor's shop list, with dialing and going back. The brand
 * list pages, reloads, dials and opens a shop. openBrowse() starts MainActivity, selects the tab
 * and attaches the fragments synchronously so that child() can find them.
 */
package ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorvavik.common.pulltorefresh.PullToRefreshScrollView;
import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.Search;
import ui.recommend.FoodDetailActivity;
import uk.co.senab.photoview.PhotoView;

/** The browse tab of the main screen: floor maps, a floor's shops, the brand list, the way to search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabTest extends BrowseTestSupport {

	private MainActivity main;
	private BrowseFragment browse;

	/** The app's start, then a tap on the bottom tab "购物". */
	private View openBrowse() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.browse_textview).performClick();
		// Transactions are executed right away in the activity's manager and then in the
		// fragment's child manager, so the fragments exist before they are looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BrowseFragment) {
				browse = (BrowseFragment) f;
			}
		}
		browse.getChildFragmentManager().executePendingTransactions();
		return browse.getView();
	}

	private <T extends Fragment> T child(Class<T> cls) {
		// This returns the first child fragment of the requested class and fails the test when
		// none is attached.
		for (Fragment f : browse.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static int colour(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getCurrentTextColor();
	}

	private int res(int colour) {
		// The colour resource is converted to its ARGB value so it compares with
		// getCurrentTextColor().
		return main.getResources().getColor(colour);
	}

	private static String map(int floor) {
		return "http://api.mall-service.example/img/floor_map_" + floor + ".png";
	}

	@Test
	public void tabsSwitchAndSearchOpens() throws Exception {
		View tab = openBrowse();
		// The floor tab starts selected (red), with the brand tab gray and the floor fragment
		// visible.
		assertEquals(res(R.color.red), colour(tab, R.id.tv_buy_floor));
		assertEquals(res(R.color.gray_text), colour(tab, R.id.tv_buy_brand));
		assertTrue(child(FloorFragement.class).isVisible());

		tab.findViewById(R.id.tv_buy_brand).performClick();
		idle();
		assertEquals(res(R.color.red), colour(tab, R.id.tv_buy_brand));
		assertEquals(res(R.color.gray_text), colour(tab, R.id.tv_buy_floor));
		assertTrue(child(BrandFragement.class).isVisible());
		assertFalse(child(FloorFragement.class).isVisible());

		tab.findViewById(R.id.tv_buy_floor).performClick();
		idle();
		assertEquals(res(R.color.red), colour(tab, R.id.tv_buy_floor));
		assertTrue(child(FloorFragement.class).isVisible());
		assertFalse(child(BrandFragement.class).isVisible());

		tab.findViewById(R.id.image_search).performClick();
		// The search icon starts the Search activity; next() fails the test if it does not.
		next(main, Search.class);
	}

	@Test
	public void floorMapsSwitchAndOpenTheFloorsShops() throws Exception {
		View floors = openBrowse().findViewById(R.id.content_layout);
		PhotoView image = floors.findViewById(R.id.image_floor_map);
		// The first floor's map appears only after the maps arrive asynchronously.
		waitFor("the 1F map", () -> map(1).equals(shown(image)));
		assertEquals("1F", text(floors, R.id.tv_floor));

		// The label changes at once and the chosen button turns white while the others turn gray;
		// the map follows once it loads.
		floors.findViewById(R.id.tv_3f).performClick();
		assertEquals("3F", text(floors, R.id.tv_floor));
		assertEquals(res(R.color.white), colour(floors, R.id.tv_3f));
		assertEquals(res(R.color.gray_text), colour(floors, R.id.tv_1f));
		waitFor("the 3F map", () -> map(3).equals(shown(image)));

		tap(image);
		// Tapping the map opens FloorDetailActivity with the floor number as the string extra "3".
		Intent intent = next(main, FloorDetailActivity.class);
		assertEquals("3", intent.getStringExtra("floor"));
		FloorDetailActivity detail = Robolectric.buildActivity(FloorDetailActivity.class, intent).setup().get();
		SwipeMenuListView list = detail.findViewById(R.id.listview_food);
		waitFor("the shops of 3F", () -> list.getChildCount() == 3);
		assertEquals("意式披萨工坊", text(list.getChildAt(0), R.id.tv_goods_name));
		assertEquals("拾趣文具", text(list.getChildAt(1), R.id.tv_goods_name));
		assertEquals("3F", text(list.getChildAt(2), R.id.tv_floor));

		swipeAndTapMenu(list, 1);
		// The second row's menu dials that shop's number.
		assertEquals("tel:0755-86681013", dialled(detail));
		detail.findViewById(R.id.button_backward).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aFloorChosenBeforeTheMapsArriveGetsItsOwnMap() throws Exception {
		View floors = openBrowse().findViewById(R.id.content_layout);
		// the maps are asked for, but their answer waits in the main looper's queue
		floors.findViewById(R.id.tv_7f).performClick();
		PhotoView image = floors.findViewById(R.id.image_floor_map);
		waitFor("a map", () -> shown(image) != null);
		assertEquals(map(7), shown(image));
		assertEquals("7F", text(floors, R.id.tv_floor));
	}

	@Test
	public void brandListPagesReloadsDialsAndOpensAShop() throws Exception {
		openBrowse().findViewById(R.id.tv_buy_brand).performClick();
		idle();
		View brand = child(BrandFragement.class).getView();
		PullToRefreshScrollView ptr = brand.findViewById(R.id.scrollview);
		SwipeMenuListView list = brand.findViewById(R.id.listview_food);
		// The first page has ten shops, and pulling up adds a page of nine for 19. A further pull
		// adds nothing and just ends the refresh, and pulling down reloads the first ten.
		waitFor("the first ten shops", () -> list.getChildCount() == 10);
		assertEquals("蜀香阁火锅", text(list.getChildAt(0), R.id.tv_goods_name));
		assertEquals("5F", text(list.getChildAt(0), R.id.tv_floor));

		pull(ptr, true);
		waitFor("the next page", () -> list.getChildCount() == 19);
		assertEquals("墨韵文创", text(list.getChildAt(10), R.id.tv_goods_name));
		pull(ptr, true);
		waitFor("the end of the list", () -> !ptr.isRefreshing());
		assertEquals(19, list.getChildCount());
		pull(ptr, false);
		waitFor("the first page again", () -> list.getChildCount() == 10);

		swipeAndTapMenu(list, 0);
		// The list lives in a fragment of the main screen, so the dial Intent is read from
		// MainActivity.
		assertEquals("tel:0755-86681001", dialled(main));
		// Row 1 opens FoodDetailActivity for shop "1002".
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("1002", next(main, FoodDetailActivity.class).getStringExtra("shop_id"));
	}
}
