/*
 * Sends a URL-encoded UTF-8 form POST synchronously and returns the response body as text. The
 * constructor stores the parameter map and address; doPost turns each map entry into a form pair,
 * executes the request on a new DefaultHttpClient and reads the entity through
 * NetGet.retrieveInputStream.
 */
package util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 同步的表单POST请求，须在后台线程调用
 */
public class NetPost {
	String url;
	HashMap<String, String> params;

	public NetPost(HashMap<String, String> _params, String _url) {
		params = _params;
		url = _url;
	}

	/**
	 * 提交表单，返回响应内容；请求失败为null
	 */
	public String doPost() {
		String resultString = null;
		HttpPost postMethod = new HttpPost(url);
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			postMethod.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse httpResponse = new DefaultHttpClient().execute(postMethod);
			resultString = NetGet.retrieveInputStream(httpResponse.getEntity());
		} catch (Exception e) {
			System.out.println("err:" + e.getMessage());
		} finally {
			// abort also runs after success, releasing the connection once the body has been read.
			postMethod.abort();
		}
		System.out.println("POST URL IS:" + url);
		return resultString;
	}
}
