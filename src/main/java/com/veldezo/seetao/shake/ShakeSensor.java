package com.veldezo.seetao.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shakes from the accelerometer and notifies its listener.
 */
public final class ShakeSensor implements SensorEventListener {
	private final ShakeListener listener;
	private final ShakeWindow window = new ShakeWindow();
	private Sensor sensor;
	private SensorManager sensorManager;

	public interface ShakeListener {
		public void hearShake();
	}

	public ShakeSensor(ShakeListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false when there is no accelerometer. Calling it again while registered does nothing
	 * and keeps the first manager.
	 */
	public final boolean start(SensorManager manager) {
		if (null == sensor) {
			Sensor s = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (null != s) {
				sensorManager = manager;
				sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_FASTEST);
				sensor = s;
			}
		}
		return null != sensor;
	}

	public final void stop() {
		if (null != sensor) {
			sensorManager.unregisterListener(this, sensor);
			sensorManager = null;
			sensor = null;
		}
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Compares the squared magnitude with 13² = 169, so no square root is needed. Gravity
		// alone is about 9.8 m/s², so a device at rest never counts as exceeding.
		final float threshold = 13.f; // 13m/s^2
		float a2 = x * x + y * y + z * z;
		boolean exceed = (a2 > threshold * threshold);
		long current = event.timestamp;
		window.add(current, exceed);

		if (window.isShaking()) {
			// Clearing after a report means the next shake needs a fresh 250 ms span of readings,
			// so one shake is not reported on every reading.
			window.clear();
			listener.hearShake();
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/* inner classes */
	static final class SampleNode {
		long timestamp;
		boolean exceeded;
		SampleNode next;
	}

	/**
	 * Recycles sample nodes instead of allocating new ones.
	 */
	static final class SamplePool {
		private SampleNode free;

		SamplePool() {
			free = null;
		}

		final SampleNode obtain() {
			SampleNode n = free;
			if (null == n) {
				n = new SampleNode();
			} else {
				free = n.next;
			}
			return n;
		}

		final void recycle(SampleNode n) {
			n.next = free;
			free = n;
		}

	}

	/**
	 * The core window detects and analyzes acceleration readings between 250 to
	 * 500ms.
	 */
	static final class ShakeWindow {
		private final static long WINDOW_NANOSECONDS = 500000000;
		private final static long TOLERANCE_NANOSECONDS = 250000000;

		private final SamplePool pool;
		private SampleNode head;
		private SampleNode tail;
		private int count;
		private int shakeCount;

		ShakeWindow() {
			pool = new SamplePool();
			head = tail = null;
			count = 0;
			shakeCount = 0;
		}

		/**
		 * Add sensor readings to the window and automatically trim expired
		 * elements.
		 * 
		 * @param nanosecond
		 *            the timestamp of sensor reading
		 * @param shaked
		 *            true if the reading exceeds the threshold
		 */
		final void add(long nanosecond, boolean shaked) {
			long lastKeptTime = nanosecond - WINDOW_NANOSECONDS;

			// remove stale samples
			while (count >= 4 && null != head
					&& (lastKeptTime - head.timestamp) > 0) {
				SampleNode staleNode = head;
				if (staleNode.exceeded) {
					--shakeCount;
				}
				--count;
				head = staleNode.next;
				if (null == head) {
					tail = null;
				}
				pool.recycle(staleNode);
			}
			// add first or last node
			SampleNode freshNode = pool.obtain();
			freshNode.timestamp = nanosecond;
			freshNode.exceeded = shaked;
			freshNode.next = null;
			if (null != tail) {
				tail.next = freshNode;
			}
			tail = freshNode;
			if (null == head) {
				head = tail;
			}
			++count;
			shakeCount += shaked ? 1 : 0;
		}

		/**
		 * Return all nodes to the pool
		 */
		final void clear() {
			while (null != head) {
				SampleNode staleNode = head;
				head = staleNode.next;
				pool.recycle(staleNode);
			}
			head = tail = null;
			count = 0;
			shakeCount = 0;
		}

		/**
		 * Check the data in the window to verify if it's acceptable for a
		 * shake.
		 */
		final boolean isShaking() {
			// The window must span at least 250 ms. The required share is count/2 + count/4 with
			// integer shifts. For example, 10 readings need 5 + 2 = 7 over the threshold.
			if (null != tail && null != head && (tail.timestamp - head.timestamp >= TOLERANCE_NANOSECONDS)) {
				return shakeCount >= (count >> 1) + (count >> 2); // about 3/4 of the samples
			}
			return false;
		}

	}
}
