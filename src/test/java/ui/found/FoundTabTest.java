/*
 * Drives the discover tab of the main screen under Robolectric and checks what each part shows and
 * which screen each tap opens. Most tests first call openTab, which builds MainActivity, clicks
 * the discover tab and waits until ten news items are in. The tests then read rows through the
 * adapter and the fields main, ptr and list that openTab leaves set. Pulls and likes go to the
 * backend, so their checks wait on a condition instead of asserting at once. One test builds the
 * news adapter on its own to see how it handles malformed rows.
 */
package ui.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvenia.lizhi_square.R;
import com.veldezo.seetao.ui.SeetaoShakeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import model.NewsSubjectDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import share.ShareDialog;
import ui.Search;
import ui.found.adapter.FoundedFragementNewAdapter;
import ui.movie.MovieDetailActivity;
import ui.recommend.EventActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.RecommendedActivity;
import view.MyMediaController;

/** The discover tab: banner, hot goods, hot shops and the paged news list. */
@RunWith(RobolectricTestRunner.class)
public class FoundTabTest extends FoundTestSupport {

	@Test
	public void tabShowsBannerGoodsShopsAndPagedNews() throws Exception {
		// openTab leaves main, ptr and list set. find searches under the list's grandparent,
		// because the home tab holds views with the same ids.
		openTab();
		ViewPager pager = find(R.id.image_viewpager);
		// The banner has four pages, and the dot row below has one dot per page.
		assertEquals(4, pager.getAdapter().getCount());
		LinearLayout dots = find(R.id.dot_layout);
		assertEquals(4, dots.getChildCount());
		// Moving to page 2 without animation, then idling, lets the page-change callback run. That
		// callback should give dot 2 the bluedot background and leave dot 0 as point.
		pager.setCurrentItem(2, false);
		idle();
		assertEquals(R.drawable.bluedot, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// each banner opens its page by ItemType: 1 shop, 2 goods, 0 web page, 5 film
		Class<?>[] targets = { FoodDetailActivity.class, RecommendedActivity.class, EventActivity.class, MovieDetailActivity.class };
		// extras[i] pairs the extra's key with the value expected on the screen in targets[i]. The
		// order matches the banner titles that page() looks up.
		String[][] extras = { { "shop_id", "1002" }, { "id", "5003" }, { "url", "http://api.mall-service.example/event/2" }, { "movieId", "1001" } };
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i, false);
			idle();
			// page() finds the page by its title rather than by child index, because a ViewPager's
			// child order need not follow page positions.
			page(pager, i).performClick();
			assertEquals(extras[i][1], next(main, targets[i]).getStringExtra(extras[i][0]));
		}

		// hot list: header, three goods, then the shop header and one grid of four shops
		assertEquals(3, adapter().list.size());
		assertEquals(str(R.string.hot_list), text(row(0), R.id.tv_news));
		String title = adapter().list.get(0).Title;
		assertEquals(title, text(row(1), R.id.tv_title));
		row(1).performClick();
		String goods = next(main, RecommendedActivity.class).getStringExtra("id");
		// The goods id is accepted as any one of five ids rather than one fixed value.
		assertTrue(goods, Arrays.asList("5003", "5010", "5013", "5008", "5001").contains(goods));
		// Row 4 is the shop header, after the header and three goods. Row 5 is a single row
		// holding the whole shop grid.
		assertEquals(str(R.string.hot_shop), text(row(4), R.id.tv_news));
		GridView shops = row(5).findViewById(R.id.gridview_hot_shop);
		assertEquals(4, shops.getAdapter().getCount());
		// getView builds grid cell 1 directly from the grid's adapter, so it can be clicked
		// without laying the grid out.
		shops.getAdapter().getView(1, null, shops).performClick();
		assertEquals("1008", next(main, FoodDetailActivity.class).getStringExtra("shop_id"));

