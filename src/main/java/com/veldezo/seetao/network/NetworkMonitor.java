/*
 * Process-wide singleton that tracks the connectivity type: 0 for none, 1 for wifi, 2 for mobile.
 * It notifies registered listeners when the type changes to wifi or mobile. startMonitoring must
 * run before any broadcast arrives. It takes the SDK context, reads the current type, starts
 * SeetaoAppStatusService and registers a receiver for CONNECTIVITY_ACTION. The receiver and
 * updateNetworkType share networkType and the context that startMonitoring sets.
 */
package com.veldezo.seetao.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.service.SeetaoAppStatusService;

import java.util.ArrayList;

public class NetworkMonitor {
	private NetworkMonitor() {}
	public interface NetworkListener {
		 void onNetworkChanged();
	}

	// 0 = no network, 1 = wifi, 2 = mobile
	private int networkType = 0;
	/**
	 * Created once and reused by later startMonitoring calls.
	 */
	private ConnectivityReceiver receiver;
	private ArrayList<NetworkListener> listeners;
	private Context context;

	private static NetworkMonitor instance;

	/**
	 * Lazily created, checking again under the class lock.
	 */
	public static final NetworkMonitor getInstance() {
		if (instance == null) {
			synchronized (NetworkMonitor.class) {
				if (instance == null) {
					instance = new NetworkMonitor();
				}
			}
		}

		return instance;
	}

	/**
	 * Reads the type before and after each connectivity broadcast. Example: wifi to none (1 to 0)
	 * notifies nobody; none to mobile (0 to 2) notifies every non-null listener.
	 */
	final class ConnectivityReceiver extends BroadcastReceiver {
		private NetworkMonitor monitor;

		private ConnectivityReceiver() {
			this.monitor = NetworkMonitor.this;
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				int oldNetType = this.monitor.networkType;
				this.monitor.updateNetworkType();

				if (oldNetType != this.monitor.networkType) {
					if (this.monitor.networkType == 2 || this.monitor.networkType == 1) {
						if (this.monitor.listeners != null) {
							for (NetworkListener l : this.monitor.listeners) {
								if (l != null) {
									l.onNetworkChanged();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Throws NullPointerException when the SDK has no context, before anything is registered.
	 */
	public final void startMonitoring() {
		context = SeetaoSDK.getInstance().getContext();
		if (context == null) {
			throw new NullPointerException("context is null when monitor network !");
		}

		// Reads the starting type first, so the first broadcast is compared against the current
		// state.
		updateNetworkType();

		if (this.receiver == null) this.receiver = new ConnectivityReceiver();
		
		Intent intent = new Intent(this.context, SeetaoAppStatusService.class);
        this.context.startService(intent);

		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context.registerReceiver(this.receiver, filter);
	}

	/**
	 * Sets 0 when there is no active network or it is unavailable, 1 for wifi, and 2 for mobile
	 * variants and WiMAX. Any other type leaves the previous value unchanged.
	 */
	private void updateNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if ((ni == null) || (!ni.isAvailable())) {
			this.networkType = 0;
		} else {
			int netType = ni.getType();

			if (ConnectivityManager.TYPE_WIFI == netType)
				this.networkType = 1;
			else if ((netType == ConnectivityManager.TYPE_MOBILE)
					|| (netType == ConnectivityManager.TYPE_MOBILE_DUN)
					|| (netType == ConnectivityManager.TYPE_MOBILE_HIPRI)
					|| (netType == ConnectivityManager.TYPE_MOBILE_MMS)
					|| (netType == ConnectivityManager.TYPE_MOBILE_SUPL)
					|| (netType == ConnectivityManager.TYPE_WIMAX))
				this.networkType = 2;
		}
	}

	/**
	 * The list is created on first use. Duplicates and null are accepted; onReceive skips nulls.
	 */
	public final void addListener(NetworkListener l) {
		if (this.listeners == null)
			this.listeners = new ArrayList<NetworkListener>();
		this.listeners.add(l);
	}

}
