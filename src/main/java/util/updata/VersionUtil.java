/*
 * Checks a server for a newer app version and, if one exists, shows an update dialog.
 * compareAndUpdate must be called first because it sets the context that obtainUpdateInfo and the
 * handler use. An AsyncTask fetches and parses the server JSON and reads the local versionName in
 * the background. It then compares the two as doubles on the main thread and sends message 0 with
 * the bean to the handler, which builds the dialog. Parsing also saves a navigation update time to
 * the constant class and preferences, and stores a randomly chosen splash ad image and link in
 * preferences.
 */
package util.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvenia.lizhi_square.R;

import java.util.Random;

import valrelin.util.constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import splash.Download;

import util.ACache;
import util.NetGet;

public class VersionUtil {
	private Context context;
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialization
	 * makes that happen once even across threads.
	 */
	private static class VersionUtilInstance {  
        private static VersionUtil instance = new VersionUtil();  
    }  
    /**
     * The first call must come from a Looper thread such as the main thread. Building the instance
     * creates the handler field with Handler(), which binds to the current thread's Looper.
     */
    public static VersionUtil getInstance() {  
        return VersionUtilInstance.instance;  
    }  
    boolean NeedUpdateChannel=false;
	private ACache mCache;

	/**
	 * Runs on the AsyncTask's background thread. Returns null when the request gives no text or
	 * "Data" is missing, because getJSONObject throws and info is still null in the catch. A
	 * JSONException after the bean exists returns it with only the fields set so far.
	 */
	public VersionInfoBean obtainUpdateInfo(){
		System.out.println("///do VersionUtil");
		VersionInfoBean info = null;
		String urlString = "http://update.example:800/AppVersion/2";
		SharedPreferences sharedPreference = context.getSharedPreferences("lizhiuserinfo", Context.MODE_PRIVATE);
		NetGet get=new NetGet(urlString);
		String returnJsonStr=get.doGet();
		if (returnJsonStr!=null) {
			try {
				JSONObject obj = new JSONObject(returnJsonStr);
				JSONObject jsonObject=obj.getJSONObject("Data");
				if (jsonObject!=null) {
					info = new VersionInfoBean();
				}
				if (returnJsonStr!=null&&jsonObject!=null) {
					// NavUpdateTime is saved to the static field and to preferences before the
					// version keys are read, so it is kept even if a later key is missing.
					constant.column_updatetime_new = jsonObject.getInt("NavUpdateTime");
					int djtime = jsonObject.getInt("NavUpdateTime");
					int cachetime = sharedPreference.getInt(
							"column_updatetime_new", 0);

					sharedPreference.edit()
							.putInt("column_updatetime_new", jsonObject.getInt("NavUpdateTime")).commit();
					
					if (jsonObject!=null) {
						//解析更新信息
						info.setAndroidversion(jsonObject.getString("Version"));
						info.setAndroidupdates(jsonObject.getString("Info"));
						info.setAndroidlink(jsonObject.getString("Download"));
						info.setAndroidforce(jsonObject.getString("IsForceUpdate"));
						//解析广告信息
						JSONArray androidADobj = jsonObject.getJSONArray("Img");
						// With one image, index 0 is used. With more, nextInt(maxIndex + 1) picks
						// any index from 0 to maxIndex, e.g. three images give 0, 1 or 2. An empty
						// array leaves both values null, and null is then written to preferences.
						String adurl = null, adhref = null;
						Random random = new Random();
						int randomInt = 0;
						int maxIndex = androidADobj.length() - 1;
						if (maxIndex == 0) {
							adurl = androidADobj.getJSONObject(0).getString("Photo");
							adhref = androidADobj.getJSONObject(0).getString("Summary");
							
						} else if (maxIndex > 0) {
							randomInt = random.nextInt(maxIndex + 1);
							System.out.println("///init randomInt="+randomInt);
								adurl = androidADobj.getJSONObject(randomInt).getString("Photo");
								adhref = androidADobj.getJSONObject(randomInt).getString("Summary");
							
						}

						sharedPreference.edit().putString("splash", adurl).commit();
						// this runs in doInBackground: the toast is posted to the main thread
						final String toastUrl = adurl;
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(context, toastUrl, Toast.LENGTH_SHORT).show();
							}
						});
						sharedPreference.edit().putString("splashhref", adhref).commit();
						System.out.println("///init img="+adurl);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			return null;
		}
		
		return info;
	}
	
