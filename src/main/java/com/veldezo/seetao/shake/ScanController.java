/*
 * Runs an audio scan through AudioRecorder and ends it with either a scanned id or a timeout 3600
 * ms after the latest startScan. The idle flag is shared by every path: startScan clears it, while
 * onResult, the timeout task and stopScan set it again after stopping the recorder. The Handler is
 * created on the main looper the first time a scan starts, and it both schedules and cancels the
 * timeout task.
 */
package com.veldezo.seetao.shake;

import android.os.Handler;
import android.os.Looper;

import com.veldezo.seetao.audio.AudioEngineBase;
import com.veldezo.seetao.audio.AudioRecorder;

public final class ScanController implements AudioEngineBase.ResultListener {
	private boolean idle = true;
	private AudioRecorder scanner;
	private ScanResultListener resultListener;
	private ScanTimeoutListener timeoutListener;
	/**
	 * Stays null until the first startScan builds it on the main looper, which is why stopScan and
	 * onResult check it first.
	 */
	private Handler handler = null;
	private Runnable timeoutTask = null;

	/**
	 * The timeout handler.
	 */
	final class TimeoutTask implements Runnable {
		/**
		 * Delivers the timeout whatever idle holds, stopping the recorder and notifying the
		 * timeout listener.
		 */
		private ScanController owner = ScanController.this;

		@Override
		public final void run() {
			if (owner.handler != null) {
				owner.handler.removeCallbacks(owner.timeoutTask);
			}
			AudioRecorder.stop();
			idle = true;

			if (owner.timeoutListener != null) {
				owner.timeoutListener.onScanTimeout();
			}
		}
	}

	public ScanController() {
		scanner = new AudioRecorder();
		scanner.setResultListener(this);
		timeoutTask = new TimeoutTask();
	}

	@Override
	public final void onResult(long id) {
		// Results that arrive while idle, after stopScan or a timeout, are dropped without
		// notifying anyone.
		if (!idle) {
			if (handler != null) {
				// Cancels the pending timeout, so a result normally leaves only the result
				// listener to be called.
				handler.removeCallbacks(timeoutTask);
			}
			AudioRecorder.stop();
			idle = true;

			if (null != resultListener) {
				resultListener.onScanResult(id);
			}
		}
	}

	/**
	 * The callback interface for scanned code.
	 *
	 */
	public interface ScanResultListener {

		/**
		 * Called with the scanned code.
		 * 
		 * @param id
		 *            the scanned code
		 */
		public void onScanResult(long id);
	}

	public final void setScanResultListener(ScanResultListener listener) {
		resultListener = listener;
	}

	/**
	 * The callback interface for scan-timeout.
	 *
	 */
	public interface ScanTimeoutListener {

		/**
		 * Called when the scan timed out.
		 */
		public void onScanTimeout();
	}

	public final void setTimeoutListener(ScanTimeoutListener listener) {
		timeoutListener = listener;
	}

	public final void startScan() {
		// A second call during a scan does not restart the recorder; it only pushes the timeout
		// back to 3600 ms from now.
		if (!idle) { // already scanning, restart the timeout
			if (handler != null) {
				handler.removeCallbacks(timeoutTask);
			}
			handler.postDelayed(timeoutTask, 3600L);
		} else {
			idle = false;
			scanner.start2();
			if (null == handler) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.postDelayed(timeoutTask, 3600L);
		}

	}

	public final void stopScan() {
		idle = true;
		AudioRecorder.stop();
		if (null != handler) {
			handler.removeCallbacks(timeoutTask);
		}
	}

	/**
	 * @return true if not scanning, false otherwise.
	 */
	public final boolean isIdle() {
		return idle;
	}

	public final void setPermissionListener(AudioRecorder.PermissionListener listener) {
		scanner.setPermissionListener(listener);
	}

}
