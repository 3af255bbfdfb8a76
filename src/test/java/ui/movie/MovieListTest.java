/*
 * Checks the film channel: the now-showing and upcoming lists with their tab switch,
 * pull-to-refresh paging and reload, and the failure toast when offline or when replies are empty.
 * It also checks the detail, ticket and search screens that a row or the header opens. The lists
 * load asynchronously, so each check waits on the row count before reading rows. The last test
 * pins how row tags and the like ratio are rendered.
 */
package ui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import model.QueryFilesModel;
import ui.Search;

/** The film channel (MovieActivity): its two tabs, paging, and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class MovieListTest extends MovieTestSupport {

	@Test
	public void tabsSwitchListsPageAndRowsOpenDetailAndShowTimes() throws Exception {
		final MovieActivity a = start(MovieActivity.class, intent(MovieActivity.class));
		final PullToRefreshListView now = a.findViewById(R.id.listview_play_now);
		// The first page holds ten films; a pull up adds three more for thirteen, and a pull down
		// drops back to the first page of ten.
		waitFor("films now showing", () -> rows(now) == 10);
		assertEquals("风起长街", text(row(now, 0), R.id.tv_movie_name));
		assertEquals("主演：周砚、林知夏、韩冬", text(row(now, 0), R.id.tv_cast));

		// pull up appends the films after the last OrderIndex, pull down reloads the first page
		pull(now, true);
		waitFor("the next page", () -> rows(now) == 13);
		assertEquals("我的机器人朋友", text(row(now, 12), R.id.tv_movie_name));
		pull(now, false);
		waitFor("the reload", () -> rows(now) == 10);
		// without the network a reload says the films could not be loaded
		offline(() -> {
			pull(now, false);
			// An offline reload is reported with the req_fail_error toast.
			waitFor("the failure", () -> str(R.string.req_fail_error).equals(toast()));
			return true;
		});

		a.findViewById(R.id.tv_upcoming).performClick();
		idle();
		final PullToRefreshListView coming = a.findViewById(R.id.listview_play_upcomming);
		waitFor("coming films", () -> rows(coming) == 6);
		assertEquals("长风万里", text(row(coming, 0), R.id.tv_movie_name));
		// Only one list is shown at a time; idle lets the tab click's view changes finish before
		// isShown is read.
		assertTrue(coming.isShown());
		assertTrue(!now.isShown());
		a.findViewById(R.id.tv_play_now).performClick();
		idle();
		assertTrue(now.isShown());
		assertTrue(!coming.isShown());

		View first = row(now, 0);
		first.performClick();
		// The row opens the detail and its buy button opens the ticket list, both with the same
		// film parcel, checked once by movie id and once by film code.
		QueryFilesModel.QueryFilesData film = next(a, MovieDetailActivity.class).getParcelableExtra("movie_data");
		assertEquals("1001", film.getMovieID());
		first.findViewById(R.id.tv_buy_ticket).performClick();
		film = next(a, TicketListActivity.class).getParcelableExtra("movie_data");
		assertEquals("0511012015", film.getCode());

		a.findViewById(R.id.image_search).performClick();
		next(a, Search.class);
	}

	@Test
	public void anEmptyReplyOnEitherTabSaysTheFilmsCouldNotBeLoaded() throws Exception {
		// Every request is answered 200 with an empty body, so each tab's load must toast the
		// failure, and the second tab brings the toast count to two.
		emptyReplies(() -> {
			final MovieActivity a = start(MovieActivity.class, intent(MovieActivity.class));
			waitFor("the failure", () -> str(R.string.req_fail_error).equals(toast()));
			a.findViewById(R.id.tv_upcoming).performClick();
			waitFor("the second failure", () -> ShadowToast.shownToastCount() == 2);
			assertEquals(str(R.string.req_fail_error), toast());
			return true;
		});
	}

	@Test
	public void rowTagsDropImaxAndChinaGiantScreenAndRatioNeverReadsZero() throws Exception {
		final MovieActivity a = start(MovieActivity.class, intent(MovieActivity.class));
		a.findViewById(R.id.tv_upcoming).performClick();
		idle();
		final PullToRefreshListView coming = a.findViewById(R.id.listview_play_upcomming);
		waitFor("coming films", () -> rows(coming) == 6);
		// 极地救援 is 3D/IMAX/中国巨幕: only the 3D tag is left
		View rescue = row(coming, 3);
		android.widget.LinearLayout tags = rescue.findViewById(R.id.ll_show_type);
		assertEquals(1, tags.getChildCount());
		assertEquals("3D", ((android.widget.TextView) tags.getChildAt(0)).getText().toString());
		// a film nobody voted on reads 1%, not 0%
		assertEquals("1%喜欢", text(row(coming, 5), R.id.tv_line_percent));
		// The same unvoted film has no showings left and reads 0.
		assertEquals("剩余0场", text(row(coming, 5), R.id.tv_rest_num));
	}
}
