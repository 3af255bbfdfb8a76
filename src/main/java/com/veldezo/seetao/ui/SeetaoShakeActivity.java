/*
 * A screen where shaking the device starts an audio scan and plays a sound. ShakeSensor calls
 * hearShake between onResume and onPause, and ScanController reports back through onScanResult,
 * onScanTimeout or permissionForbidden. A result opens SeetaoWebActivity with a URL built from the
 * "ClientConfig" pref and the common request params. Offline, the id is saved to the
 * "ClientSoundKey" pref instead and a network-error dialog is shown. If the config or params are
 * empty, the screen logs in again and retries after a successful login. It also registers with
 * SeetaoAppStatusService so that a return to the foreground triggers a new login, and it
 * unregisters in onDestroy.
 */
package com.veldezo.seetao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.audio.AudioRecorder;
import com.veldezo.seetao.client.ClientSession;
import com.veldezo.seetao.network.HttpTransport;
import com.veldezo.seetao.params.ParamStore;
import com.veldezo.seetao.service.SeetaoAppStatusService;
import com.veldezo.seetao.shake.ScanController;
import com.veldezo.seetao.shake.ShakeSensor;
import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.widgets.SeetaoNetDialog;
import com.veldezo.seetao.widgets.SeetaoPromptDialog;
import com.veldezo.seetao.widgets.SeetaoShakeViewLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

@SuppressLint("DefaultLocale") public final class SeetaoShakeActivity extends Activity implements View.OnClickListener, AudioRecorder.PermissionListener, ScanController.ScanResultListener, ScanController.ScanTimeoutListener, ShakeSensor.ShakeListener, SeetaoAppStatusService.SeetaoAppEnterForegroundCallback{
	
	/*
	 * global params.
	 */
	private Context 	   mContext;
	private ScanController mScanManager;
	private ShakeSensor    mShakeDetector;
	
	/*
	 * under views object's reference.
	 */
	private SeetaoShakeViewLayout mShakeLayout;
	private SeetaoPromptDialog mPromptDialog;
	
	private MediaPlayer  mPlayer;
	private View   	     mPromptDotView;
	
	@Override protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.mContext = SeetaoSDK.getInstance().getContext();
		
		// Fails before any layout is set, because every resource below is looked up by name
		// through the SDK context.
		if (null == this.mContext) {
			throw new RuntimeException("must call SeetaoSDK.init() before open SeetaoShakeActivity !");
		}
		
		// set _LAYOUT_ to root container.
		final int rid = SeetaoUtils.getResourceId(mContext, "layout", "seetao_shake_activity");
		setContentView(rid);
		
