/*
 * Sends one SDK request through HttpsURLConnection and wraps the reply as an Apache HttpResponse,
 * so RequestDispatcher parses both transports the same way. openConnection builds the URL from the
 * common fields, plus the parameters for a GET. It also sets timeouts, headers and the login token
 * cookie. send then sets the method, writes the body for anything but GET, and copies the status,
 * body stream and headers. Any failure is logged and gives a null response. Only https URLs pass
 * the cast to HttpsURLConnection; an http URL also ends in null.
 */
package com.veldezo.seetao.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.veldezo.seetao.util.SeetaoUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONObject;

public final class UrlConnectionTransport extends HttpTransport {

	@Override
	public final HttpResponse send(SeetaoUtils request) {
		HttpResponse response = null;
		try {
			HttpsURLConnection conn = openConnection(request);
			try {
				// Only "GET" is sent as GET; any other value, null included, is sent as POST.
				// ApacheHttpTransport instead treats only "POST" as POST.
				if ("GET".equals(request.getMethod())) {
					conn.setRequestMethod("GET");
				} else {
					conn.setRequestMethod("POST");
					writeRequestBody(conn, request);
				}
			} catch (Exception e) {
				Log.e("SeetaoSDK", e.getMessage());
			}

			// getResponseCode sends the request if it has not been sent yet, and returns -1 when
			// the reply is not valid HTTP.
			final int rc = conn.getResponseCode();
			if (rc == -1) {
				throw new IOException("Could not retrieve response code from HttpUrlConnection.");
			}
			
			// The status line always says HTTP/1.1, whatever the server used.
			final StatusLine status = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), rc,
					conn.getResponseMessage());
			response = new BasicHttpResponse(status);
			response.setEntity(toHttpEntity(conn));
			// The null key holds the status line and is skipped. Only the first value of each
			// header is kept, so repeated headers such as Set-Cookie collapse to one.
			for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				if (entry.getKey() != null) {
					response.addHeader(new BasicHeader(entry.getKey(), entry.getValue().get(0)));
					
				}
			}
			
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
			response = null;
		}	
		return response;
	}
	
	/**
	 * Uses the platform default charset. A failure is logged, not rethrown, so send still reads a
	 * response.
	 */
	private void writeRequestBody(HttpURLConnection connection, SeetaoUtils request) {
		DataOutputStream os = null;
		try {
			byte[] bytes = encodeRequestParams(request).getBytes();
			if (bytes != null) {
				os = new DataOutputStream(connection.getOutputStream());
				os.write(bytes);
				os.close();
			}
			
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}

	}

	/**
	 * getInputStream throws IOException for error statuses, so those replies fall back to the
	 * error stream, which can be null. The content length is -1 when it is unknown.
	 */
	private static HttpEntity toHttpEntity(HttpURLConnection conn) {
		final BasicHttpEntity entity = new BasicHttpEntity();
		InputStream in = null;
		try {
			in = conn.getInputStream();
		} catch (IOException e) {
			in = conn.getErrorStream();
		}
		entity.setContent(in);
		entity.setContentLength(conn.getContentLength());
		entity.setContentEncoding(conn.getContentEncoding());
		entity.setContentType(conn.getContentType());
		
		return entity;
	}
	
	@SuppressLint("TrulyRandom")
	private HttpsURLConnection openConnection(SeetaoUtils request) {
		HttpsURLConnection rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(request.getUrl());
			// The common fields follow getUrl() directly, so the URL prefix must already end where
			// the query starts.
			sb.append(encodeParams(buildCommonParams(request.getLabel(), request.getTimestamp())));
			if ("GET".equals(request.getMethod())) {
				sb.append("&");
				sb.append(encodeParams(request.getParams()));
			}
			URL url = new URL(sb.toString());

			rs = (HttpsURLConnection) url.openConnection();
			// 5000 ms to connect and 20000 ms to read.
			rs.setConnectTimeout(5000);
			rs.setReadTimeout(20000);
			// The Host header is fixed, whatever host the URL names.
			rs.addRequestProperty("Host", "api.backend.example");
			rs.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try {
				// Every call except login sends the stored login token as a cookie
				if (!request.getLabel().equals("Client.login")) {
					String clientLogin = SeetaoUtils.getPref("ClientLogin",  "");
	        		if (!TextUtils.isEmpty(clientLogin)) {
	        			JSONObject loginJson =  new JSONObject(clientLogin);
	        			// The token comes from the JSON stored under "ClientLogin". A missing
	        			// token or bad JSON is logged and no cookie is sent.
	        			rs.setRequestProperty("cookie", "token=" + loginJson.getString("token"));
	        		}

				}
				
			} catch (Exception e) {
				Log.e("SeetaoSDK", e.getMessage());
			}
			
			// Caching is off, so every call reaches the server.
			rs.setUseCaches(false);
			// Only a POST writes a body; with output on, the platform would send a GET as a POST.
			rs.setDoOutput(!"GET".equals(request.getMethod()));
			rs.setDoInput(true);
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
			rs = null;
		}
		return rs;
	}
	

	
	final class AcceptAllHostnameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
			return true;
        }
    }
	
	final class TrustAllManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
	

}
