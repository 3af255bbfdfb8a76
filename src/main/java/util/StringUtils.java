/*
 * String helpers for blank checks and for mapping a numeric show type to display text.
 */
package util;

/**
 * 
 * @description 公共方法
 */
public class StringUtils {

	public static boolean isBlank(String str)
	{
		// The literal text "null" counts as blank; whitespace does not.
		return str == null || "".equals(str) || "null".equals(str);
	}
	
	public static String convertShowType(String showType)
	{
	    String showTypeStr="";
		int showInt=1;
		try{
			// Null or non-numeric input keeps the default of 1.
			showInt=Integer.parseInt(showType);
		}catch(Exception e)
		{
		}
		switch(showInt)
		{
		case 1:
			showTypeStr="";
			break;
		case 2:
			showTypeStr="";
			break;
		case 3:
			showTypeStr="";
			break;
		case 4:
			showTypeStr="";
			break;
		case 5:
			showTypeStr="";
			break;
		case 6:
			showTypeStr="";
			break;
		case 8:
			showTypeStr="";
			break;
		case 9:
			showTypeStr="";
			break;
		default:
			showTypeStr="";
			break;
		}
		return showTypeStr;
	}
}
