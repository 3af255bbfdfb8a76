/*
 * Queues one file download through the system DownloadManager, follows its progress through a
 * ContentObserver on the downloads provider, and passes a finished .apk to MyService for
 * installation. download() sets the manager, the context and lastDownloadId that every later call
 * reads, so it has to run first. Each change notification makes the observer call
 * queryDownloadStatus. That call reports progress to the listener, starts install on success, or
 * removes the entry on failure. Only one download is tracked at a time, because another download()
 * call overwrites lastDownloadId and the observer field.
 */
package util.updata;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

import service.MyService;

/**
 * 下载工具类
 *
 */
@SuppressLint("NewApi") 
public class DownloadManagerUtils {
	/**
	 * Stays null until download() runs; stopDownload checks it before removing.
	 */
	private DownloadManager dowanloadmanager = null;
	/**
	 * Id returned by enqueue; it is the only download that gets queried, removed or reported on.
	 */
	private long lastDownloadId = 0;
	private DownloadChangeObserver downloadObserver;
	/**
	 * Registered with notifyForDescendants set to true, so changes to the rows of single downloads
	 * under this path also reach the observer.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");
	Context context;

	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast id is only logged. The query below always uses lastDownloadId with a
			// null listener, so this path can trigger install or removal but never progress
			// callbacks.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Log.v("tag", "" + id);
			queryDownloadStatus(context, null);
		}
	};

	public void download(Context context, String url,
			OnDownloadListener listener) {
		this.context = context;
		dowanloadmanager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		File path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Makes sure the public Downloads directory exists; the result of mkdir is ignored.
		path.mkdir();

		lastDownloadId = dowanloadmanager
				.enqueue(new DownloadManager.Request(uri)
						.setAllowedNetworkTypes(
								DownloadManager.Request.NETWORK_MOBILE
										| DownloadManager.Request.NETWORK_WIFI)
						.setAllowedOverRoaming(false)
						.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
								"lzgc/" + url.substring(url.lastIndexOf("/") + 1)));

		// With a null Handler, onChange runs on the thread that delivers the notification rather
		// than on a Looper, so the listener is called off the main thread.
		downloadObserver = new DownloadChangeObserver(context, null, listener);
		context.getContentResolver().registerContentObserver(CONTENT_URI, true,
				downloadObserver);

	}

	/**
	 * Cancels and deletes the tracked download, then stops the progress notifications.
	 */
	public void stopDownload() {
		if (dowanloadmanager != null) {
			dowanloadmanager.remove(lastDownloadId);
		}
		context.getContentResolver()
				.unregisterContentObserver(downloadObserver);
	}

	/**
	 * 获取进度
	 * @param context
	 * @param listener
	 */
	private void queryDownloadStatus(Context context,
			OnDownloadListener listener) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c
					.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int fileSizeIdx = c
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx = c
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			// Sizes are read as int. While the total is still unknown, the provider reports -1,
			// and the listener receives that value as is.
			int totalSize = c.getInt(fileSizeIdx);
			int currentSize = c.getInt(bytesDLIdx);
			switch (status) {
			// Paused, pending and running all count as in progress. Only observer calls pass a
			// listener, so progress is reported from there alone.
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				if (listener != null) {
					listener.onDownload(totalSize, currentSize);
				}
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				String filePath = c
						.getString(c
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				// install unregisters the observer, so a success is acted on once even if the
				// provider keeps sending changes.
				install(context, filePath);
				break;
			case DownloadManager.STATUS_FAILED:
				// A failed entry is removed from the download list, and nothing is reported to the
				// listener.
				dowanloadmanager.remove(lastDownloadId);
				break;
			}
		}
		// Closed whether or not a row was found.
		if (c != null) {
			c.close();
		}
	}

	public interface OnDownloadListener {
		/**
		 * Called with total bytes and bytes received so far, e.g. (2048000, 512000) at a quarter
		 * done.
		 */
		public void onDownload(int totalSize, int currentSize);
	}

	/**
	 * Non-static so it can call the outer queryDownloadStatus; it carries the listener that the
	 * receiver path lacks.
	 */
	class DownloadChangeObserver extends ContentObserver {

		Context context;
		OnDownloadListener listener;

		public DownloadChangeObserver(Context context, Handler handler,
				OnDownloadListener listener) {
			super(handler);
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Notifications can arrive many times per download, so each one re-queries the current
			// row instead of keeping counts.
			queryDownloadStatus(context, listener);
		}

	}

	/**
	 * 下载到本地后执行安装：安装包路径配置到服务中，用服务来执行安装操作
	 * @param context
	 * @param filePath
	 */
	private void install(Context context, String filePath) {
		context.getContentResolver().unregisterContentObserver(downloadObserver);
		// The observer is already removed before this check, so a non-.apk file ends tracking
		// without starting the service.
		if (filePath != null && filePath.endsWith(".apk")) {
			Intent serverIntent = new Intent(context, MyService.class);
			serverIntent.putExtra("filePath", filePath);
			context.startService(serverIntent);
		}
	}
}
