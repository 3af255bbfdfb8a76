/*
 * Checks the goods detail screen for a goods id: the title, price and body rows built through the
 * list's header adapter, likes that need a login and can be taken back, share, and the shop logo.
 * Header fields are read by building the header view again from the adapter, not from the view on
 * screen. The second test opens the same goods twice to show that a user's second like is refused,
 * and that the logo finishes a screen opened from its shop.
 */
package ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import share.ShareDialog;
import ui.me.Login;

/** Goods detail (RecommendedActivity): what /goods/{id} shows, likes, share and the shop link. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends RecTestSupport {

	/**
	 * A clock-based id, so each run logs in a fresh user who has liked nothing yet.
	 */
	private static String newUser() {
		return String.valueOf(System.currentTimeMillis() % 100000000L);
	}

	private RecommendedActivity open(String id) throws Exception {
		final RecommendedActivity a = start(RecommendedActivity.class, "id", id);
		// A filled price marks the goods as loaded.
		waitFor("the goods", () -> text(a, R.id.tv_price).length() > 0);
		return a;
	}

	private static String text(RecommendedActivity a, int id) {
		ListView list = a.findViewById(R.id.detail_listview);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Builds position 0, the header, each time it is read, so the value reflects the adapter's
		// current data.
		return ((TextView) adapter.getView(0, null, list).findViewById(id)).getText().toString();
	}

	private static int likes(RecommendedActivity a) {
		return Integer.parseInt(text(a, R.id.tv_count));
	}

	@Test
	public void goodsShowsItsBodyLikesSharesAndLinksToItsShop() throws Exception {
		final RecommendedActivity a = open("5003");
		assertEquals("手工虾滑", text(a, R.id.tv_title));
		assertEquals("￥38", text(a, R.id.tv_price));
		ListView list = a.findViewById(R.id.detail_listview);
		// One header plus three body rows.
		assertEquals(1 + 3, list.getAdapter().getCount());
		TextView first = row(list.getAdapter(), 1, list).findViewById(R.id.detal_text_tv);
		assertEquals("鲜虾手打，颗颗弹牙。", first.getText().toString());

		// nobody logged in: the like opens Login
		a.findViewById(R.id.ll_thumb_up).performClick();
		next(a, Login.class);

		login(newUser(), "小林");
		final int before = likes(a);
		a.findViewById(R.id.ll_thumb_up).performClick();
		// A like adds one and toasts prised_ok; a second tap takes the count back to where it
		// started and toasts cancel_ok.
		waitFor("the like", () -> likes(a) == before + 1);
		assertEquals(str(R.string.prised_ok), toast());
		a.findViewById(R.id.ll_thumb_up).performClick();
		waitFor("the like taken back", () -> likes(a) == before);
		assertEquals(str(R.string.cancel_ok), toast());

		a.findViewById(R.id.image_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.image_mark).performClick();
		// The logo opens the goods' shop, passing its shop_id.
		assertEquals("1001", next(a, FoodDetailActivity.class).getStringExtra("shop_id"));
	}

	@Test
	public void aUserLikesAGoodsOnlyOnceAndFromAShopGoesBack() throws Exception {
		login(newUser(), "小周");
		final RecommendedActivity a = open("5004");
		final RecommendedActivity b = open("5004");
		final int before = likes(a);
		a.findViewById(R.id.ll_thumb_up).performClick();
		waitFor("the like", () -> likes(a) == before + 1);
		// the second screen still thinks the goods is not liked: the stand-in refuses a second vote
		b.findViewById(R.id.ll_thumb_up).performClick();
		waitFor("the refusal", () -> "您已经评价过了".equals(toast()));
		// The refused like leaves b's count unchanged.
		assertEquals(before, likes(b));

		// opened from its shop's page, the logo goes back to it
		RecommendedActivity fromShop = start(RecommendedActivity.class, new android.content.Intent(a, RecommendedActivity.class)
				.putExtra("id", "5004").putExtra("fromfooddetail", true));
		fromShop.findViewById(R.id.image_mark).performClick();
		// With fromfooddetail set, the logo finishes this screen.
		assertTrue(fromShop.isFinishing());
	}
}