	/**
	 * 获取应用程序的版本号
	 * @param context
	 * @return
	 */
	public String obtainCurrentVersion(Context context){
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		String version = null;
		try {
			// Flag 0 asks for basic package info only; versionName is the value compared with the
			// server version.
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package cannot be found, which makes compareAndUpdate skip the prompt.
		return version;
	}
	
	/**
	 * Handles only message 0, whose obj is the VersionInfoBean. The dialog cannot be cancelled by
	 * back or an outside touch, so the user must press a button.
	 */
	private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
		
					case 0:
		
						VersionInfoBean bean = (VersionInfoBean) msg.obj;
						String androidforce = null;
						String butttonname=null;
						if (bean!=null) {
							androidforce = bean.getAndroidforce();
							// A forced update ("1") gets an exit button. Any other value gets a
							// "later" button whose null listener just closes the dialog.
							if("1".equals(androidforce)){
								butttonname="退出";
							}else{
								butttonname="下次再说";
							}
							final String updateUrl = bean.getAndroidlink();
							System.out.println("///升级信息是:" + bean.getAndroidupdates());
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
		
							builder.setTitle(R.string.find_newversion)
									.setMessage(String.valueOf(bean.getAndroidupdates()))
									.setIcon(android.R.drawable.ic_dialog_info);
							builder.setCancelable(false);
		
							builder.setPositiveButton(R.string.update_ok,
									new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// Without mounted external storage, only a toast is
											// shown and no download starts.
											if (existSDcard() == false) {
												Toast.makeText(context,
														R.string.no_sdcard,
														Toast.LENGTH_SHORT)
														.show();
											} else {
												if (updateUrl != null
														&& -1 != updateUrl
																.lastIndexOf("/")) {
													// 取最后一个/之后的部分，即包括扩展名的文件全称
													String appName = updateUrl
															.substring(updateUrl
																	.lastIndexOf("/") + 1);
												}
												new Download(context, updateUrl);
		
											}
		
										}
		
									});
		
							builder.setNegativeButton(butttonname,
									("1".equals(androidforce)) ? new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// Exit path for a forced update: clears the cached
											// weather data, finishes the activity and ends the
											// process. It casts the context to Activity, so
											// compareAndUpdate must have been given one.
											ACache mCache = ACache.get(context);
											if (mCache != null) {
												mCache.clearWeather();
											}
											((Activity) context).finish();
											System.exit(0);
										}
									} : null);
		
							builder.show();
		
						}
						break;
					default:
						break;
				}
		
				super.handleMessage(msg);
			}
	
	};
	/**
	 * True only for MEDIA_MOUNTED; read-only or removed storage returns false.
	 */
	public boolean existSDcard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 单独启一个线程来根据版本差异来更新版本
	 * @param context
	 */
	public void compareAndUpdate(final Context context){
		// The singleton keeps the last context passed here, so a second call replaces the one used
		// by any dialog still to come.
		this.context = context;
		new AsyncTask<String, Integer, String>() {
			VersionInfoBean bean = null;
			String currentVersion = null;
			@Override
			protected String doInBackground(String... params) {
				// 检测更新
				bean = obtainUpdateInfo();
				// 本地版本号
				currentVersion = obtainCurrentVersion(context);
				
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// Both versions must be plain decimals for Double.valueOf. The comparison is
				// numeric, so "1.10" parses as 1.1 and counts as lower than "1.9".
				if(currentVersion != null&&bean != null){
					String verion = bean.getAndroidversion();
					
					// The literal "null" check covers a JSON null read through getString.
					if (verion!=null&&!"null".equals(verion)) {
						Double serverVersion = Double.valueOf(bean.getAndroidversion());
						Double curVersion = Double.valueOf(currentVersion);
						if(serverVersion > curVersion){
							// 服务版本号比本地版本号高,则提示更新
							handler.obtainMessage(0, bean).sendToTarget();
						}
					}
					
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}
}
