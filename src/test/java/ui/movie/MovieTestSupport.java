package ui.movie;

import android.content.Intent;
import android.widget.ListView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import model.QueryFilesModel;
import ui.recommend.RecTestSupport;

/** Helpers for the film screen tests beside RecTestSupport's: pulls, a film. */
abstract class MovieTestSupport extends RecTestSupport {

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static String newUser() {
		return String.valueOf(System.nanoTime() % 100000000L);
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
		drag(plv, !up);
	}
}
