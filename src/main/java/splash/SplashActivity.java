/*
 * Shows the splash screen and fetches a version-and-advert JSON from the server, caching the raw
 * reply so a later failed request can reuse it. It shows one advert image picked at random and
 * compares the server version with the installed one. If the server's is higher, it opens an
 * update dialog. Otherwise, and on most failures, it waits 3 seconds and opens the guide or
 * MainActivity depending on the stored "guide" flag.
 */
package splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import httpurl.AsyncHttpClientUtil;
import httpurl.JsonUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ACache;
import util.FunctionUtil;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

	private String currentVersion = null;
	private String isForceUpdate = null; // 是否强制更新
	private String info = null;
	private String download = null; // 更新地址

	private ImageView image_splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.splash_activity);
		super.onCreate(savedInstanceState);
		applyHoloTheme();
	}

	public void applyHoloTheme() {
		String sdkVersion = Build.VERSION.SDK; // 版本号
		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing. Holo
		// Light is applied only on API 11 and above.
		if (Integer.parseInt(sdkVersion) >= Build.VERSION_CODES.HONEYCOMB) {
			this.setTheme(android.R.style.Theme_Holo_Light);
		}
	}

	@Override
	public void initViews() {
		image_splash = getView(R.id.image_splash);

	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		currentVersion = MyApplication.getVersion(getApplicationContext());
		String updateUrl = "http://api.example/AppVersion/2";
		getSharedPreferences("lizhiuserinfo", MODE_PRIVATE);
		AsyncHttpClientUtil client = new AsyncHttpClientUtil();
		client.get(updateUrl, new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onReponse(String value) {

				ACache.get(SplashActivity.this).put("splash_data", value);
				getData(value);

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(String value) {
				Toast.makeText(SplashActivity.this,
						R.string.req_wrong_error, Toast.LENGTH_SHORT).show();
				// Reuses the last successful reply if one was cached. With no cache, it goes
				// straight to the delayed redirect.
				String splash_data =ACache.get(SplashActivity.this).getAsString("splash_data");
				if (splash_data != null) {
					getData(splash_data);
				} else {
					redirect();
				}
			}
		});

	}

	protected void getData(String value) 
	{
		// Expects {"Data":{"Img":[...],"Version",...}}. A missing Data object or Img array throws
		// JSONException and falls back to redirect().
		try {
			JSONObject object = new JSONObject(value);
			JSONObject json = object.getJSONObject("Data");
			JSONArray array = json.getJSONArray("Img");
			String version = JsonUtils.validStringIsNull(json, "Version");
			JsonUtils.validStringIsNull(json, "AppType");
			info = JsonUtils.validStringIsNull(json, "Info");
			isForceUpdate = JsonUtils.validStringIsNull(json,"IsForceUpdate");
			download = JsonUtils.validStringIsNull(json, "Download");
			JsonUtils.validStringIsNull(json, "NavUpdateTime"); 

			Random random=new Random();  
			// An empty array gives -1 and shows no advert. With three entries, nextInt(3) picks
			// index 0, 1 or 2.
			int maxIndex = array.length()-1;
			if (maxIndex == 0) {
				String adurl = array.getJSONObject(0).getString("Photo");
				array.getJSONObject(0).getString("Summary");
				Glide.with(this).load(adurl).into(image_splash);
				
			} else if (maxIndex > 0) {
				int randomInt = random.nextInt(maxIndex + 1);
				String adurl = array.getJSONObject(randomInt).getString("Photo");
				array.getJSONObject(randomInt).getString("Summary");
				Glide.with(this).load(adurl).into(image_splash);
			}

			if (JsonUtils.checkStringIsNull(version)) {
				// 判断 是否可以更新
				if (Double.valueOf(version) > Double.valueOf(currentVersion)) {
					// 更新
					SplashDialog();
				} else {
					Intent intent = new Intent();
					if ("0".equals(
							MyApplication.obtainData(this, "guide", "0"))) {
						intent.setClass(getApplicationContext(),
								GuideActivity.class);
						
					} else {
						intent.setClass(getApplicationContext(),
								MainActivity.class);
						
					}
					redirect(intent);
				}
			} else {
				redirect();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			redirect();
		}
		
	}

	private void SplashDialog() {
		String buttonValue = null;
		if ("1".equals(isForceUpdate)) {
			buttonValue = "退出";
		} else {
			buttonValue = "下次再说";
		}
		if (JsonUtils.checkStringIsNull(info)) {
			// Semicolons in the server text become line breaks in the dialog message.
			info = info.replaceAll(";", "\n");
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.find_newversion).setMessage(info)
				.setIcon(android.R.drawable.ic_dialog_alert);
		// 设置点击对话框外不取消
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.update_ok,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int nWhich) {
								// Requires an SD card. If there is one, the update is downloaded
								// from the server's Download address.
								if (!FunctionUtil.isExitsSdcard()) {
									Toast.makeText(SplashActivity.this,R.string.no_sdcard,Toast.LENGTH_SHORT).show();
								} else {
									if (download != null && -1 != download
											.lastIndexOf("/"))
										download.substring(download
												.lastIndexOf("/") + 1);
									new Download(SplashActivity.this.mActivity,download);
									
								}
							}
						})
				.setNegativeButton(buttonValue,
						"1".equals(isForceUpdate)?new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int nWhich) {
										SplashActivity.this.finish();
										System.exit(0);
									}
								}: new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int nWhich) {
										redirect();
									}
								}).show();
	}

	private void redirect() {
		Intent intent = new Intent();
		// "0" is also the default when the flag was never stored, so first launches see the guide.
		if ("0".equals(MyApplication.obtainData(this, "guide", "0"))) {
			intent.setClass(getApplicationContext(), GuideActivity.class);
		} else {
			intent.setClass(getApplicationContext(), MainActivity.class);
		}
		redirect(intent);
	}

	private void redirect(final Intent intent) {
		Handler handler = new Handler();
		// Runs on the main thread after 3000 ms. It forwards the launching intent's "value" extra
		// and then finishes this activity.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent.putExtra("value",getIntent().getStringExtra("value")));
				finish();
			}
		}, 3000);

	}

	@Override
	public void onBackPressed() 
	{
		// Back is routed to MyApplication.exit instead of the default finish.
		MyApplication.exit(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
