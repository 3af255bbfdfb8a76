package com.veldezo.seetao.client;

import android.util.Log;

import com.veldezo.seetao.network.HttpTransport;
import com.veldezo.seetao.network.RequestDispatcher;
import com.veldezo.seetao.params.ParamStore;
import com.veldezo.seetao.util.SeetaoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's calls to its backend. Each call goes through a RequestDispatcher of its own, so
 * overlapping calls never reach each other's listener.
 */
public final class ClientSession {

	/** Base address; the transport appends the common fields after the "?". */
	static final String BASE_URL = "https://api.backend.example/api?";

	public static final class SessionHolder {
		public static final ClientSession instance = new ClientSession();
	}

	/** The same session under the name the bridge uses. */
	public static final class Holder {
		public static final ClientSession INSTANCE = SessionHolder.instance;
	}

	private ClientSession() {
	}

	public void login() {
		login(null);
	}

	/**
	 * Client.login. A reply with errcode 0 is kept: "ClientLogin" (token, ayid, domain),
	 * "ClientConfig" (shake_url, history_url, watermark_id_limit, security_domain) and
	 * "SeetaoClientLoginStatus" = "SUCCESS"; any other reply marks the status "FAILURE" and is
	 * reported as a failure.
	 */
	public void login(final HttpTransport.ResultListener listener) {
		send("Client.login", "POST", new HashMap<String, String>(), new HttpTransport.ResultListener() {
			@Override
			public void onSuccess(ParamStore p) {
				boolean stored = false;
				try {
					JSONObject reply = new JSONObject(p.getParams().get("responseString"));
					if (reply.getInt("errcode") == 0) {
						JSONObject data = reply.getJSONObject("data");
						SeetaoUtils.saveString("ClientLogin", data.getJSONObject("login").toString());
						SeetaoUtils.saveString("ClientConfig", data.getJSONObject("config").toString());
						SeetaoUtils.saveString("SeetaoClientLoginStatus", "SUCCESS");
						stored = true;
					}
				} catch (Exception e) {
					Log.e("SeetaoSDK", "login reply: " + e.getMessage());
				}
				if (!stored) {
					SeetaoUtils.saveString("SeetaoClientLoginStatus", "FAILURE");
				}
				if (listener != null) {
					if (stored) {
						listener.onSuccess(p);
					} else {
						listener.onFailure(p);
					}
				}
			}

			@Override
			public void onFailure(ParamStore p) {
				if (listener != null) listener.onFailure(p);
			}
		});
	}

	/**
	 * Material.getLateAmount: answers 200 while late materials wait for this client, any other
	 * status when none do.
	 */
	public void fetchLateMaterialAmount(HttpTransport.ResultListener listener) {
		send("Material.getLateAmount", "GET", new HashMap<String, String>(), listener);
	}

	/**
	 * Material.getList: the materials that belong to a heard watermark id.
	 */
	public void fetchMaterialList(HttpTransport.ResultListener listener, long watermarkId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("watermark_id", String.valueOf(watermarkId));
		send("Material.getList", "GET", params, listener);
	}

	/**
	 * Account.updateInfo: hands the app's user (uid, name, avatar, phone) to the backend.
	 */
	public void updateAccountInfo(String uid, String userName, String avatarUrl, String phone,
			HttpTransport.ResultListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("user_name", userName);
		params.put("avatar_url", avatarUrl);
		params.put("phone_number", phone);
		send("Account.updateInfo", "POST", params, listener);
	}

	private void send(String label, String method, Map<String, String> params,
			HttpTransport.ResultListener listener) {
		SeetaoUtils request = new SeetaoUtils();
		request.setUrl(BASE_URL);
		request.setLabel(label);
		request.setMethod(method);
		request.setParams(params);
		request.setTimestamp(System.currentTimeMillis() / 1000);
		RequestDispatcher.create().execute(listener, request);
	}
}
