/*
 * Hands the string to LibSk.md5 and returns its result unchanged.
 */
package util;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 32位小写十六进制的MD5
	 */
	public static String get32MD5Str(String str) {
		return LibSk.md5(str);
	}
}
