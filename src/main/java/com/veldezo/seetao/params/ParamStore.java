package com.veldezo.seetao.params;

import java.util.Map;

/**
 * One request's outcome as RequestDispatcher hands it to a listener: the status code is the
 * HTTP status (10086 when no response came), params holds "responseString", label the call's
 * method name.
 */
public class ParamStore {

	private int statusCode;
	private Map<String, String> params;
	private String label;

	public ParamStore() {
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
