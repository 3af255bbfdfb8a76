/*
 * Builds the request signature from a parameter map: parameters are sorted by name, joined with
 * the key appended, and hashed with LibSk.md5.
 */
package httpurl;

import java.util.Map;
import java.util.TreeMap;

import util.LibSk;

/**
 * 接口签名
 */
public class HttpUrl {

	/** 签名用的密钥 */
	public static final String SIGN_KEY = "SIGN_KEY";

	/**
	 * 对除sign外的参数签名：按参数名排序后拼成 name=value&...&key=密钥，取MD5（小写十六进制）
	 */
	public static String getSign(Map<String, String> params) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Leaving out "sign" gives the same signature whether or not the map already holds
				// one.
				if (!"sign".equals(entry.getKey())) {
					// A null value is kept as an empty string. Example: {b=2, a=null, sign=x}
					// becomes "a=&b=2&key=" followed by SIGN_KEY.
					sorted.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(SIGN_KEY);
		return LibSk.md5(sb.toString());
	}
}
