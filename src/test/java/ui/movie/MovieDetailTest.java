/*
 * Opens the film detail screen, either by movie id or with a film passed on from a list, and
 * checks what the loaded detail renders. The first test covers the texts, type tags, poster and
 * backdrop, the folding introduction, the stills gallery, paged comments, share and the ticket
 * screen. The second covers votes, which need a login, are remembered when the screen is reopened,
 * and a written comment that shows up at the top after a reload. Loading is asynchronous, so every
 * test waits for the remaining-showings label to get text before reading anything else.
 */
package ui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import model.QueryFilesModel;
import share.ShareDialog;
import ui.me.Login;

/** Film detail (MovieDetailActivity): what the detail shows, comments, votes, share, tickets. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest extends MovieTestSupport {

	/**
	 * A non-empty remaining-showings label is taken as the sign that the detail has arrived; the
	 * other fields are asserted only after it is filled.
	 */
	private MovieDetailActivity open(String movieId) throws Exception {
		final MovieDetailActivity a = start(MovieDetailActivity.class, "movieId", movieId);
		waitFor("the detail", () -> text(a.getWindow().getDecorView(), R.id.tv_rest_num).length() > 0);
		return a;
	}

	/**
	 * Gives the drawable resource behind a view's background, which is how the like and dislike
	 * icon states are read.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailShowsTheFilmStillsAndCommentsAndLeadsToShowTimesAndShare() throws Exception {
		final MovieDetailActivity a = open("1001");
		View root = a.getWindow().getDecorView();
		assertEquals("风起长街", text(root, R.id.tv_movie_name));
		assertEquals("剧情/犯罪", text(root, R.id.tv_style));
		assertEquals("国家：中国大陆", text(root, R.id.tv_countries));
		assertEquals("时长：128分钟", text(root, R.id.tv_time));
		assertEquals("上映：2015-09-01", text(root, R.id.tv_release));
		assertEquals("剩余36场", text(root, R.id.tv_rest_num));
		// The percentage itself depends on the votes, so only its suffix is fixed.
		assertTrue(text(root, R.id.tv_line_percent).endsWith("%喜欢"));
		LinearLayout tags = a.findViewById(R.id.ll_show_type);
		// This film gets two tags, the second being IMAX; the first is not asserted.
		assertEquals(2, tags.getChildCount());
		assertEquals("IMAX", ((TextView) tags.getChildAt(1)).getText().toString());
		final ImageView poster = a.findViewById(R.id.image_movie);
		final ImageView backdrop = a.findViewById(R.id.movie_bg_imageview);
		// The backdrop is made from the poster, so once the backdrop is set the poster must be set
		// too.
		waitFor("the poster and its blurred copy", () -> backdrop.getDrawable() != null);
		assertNotNull(poster.getDrawable());

		// the intro folds to 3 lines and opens to 30
		TextView intro = a.findViewById(R.id.tv_introduce);
		assertTrue(intro.getText().toString().startsWith("九十年代的南方小城"));
		assertEquals(3, intro.getMaxLines());
		a.findViewById(R.id.image_arrow).performClick();
		assertEquals(30, intro.getMaxLines());
		a.findViewById(R.id.image_arrow).performClick();
		assertEquals(3, intro.getMaxLines());

		// one stills strip, even though the detail is filled twice
		LinearLayout gallery = a.findViewById(R.id.id_gallery);
		// Four stills are expected in the gallery.
		assertEquals(4, gallery.getChildCount());
		ViewGroup strip = a.findViewById(R.id.hot_community);
		assertEquals(1, strip.getChildCount());

		// comments come 5 a page; the last row offers more
		final PullToRefreshListView list = a.findViewById(R.id.listview_movie_detail);
		waitFor("comments", () -> rows(list) == 5);
		View last = row(list, 4);
		// The fifth row of a full page shows the load-more text; tapping it fetches the next page,
		// which adds two comments for seven in all.
		assertEquals(View.VISIBLE, last.findViewById(R.id.loadmore_tv).getVisibility());
		last.findViewById(R.id.loadmore_tv).performClick();
		waitFor("the next comments", () -> rows(list) == 7);
		assertEquals("节奏很稳，老刑警那场雨夜戏看得人心里发紧。", text(row(list, 6), R.id.tv_content));

		a.findViewById(R.id.image_share).performClick();
		// Share must leave a ShareDialog as the newest dialog, and it must be showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.tv_choose_ticket).performClick();
		// The ticket list receives the film as a parcel under movie_data, and its code field holds
		// the film code, not the movie id.
		QueryFilesModel.QueryFilesData film = next(a, TicketListActivity.class).getParcelableExtra("movie_data");
		assertEquals("0511012015", film.getCode());
	}

	@Test
	public void votesNeedLoginAndAreKeptAndACommentWrittenIsListed() throws Exception {
		MovieDetailActivity a = open("1002");
		// With no user logged in, a like only leads to Login.
		a.findViewById(R.id.like_layout).performClick();
		next(a, Login.class);

		// A clock-derived user id keeps each run's votes apart from those of earlier runs.
		String uid = newUser();
		login(uid, "影迷" + uid);
		a.findViewById(R.id.like_layout).performClick();
		waitFor("the like", () -> "点赞成功".equals(toast()));
		// Right after the like the icon shows zan_on; once the screen is reopened, the detail
		// reports the vote and the icon becomes icon_like.
		assertEquals(R.drawable.zan_on, background(a.findViewById(R.id.like_imageview)));
		a = open("1002");
		assertEquals(R.drawable.icon_like, background(a.findViewById(R.id.like_imageview)));
		// A dislike on a film already liked switches both icons: the dislike becomes active and
		// the like goes back to zan_off.
		a.findViewById(R.id.dislike_layout).performClick();
		waitFor("the dislike", () -> "评价成功".equals(toast()));
		assertEquals(R.drawable.icon_dislike, background(a.findViewById(R.id.dislike_imageview)));
		assertEquals(R.drawable.zan_off, background(a.findViewById(R.id.like_imageview)));

		final PullToRefreshListView list = a.findViewById(R.id.listview_movie_detail);
		// At least two comments must be loaded before writing, so the new one can be seen arriving
		// at row 0.
		waitFor("comments", () -> rows(list) >= 2);
		a.findViewById(R.id.tv_evaluation).performClick();
		PopupWindow popup = popup();
		// The uid makes the comment text unique, so finding it at row 0 proves it is the one just
		// stored.
		String mine = "画面很美，配乐也好听 " + uid;
		((EditText) popup.getContentView().findViewById(R.id.et_enput_evaluation)).setText(mine);
		popup.getContentView().findViewById(R.id.image_save).performClick();
		waitFor("the comment stored", () -> str(R.string.commit_ok).equals(toast()));
		// A pull down reloads the first page, where the newest comment is expected first.
		pull(list, false);
		waitFor("the comment listed", () -> mine.equals(text(row(list, 0), R.id.tv_content)));
	}

	@Test
	public void openedWithTheFilmItLoadsThatFilmAndShowsTheHighlightWhenThereIsNoIntro() throws Exception {
		// Started with a film parcel instead of a movie id; the detail for id 1005 is still loaded
		// and its fields are shown.
		final MovieDetailActivity a = start(MovieDetailActivity.class,
				intent(MovieDetailActivity.class).putExtra("movie_data", film("1005", "0511052015", "追梦少年", "2D/IMAX/中国巨幕")));
		waitFor("the detail", () -> text(a.getWindow().getDecorView(), R.id.tv_rest_num).length() > 0);
		assertEquals("追梦少年", text(a.getWindow().getDecorView(), R.id.tv_movie_name));
		// This film's detail has no introduction, so the introduction view shows the highlight
		// text.
		assertEquals("七个人的篮球队", text(a.getWindow().getDecorView(), R.id.tv_introduce));
		// the detail's types take the place of the ones the list handed on
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.ll_show_type)).getChildCount());
	}
}
