/*
 * Checks three list screens against what the app loads for the uid that login stores. Each test
 * starts a screen and polls with waitFor until the pull-to-refresh list has the expected number of
 * rows. It then clicks a row and reads the Intent the screen started. The likes test also pulls up
 * at the bottom to load the next page, and pulls down at the top to reload the first page.
 */
package ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.me.userrelate.MyFoodReplyActivity;
import ui.me.userrelate.MyLikeActivity;
import ui.me.userrelate.MyMovieReplyActivity;
import ui.movie.MovieDetailActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.RecommendedActivity;

/** My film reviews, my food reviews and my likes: the logged-in user's own, paged, each row opening its page. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends MeTestSupport {

	/**
	 * All three screens use the same list id, so these helpers work on any of them.
	 */
	private static PullToRefreshListView list(Activity a) {
		return a.findViewById(R.id.reply_listview);
	}

	private static int count(Activity a) {
		return rows(list(a));
	}

	private static View row(Activity a, int i) {
		return row(list(a), i);
	}

	private static String rowText(Activity a, int i, int id) {
		return text(row(a, i), id);
	}

	@Test
	public void myReviewsListTheUsersOwnFilmAndFoodReviews() throws Exception {
		login("1804");
		final MyMovieReplyActivity films = start(MyMovieReplyActivity.class);
		waitFor("the film reviews", () -> count(films) == 2);
		assertEquals(View.GONE, films.findViewById(R.id.empty_tv).getVisibility());
		String name = rowText(films, 0, R.id.moviename_tv);
		// The row order is not fixed, so either title may come first, and the expected movieId
		// below is chosen to match it.
		assertTrue(name, name.equals("风起长街") || name.equals("星海拾光"));
		row(films, 0).performClick();
		assertEquals(name.equals("风起长街") ? "1001" : "1002",
				next(films, MovieDetailActivity.class).getStringExtra("movieId"));

		login("9001");
		final MyFoodReplyActivity food = start(MyFoodReplyActivity.class);
		waitFor("the food reviews", () -> count(food) == 2);
		assertEquals("江南小院", rowText(food, 0, R.id.moviename_tv));
		assertTrue(rowText(food, 0, R.id.reply_tv).endsWith("朋友聚会的好地方，点赞。"));
		row(food, 0).performClick();
		assertEquals("1002", next(food, FoodDetailActivity.class).getStringExtra("shop_id"));

		// Takes a uid between 800000 and 899999 from the clock so it is unlikely to own any
		// reviews; for example, nanoTime ending in 12345 gives 812345.
		login(String.valueOf(800000 + System.nanoTime() % 100000));
		final MyFoodReplyActivity none = start(MyFoodReplyActivity.class);
		// With no reviews, the list stays at zero rows and the empty text becomes visible.
		waitFor("the empty list", () -> count(none) == 0 && none.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void myLikesArePagedByTheLastIdAndOpenTheirGoods() throws Exception {
		login("9001");
		final MyLikeActivity likes = start(MyLikeActivity.class);
		// The first page holds 10 rows, and pulling up from the end adds the remaining 2, for 12
		// in all.
		waitFor("the first page of likes", () -> count(likes) == 10);
		PullToRefreshListView ptr = list(likes);
		final ListView l = ptr.getRefreshableView();
		// Scrolls to the last row and waits until the list can no longer scroll down, so the drag
		// below starts from the end of the list.
		l.setSelection(l.getCount() - 1);
		waitFor("the end of the list", () -> !l.canScrollVertically(1));
		drag(ptr, false);
		waitFor("the second page", () -> count(likes) == 12);
		for (int i = 0; i < 12; i++) {
			assertTrue(Integer.parseInt(rowText(likes, i, R.id.likenum_tv)) > 0);
		}
		String title = rowText(likes, 11, R.id.likename_tv);
		row(likes, 11).performClick();
		String id = next(likes, RecommendedActivity.class).getStringExtra("id");
		// The id of each liked item in this data is four digits beginning with 50.
		assertTrue(id, id.matches("50\\d\\d"));
		assertTrue(title.length() > 0);

		// Pulling down from the top reloads from the start, so the count drops back to the first
		// page's 10.
		l.setSelection(0);
		waitFor("the top of the list", () -> !l.canScrollVertically(-1));
		drag(ptr, true);
		waitFor("the first page again", () -> count(likes) == 10);
	}
}
