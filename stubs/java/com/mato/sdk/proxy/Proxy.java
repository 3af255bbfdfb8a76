// Stand-in for the Mato acceleration proxy SDK's Proxy: no proxy runs here, so getAddress()
// answers null and the app connects directly.
package com.mato.sdk.proxy;

public class Proxy {

	public static Address getAddress() {
		return null;
	}
}
