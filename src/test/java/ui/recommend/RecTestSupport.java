package ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.loopj.android.http.AsyncHttpClient;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Field;

import org.apache.http.conn.params.ConnRoutePNames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;

/** Helpers shared by the home tab, shop, me tab, film and shake screen tests: waiting for the stand-in, gestures. */
public abstract class RecTestSupport {

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the check holds (the stand-in answers on background threads). */
	public static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, String key, String value) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value));
	}

	public static void login(String uid, String name) {
		MyApplication.saveData(RuntimeEnvironment.getApplication(), "uid", uid);
		MyApplication.saveData(RuntimeEnvironment.getApplication(), "u_name", name);
	}

	/** The next activity the screen started: its class and the Intent. */
	public static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Builds row `position` of a list the way the list itself does. */
	public static View row(Adapter adapter, int position, ViewGroup parent) {
		return adapter.getView(position, null, parent);
	}

	/** The rows (not headers or footers) a pull-to-refresh list shows. */
	public static int rows(PullToRefreshListView plv) {
		ListView list = plv.getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row `position` (after the headers) built the way the list builds it. */
	public static View row(PullToRefreshListView plv, int position) {
		ListView list = plv.getRefreshableView();
		return row(list.getAdapter(), list.getHeaderViewsCount() + position, list);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger drags over the view: down from its top (pull to refresh) or up from its end (load more). */
	public static void drag(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, from = down ? 20 : view.getHeight() - 20, step = down ? 150 : -150;
		touch(view, t, MotionEvent.ACTION_DOWN, x, from);
		for (int i = 1; i <= 3; i++) {
			touch(view, t + 50 * i, MotionEvent.ACTION_MOVE, x, from + step * i);
		}
		touch(view, t + 200, MotionEvent.ACTION_UP, x, from + step * 3);
		idle();
	}

	/** Swipes the row at `position` to the left and taps the menu item it uncovers. */
	public static void swipeAndTapMenu(ListView list, int position) {
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = child.getTop() + child.getHeight() / 2f;
		float right = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, right, y);
		touch(list, t + 30, MotionEvent.ACTION_MOVE, right - 60, y);
		touch(list, t + 60, MotionEvent.ACTION_MOVE, right - 400, y);
		touch(list, t + 90, MotionEvent.ACTION_UP, right - 400, y);
		idle();
		touch(list, t + 500, MotionEvent.ACTION_DOWN, right, y);
		touch(list, t + 550, MotionEvent.ACTION_UP, right, y);
		idle();
	}

	/** What the share dialog will share: its title, text, address and picture. */
	public static Platform.ShareParams shared(Object shareDialog) throws Exception {
		Field f = share.ShareDialog.class.getDeclaredField("shareParams");
		f.setAccessible(true);
		return (Platform.ShareParams) f.get(shareDialog);
	}

	/** Runs the steps with the network down: httpurl's client sends every request to a proxy that cannot be found. */
	public static void offline(Check steps) throws Exception {
		throughProxy("offline.invalid", 80, steps);
	}

	/** Runs the steps with httpurl's client sending every request to the given proxy. */
	public static void throughProxy(String host, int port, Check steps) throws Exception {
		Field f = httpurl.AsyncHttpClientUtil.class.getDeclaredField("client");
		f.setAccessible(true);
		AsyncHttpClient client = (AsyncHttpClient) f.get(null);
		client.setProxy(host, port);
		try {
			steps.ok();
		} finally {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	public static void touch(View view, long time, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
