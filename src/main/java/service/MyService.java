/*
 * Started service that opens the system installer for the APK at the "filePath" extra and then
 * stops itself.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

/**
 * 安装服务：DownloadManagerUtils下载完成后把安装包路径(filePath)交给它，由它调起系统安装
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String filePath = intent.getStringExtra("filePath");
			if (filePath != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
				// Needed to start an activity from a Service context.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
		}
		stopSelf(startId);
		// The system does not recreate the service after killing it, so each start is handled
		// once.
		return START_NOT_STICKY;
	}
}
