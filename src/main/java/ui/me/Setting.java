/*
 * Settings screen that shows the size of the app's cache folder, toggles a stored message-state
 * flag, and opens the about, feedback and recommended-apps screens. initViews totals the folder
 * with getFileSizes and formats the total with FormetFileSize. The clean-cache row asks for
 * confirmation and then runs AsyncDelete, which removes the folder off the main thread through
 * deleteFolderFile and reports success or failure by whether the folder still exists. The file
 * field set in initViews is the one that both the click handler and AsyncDelete test, so it must
 * be set before any click.
 */
package ui.me;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class Setting extends BaseActivity {

	private ImageView button_backward;
	private RelativeLayout rl_about_us,rl_user_feed,rl_clean_cache,rl_recommend_applcation;
	private ImageView image_state;
	private TextView tv_file_size;
	private File file;
	private ProgressDialog clearCacheDialog;
	
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.setting);
			super.onCreate(savedInstanceState);
			applyHoloTheme();

		}
		/**
		 * 判断当前Android Sdk版本
		 */
		public void applyHoloTheme() {
		    // Build.VERSION.SDK holds the API level as a string, so it is parsed to an int before
		    // it is compared with HONEYCOMB (11); from that level on the Holo Light theme is set.
		    String sdkVersion = Build.VERSION.SDK;
		    if(Integer.parseInt(sdkVersion)>=Build.VERSION_CODES.HONEYCOMB){
		    	
		    	this.setTheme(android.R.style.Theme_Holo_Light);
		    }
		}
	@Override
	public void initViews() {
		image_state = getView(R.id.image_state);
		button_backward = getView(R.id.button_backward);
		rl_about_us = getView(R.id.rl_about_us);
		rl_user_feed = getView(R.id.rl_user_feed);
		rl_clean_cache = getView(R.id.rl_clean_cache);
		rl_recommend_applcation = getView(R.id.rl_recommend_applcation);
		tv_file_size = getView(R.id.tv_file_size);
		file = new File("/data/data/com.torvenia.lizhi_square/cache/");
		if(file.exists()){
			long fileS = getFileSizes(file);
			String fileSize = FormetFileSize(fileS);
			tv_file_size.setText(fileSize);
		}
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_user_feed.setOnClickListener(this);
		rl_clean_cache.setOnClickListener(this);
		rl_recommend_applcation.setOnClickListener(this);
		image_state.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The flag is stored as a string, and obtainData returns the default "message_state_on"
		// when nothing has been saved yet, so a fresh install shows the switch as on.
		if(MyApplication.obtainData(this, "message_state", "message_state_on").equals("message_state_on")){
			image_state.setImageResource(R.drawable.btn_on);
		}else{
			image_state.setImageResource(R.drawable.btn_off);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.image_state:
			// Toggling rereads the stored value rather than the image, flips it between
			// "message_state_on" and "message_state_off", and sets the matching image so the saved
			// flag and the switch agree.
			if(MyApplication.obtainData(this, "message_state", "message_state_on").equals("message_state_on")){
				MyApplication.saveData(this, "message_state", "message_state_off");
				image_state.setImageResource(R.drawable.btn_off);
			}else{
				MyApplication.saveData(this, "message_state", "message_state_on");
				image_state.setImageResource(R.drawable.btn_on);
			}
			
			break;
		case R.id.rl_clean_cache:
			// When the cache folder is already gone there is nothing to clear, so only an
			// informational dialog is shown and no task starts.
			if (!(file.exists())) {
				new AlertDialog.Builder(this).setTitle(R.string.prompt)
						.setMessage(getResources().getString(R.string.clear_guo)).setPositiveButton(getResources().getString(R.string.i_know), null).show();

			}else{
				DialogInterface.OnClickListener confirmClear = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						AsyncDelete asyncDelete = new AsyncDelete();
						asyncDelete.execute(1234);
					}

				};
				new AlertDialog.Builder(this).setTitle(R.string.prompt)
						.setMessage(getResources().getString(R.string.clear_yesorno)).setPositiveButton(getResources().getString(R.string.yes), confirmClear)
						.setNegativeButton(getResources().getString(R.string.no), null).show();
			}
			
			break;
		case R.id.rl_recommend_applcation:
			startActivity(new Intent(this,RecommendApplcation.class));
			break;
		case R.id.rl_about_us:
			startActivity(new Intent(this,AboutUs.class));
			break;
		case R.id.rl_user_feed:
			startActivity(new Intent(this,FeedBackActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	
	// ------异步删除缓存任务------------
		public class AsyncDelete extends AsyncTask<Integer, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is indeterminate and can be cancelled with the back key; it is kept
				// in clearCacheDialog so that onPostExecute can dismiss it.
				clearCacheDialog = ProgressDialog.show(Setting.this, "",
						getResources().getString(R.string.clear_cache), true, true);
			}

			protected Void doInBackground(Integer... params) {
				try {

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Passing true makes the cache folder itself a deletion target once it is
					// empty, which is what lets onPostExecute use file.exists() as the success
					// test. An IOException or an interrupted 500 ms wait is only logged, and the
					// result is judged the same way.
					deleteFolderFile("/data/data/com.torvenia.lizhi_square/cache/", true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				clearCacheDialog.dismiss();
				// If any entry could not be deleted, the folder stays non-empty and is kept, so
				// the failure dialog is shown.
				if (!(file.exists())) {
					new AlertDialog.Builder(Setting.this)
							.setTitle(R.string.prompt)
							.setMessage(getResources().getString(R.string.clear_ok))
							.setPositiveButton(getResources().getString(R.string.i_know),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// The size label is reset only when this button is
											// pressed; closing the dialog any other way leaves the
											// old size on screen.
											tv_file_size.setText("0M");
										}
									}).show();
				} else {
					new AlertDialog.Builder(Setting.this)
							.setMessage(getResources().getString(R.string.clear_failed))
							.setPositiveButton(getResources().getString(R.string.i_know),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

										}
									}).show();
				}
			}

		}
		
		/**
		 * 取得文件大小
		 * @param f
		 * @return
		 */  
	    private static long getFileSize(File f)  
	    {  
	        // Takes the count that FileInputStream.available() reports on a freshly opened stream.
	        // A missing file or any exception gives 0, and a stream that was opened is closed in
	        // finally.
	        long size = 0;  
	        if(f.exists()){
	            FileInputStream fis = null;  
	            try {  
	            	fis = new FileInputStream(f);  
	            	size = fis.available();  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	                size = 0;  
	            } finally{  
	                try {  
	                    if(fis!=null) fis.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();
	                }  
	            } 
	        }
	        return size;  
	    }   
	    /** 
	      * 取得文件夹大小 
	      * @param f 
	      * @return 
	      */  
	    private static long getFileSizes(File f)  
	    {  
	        long size = 0;  
	        File flist[] = f.listFiles();  
	        for (int i = 0; i < flist.length; i++)  
	        {  
	            if (flist[i].isDirectory())  
	            {  
	                size = size + getFileSizes(flist[i]);  
	            } else  
	            {  
	                size =size + getFileSize(flist[i]);  
	            }  
	        }  
	        return size;        
	    } 
	    /** 
	      * 转换文件大小 
	      * @param fileS 
	      * @return 
	      */  
	    private static String FormetFileSize(long fileS)  
	    {  
	        // Picks the largest unit the value reaches, using powers of 1024 as thresholds, and
	        // always prints two decimals. For example, 1536 is at least 1024 but below 1048576, so
	        // it is divided by 1024 to give 1.5 and formatted as "1.50KB"; 500 becomes "500.00B".
	        DecimalFormat df = new DecimalFormat("#.00");  
	        String fileSizeString = "0B";  
	        // Zero returns early as "0B" because the "#.00" pattern would otherwise format it as
	        // ".00B".
	        if (fileS == 0)  
	        {  
	             return fileSizeString;  
	        }  
	        if (fileS < 1024)  
	        {  
	             fileSizeString = df.format((double) fileS) + "B";  
	        } else if (fileS < 1048576)  
	        {  
	             fileSizeString = df.format((double) fileS / 1024) + "KB";  
	        } else if (fileS < 1073741824)  
	        {  
	             fileSizeString = df.format((double) fileS / 1048576) + "MB";  
	        } else  
	        {  
	            fileSizeString = df.format((double) fileS / 1073741824) + "GB";  
	        }  
	        return fileSizeString;  
	    } 
	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param filePath
	 *            文件夹完整绝对路径
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath)
			throws IOException {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {// 处理目录
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				// Children are processed first, always with deleteThisPath true, so content is
				// removed bottom-up. A file is deleted outright, but a directory is deleted only
				// if it now lists no entries, so one undeletable child keeps every ancestor up to
				// the starting path.
				if (!file.isDirectory()) {// 如果是文件，删除
					file.delete();
				} else {// 目录
					if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
						file.delete();
					}
				}
			}
		}
	}
}
