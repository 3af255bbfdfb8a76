/*
 * Turns a Unix time in seconds into a yyyy/MM/dd date string in the device's default time zone,
 * scaling it to milliseconds through IntToLong; if an exception is thrown before the string is
 * formatted, the stack trace is printed and null is returned.
 */
package valrelin.util;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GetTimeUtil {
	
	@SuppressLint("SimpleDateFormat")
	public static String getTime(int time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String str = null;
		try {
			Date currentdate = new Date();
			long l = (currentdate.getTime() / 1000 - time) / 60 ;
			System.out.println(currentdate.getTime());
			System.out.println(l);
			Timestamp now = new Timestamp(System.currentTimeMillis());
			System.out.println("now-->"+ now);
			str = sdf.format(new Timestamp(IntToLong(time)));
			str.substring(11,16);
			str.substring(5,7);
			str.substring(8,10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	public static long IntToLong(int i){
		// Widening before multiplying avoids int overflow: 1,500,000,000 seconds becomes
		// 1,500,000,000,000 ms.
		long l = (long)i*1000;
		return l;
	}
	
	
}