		// news: ten rows, newest first; pulling up appends the last four, pulling down reloads
		assertEquals(7 + 10, adapter().getCount());
		// pull(true) selects the last row and then drags upward. The second page adds four items,
		// for 14 in all.
		pull(true);
		waitFor("the second page", () -> news() == 14);
		assertEquals(7 + 14, adapter().getCount());
		// Index 13 is the last appended item; with newest first, the oldest article, 310001, ends
		// the list.
		assertTrue(adapter().list_news.get(13).getArticledata().contains("310001"));
		pull(false);
		// A pull down replaces the list rather than appending to it. The count falls back to 10
		// and the newest article, 310014, leads again.
		waitFor("the reload", () -> news() == 10);
		assertTrue(adapter().list_news.get(0).getArticledata().contains("310014"));

		find(R.id.image_search).performClick();
		next(main, Search.class);
	}

	@Test
	public void failedReloadSaysSoStopsRefreshingAndPullsAgain() throws Exception {
		openTab();
		offline(() -> {
			pull(false);
			waitFor("the failure", () -> str(R.string.req_wrong_error).equals(toast()));
			return true;
		});
		// The refreshing state must be cleared after the failure, or the pull that follows would
		// not start a new reload.
		assertFalse(ptr.isRefreshing());
		pull(false);
		waitFor("the reload", () -> news() == 10);
		// the tab's player is let go with its view
		int players = FoundedFragement.listMedia.size();
		screen.pause().stop().destroy();
		assertEquals(players - 1, FoundedFragement.listMedia.size());
	}

	@Test
	public void newsRowsWithNoLayoutOrUnreadableDataStayEmpty() {
		// The adapter is built with only the application context and given list_news directly, so
		// getView runs without the tab or the network.
		FoundedFragementNewAdapter a = new FoundedFragementNewAdapter(RuntimeEnvironment.getApplication());
		a.list_news = new ArrayList<>();
		// a vote, a picture-text article without MyType, one without Title, one with no data
		String[][] rows = { { "3", "{\"GlobalID\":\"1\",\"Title\":\"投票\"}" }, { "8", "{\"GlobalID\":\"2\",\"Title\":\"无样式\"}" },
				{ "8", "{\"GlobalID\":\"3\",\"MyType\":\"小图+标题+描述\",\"SubTitle\":\"只有副标题\",\"Summary\":\"\",\"Footer\":\"\",\"HaveVideo\":\"\",\"Photo\":\"\"}" },
				{ "8", "" } };
		for (String[] r : rows) {
			NewsSubjectDetailBean bean = new NewsSubjectDetailBean();
			bean.setArticletype(r[0]);
			bean.setArticledata(r[1]);
			a.list_news.add(bean);
		}
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// News rows start at position 1 here: position 3 shows the third bean. The type must stay
		// below getViewTypeCount, because ListView's recycler indexes its scrap arrays by view
		// type.
		for (int position = 1; position <= rows.length; position++) {
			assertTrue(a.getItemViewType(position) < a.getViewTypeCount());
			assertNotNull(a.getView(position, null, parent));
		}
		// The third bean has no Title, so its title view shows the SubTitle text instead.
		assertEquals("只有副标题", text(a.getView(3, null, parent), R.id.topic_news_title));
	}

	@Test
	public void newsRowsOpenTheirArticleTheNewsAppOrTheShakeScreen() throws Exception {
		openTab();
		// Row 6 is the fixed row that opens the news app's market page, not an article.
		row(6).performClick();
		Intent app = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.torvenia.litchinews", app.getDataString());
		// Each pair is a GlobalID and the article type that the click must pass as the int extra
		// "type".
		String[][] rows = { { "310014", "8" }, { "310011", "10" }, { "310010", "15" }, { "310008", "16" } };
		for (String[] r : rows) {
			row(newsRow(r[0])).performClick();
			Intent article = next(main, NewsDetailActivity.class);
			assertEquals(r[0], article.getStringExtra("id"));
			assertEquals(Integer.parseInt(r[1]), article.getIntExtra("type", 0));
		}
		// For 310010, the intent also carries the article's picture address as "shareimg".
		row(newsRow("310010")).performClick();
		assertEquals("http://api.mall-service.example/img/sng_310010_1.png", next(main, NewsDetailActivity.class).getStringExtra("shareimg"));
		// Article 310013's row is a shake entry: its title shows app_shake and a tap opens
		// SeetaoShakeActivity instead of an article.
		View shake = row(newsRow("310013"));
		assertEquals(str(R.string.app_shake), text(shake, R.id.topic_news_title));
		shake.performClick();
		next(main, SeetaoShakeActivity.class);
	}

	@Test
	public void videoRowPlaysInTheTopPlayerLikesAndShares() throws Exception {
		// A user new to this run starts with no like recorded on the backend, so the first tap can
		// count.
		newUser();
		openTab();
		int position = newsRow("310012");
		// ListView positions include header views but adapter positions do not, hence the header
		// count is added.
		list.setSelection(position + list.getHeaderViewsCount());
		idle();
		// getChildAt indexes only the visible children, so the first visible position is
		// subtracted.
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		row.findViewById(R.id.video_play_btn).performClick();
		idle();
		VideoView video = find(R.id.videoview);
		ShadowVideoView player = shadowOf(video);
		assertEquals(View.VISIBLE, find(R.id.video_layout).getVisibility());
		assertEquals("http://stream.example:8080/video/night_show.mp4", player.getVideoPath());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// pause and resume, the seek bar and the times
		View play = find(R.id.play_btn);
		play.performClick();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		play.performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// A duration of 130000 ms is 2 min 10 s. Idling two seconds lets the controller's update
		// show 02:10.
		player.setDuration(130000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("02:10", text(find(R.id.mycontroller), R.id.totaltime_tv));
		SeekBar seek = find(R.id.mediacontroller_seekbar);
		// Progress 500 lands at half of 130000 ms, 65000 ms, which the controller shows as 01:05.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
		assertEquals(65000, video.getCurrentPosition());
		assertEquals("01:05", text(find(R.id.mycontroller), R.id.nowtime_tv));
		// paused by the controller and resumed by the button, the time runs on
		((MyMediaController) find(R.id.mycontroller)).pause();
		play.performClick();
		// Seeking to 70000 ms and idling shows 01:10, so the time display still updates after the
		// button resumed playback.
		video.seekTo(70000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("01:10", text(find(R.id.mycontroller), R.id.nowtime_tv));
		// the row scrolled away stops the player
		list.setSelection(0);
		idle();
		assertEquals(View.GONE, find(R.id.video_layout).getVisibility());
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
		// Starting the row's video again brings back the player, so the full-screen button can ask
		// for landscape.
		row.findViewById(R.id.video_play_btn).performClick();
		find(R.id.fullscreen_tv).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());

		// like: the stand-in counts it for this user and the row shows the new count, liked
		int likes = likes("310012");
		TextView count = row.findViewById(R.id.prised_tv);
		count.performClick();
		// The count text changes only after the backend answers, so the test waits for likes + 1.
		waitFor("the like", () -> count.getText().toString().equals(String.valueOf(likes + 1)));
		assertEquals(likes + 1, likes("310012"));
		// Index 0 of getCompoundDrawables is the left drawable, which switches to the liked icon.
		assertEquals(R.drawable.btn_video_prised, shadowOf(count.getCompoundDrawables()[0]).getCreatedFromResId());
		// A second tap by the same user only toasts 已点赞; the backend count stays at likes + 1.
		count.performClick();
		assertEquals("已点赞", toast());
		assertEquals(likes + 1, likes("310012"));

		row.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The banner page the pager shows for position i, found by its title. */
	private static View page(ViewPager pager, int i) {
		// Titles are listed in page order, matching targets and extras in the first test.
		String title = new String[] { "冬季美食节 三十家餐厅上新", "人气好物：手工虾滑", "会员积分换好礼", "《风起长街》热映中" }[i];
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (title.equals(text(pager.getChildAt(c), R.id.tv_header_title))) {
				return pager.getChildAt(c);
			}
		}
		// A ViewPager keeps only the pages near the current one as children, so callers set the
		// current item before looking a page up.
		throw new AssertionError("no banner " + title);
	}
}
