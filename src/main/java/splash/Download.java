/*
 * Starts downloading the given URL as soon as an instance is built, through DownloadManagerUtils,
 * and ignores the progress it reports.
 */
package splash;

import android.content.Context;

import util.updata.DownloadManagerUtils;

public class Download{
	DownloadManagerUtils downloadManagerUtils;
	public Download(Context mContext, String url){
		if (downloadManagerUtils == null) {
			downloadManagerUtils = new DownloadManagerUtils();
		}
		downloadManagerUtils.download(mContext, url,
				new DownloadManagerUtils.OnDownloadListener() {

					@Override
					public void onDownload(int totalSize, int currentSize) {

					}
				});
	}

}
