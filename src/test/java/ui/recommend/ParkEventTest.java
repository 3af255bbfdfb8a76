/*
 * Drives two recommend-tab screens under Robolectric. Tapping the parking screen's location view
 * and then its query view must start SelectCity and then ParkingRecordActivity. The event screen
 * must show its "title" extra in tv_title and hand its "url" extra to the WebView.
 */
package ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvenia.lizhi_square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.me.ParkingRecordActivity;
import ui.me.SelectCity;

/** The parking page (reached by its Intent) and the event web page. */
@RunWith(RobolectricTestRunner.class)
public class ParkEventTest extends RecTestSupport {

	@Test
	public void parkingOpensCityChoiceAndRecords() {
		ParkActivity a = start(ParkActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParkActivity.class));
		a.findViewById(R.id.tv_location).performClick();
		// Each call to next takes one started Intent off the shadow's record and checks its class,
		// so the query tap below is checked on its own.
		next(a, SelectCity.class);
		a.findViewById(R.id.tv_query).performClick();
		next(a, ParkingRecordActivity.class);
	}

	@Test
	public void eventPageShowsItsTitleAndLoadsItsUrl() {
		String url = "http://api.mall-service.example/event/3";
		// Only "title" and "url" are asserted; "content" and "imageurl" are supplied but their
		// effect is not checked here.
		EventActivity a = start(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)
				.putExtra("title", "火锅双人套餐限时特惠").putExtra("url", url)
				.putExtra("content", "蜀香阁火锅").putExtra("imageurl", "http://api.mall-service.example/img/logo_1001.png"));
		assertEquals("火锅双人套餐限时特惠", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		WebView web = a.findViewById(R.id.webview);
		// The WebView shadow keeps the last URL given to loadUrl, so this proves the extra reached
		// the page without anything being fetched.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}
}
