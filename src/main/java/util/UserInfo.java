/*
 * Holds the current user's profile and location as public static fields shared across the process,
 * starting from placeholder values until they are assigned.
 */
package util;

public class UserInfo {
	
	//用户名
	public static String username="lizhianymous";
	//用户id
	public static String userid="0";
	
	//用户昵称
	public static String nickname ="nick";
	
	public static String phonenumber ="";
	
	public static double Latitude =0.0;
	
	public static double Longitude =0.0;
	
	public static Object UserInfoAdd;
	
	public static String UserInfoArea;
	
	public static String UserInfoPro;
	
	public static String UserInfoCity=null;
	
	/** 是否为记者，用于加入群，return true表示为记者*/
	public static boolean isReporter = false;
	

}
