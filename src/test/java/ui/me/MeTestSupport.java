package ui.me;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import application.MyApplication;
import ui.recommend.RecTestSupport;

/** Helpers of the me-tab tests beside RecTestSupport's: starting screens, fields, the user store. */
abstract class MeTestSupport extends RecTestSupport {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	/** Starts the screen the given screen asked for, with the Intent it built. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return start(cls, next(from, cls));
	}

	/** The main screen with its me tab shown. */
	static MainActivity meTab() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.me_textview).performClick();
		idle();
		return main;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Clicks and waits until a toast other than the last one shows; returns its text. */
	static String clickForToast(Activity a, int id) throws Exception {
		ShadowToast.reset();
		click(a, id);
		waitFor("a toast", () -> toast() != null);
		return toast();
	}

	static String pref(String key) {
		return MyApplication.obtainData(app(), key, "0");
	}

	static void login(String uid) {
		MyApplication.saveData(app(), "uid", uid);
	}

	/** A fresh phone number, unknown to the stand-in. */
	static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** A user made directly in the stand-in's store (as the register screen does); returns the uid. */
	static String newUser(String phone, String password) throws Exception {
		String body = call("http://account-api.example/pass/Register?1=1",
				"phone=" + phone + "&username=" + phone + "&password=" + password + "&truename=" + phone + "&sourceid=24");
		return new JSONObject(body).getJSONObject("paramz").getJSONObject("user").getString("uid");
	}

	static String call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}
}
