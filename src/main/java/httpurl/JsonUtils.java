/*
 * Reads values from JSONObjects without failing on a missing key or a null object, returning "", 0
 * or false instead. It also tests whether a string has real content and URL-encodes text as UTF-8.
 */
package httpurl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值工具
 */
public class JsonUtils {

	/**
	 * 取字符串，没有该字段时返回""；数组和对象返回其JSON文本
	 */
	public static String validStringIsNull(JSONObject obj, String key) throws JSONException {
		if (obj == null || key == null || !obj.has(key)) {
			return "";
		}
		// A JSON null comes back from opt as JSONObject.NULL, not Java null, so it yields the text
		// "null"; checkStringIsNull treats that as empty.
		Object value = obj.opt(key);
		if (value == null) {
			return "";
		}
		if (value instanceof JSONArray || value instanceof JSONObject) {
			return value.toString();
		}
		return String.valueOf(value);
	}

	/**
	 * 取整数，没有该字段或不是数字时返回0
	 */
	public static int validIntIsNull(JSONObject obj, String key) {
		if (obj == null || key == null) {
			return 0;
		}
		// optInt also converts numeric strings, so "12" gives 12; non-numeric text gives 0.
		return obj.optInt(key, 0);
	}

	/**
	 * 取布尔值，没有该字段时返回false
	 */
	public static boolean validBooleanIsNull(JSONObject obj, String key) {
		if (obj == null || key == null) {
			return false;
		}
		// optBoolean also accepts the strings "true" and "false", in any letter case.
		return obj.optBoolean(key, false);
	}

	/**
	 * 字符串有内容时返回true（null、""、"null"都算没有内容）
	 */
	public static boolean checkStringIsNull(String value) {
		// The text is trimmed first, so "  null " and "   " both count as having no content.
		return value != null && value.trim().length() > 0 && !"null".equals(value.trim());
	}

	/**
	 * URL编码（UTF-8）
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Spaces become "+", and non-ASCII characters become percent-encoded UTF-8 bytes.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
