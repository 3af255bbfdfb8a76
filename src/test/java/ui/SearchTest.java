/*
 * Checks shop search. A keyword is submitted with the keyboard's search action or the search icon,
 * and the matching shops fill the swipe-menu list, which is paged by pulling up and searched again
 * by pulling down. A row's menu dials the shop, a row click opens its detail with the shop id, and
 * cancel finishes the screen. An empty keyword is refused with a toast either way.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorvavik.common.pulltorefresh.PullToRefreshScrollView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ui.browse.BrowseTestSupport;
import ui.recommend.FoodDetailActivity;

/** Shop search: by the keyboard's search key or the search icon, paged, dialled, opened. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends BrowseTestSupport {

	private Search search;
	private EditText keyword;
	private SwipeMenuListView list;

	private void open() {
		search = Robolectric.buildActivity(Search.class, new Intent(RuntimeEnvironment.getApplication(), Search.class)).setup().get();
		keyword = search.findViewById(R.id.et_search);
		list = search.findViewById(R.id.listview_search);
	}

	private void searchByKey(String words) {
		keyword.setText(words);
		// the field being typed in has the focus (Robolectric keeps the activity's own record of it)
		shadowOf(search).setCurrentFocus(keyword);
		// IME_ACTION_SEARCH imitates the keyboard's search key for the focused field.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void keywordListsMatchingShopsThatDialAndOpen() throws Exception {
		open();
		searchByKey("KTV");
		// Results arrive asynchronously, so the test waits for the row count instead of asserting
		// at once.
		waitFor("the KTV shops", () -> list.getChildCount() == 3);
		assertEquals("星光量贩KTV", text(list.getChildAt(0), R.id.tv_goods_name));
		assertEquals("主题KTV", text(list.getChildAt(2), R.id.tv_goods_type));
		assertEquals("7F", text(list.getChildAt(2), R.id.tv_floor));

		keyword.setText("火锅");
		// The search icon uses the current text and replaces the earlier three rows with the
		// single match.
		search.findViewById(R.id.image_search).performClick();
		waitFor("the hot-pot shop", () -> list.getChildCount() == 1);
		assertEquals("蜀香阁火锅", text(list.getChildAt(0), R.id.tv_goods_name));

		swipeAndTapMenu(list, 0);
		// The first row's swipe-menu action dials that shop's number as a tel: address.
		assertEquals("tel:0755-86681001", dialled(search));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("1001", next(search, FoodDetailActivity.class).getStringExtra("shop_id"));

		search.findViewById(R.id.tv_cancel).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void anEmptyKeywordIsRefusedBothWays() throws Exception {
		open();
		searchByKey("");
		assertEquals("请输入要搜索的关键字", toast());
		// Toasts are reset between the two attempts, so the second check cannot pass on the first
		// toast.
		ShadowToast.reset();
		search.findViewById(R.id.image_search).performClick();
		assertEquals("请输入要搜索的关键字", toast());
		// After idling the list is still empty, so neither refused attempt filled it.
		idle();
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void pullingPastTheLastResultKeepsTheListAndPullingDownSearchesAgain() throws Exception {
		open();
		searchByKey("拾");
		PullToRefreshScrollView ptr = search.findViewById(R.id.scrollview);
		waitFor("two shops", () -> list.getChildCount() == 2);
		// Pulling up asks for the next page. Here that page is empty, and the refresh ends with
		// the two rows kept.
		pull(ptr, true);
		waitFor("the empty next page", () -> !ptr.isRefreshing());
		assertEquals(2, list.getChildCount());
		assertEquals("拾趣文具", text(list.getChildAt(1), R.id.tv_goods_name));

		keyword.setText("茶");
		// Pulling down searches again with the field's current text, so the list now holds only
		// the tea shop.
		pull(ptr, false);
		waitFor("the tea shop", () -> list.getChildCount() == 1);
		assertEquals("茶语饮品", text(list.getChildAt(0), R.id.tv_goods_name));

		searchByKey("没有这家店");
		// A keyword that matches nothing empties the list rather than keeping the old rows.
		waitFor("no shop", () -> list.getChildCount() == 0);
	}
}
