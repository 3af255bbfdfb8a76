package ui.found;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ui.found.adapter.FoundedFragementNewAdapter;
import ui.recommend.RecTestSupport;

/** The discover tab as the main screen shows it, and the stand-in's like counts. */
abstract class FoundTestSupport extends RecTestSupport {

	ActivityController<MainActivity> screen;
	MainActivity main;
	PullToRefreshListView ptr;
	ListView list;

	/** A user of this run only (the stand-in keeps likes across runs). */
	static String newUser() {
		String uid = String.valueOf(System.nanoTime() % 100000000L);
		login(uid, "网友" + uid);
		return uid;
	}

	/** The like count the stand-in's news list shows for the article. */
	static int likes(String id) throws Exception {
		try (Scanner s = new Scanner(new URL("http://api.example:800/nav/14646?OrderIndex=0&pagesize=100").openStream(), "UTF-8")) {
			JSONArray rows = new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("Data").getJSONArray("List");
			for (int i = 0; i < rows.length(); i++) {
				if (id.equals(rows.getJSONObject(i).getJSONObject("Data").getString("GlobalID"))) {
					return rows.getJSONObject(i).getInt("LikeCount");
				}
			}
		}
		throw new AssertionError("no article " + id);
	}

	/** The main screen with its discover tab shown and the first news page in. */
	void openTab() throws Exception {
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		main.findViewById(R.id.found_textview).performClick();
		idle();
		ptr = main.findViewById(R.id.listview_discover);
		list = ptr.getRefreshableView();
		waitFor("the first news page", () -> news() == 10);
	}

	/** A view of the discover tab (the home tab holds views of the same ids). */
	<T extends View> T find(int id) {
		return ((View) ptr.getParent().getParent()).findViewById(id);
	}

	FoundedFragementNewAdapter adapter() {
		return (FoundedFragementNewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	int news() {
		return adapter().list_news == null ? 0 : adapter().list_news.size();
	}

	/** Row `position` of the adapter, built the way the list builds it. */
	View row(int position) {
		return row(adapter(), position, list);
	}

	/** The adapter position of the news row whose article has this GlobalID. */
	int newsRow(String globalId) {
		FoundedFragementNewAdapter a = adapter();
		int first = a.getCount() - a.list_news.size();
		for (int i = 0; i < a.list_news.size(); i++) {
			if (a.list_news.get(i).getArticledata().contains("\"GlobalID\":\"" + globalId + "\"")) {
				return first + i;
			}
		}
		throw new AssertionError("no news row " + globalId);
	}

	/** The pull gesture: down from the top reloads, up from the end loads more. */
	void pull(boolean up) {
		list.setSelection(up ? list.getCount() - 1 : 0);
		idle();
		drag(ptr, !up);
	}
}
