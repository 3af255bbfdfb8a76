package ui.movie;

import android.content.Intent;
import android.widget.ListView;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.robolectric.RuntimeEnvironment;

import model.QueryFilesModel;
import ui.recommend.RecTestSupport;

/** Helpers for the film screen tests beside RecTestSupport's: pulls, a film, empty replies. */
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

	/** Runs the steps with every request of httpurl's client answered 200 with an empty body, by a proxy here. */
	static void emptyReplies(Check steps) throws Exception {
		try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread answer = new Thread(() -> {
				while (true) {
					try (Socket s = proxy.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
						}
						s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
					} catch (IOException e) {
						return;
					}
				}
			});
			answer.setDaemon(true);
			answer.start();
			throughProxy("127.0.0.1", proxy.getLocalPort(), steps);
		}
	}

	/** The pull gesture: down from the top reloads, up from the end loads more. */
	static void pull(PullToRefreshListView plv, boolean up) {
		ListView list = plv.getRefreshableView();
		list.setSelection(up ? list.getCount() - 1 : 0);
		idle();
		drag(plv, !up);
	}
}
