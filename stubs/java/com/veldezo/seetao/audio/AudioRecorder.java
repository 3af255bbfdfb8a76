// Stand-in for the seetao SDK's microphone watermark decoder (a device, native code that cannot be
// had here). It starts and stops listening, reports permissionForbidden when RECORD_AUDIO is
// refused, and never hears a watermark id, so every scan ends in the scan controller's timeout.
package com.veldezo.seetao.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.veldezo.seetao.SeetaoSDK;

public class AudioRecorder extends AudioEngineBase {

	public interface PermissionListener {
		void permissionForbidden();
	}

	/** Whether the microphone is being listened to. */
	private static volatile boolean recording;

	private ResultListener resultListener;
	private PermissionListener permissionListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AudioRecorder() {
	}

	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}

	public void setPermissionListener(PermissionListener listener) {
		permissionListener = listener;
	}

	/**
	 * Starts listening. Without the record permission the recorder does not start, and the
	 * listener hears of it on the main thread, as the device reports it after the start call.
	 */
	public void start2() {
		Context context = SeetaoSDK.getInstance().getContext();
		if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			recording = false;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (permissionListener != null) {
						permissionListener.permissionForbidden();
					}
				}
			});
			return;
		}
		recording = true;
	}

	public static void stop() {
		recording = false;
	}
}
