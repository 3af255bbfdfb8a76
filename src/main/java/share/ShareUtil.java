/*
 * Opens the share dialog with a listener that turns each share result into a code posted to a
 * static Handler, which shows a matching toast. showShareDialog fills a ShareModel from its
 * arguments, putting a default page in place of a blank or "null" URL and turning on the Sina body
 * text, then hands the model to the dialog before showing it.
 */
package share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.torvenia.lizhi_square.R;

import java.util.HashMap;

public class ShareUtil {
	/**
	 * Overwritten on every showShareDialog call, so result toasts use the most recently passed
	 * context.
	 */
	static Context mContext;
	/**
	 * Listener callbacks post codes here, so the toasts run on this Handler's looper thread; 0
	 * means completed, 1 canceled and -1 failed, and other codes show nothing.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 分享成功
				Toast.makeText(mContext, R.string.share_completed, Toast.LENGTH_SHORT).show();
				break;
			case 1:// 分享取消
				Toast.makeText(mContext, R.string.share_canceled, Toast.LENGTH_SHORT).show();
				break;
			case -1:// 分享错误
				Toast.makeText(mContext, R.string.share_failed, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * showSharedialog
	 */
	public static void showShareDialog(Context context,String text,String title,String url,String imageurl) {
			mContext = context;
			ShareDialog dialog = new ShareDialog(context);
			dialog.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					handler.sendEmptyMessage(-1);
				}
				@Override
				public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
					handler.sendEmptyMessage(0);
				}
				@Override
				public void onCancel(Platform platform, int action) {
					handler.sendEmptyMessage(1);
				}
			});
			ShareModel model = new ShareModel();
			model.setText(text);
			model.setTitle(title);
			// url must be non-null; a value such as "   " trims to empty and is replaced.
			if((url.trim().length()==0) ||url.equals("null"))
				url="http://share-home.example/";
			model.setUrl(url);
			model.setImageUrl(imageurl);
			model.setSinaContentIsShow(true);
			
			dialog.initShareParams(model);
			dialog.show();
	}
	
}
