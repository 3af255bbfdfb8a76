/*
 * Static helpers with no shared state: dp-to-px conversion, compound drawables, storage and
 * network checks, toasts, the article text size kept in the lizhiuserinfo preferences, preference
 * reads, and a fire-and-forget post for view statistics.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torvenia.lizhi_square.R;

import org.apache.http.Header;

/**
 * 常用的功能方法：尺寸换算、网络判断、提示、偏好设置等
 */
public class FunctionUtil {

	/** 用户信息及设置所在的SharedPreferences文件 */
	private static final String PREFS_NAME = "lizhiuserinfo";
	/** 文章正文字号的保存键 */
	private static final String KEY_TEXT_SIZE = "textsize";
	/** 浏览统计的地址，后接统计类型和客户端类型(2 安卓) */
	private static final String STATISTICS_URL = "http://api.newsapp.example:800/UFP/";

	/**
	 * dp转为px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 给TextView设置一个图标
	 * @param side 0 左，1 上，2 右，3 下
	 */
	public static void setDrawable(Context context, int side, TextView textView, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Any side outside 0 to 3 clears all four drawables.
		textView.setCompoundDrawables(side == 0 ? drawable : null, side == 1 ? drawable : null,
				side == 2 ? drawable : null, side == 3 ? drawable : null);
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network.
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求失败的提示
	 */
	public static void showReqFailError(Context context) {
		showToast(context, R.string.req_fail_error);
	}

	/**
	 * 读取保存的正文字号，没有保存时返回defaultSize
	 */
	public static float obtainSize(Context context, float defaultSize) {
		// Stored as a float; saveSize widens its int argument when writing.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(KEY_TEXT_SIZE, defaultSize);
	}

	/**
	 * 保存正文字号
	 */
	public static void saveSize(Context context, int size) {
		// commit writes to disk before returning.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putFloat(KEY_TEXT_SIZE, size).commit();
	}

	/**
	 * 读取指定SharedPreferences文件中的布尔值
	 */
	public static boolean obtainBooleanValue(Context context, String fileName, String key, boolean defValue) {
		// Reads from any preferences file the caller names, not only lizhiuserinfo.
		SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 浏览统计：上报一次浏览，不关心结果
	 * @param type 统计类型，如文章浏览为"G"
	 * @param id 文章id
	 * @param time 浏览时间 yyyy-MM-dd HH:mm:ss
	 * @param uid 用户id，未登录为"0"
	 */
	public static void AddStatistics(String type, String id, String time, String uid, Context context) {
		RequestParams params = new RequestParams();
		params.put("ID", id);
		params.put("Time", time);
		params.put("UID", uid);
		// A new client is made on each call, and the empty handlers ignore both success and
		// failure.
		AsyncHttpClient client = new AsyncHttpClient();
		// Posted to the statistics base address followed by type and "/2", for example "G/2" for
		// article views, with ID, Time and UID as form fields.
		client.post(context, STATISTICS_URL + type + "/2", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
