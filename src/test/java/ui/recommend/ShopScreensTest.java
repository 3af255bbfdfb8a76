/*
 * Exercises the food list and the food, KTV and art shop screens under Robolectric against a
 * service that answers on background threads, so each check waits through waitFor instead of
 * asserting right after start. Every shop screen shows its facts at adapter position 0 of the
 * listview_food_detail pull-to-refresh list and its reviews in the rows after the list's headers.
 * The private helpers read both. writeReview needs a logged-in user, so each test that calls it
 * calls login before start. The ids, names and counts asserted are those of the service's data.
 */
package ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import share.ShareDialog;
import ui.FullImagesActivity;
import ui.me.Login;
import view.CallPhoneDialog;

/** The food list, a food shop, a KTV and an art shop: details, photos, calls, reviews, share. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest extends RecTestSupport {

	private static PullToRefreshListView reviews(Activity a) {
		return a.findViewById(R.id.listview_food_detail);
	}

	/**
	 * Asks the adapter for position 0 instead of a laid-out child, so the shop's facts can be read
	 * before the list has drawn.
	 */
	private static View header(Activity a) {
		ListView list = reviews(a).getRefreshableView();
		return list.getAdapter().getView(0, null, list);
	}

	private static String review(Activity a, int position) {
		return text(row(reviews(a), position), R.id.tv_content);
	}

	private static int reviewRows(Activity a) {
		return rows(reviews(a));
	}

	/**
	 * Needs the exact count and non-empty text in row 0, so a list whose rows exist but are not
	 * filled yet does not pass (e.g. 5 rows for shop 1001).
	 */
	private static void waitForReviews(Activity a, int rows) throws Exception {
		waitFor(rows + " reviews", () -> reviewRows(a) == rows && review(a, 0).length() > 0);
	}

	/** Writes a review through the review popup the screen's "写点评" opens. */
	private static void writeReview(Activity a, String words) throws Exception {
		header(a).findViewById(R.id.tv_evaluation).performClick();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		View form = popup.getContentView();
		// The first save comes with the text box still empty and must be refused with the
		// share_content toast, leaving the popup open for the real save.
		form.findViewById(R.id.image_save).performClick();
		assertEquals(str(R.string.share_content), toast());
		((EditText) form.findViewById(R.id.et_enput_evaluation)).setText(words);
		((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
		form.findViewById(R.id.image_save).performClick();
		// Waits for the new words to appear at the top of the refreshed list, since the post and
		// the reload run in the background.
		waitFor("the new review", () -> reviewRows(a) > 0 && words.equals(review(a, 0)));
		// the stars went to the score service before the review was posted
		assertTrue(ShadowToast.showedToast("评分成功"));
		assertEquals(str(R.string.commit_ok), toast());
		assertTrue(!popup.isShowing());
	}

	/**
	 * Adding the current milliseconds keeps each run's review text unique, so the wait in
	 * writeReview cannot be satisfied by a review left from an earlier run.
	 */
	private static String words(String what) {
		return what + System.currentTimeMillis();
	}

	@Test
	public void foodListDialsAShopAndOpensIt() throws Exception {
		FoodActivity a = start(FoodActivity.class, new Intent());
		SwipeMenuListView list = a.findViewById(R.id.listview_food);
		waitFor("the shops", () -> list.getAdapter() != null && list.getAdapter().getCount() == 19);
		// getChildAt sees only rows that are laid out, so the looper is run once more after the
		// count reaches 19.
		idle();
		View first = list.getChildAt(0);
		assertEquals("蜀香阁火锅", text(first, R.id.tv_goods_name));
		assertEquals("5F", text(first, R.id.tv_floor));

		// The swipe menu on the first row only opens the dialer (ACTION_DIAL); the header's call
		// dialog further on places the call itself.
		swipeAndTapMenu(list, 0);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-86681001", dial.getDataString());

		// Position 1 is the second shop, whose id 1002 must travel as the "shop_id" extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("1002", next(a, FoodDetailActivity.class).getStringExtra("shop_id"));
	}

	@Test
	public void foodShopShowsItsFactsGoodsPhotosMenuAndCalls() throws Exception {
		FoodDetailActivity a = start(FoodDetailActivity.class, "shop_id", "1001");
		waitFor("the shop", () -> text(header(a), R.id.tv_goods_name).length() > 0);
		View h = header(a);
		assertEquals("蜀香阁火锅", text(h, R.id.tv_goods_name));
		assertEquals("川味火锅", text(h, R.id.tv_goods_type));
		assertEquals("5楼501号铺", text(h, R.id.tv_location));
		assertEquals("人均：98", text(h, R.id.tv_per_capita));
		assertEquals(4.5f, ((RatingBar) h.findViewById(R.id.ratingBar)).getRating(), 0.01);

		Adapter goods = ((GridView) h.findViewById(R.id.gridview)).getAdapter();
		assertEquals(3, goods.getCount());
		// The cell is built through the adapter and clicked directly, so its own click handler
		// starts the goods screen without the grid being laid out.
		row(goods, 0, reviews(a)).performClick();
		Intent toGoods = next(a, RecommendedActivity.class);
		assertEquals("5001", toGoods.getStringExtra("id"));
		assertTrue(toGoods.getBooleanExtra("fromfooddetail", false));

		// The third photo (index 2) opens the viewer at select_index 2 with all 4 photos, while
		// the menu opens it with its own 2 images.
		row(((GridView) h.findViewById(R.id.index_gridview_movie)).getAdapter(), 2, reviews(a)).performClick();
		Intent photo = next(a, FullImagesActivity.class);
		assertEquals(2, photo.getIntExtra("select_index", -1));
		assertEquals(4, photo.getStringArrayListExtra("images").size());
		h.findViewById(R.id.rl_look_menu).performClick();
		assertEquals(2, next(a, FullImagesActivity.class).getStringArrayListExtra("images").size());

		h.findViewById(R.id.rl_call_phone).performClick();
		CallPhoneDialog call = (CallPhoneDialog) ShadowDialog.getLatestDialog();
		assertEquals("0755-86681001", text(call.getWindow().getDecorView(), R.id.tv_phone));
		call.findViewById(R.id.tv_sure).performClick();
		// The dialog's confirm button places the call with ACTION_CALL, unlike the list's swipe
		// menu.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0755-86681001", dial.getDataString());

		a.findViewById(R.id.image_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void foodShopReviewsLoadMoreAndTakeANewReview() throws Exception {
		// Shop 1003 has 2 reviews. No uid has been saved yet in this test, so the review tap must
		// lead to Login instead of the popup.
		FoodDetailActivity a = start(FoodDetailActivity.class, "shop_id", "1003");
		waitForReviews(a, 2);
		// nobody logged in: writing a review opens Login
		header(a).findViewById(R.id.tv_evaluation).performClick();
		next(a, Login.class);

		// The uid is "880" plus up to six digits of the current time (e.g. 880123456), so each run
		// posts as a different user.
		login("880" + System.currentTimeMillis() % 1000000, "阿梅");
		a = start(FoodDetailActivity.class, "shop_id", "1001");
		waitForReviews(a, 5);
		int total = reviewRows(a);
		// Row 4 is the fifth and last row of a first page; a visible loadmore_tv there shows that
		// more reviews are waiting.
		View last = row(reviews(a), 4);
		assertEquals(View.VISIBLE, last.findViewById(R.id.loadmore_tv).getVisibility());
		last.findViewById(R.id.loadmore_tv).performClick();
		// a was reassigned above, so the lambda needs this effectively final copy.
		FoodDetailActivity shop = a;
		waitFor("more reviews", () -> reviewRows(shop) > total);
		// Passes if no dialog was ever shown or if the last one has been dismissed once the extra
		// reviews arrived.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		String words = words("锅底很香，");
		writeReview(a, words);
		// the refreshed list is the first page again, and more is still to be had
		assertEquals(5, reviewRows(a));
		assertEquals(View.VISIBLE, row(reviews(a), 4).findViewById(R.id.loadmore_tv).getVisibility());
	}

	@Test
	public void shopWithoutMenuSaysSo() throws Exception {
		// Shop 1007 has no menu images, so the menu tap must toast and start nothing.
		FoodDetailActivity a = start(FoodDetailActivity.class, "shop_id", "1007");
		waitFor("the shop", () -> text(header(a), R.id.tv_goods_name).length() > 0);
		header(a).findViewById(R.id.rl_look_menu).performClick();
		assertEquals("菜单正在完善当中，请耐心等待", toast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ktvShowsRoomsPhotosReviewsAndTakesAReview() throws Exception {
		// The user is saved before start because writeReview further down needs someone logged in.
		login("881" + System.currentTimeMillis() % 1000000, "麦霸");
		KtvActivity a = start(KtvActivity.class, KtvActivity.CHANNEL_TYPE, "1009");
		waitFor("the KTV", () -> text(header(a), R.id.tv_name).length() > 0);
		View h = header(a);
		assertEquals("麦霸歌城", text(h, R.id.tv_name));
		assertEquals("7楼702号", text(h, R.id.tv_location));
		Adapter rooms = ((GridView) h.findViewById(R.id.gridview_room_detail)).getAdapter();
		assertEquals(2, rooms.getCount());
		View room = row(rooms, 0, reviews(a));
		assertEquals("39元/每小时", text(room, R.id.tv_consumption));
		assertEquals("小包\n（2人）", text(room, R.id.tv_type));

		// The photos are direct children of a LinearLayout, so child 1 is clicked as it is and
		// must open the viewer at index 1.
		LinearLayout photos = h.findViewById(R.id.picslayout);
		assertEquals(4, photos.getChildCount());
		photos.getChildAt(1).performClick();
		assertEquals(1, next(a, FullImagesActivity.class).getIntExtra("select_index", -1));

		// At least 2 reviews with row 0 filled are needed before writing, so the new review's
		// arrival at the top can be told apart.
		waitFor("the reviews", () -> reviewRows(a) >= 2 && review(a, 0).length() > 0);
		writeReview(a, words("包房干净，"));

		a.findViewById(R.id.image_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void artShopShowsInfoRecommendationsCommentsAndTakesAReview() throws Exception {
		login("882" + System.currentTimeMillis() % 1000000, "小艺");
		ArtActivity a = start(ArtActivity.class, "channel_type", "1011");
		waitFor("the art shop", () -> text(header(a), R.id.tv_name).length() > 0 && reviewRows(a) >= 3);
		View h = header(a);
		assertEquals("墨韵文创", text(h, R.id.tv_name));
		assertEquals("2楼203号铺", text(h, R.id.tv_location));
		Adapter goods = ((GridView) h.findViewById(R.id.gridview_room_detail)).getAdapter();
		assertEquals(1, goods.getCount());
		row(goods, 0, reviews(a)).performClick();
		assertEquals("5014", next(a, RecommendedActivity.class).getStringExtra("id"));

		// a reload empties the comments at once, and the list is told before the answer comes
		ArtActivity.mhandle.sendEmptyMessage(13106);
		idle();
		ListView list = reviews(a).getRefreshableView();
		// ListView keeps its own item count and updates it only when the adapter reports a change,
		// so equal counts show the emptied data was reported to the list.
		assertEquals(list.getAdapter().getCount(), list.getCount());

		writeReview(a, words("书签很精致，"));
	}
}
