package ui.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;
import model.QueryFilesModel;

/** Helpers for the film screen tests: waiting for the stand-in, pulls, what a screen started. */
abstract class MovieTestSupport {

	interface Check {
		boolean ok() throws Exception;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, Check check) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (check.ok()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static void login(String uid) {
		MyApplication.saveData(RuntimeEnvironment.getApplication(), "uid", uid);
		MyApplication.saveData(RuntimeEnvironment.getApplication(), "u_name", "影迷" + uid);
	}

	static String newUser() {
		return String.valueOf(System.nanoTime() % 100000000L);
	}

	static Intent next(Activity screen, Class<?> expected) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The count of rows (not headers) a pull-to-refresh list shows. */
	static int rows(PullToRefreshListView plv) {
		ListView list = plv.getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Row `position` (after the headers) built the way the list builds it. */
	static View row(PullToRefreshListView plv, int position) {
		ListView list = plv.getRefreshableView();
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	/** A film the way the lists hand it on (the parcel carries these fields). */
	static QueryFilesModel.QueryFilesData film(String id, String code, String name, String types) {
		return new QueryFilesModel.QueryFilesData(id, code, name, 128, "2015-09-01", "长宁影业", "陈望舒", "周砚", "简介",
				types, "中国大陆", "剧情", "国语", "http://api.mall-service.example/img/movie_poster_" + id + ".png", "", "", 0);
	}

	/** The pull gesture: down from the top reloads, up from the end loads more. */
	static void pull(PullToRefreshListView plv, boolean up) {
		ListView list = plv.getRefreshableView();
		list.setSelection(up ? list.getCount() - 1 : 0);
		idle();
		float x = plv.getWidth() / 2f, y = plv.getHeight() / 2f, d = up ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		touch(plv, t, MotionEvent.ACTION_DOWN, x, y);
		touch(plv, t + 50, MotionEvent.ACTION_MOVE, x, y + d * 60);
		touch(plv, t + 100, MotionEvent.ACTION_MOVE, x, y + d * 500);
		touch(plv, t + 150, MotionEvent.ACTION_UP, x, y + d * 500);
		idle();
	}

	static void touch(View view, long time, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
