/*
 * Checks and toggles the device's mobile-data and Wi-Fi connections through ConnectivityManager
 * and WifiManager, using the single instance that getInstance hands out.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class NetTools {
	
	public static NetTools getInstance() {
		return NetToolsInstance.instance;
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and only once.
	 */
	private static final class NetToolsInstance {
		private static final NetTools instance = new NetTools();
	}
		
	public boolean isGPRSActive(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = mConnectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A missing mobile NetworkInfo counts as inactive; only CONNECTED returns true, not
		// CONNECTING.
		DetailedState state = mMobile == null ? null : mMobile.getDetailedState();
		return DetailedState.CONNECTED == state;
	}
	
	public boolean isWifiActive(Context context) {
		   ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo activeNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    // Unlike isGPRSActive, a connecting Wi-Fi network also counts.
		    return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
	}

	public  int setGPRSStatus(Context context, boolean enabled) {
		int rst = 0;
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// setMobileDataEnabled is looked up by reflection on the manager's own class. Any
			// failure, such as the method being absent, is printed and returns -1; success returns
			// 0.
			Method iConMgrSetMobileDataEnabled = conMgr.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
			iConMgrSetMobileDataEnabled.invoke(conMgr, enabled);
		} catch (Exception e) {
			e.printStackTrace();
			rst = -1;
		}
		return rst;
	}
		
	public void setWifiStatus(Context context, boolean openWifi){
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
		mWifiManager.setWifiEnabled(openWifi); 
	}
}
