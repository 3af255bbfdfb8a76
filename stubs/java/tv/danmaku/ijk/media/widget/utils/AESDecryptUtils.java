// Stand-in for the AESDecryptUtils shipped with the ijk player widget: decrypts the live-stream
// key ("kenc") that the stream server's ip.php answers.
// Algorithm: AES-128, "AES/CBC/PKCS5Padding" (PKCS#7 padding to 16-byte blocks).
// Key: the 16 ASCII bytes "Kf3x9Qa7Lm2Pz8Rw" (hex 4b663378395161374c6d32507a385277).
// IV:  the 16 ASCII bytes "4tHv8Nc1Ye6Ju0Bs" (hex 34744876384e63315965364a75304273), fixed.
// Input: standard Base64 (RFC 4648 alphabet, with '=' padding) of the cipher text.
// Output: the plain text decoded as UTF-8; null when the input cannot be decrypted.
// The same encryption, e.g.:
//   printf '%s' PLAIN | openssl enc -aes-128-cbc -K 4b663378395161374c6d32507a385277 \
//       -iv 34744876384e63315965364a75304273 -base64 -A
package tv.danmaku.ijk.media.widget.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESDecryptUtils {

	private static final String KEY = "Kf3x9Qa7Lm2Pz8Rw";
	private static final String IV = "4tHv8Nc1Ye6Ju0Bs";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String decrypt(String content) {
		try {
			byte[] encrypted = Base64.decode(content, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(IV.getBytes("UTF-8")));
			return new String(cipher.doFinal(encrypted), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
