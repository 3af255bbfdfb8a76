/*
 * UI helpers built on FunctionUtil. It normalises image addresses and launches dialer, app, market
 * or browser intents through one guarded startActivity. It also copies a cached image into the
 * ConstDatas save folder and switches page-indicator dots.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvenia.lizhi_square.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import model.ConstDatas;

/**
 * 界面用的工具方法；dip2px、setDrawable与FunctionUtil共用
 */
public class Utils extends FunctionUtil {

	/**
	 * 图片地址整理：空值为""，没有协议头的补上http://
	 */
	public static String checkImageUrl(String url) {
		// Blank input and the literal text "null" both give an empty string.
		if (url == null || url.trim().length() == 0 || "null".equals(url.trim())) {
			return "";
		}
		url = url.trim();
		if (!url.startsWith("http")) {
			while (url.startsWith("/")) {
				url = url.substring(1);
			}
			url = "http://" + url;
		}
		return url;
	}

	/**
	 * 打开拨号界面并填好号码，由用户确认拨打
	 */
	public static void dialWithView(Activity activity, String phone) {
		// ACTION_DIAL only fills in the dialer, so no call permission is involved.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		startActivity(activity, intent);
	}

	/**
	 * 打开已安装的应用；没有安装时到应用市场下载
	 */
	public static void launchApp(Activity activity, String packageName) {
		// A null launch intent means the package is not installed or has no launcher activity, so
		// its market page is opened instead.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		startActivity(activity, intent);
	}

	/**
	 * 打开新闻客户端
	 */
	public static void launchLichiNews(Activity activity) {
		launchApp(activity, activity.getString(R.string.app_lichinews_pkg));
	}

	/**
	 * 用浏览器打开应用的下载地址
	 */
	public static void openClient(Activity activity, String url) {
		startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void startActivity(Activity activity, Intent intent) {
		// A missing handler, such as no market app, becomes a toast instead of a crash.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 把图片缓存文件复制到图片保存目录
	 * @param url 图片地址，取其文件名
	 * @param cacheFile 缓存文件
	 * @return 保存后的路径，失败为null
	 */
	public static String copyFileToDir(String url, File cacheFile) {
		if (cacheFile == null || !cacheFile.exists()) {
			return null;
		}
		// The file name is the text after the last '/', with any query cut off and ".jpg" added
		// when there is no dot, e.g. ".../a/b?x=1" gives "b.jpg".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		if (name.indexOf('.') == -1) {
			name = name + ".jpg";
		}
		File dir = new File(ConstDatas.DEFAULT_DOWNIMAGE_FOLDER);
		// A folder that is missing and cannot be created ends the copy with null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// A file of the same name already in the folder is overwritten.
		File target = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(cacheFile);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return target.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换圆点：第position个用选中图，其余用未选中图
	 */
	public static void changeDot(int position, LinearLayout dotLayout, int onResId, int offResId) {
		// Every child is reset, so one dot is on when position is within range and none when it is
		// not.
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setBackgroundResource(i == position ? onResId : offResId);
		}
	}
}
