/*
 * Drives the seat map of one screening and the order screen that it hands off to. The intent is
 * built the way a show list builds it: the film, a show record priced 35.5 for today, and a
 * channel show code made of the film code, today's date and a time-and-hall part. Taps are made as
 * touch events at seat centres worked out from the map's initial dimensions. Results are read from
 * the chosen-seat strip, the price label, toasts and the next intent. The second test covers
 * removing the last seat, an unknown show code and empty replies.
 */
package ui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dratatec.seatchoosetest.view.SSThumView;
import com.dratatec.seatchoosetest.view.SSView;
import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.QueryShowsModel;
import model.QueryShowsSeatsModel;
import ui.recommend.SureOrderActivity;

/** Seats (SelectSetActivity) and the order (SureOrderActivity) it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SelectSeatTest extends MovieTestSupport {

	/**
	 * Today's date as yyyyMMdd, placed inside channel show codes so the screening is always on the
	 * current day.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());

	/**
	 * The show time is today at 09:30:00; the order screen later shows only the time, ending in
	 * 09:30.
	 */
	private static Intent seats(String channelShowCode) {
		QueryShowsModel.QueryShowsData show = new QueryShowsModel.QueryShowsData();
		show.channelShowCode = channelShowCode;
		show.hallName = "1号激光厅";
		show.language = "国语";
		show.showType = "1";
		show.stdPrice = "35.5";
		show.showTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + " 09:30:00";
		return intent(SelectSetActivity.class).putExtra("film", film("1001", "0511012015", "风起长街", "2D/IMAX"))
				.putExtra("data", show).putExtra(SelectSetActivity.CHANNEL_SHOW_CODE, channelShowCode);
	}

	/** A tap on the seat at row `row`, column `col` of the map as first laid out. */
	private static void tap(SSView view, int row, int col) {
		float w = view.getResources().getDimension(R.dimen.seat_init_width);
		float h = view.getResources().getDimension(R.dimen.seat_init_height);
		float off = view.getResources().getDimension(R.dimen.ss_between_offset);
		// Gives the seat centre: two offsets in from the edge and half a seat back from the
		// 1-based column, with rows also dropped one seat height; for row 1, column 1 that gives x
		// = 2·off + 0.5w and y = 2·off + 1.5h.
		float x = off * 2 + (col - 0.5f) * w, y = off * 2 + h + (row - 0.5f) * h;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a tap, not a drag; idle then runs
		// the map's click handling.
		touch(view, t, MotionEvent.ACTION_DOWN, x, y);
		touch(view, t + 50, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/**
	 * Joins the texts of the chosen-seat strip with single spaces, giving an empty string when no
	 * seat is chosen.
	 */
	private static String seatList(SelectSetActivity a) {
		LinearLayout list = a.findViewById(R.id.ll_add_seat);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(text(list.getChildAt(i), R.id.seat_tv)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void seatsArePickedUpToFourPricedRemovedAndOrdered() throws Exception {
		final SelectSetActivity a = start(SelectSetActivity.class, seats("0511012015" + TODAY + "0930H01"));
		assertEquals("风起长街", text(a.getWindow().getDecorView(), R.id.title_tv));
		assertEquals("1号激光厅", text(a.getWindow().getDecorView(), R.id.cinema_tv));
		final SSView map = a.findViewById(R.id.sets_view);
		SSThumView thumb = a.findViewById(R.id.setsthum_view);
		// The map's click listener is checked as the sign that the seats have loaded and the map
		// can take taps.
		waitFor("the seats", () -> map.mOnSeatClickListener != null);
		idle();
		assertTrue(thumb.getMeasuredWidth() > 0);

		a.findViewById(R.id.tv_sure_order).performClick();
		// Ordering with no seat chosen only shows the empty_seats toast.
		assertEquals(str(R.string.empty_seats), toast());

		tap(map, 1, 1);
		tap(map, 1, 2);
		assertEquals("1排1座 1排2座", seatList(a));
		// Two seats at 35.5 each come to 71.0元.
		assertEquals("71.0元", text(a.getWindow().getDecorView(), R.id.price_tv));
		// 3排4座 is sold: nothing happens; the aisle neither
		tap(map, 3, 4);
		tap(map, 1, 5);
		assertEquals("1排1座 1排2座", seatList(a));
		tap(map, 2, 1);
		tap(map, 2, 2);
		tap(map, 2, 3);
		// The fifth pick is refused with max_seat_select and the strip stays at four seats, 4 ×
		// 35.5 = 142.0元.
		assertEquals(str(R.string.max_seat_select), toast());
		assertEquals("1排1座 1排2座 2排1座 2排2座", seatList(a));
		assertEquals("142.0元", text(a.getWindow().getDecorView(), R.id.price_tv));

		// a tap on a chosen seat, or its delete button, gives it back
		tap(map, 1, 1);
		assertEquals("1排2座 2排1座 2排2座", seatList(a));
		// Three seats are left: 3 × 35.5 = 106.5元.
		assertEquals("106.5元", text(a.getWindow().getDecorView(), R.id.price_tv));
		LinearLayout list = a.findViewById(R.id.ll_add_seat);
		// The delete button on the first strip entry removes 1排2座, which leaves two seats at
		// 71.0元.
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		assertEquals("2排1座 2排2座", seatList(a));
		assertEquals("71.0元", text(a.getWindow().getDecorView(), R.id.price_tv));
		tap(map, 2, 3);
		assertEquals("2排1座 2排2座 2排3座", seatList(a));

		a.findViewById(R.id.tv_sure_order).performClick();
		Intent order = next(a, SureOrderActivity.class);
		// The order intent carries the chosen seats as a serializable list in pick order, so index
		// 2 is the last pick, 2排3座, in row 2.
		ArrayList<?> picked = (ArrayList<?>) order.getSerializableExtra("seats");
		assertEquals(3, picked.size());
		assertEquals(2, ((QueryShowsSeatsModel.QueryShowsSeatsData) picked.get(2)).rowNum);
		assertEquals("106.5元", order.getStringExtra("totalprice"));

		SureOrderActivity o = start(SureOrderActivity.class, order);
		assertEquals("风起长街", text(o.getWindow().getDecorView(), R.id.tv_movie_name));
		assertEquals("影厅：1号激光厅", text(o.getWindow().getDecorView(), R.id.hall_tv));
		assertTrue(text(o.getWindow().getDecorView(), R.id.movive_time_tv).endsWith("09:30"));
		// The seat text keeps a space after each seat, the last one included.
		assertEquals("座位：2排1座 2排2座 2排3座 ", text(o.getWindow().getDecorView(), R.id.seat_local_tv));
		assertEquals("票价：106.5元", text(o.getWindow().getDecorView(), R.id.totalprice_tv));
		o.findViewById(R.id.ll_weixin_pay).performClick();
		// Choosing WeChat pay only shows a toast that the payment did not complete.
		assertEquals("微信支付未完成，订单未支付", toast());
	}

	@Test
	public void theLastSeatRemovedClearsTheTotalAndAnUnknownShowOrEmptyReplyShowsTheMessage() throws Exception {
		final SelectSetActivity a = start(SelectSetActivity.class, seats("0511012015" + TODAY + "0930H01"));
		final SSView map = a.findViewById(R.id.sets_view);
		waitFor("the seats", () -> map.mOnSeatClickListener != null);
		tap(map, 7, 1);
		assertEquals("7排1座", seatList(a));
		tap(map, 7, 1);
		assertEquals("", seatList(a));
		// Removing the only seat empties the price label instead of showing 0.0元.
		assertEquals("", text(a.getWindow().getDecorView(), R.id.price_tv));

		// A 03:00 screening in hall H09 is not found, so the screen shows a message toast instead
		// of a seat map.
		start(SelectSetActivity.class, seats("0511012015" + TODAY + "0300H09"));
		waitFor("the message", () -> "场次不存在或已停售".equals(toast()));
		emptyReplies(() -> {
			start(SelectSetActivity.class, seats("0511012015" + TODAY + "0930H01"));
			// An empty reply body yields the no_data toast.
			waitFor("no data", () -> str(R.string.no_data).equals(toast()));
			return true;
		});
	}
}
