/*
 * Runs a background thread that checks once a second whether this app's process is the foreground
 * process. When the app comes back after more than 1800 ms in the background, it calls the
 * registered callbacks on the main thread. onStartCommand gets the context from SeetaoSDK, looks
 * up the ActivityManager and package name, and starts the thread; isRunOnForeground looks both up
 * again if they are missing. The thread and the main-thread Handler share enterBackgroundTime and
 * message code 887766. Screens register through getInstance, which returns null until onCreate has
 * run, and onDestroy sets isStop and drops the callback list.
 */
package com.veldezo.seetao.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.veldezo.seetao.SeetaoSDK;

import java.util.ArrayList;
import java.util.List;

public class SeetaoAppStatusService extends Service {

	/*
	 * 单例 ，在服务创建后保存起来
	 */
	private static SeetaoAppStatusService mService;

	/*
	 * 检查任务运行状态的线程标志
	 */
	private boolean isStop = false;

	/*
	 * 延时时长，单位毫秒(在后台超过此时长后回到前台，则通知回调)
	 */
	private static long mDelayTime = 1800L;
	
	/*
	 * 进入后台时间
	 */
	private long enterBackgroundTime = -1;

	/*
	 * 线程，用于监测应用运行状态
	 */
	private Thread mMonitorTask;
	/*
	 * 用于查询运行中的进程
	 */
	private ActivityManager mActivityManager;

	/*
	 * 消息处理器
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		// Runs on the main looper and reacts only to 887766, the code the monitor thread posts;
		// each registered callback runs in the order it was added, and a null list (none added
		// yet, or after onDestroy) means nothing runs.
		public final void handleMessage(final Message msg) {
			if (887766 == msg.what && null != mCallbacks) {
				for (SeetaoAppEnterForegroundCallback callback : mCallbacks) {
					callback.runOnForeground();
				}
			}
		}

	};
	
	
	/*
	 * 当前需要监测的APP包名
	 */
	private String packageName;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Saved statically so activities can reach the running instance through getInstance
		// without binding, since onBind returns null.
		mService = this;
	}

	public static SeetaoAppStatusService getInstance() {
		return mService;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Context context = SeetaoSDK.getInstance().getContext();
		// Without an SDK context nothing is looked up and no thread starts, so the service stays
		// started but does no monitoring.
		if (null != context) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			packageName = context.getPackageName();
			startMonitorForegroundTask();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 
	 * start or monitor task.
	 */
	private void startMonitorForegroundTask() {
		try {
			// The thread is built once, so repeated start commands reuse it rather than adding
			// pollers; any exception while starting is swallowed by the catch below.
			if (null == mMonitorTask) {
				final SeetaoAppStatusService service = this;
				mMonitorTask = new Thread() {
					public final void run() {
						// isStop is checked only between polls, so after onDestroy sets it the
						// loop can still finish one more sleep and poll.
						while (!isStop) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							
							// if this app run on background.
							if (!isRunOnForeground()) {
								// Set by the first background poll only and reset to -1 by the next
								// foreground poll, so it marks when this background period began and
								// one background period gives at most one notification.
								if (enterBackgroundTime < 0) enterBackgroundTime = System.currentTimeMillis();
								continue;
							}
							
							// -1 means no background period is open, so a foreground poll with no
							// earlier background poll does nothing.
							if (enterBackgroundTime > 0) {
								long curTime = System.currentTimeMillis();
								// With the 1800 ms delay, a foreground poll 2000 ms after the
								// background period began posts the message, while one 1000 ms
								// after it does not.
								if (curTime - enterBackgroundTime > mDelayTime) {
									service.mHandler.sendEmptyMessage(887766);
								}
								// Reset after every return to the foreground, notified or not, so
								// a short trip of 1800 ms or less to the background is dropped.
								enterBackgroundTime = -1;
							}
						}
					}
				};
				mMonitorTask.start();
			} else if (!mMonitorTask.isAlive()) {
				mMonitorTask.start();
			}
			return;
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	/**
	 * 
	 * 判断此APP是否运行在多任务界面前台
	 * 
	 * @return isRunOnForeground;
	 */
	private boolean isRunOnForeground() {
		try {
			Context context = SeetaoSDK.getInstance().getContext();
			if (null == context) {
				return false;
			}
			
			if (null == mActivityManager) {
				mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			}
			
			if (TextUtils.isEmpty(packageName)) {
				packageName = context.getPackageName();
			}
			
			// A null context, a null process list or any exception counts as background, which
			// starts the background timer.
			final List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
			if (null == processInfos) {
				return false;
			}
			
			for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
				// Only a process named exactly like the package counts, with importance
				// IMPORTANCE_FOREGROUND.
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.getMessage();
		}
		return false;
	}
	
	
	
	@Override
	public void onDestroy() {
		// Ends the monitor loop, then empties and drops the list so no callback runs if the
		// Handler still gets a message.
		isStop = true;
		if (null != mCallbacks) {
			mCallbacks.clear();
		}
		mCallbacks = null;
		super.onDestroy();
	}
	
	/**
	 * 
	 * 应用进入前台后的回调。
	 *
	 */
	public static interface SeetaoAppEnterForegroundCallback {
		void runOnForeground();
	}
	
	
	List<SeetaoAppEnterForegroundCallback> mCallbacks;
	
	/**
	 * The list is created on first add; duplicates are not checked, so a callback added twice runs
	 * twice per notification.
	 */
	public void addForegroundCallback(final SeetaoAppEnterForegroundCallback callback) {
		if (null == mCallbacks) {
			mCallbacks = new ArrayList<SeetaoAppEnterForegroundCallback>();
		}
		mCallbacks.add(callback);
	}
	
	public void removeForegroundCallback(final SeetaoAppEnterForegroundCallback callback) {
		if (null != mCallbacks) {
			// List.remove drops only the first matching entry.
			mCallbacks.remove(callback);
		}
	}
	
}
