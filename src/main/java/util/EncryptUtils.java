/*
 * Builds request payloads. GET urls are signed by LibSk.urlSk, and POST parameters become a JSON
 * body. The signed variant also adds a "val" field, taken from urlSk's signature of the path with
 * the parameters as a query string.
 */
package util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的签名
 * GET：在网址后加val签名(同LibSk.urlSk)
 * POST：JSON请求体为各参数，加签名键val；val是把接口路径和参数当作GET网址(路径?k=v&...)由LibSk.urlSk算出的签名
 */
public class EncryptUtils {

	private static final String KEY_SIGN = "val";

	/**
	 * 给GET网址加签名
	 */
	public static String enrtyptGetValue(String url) {
		return LibSk.urlSk(url);
	}

	/**
	 * 参数转为JSON请求体，不签名
	 */
	public static JSONObject postJsonValue(Map<String, String> params) {
		JSONObject object = new JSONObject();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 参数转为带签名的JSON请求体
	 * @param path 接口路径，如"/Passport/Login"
	 */
	public static JSONObject enrtyptPostJsonValue(Map<String, String> params, String path) {
		JSONObject object = postJsonValue(params);
		StringBuilder url = new StringBuilder(path);
		String separator = "?";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Keys and values are appended raw, in the map's iteration order, so the signature
			// follows that order.
			url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
			separator = "&";
		}
		String signed = LibSk.urlSk(url.toString());
		try {
			// Keeps the text after the last "val=" in the signed url as the signature.
			object.put(KEY_SIGN, signed.substring(signed.lastIndexOf(KEY_SIGN + "=") + KEY_SIGN.length() + 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