		// load some global parameter.
		initGlobalParams();
		// setup app foreground callback task
		setupAppFroegroundTask();
		// fetch late material amount to update the prompt dot
		getLateMaterialAmount();
	}
	
	/**
	 * Registers only if the status service has already been created; otherwise this screen never
	 * gets foreground callbacks.
	 */
	private void setupAppFroegroundTask() {
		final SeetaoAppStatusService service = SeetaoAppStatusService.getInstance();
		if (null != service) {
			service.addForegroundCallback(this);
		}
	}
	
	private void getLateMaterialAmount() {
		// The prompt dot is shown on success and hidden on failure, and it is null-checked because
		// the view lookup may not find it.
		ClientSession.SessionHolder.instance.fetchLateMaterialAmount(new HttpTransport.ResultListener() {
			public void onSuccess(ParamStore params) {
				if (null != mPromptDotView) {
					mPromptDotView.setVisibility(View.VISIBLE);
				}
			}
			public void onFailure(ParamStore params) {
				if (null != mPromptDotView) {
					mPromptDotView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * 
	 * initializa global parameters.
	 */
	private void initGlobalParams() {
		
		// The back, title and history views are used without null checks, so each of these ids
		// must exist in the layout.
		int resourceId = SeetaoUtils.getResourceId(mContext, "id", "seetao_main_activity_type_back");
		View backButton = findViewById(resourceId);
		backButton.setOnClickListener(this);
		
		resourceId = SeetaoUtils.getResourceId(mContext, "id", "seetao_main_activity_type_title");
		View titleView = findViewById(resourceId);
		titleView.setOnClickListener(this);

		resourceId = SeetaoUtils.getResourceId(mContext, "id", "seetao_main_activity_type_history");
		View historyButton = findViewById(resourceId);
		historyButton.setOnClickListener(this);
		
		resourceId = SeetaoUtils.getResourceId(mContext, "id", "seetao_shake_activity_shake_container");
		mShakeLayout = ((SeetaoShakeViewLayout)findViewById(resourceId));
		
		resourceId = SeetaoUtils.getResourceId(mContext, "id", "seetao_main_activity_type_prompt");
		mPromptDotView = findViewById(resourceId);
		
		mScanManager   = new ScanController();
		// The detector only gets this listener here; it reads the sensor only between start in
		// onResume and stop in onPause.
		mShakeDetector = new ShakeSensor(this);
		
		mScanManager.setScanResultListener(this);
		mScanManager.setTimeoutListener(this);
		mScanManager.setPermissionListener(this);
	}

	/**
	 * 
	 * response method because shake event triggered.
	 */
	@Override
	public final void hearShake() {
		// A shake while the permission dialog is showing is ignored, so no new scan or sound
		// starts behind it.
		if (null != mPromptDialog && mPromptDialog.isShowing()) {
			return ;
		}
		
		mShakeLayout.startAnimation();
		mScanManager.startScan();
		
		playShakeEffect();
	}
	
	@Override
	protected final void onResume() {
		super.onResume();
		// add shake detector
		SensorManager sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mShakeDetector.start(sensorManager);
	}
	
	@Override
	protected final void onPause() {
		super.onPause();
		mShakeDetector.stop();
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		
		// the service outlives this screen: drop the callback onCreate added
		final SeetaoAppStatusService service = SeetaoAppStatusService.getInstance();
		if (null != service) {
			// Without this the service's list would keep this finished activity and log in again
			// for it.
			service.removeForegroundCallback(this);
		}
		
		if (null != mPromptDialog) {
			mPromptDialog = null;
		}
		
		if (null != mPlayer) {
			Log.d("SeetaoSDK", "release media player resource");
			try {
				mPlayer.stop();
				// stop and release run in one try, so if stop throws, the player is neither
				// released nor set to null.
				mPlayer.release();
				mPlayer = null;
			} catch (Exception e) {
				Log.e("SeetaoSDK", e.getMessage());
			}
		}
	}

	@Override
	public final void onClick(View v) {
		// on back press
		if (v.getId() == SeetaoUtils.getResourceId(mContext, "id", "seetao_main_activity_type_back").intValue()) {
			onBackPressed();
		} else if (v.getId() == SeetaoUtils.getResourceId(mContext, "id", "seetao_main_activity_type_history").intValue()) {
			// open web history
			openWebActivity();
		}
	}

	/**
	 * test account info update.
	 */
	final void test() {
		ClientSession.SessionHolder.instance.updateAccountInfo("123456", "123456", "", "12345678901", new HttpTransport.ResultListener() {
			@Override
			public void onSuccess(ParamStore param) {
				System.out.println(param.getParams());
			}
			
			@Override
			public void onFailure(ParamStore param) {
				System.out.println(param.getParams());
			}
		});
	}
	
	/**
	 * 
	 * play shake effect.
	 */
	private void playShakeEffect() {
		// A shake while the sound still plays leaves it playing; a finished player is released
		// and a new one plays the sound again.
		if (null != mPlayer) {
			final MediaPlayer m = mPlayer;
			// 播放完成，释放资源.
			if (!m.isPlaying()) {
				m.stop();
				m.release();
				mPlayer = null;
			}
		}
		if (null == mPlayer) {
			int rid = SeetaoUtils.getResourceId(mContext, "raw", "shake");
			mPlayer = MediaPlayer.create(mContext, rid);
			mPlayer.start();
		}
	}
	
	
	/**
	 * 
	 * open web history activity.
	 */
	private void openWebActivity() {
		try {
			// first stop scan works if needed.
			stopScanIfNeeded();
			
			// The timestamp is in seconds; if either the params or the stored config is empty, the
			// else branch logs in and then calls this method again.
			final String commonParams = HttpTransport.encodeParams(HttpTransport.buildCommonParams("", System.currentTimeMillis() / 1000));
			final String configStr = SeetaoUtils.getPref("ClientConfig", "");
			// success request.
			if (!TextUtils.isEmpty(commonParams) && !TextUtils.isEmpty(configStr)) {
				final JSONObject cfg = new JSONObject(configStr);
				String url = "https://client.shakeplatform.example/interact/history?" + commonParams;
				if (cfg.has("history_url")) {
					url = cfg.getString("history_url") + "?" + commonParams;
				}
				doStartActivity(url, 0, SeetaoWebActivity.class);
			}
			// fail to request server again.
			else {
				final SeetaoShakeActivity activity = this;
				// Each successful login calls openWebActivity again, so if the pref is still empty
				// the method logs in again.
				ClientSession.SessionHolder.instance.login(new HttpTransport.ResultListener() {
					@Override public final void onSuccess(ParamStore param) {
						// open history web activity.
						activity.openWebActivity();
					}
					
					@Override public final void onFailure(ParamStore param) {
						Toast.makeText(mContext, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
	}

	/**
	 * override back press key.
	 */
	@Override public final void onBackPressed() {
		stopScanIfNeeded();
		finish();
	}
	
	/**
	 * 
	 * stop scanning task if needed.
	 */
	private void stopScanIfNeeded() {
		// Stops the scan only when the controller reports it is busy, but always stops the
		// animation.
		if (null != mScanManager && !mScanManager.isIdle()) {
			mScanManager.stopScan();
		}
		// stop UI animation
		if (null != mShakeLayout) {
			mShakeLayout.stopAnimation();
		}
	}

	@Override public final void onScanResult(final long resultId) {
		// stop scan works.
		stopScanIfNeeded();
		
		// Online, the id goes straight into the result page; offline, it is kept for later and the
		// error dialog is shown.
		if (SeetaoUtils.isNetworkConnected(this)) {
			// match success and open web result.
			openScanResultActivity(resultId);
		} 

		// open prompt dialog to tip user.
		else {
			try {
				// Stored ids are capped at 20 unless the config sets watermark_id_limit; with 20
				// entries stored a new id is not saved, but the dialog still shows.
				int limit = 20;
				
				final JSONObject cfg = new JSONObject(SeetaoUtils.getPref("ClientConfig", "{}"));
				
				if (cfg.has("watermark_id_limit")) {
					limit = cfg.getInt("watermark_id_limit");
				}
				
				final JSONObject soundKey = new JSONObject(SeetaoUtils.getPref("ClientSoundKey", "{}"));
				
				if (soundKey.length() < limit && !soundKey.has(String.valueOf(resultId))) {
					// The key is the id as a string and the value is the current time in seconds;
					// an id already saved keeps its first time.
					soundKey.put(String.valueOf(resultId), System.currentTimeMillis() / 1000);
					SeetaoUtils.saveString("ClientSoundKey", soundKey.toString());
				}
				
				showNetErrorDialog();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
	
	
	private void showNetErrorDialog() {
		try {
			final String defaultText = "oops，网挂了！还好您的指令已收到，联网之后到\"我的互动\"-\"迟到的精彩\"中继续赢取好礼！";
			InputStream in = null;
			
			boolean isNotGif = false;
			
			in = openDefaultGif();
			SeetaoNetDialog dialog = new SeetaoNetDialog(this);
			
			// Reads a different pref than the URL builders; "{}" means no net_err_config, so the
			// default text and image are used.
			final JSONObject cfg = new JSONObject(SeetaoUtils.getPref("ClientGetShakeConfigKey", "{}"));
			
			String tipText = defaultText;
			
			if (cfg.has("net_err_config")) {
				JSONObject errConfig = cfg.getJSONObject("net_err_config");
				if (errConfig.has("tip_image")) {
					
					String url = errConfig.getString("tip_image");
					
					final String fileSuffix = url.substring(url.lastIndexOf(".") + 1);
					// For "a/b.GIF" the suffix "GIF" lowercases to "gif", so isNotGif is false and
					// the flag is 0; a ".png" URL gives 1.
					isNotGif = !fileSuffix.toLowerCase().endsWith("gif");
					
					//文件名
					String fileName = SeetaoUtils.md5Hex(url, "UTF-8") + url.substring(url.lastIndexOf("."));
					
					//缓存文件
					File cacheDir = SeetaoUtils.getImageCacheDir(SeetaoSDK.getInstance().getContext());
					
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					
					File cacheFile = new File(cacheDir, fileName);
					
					// Only an existing cache file is used; nothing is downloaded here, so a
					// missing file falls back to the default GIF stream.
					if (cacheFile.exists()) { 
						in = new FileInputStream(cacheFile);
					}
				}
				
				if (errConfig.has("tip_text")) {
					tipText = errConfig.getString("tip_text");
				}
				if (errConfig.has("bg_color")) {
					dialog.setBackgroundColor(errConfig.getInt("bg_color"));
				}
				if (errConfig.has("text_color")) {
					dialog.setTextColor(errConfig.getInt("text_color"));
				}
			}
			// The stream and the 1-or-0 image-type flag are handed to the dialog together.
			dialog.setInputStream(in, isNotGif ? 1 : 0 );
			dialog.setPromptText(tipText);
			dialog.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	private InputStream openDefaultGif() {
		int rid = SeetaoUtils.getResourceId(mContext, "drawable", "seetao_shake_default_gif");
		return mContext.getResources().openRawResource(rid);
	}

	@Override public final void onScanTimeout() {
		// stop scan works.
		stopScanIfNeeded();
		// A timeout opens the result page with watermark id 0.
		openScanResultActivity(0);
	}
	
	
	/**
	 * 
	 * open scan result activity with important web url.
	 */
	private void openScanResultActivity(final long id) {
		try {
			final String commonParams = HttpTransport.encodeParams(HttpTransport.buildCommonParams("", System.currentTimeMillis() / 1000));
			final String configStr    = SeetaoUtils.getPref("ClientConfig", "");
			// success request.
			if (!TextUtils.isEmpty(commonParams) && !TextUtils.isEmpty(configStr)) {
				final JSONObject cfg = new JSONObject(configStr);
				
				String url = null;
				if (cfg.has("shake_url")) {
					url = cfg.getString("shake_url") + "?watermark_id=" + id + "&" + commonParams;
				} else {
					Log.d("SeetaoSDK", "shake url is null and use default url");
					url = "https://client.shakeplatform.example/interact/index?watermark_id=" + id + "&" + commonParams;
				}
				// open the default scan result activity.
				doStartActivity(url, id, SeetaoWebActivity.class);
			} 
			// params missing, request them again
			else {
				Log.d("SeetaoSDK", "find id but params is null and request server again !");
				
				final SeetaoShakeActivity activity = this;
				
				// request base params
				ClientSession.SessionHolder.instance.login(new HttpTransport.ResultListener() {
					// Retries with the same id, which the listener keeps because it is final.
					@Override public final void onSuccess(ParamStore param) {
						// open scan result activity again.
						activity.openScanResultActivity(id);
					}
					
					@Override public final void onFailure(ParamStore param) {
						Toast.makeText(mContext, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
	}
	
	/**
	 * 
	 * start the given activity with url and id extras.
	 */
	private void doStartActivity(final String url, final long id, final Class<?> aClass) {
		final Intent intent = new Intent(mContext, aClass);
		intent.putExtra("url", url);
		// SeetaoWebActivity receives the page as extra "url" and the watermark id as extra "id".
		intent.putExtra("id", id);
		startActivity(intent);
	}

	@Override public void permissionForbidden() {
		// stop AR Animation and scan works.
		mShakeLayout.stopAnimation();
		mScanManager.stopScan();
		// open permission forbidden prompt dialog.
		if (null != mPromptDialog && mPromptDialog.isShowing()) {
			return ;
		} else {
			// no record audio permission.
			mPromptDialog = new SeetaoPromptDialog(this);
			mPromptDialog.show();
		}
	}

	/**
	 * Called on the main thread by the status service's Handler after the app has spent more than
	 * 1800 ms in the background.
	 */
	@Override
	public void runOnForeground() {
		// 重新登录
		ClientSession.SessionHolder.instance.login();
	}
	
}
