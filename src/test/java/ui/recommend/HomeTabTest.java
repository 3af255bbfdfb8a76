/*
 * Exercises the home tab of the main screen: the banner pager with its dots and timed turning, the
 * channel, goods and film grids held in list rows, the activity rows, pull-to-refresh, and the
 * offline cases. openHome builds MainActivity, keeps its pull list and inner ListView in fields,
 * and waits until the wrapped adapter holds more than seven items. The other helpers read rows
 * from that adapter. A grid is reached by building the row view at a fixed position and taking its
 * GridView's adapter. The tap test walks every banner, each channel, the first goods and film
 * cells and an activity row, and checks the intent each one starts.
 */
package ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import model.HomeBannerData;
import model.ShopRecommendedData;
import ui.movie.MovieActivity;
import ui.movie.MovieDetailActivity;
import ui.recommend.adapter.GoodsGridViewAdaper;
import view.HomeHeaderView;

/** The home tab (first tab of the main screen): what /home fills in and where each tap leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends RecTestSupport {

	/**
	 * Set by openHome and read by the helpers below, so openHome must run first in each test.
	 */
	private MainActivity main;
	private PullToRefreshListView ptr;
	private ListView list;

	private Adapter openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ptr = main.findViewById(R.id.listview);
		list = ptr.getRefreshableView();
		// Waits until the adapter exists and holds more than seven items.
		waitFor("the home page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 7);
		return home();
	}

	private Adapter home() {
		// The ListView wraps the home adapter with its header views, so positions here count from
		// the first home item and skip the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds the home row at this position and returns its grid's adapter; row 0 holds the
	 * channels, row 2 the goods and row 4 the films.
	 */
	private Adapter grid(int position, int gridId) {
		GridView grid = row(home(), position, list).findViewById(gridId);
		return grid.getAdapter();
	}

	private ViewPager pager() {
		return main.findViewById(R.id.image_viewpager);
	}

	@Test
	public void homeShowsBannersChannelsGoodsFilmsAndActivitiesAndPullReloads() throws Exception {
		Adapter home = openHome();
		assertEquals(5, pager().getAdapter().getCount());
		LinearLayout dots = main.findViewById(R.id.circlePointLL);
		assertEquals(5, dots.getChildCount());
		pager().setCurrentItem(2, false);
		idle();
		// The dot for the current page uses bluedot and the others use point.
		assertEquals(R.drawable.bluedot, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// the banner turns to the next page by itself, and from the last back to the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After four seconds of looper time the banner has moved from page 2 to page 3; from the
		// last page, 4, it wraps round to 0.
		assertEquals(3, pager().getCurrentItem());
		pager().setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, pager().getCurrentItem());

		// parking channels (5, 6) are not on the home page
		Adapter channels = grid(0, R.id.index_gridview);
		assertEquals(4, channels.getCount());
		// Four channels remain, the second being 美食.
		assertEquals("美食", ((TextView) row(channels, 1, list).findViewById(R.id.tv_name_chinese)).getText().toString());
		assertEquals(6, grid(2, R.id.gridview).getCount());
		// a goods cell names its shop beside the shop's logo and the goods below
		ShopRecommendedData goods = new ShopRecommendedData();
		goods.Title = "手工虾滑";
		goods.ShopName = "蜀香阁火锅";
		// The adapter is built here with one goods, so the cell's texts can only come from the two
		// fields set above.
		View cell = row(new GoodsGridViewAdaper(main, Arrays.asList(goods)), 0, list);
		assertEquals("蜀香阁火锅", text(cell, R.id.tv_shop_name));
		assertEquals("手工虾滑", text(cell, R.id.tv_title));
		assertEquals(3, grid(4, R.id.index_gridview_movie).getCount());
		// rows the list hands back for reuse show their new position
		assertEquals(str(R.string.today_online), text(home.getView(3, row(home, 1, list), list), R.id.tv_classification_title));
		assertEquals(6 + 6, home.getCount());
		// Twelve home items in all; position 8 is an activity row, built by reusing row 6's view.
		View activity = home.getView(8, row(home, 6, list), list);
		assertEquals("火锅双人套餐限时特惠", ((TextView) activity.findViewById(R.id.tv_introduce)).getText().toString());
		assertEquals("蜀香阁火锅", ((TextView) activity.findViewById(R.id.tv_shop_name)).getText().toString());
		activity.performClick();
		assertEquals("火锅双人套餐限时特惠", next(main, EventActivity.class).getStringExtra("title"));

		drag(ptr, true);
		// A reload puts in a new adapter, so the wait compares by identity, and the item count
		// stays at twelve.
		waitFor("a reloaded home page", () -> home() != home);
		assertEquals(12, home().getCount());
	}

	@Test
	public void aShorterOrEmptyBannerListReplacesThePagesAndDots() throws Exception {
		openHome();
		HomeHeaderView header = main.findViewById(R.id.homeHeaderView);
		LinearLayout dots = main.findViewById(R.id.circlePointLL);
		HomeBannerData banner = new HomeBannerData();
		banner.Title = "新春特惠";
		// One banner replaces five: after the next timer tick the pager holds one page and there
		// is one dot.
		header.setViewPager(Collections.singletonList(banner));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager().getChildCount());
		assertEquals("新春特惠", ((TextView) pager().getChildAt(0).findViewById(R.id.tv_header_title)).getText().toString());
		assertEquals(1, dots.getChildCount());
		// A null list ends with no pages and no dots, the same as an empty one.
		header.setViewPager(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, pager().getChildCount());
		assertEquals(0, dots.getChildCount());
	}

	@Test
	public void withoutNetworkTheHomeShowsItsErrorAndTheLastAnswer() throws Exception {
		Adapter first = openHome();
		offline(() -> {
			drag(ptr, true);
			// Offline the pull still puts in a new adapter with the same counts as online, along
			// with the req_wrong_error toast.
			waitFor("the cached home page", () -> home() != first);
			assertEquals(str(R.string.req_wrong_error), toast());
			assertEquals(12, home().getCount());
			assertEquals(4, grid(0, R.id.index_gridview).getCount());
			assertEquals(5, pager().getAdapter().getCount());
			return true;
		});
	}

	@Test
	public void aFirstLaunchWithoutNetworkSaysSoAndStopsLoading() throws Exception {
		offline(() -> {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor("the error", () -> str(R.string.req_wrong_error).equals(toast()));
			// After the error on a first launch, the latest dialog is no longer showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			return true;
		});
	}

	@Test
	public void homeTapsOpenTheirScreens() throws Exception {
		Adapter home = openHome();
		// banners: 1 shop, 2 goods, 0 and 3 web pages, 5 film
		String[][] banners = { { "蜀香阁火锅 开业全场八折", FoodDetailActivity.class.getName(), "shop_id", "1001" },
				{ "本周人气：招牌麻辣锅底", RecommendedActivity.class.getName(), "id", "5001" },
				{ "冬日暖心美食节", EventActivity.class.getName(), "url", "http://api.mall-service.example/event/1" },
				{ "会员积分换好礼", EventActivity.class.getName(), "url", "http://api.mall-service.example/event/2" },
				{ "热映大片 抢先订座", MovieDetailActivity.class.getName(), "movieId", "1001" } };
		// For each banner: select its page, tap its image, then check the started activity's class
		// and the one extra that the banner carries.
		for (int i = 0; i < banners.length; i++) {
			pager().setCurrentItem(i, false);
			idle();
			bannerImage(banners[i][0]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(banners[i][1], intent.getComponent().getClassName());
			assertEquals(banners[i][3], intent.getStringExtra(banners[i][2]));
		}

		Adapter channels = grid(0, R.id.index_gridview);
		// Channels 0 to 2 open the film, food and KTV screens, with KTV given channel type 1008;
		// channel 3 only shows a toast.
		row(channels, 0, list).performClick();
		next(main, MovieActivity.class);
		row(channels, 1, list).performClick();
		next(main, FoodActivity.class);
		row(channels, 2, list).performClick();
		assertEquals("1008", next(main, KtvActivity.class).getStringExtra("channel_type"));
		row(channels, 3, list).performClick();
		assertEquals("文创店正在装修中，请耐心等待", toast());

		row(grid(2, R.id.gridview), 0, list).performClick();
		// Any goods id of the form 50 plus two digits is accepted, since the first goods cell is
		// not pinned to one id.
		assertTrue(next(main, RecommendedActivity.class).getStringExtra("id").matches("50\\d\\d"));
		row(grid(4, R.id.index_gridview_movie), 0, list).performClick();
		assertEquals("1001", next(main, MovieDetailActivity.class).getStringExtra("movieId"));

		// Row 6 is the first activity row; it opens EventActivity with a title, a url and an image
		// url.
		row(home, 6, list).performClick();
		Intent event = next(main, EventActivity.class);
		assertEquals("冬日暖心美食节", event.getStringExtra("title"));
		assertEquals("http://api.mall-service.example/event/1", event.getStringExtra("url"));
		assertNotNull(event.getStringExtra("imageurl"));
	}

	/** The picture of the banner page with this title, among the pages the pager holds. */
	private View bannerImage(String title) {
		// Searches only the pages the pager has created as children, matching by title, and fails
		// the test when none matches.
		ViewPager pager = pager();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (title.equals(((TextView) page.findViewById(R.id.tv_header_title)).getText().toString())) {
				return page.findViewById(R.id.pagerItemImg);
			}
		}
		throw new AssertionError("no banner page " + title);
	}
}
