/*
 * Builds URL signatures. gen packs a version, the Unix time in seconds and a folded MD5 of the URL
 * path plus an optional IP into one 16-byte block, AES-encrypts it with the caller's key and
 * returns hex, which liveSk appends to the URL. urlSk hashes the last path segment, the sorted
 * query parameters and a salt, then appends that hash as val. md5 and encryptMD5 give hex digests
 * of strings.
 */
package util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LibSk {
	
	public String genByVersion1(String url, String key) {
		return gen(1, url, key, "");
	}
	
	public static String genByVersion2(String url, String key, String ip) {
		return gen(2, url, key, ip);
	}
	
	private static String gen(int version, String url, String key, String ip) {
		// Layout: byte 0 is the version, bytes 1-2 stay zero, bytes 3-6 hold the time, bytes 7-14
		// hold the folded digest and byte 15 stays zero. That is exactly one AES block, which the
		// NoPadding cipher needs.
		byte [] sk_raw_byte = new byte[16];
		sk_raw_byte[0] = (byte) version;
		//sk_raw_byte中放入时间戳
		byte[] bTimeStamp = ByteBuffer.allocate(4).putInt((int) (new Date().getTime()/1000)).array(); 
		System.out.println("time = "+(int) (new Date().getTime()/1000)); 
		// ByteBuffer is big-endian, so a time of 1 would land as 00 00 00 01 in bytes 3-6.
		System.arraycopy (bTimeStamp, 0, sk_raw_byte, 3, 4);
		//获得、该md5以组合的uri原字符串
		MessageDigest digest=null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		if(digest != null){
			digest.update((getURI(url) + ip +"").getBytes());
			byte[] bDgiest = digest.digest();
			System.out.println("Raw key md5 is:\t" + getURI(url) + ip +""+byteToHexString(bDgiest));
			//异或，key前8位byte异或key后8位byte
			for(int i=0; i<8; i++) {
				bDgiest[i] ^= bDgiest[i+8];
			}
			//key塞入sk_raw_byte[7]~[14]共8位byte
			System.arraycopy (bDgiest, 0, sk_raw_byte, 7, 8);
			System.out.println("Raw key is:\t" + byteToHexString(sk_raw_byte));
			//16位byte sk_raw_byte，开始AES加密
			byte [] sk = null;
			try {
				// AES accepts only 16, 24 or 32 key bytes; with any other length the exception is
				// printed, sk stays null and gen returns null through byteToHexString.
				sk = encrypt(key.getBytes(), sk_raw_byte);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return byteToHexString(sk);
		}
		return null;
	}
	
	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {  
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");  
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));  
		byte[] encrypted = cipher.doFinal(clear);  
		return encrypted;  
	}

	private static  String  getURI(String url) {
		String ret;
		int idx = url.indexOf('?');
		if(idx == -1) {
			ret = url;
		} else {
			ret = url.substring(0, idx);
		}
		idx = ret.indexOf("//")  ;
		if(idx != -1) {
			idx += 2;
		}
		idx = ret.indexOf('/', idx); 
		if(idx != -1) {
			ret = ret.substring(idx);
		}
		return ret;
	}
	
	/**
	 * Gives two uppercase hex digits per byte, so {0x0A, 0xFF} gives "0AFF".
	 */
	private static String byteToHexString(byte[] data) {  
		if (data == null) {  
			return null;  
		}  
		String str = "";  
		String tmp = "";  
		  Log.i("Leng",data.length+"");
		for (int i = 0; i < data.length; i++) {  
			tmp = Integer.toHexString(data[i] & 0xFF).toUpperCase();  
			str += ((tmp.length() == 1) ? "0" + tmp : tmp);  
		}  
		return str;  
	}
	
	public static String liveSk(String url, String key, String ip) {
		return url+""+LibSk.genByVersion2(url, key, ip);
	}
	
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10) hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}
	
	/**
	 * Produces the same digits as md5 but from default-charset bytes; null input, or no MD5
	 * provider, gives an empty string.
	 */
	public static String encryptMD5(String value){
		StringBuffer buf = new StringBuffer("");
		if(null !=value){
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(value.getBytes());
				byte[] b = md5.digest();
			    int i;
			    for (int offset = 0; offset < b.length; offset++) {
			        i = b[offset];
			        if(i < 0){
			            i += 256;
			        }
		           if(i < 16){
		        	   buf.append("0");
		           }
			        buf.append(Integer.toHexString(i));    
			    }
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return buf.toString();
	}
	
	public static String urlSk(String url) {
		String LowerUrl=url.toLowerCase();
		String method="";
		String []urlArray=LowerUrl.split("\\?");
		if(urlArray.length>1){
			String []methodArray=urlArray[0].split("/");
			method+=methodArray[methodArray.length-1];
			String []parameters=urlArray[1].split("&");
			Arrays.sort(parameters, new CustomComparator());
			for(int i=0;i<parameters.length;i++){
				// Every '=' becomes '-', so "a=1" adds "a-1"; the first parameter follows "!!?"
				// and later ones follow "+".
				parameters[i]=(parameters[i]).replace('=', '-');
				if(i!=0){
					method+="+"+parameters[i];
				}else{
					method+="!!?"+parameters[i];
				}
			}
			method+="URL_SIGN_SALT";
			MessageDigest digest=null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			digest.update(method.getBytes());
			byte[] bDgiest = digest.digest();
			return url+"&val="+byteToHexString(bDgiest);
		}else{
			String []methodArray=LowerUrl.split("/");
			method+=methodArray[methodArray.length-1];
			method+="!!?"+"URL_SIGN_SALT";
			MessageDigest digest=null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			digest.update(method.getBytes());
			byte[] bDgiest = digest.digest();
			return url+"?val="+byteToHexString(bDgiest);
		}
	}
	
}
