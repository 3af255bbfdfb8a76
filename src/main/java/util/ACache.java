/*
 * File-backed string cache. get returns one shared instance per cache directory. Each key maps to
 * a file named by LibSk.md5 of the key: put overwrites that file with the value's UTF-8 bytes, and
 * getAsString reads it back. Methods are synchronized on the instance, and sharing one instance
 * per directory gives all callers the same lock. I/O errors are printed and dropped.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的键值缓存，每个键一个文件，存放在应用files目录下的ACache中
 */
public class ACache {

	private static final String DIR_NAME = "ACache";
	/** 天气缓存的键 */
	private static final String KEY_WEATHER = "weather";
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getFilesDir(), DIR_NAME);
		synchronized (instances) {
			// Instances are keyed by absolute path and created lazily under the map's lock.
			ACache cache = instances.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				instances.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	/** 键可能是网址，文件名取它的md5 */
	private File fileOf(String key) {
		return new File(cacheDir, LibSk.md5(key));
	}

	/**
	 * 保存字符串
	 */
	public synchronized void put(String key, String value) {
		if (!cacheDir.exists()) {
			// The directory is created on demand, so the first put also works.
			cacheDir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取字符串，没有缓存时为null
	 */
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			// A read may return fewer bytes than asked, so the loop continues until the buffer
			// fills or the stream ends.
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read error is reported the same way as a missing entry.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 清除天气缓存
	 */
	public synchronized void clearWeather() {
		// Deleting a key that was never cached does nothing.
		fileOf(KEY_WEATHER).delete();
	}
}
