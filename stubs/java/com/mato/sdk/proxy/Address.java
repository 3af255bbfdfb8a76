// Stand-in for the Mato acceleration proxy SDK's proxy address (what Proxy.getAddress() answers).
package com.mato.sdk.proxy;

public class Address {

	private final String host;
	private final int port;

	public Address(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
