/*
 * Turns the comment times and showing times the app receives into display text. Every public
 * converter that reads a date goes through the private parse and format helpers with the China
 * locale. When parsing fails, each of these converters returns its input unchanged. The
 * comment-time and showing-time converters return an empty string for null.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的换算与显示
 * 评论时间subtime：秒数(或毫秒数)，或 yyyy-MM-dd HH:mm:ss
 * 场次时间ShowTime：yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";

	/**
	 * A new SimpleDateFormat per call, because the class keeps mutable state and cannot be shared
	 * across threads.
	 */
	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String time, String pattern) throws ParseException {
		// The text is trimmed so surrounding spaces do not fail the parse;
		// DateFormat.parse(String) also ignores text after a valid prefix.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
	}

	/**
	 * 评论时间转为Date，数字按秒(13位以上按毫秒)
	 */
	private static Date parseSubtime(String subtime) throws ParseException {
		String time = subtime.trim();
		// For digits only, 13 or more digits are read as milliseconds and fewer as seconds, e.g.
		// "1500000000" becomes 1500000000000 ms, while "1500000000000" is used as is.
		if (time.matches("\\d+")) {
			long value = Long.parseLong(time);
			return new Date(time.length() >= 13 ? value : value * 1000);
		}
		return parse(time, FULL);
	}

	/**
	 * 评论时间显示为 yyyy-MM-dd HH:mm，无法识别时原样返回
	 */
	public static String convertTime(String subtime) {
		if (subtime == null) {
			return "";
		}
		try {
			return format(parseSubtime(subtime), "yyyy-MM-dd HH:mm");
		} catch (ParseException e) {
			return subtime;
		}
	}

	/**
	 * 评论时间距现在多久：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期
	 */
	public static String getTimeToNow(String subtime) {
		if (subtime == null) {
			return "";
		}
		try {
			Date date = parseSubtime(subtime);
			// Whole minutes, truncated: 125 minutes gives "2小时前" and 3000 minutes gives "2天前". A
			// future time gives a negative count and lands in "刚刚".
			long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 60 * 24) {
				return minutes / 60 + "小时前";
			} else if (minutes < 60 * 24 * 30) {
				return minutes / (60 * 24) + "天前";
			}
			// From 30 days (43200 minutes) on, the plain date is shown.
			return format(date, DAY);
		} catch (ParseException e) {
			return subtime;
		}
	}

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getTodayDate() {
		return getTodayNearDate(0);
	}

	/**
	 * 今天之后第days天的日期 yyyy-MM-dd
	 */
	public static String getTodayNearDate(int days) {
		Calendar calendar = Calendar.getInstance();
		// add rolls the month and year over, so days=1 on a month's last day gives the next
		// month's first; negative days go back.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(calendar.getTime(), DAY);
	}

	/**
	 * yyyy-MM-dd 转为购票日期 MM月dd日
	 */
	public static String convertToTicketDate(String date) {
		try {
			return format(parse(date, DAY), "MM月dd日");
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 场次时间转为 yyyy年MM月dd日 HH:mm
	 */
	public static String convertToYMDHM(String showTime) {
		return convertShowTime(showTime, "yyyy年MM月dd日 HH:mm");
	}

	/**
	 * 场次时间转为 MM月dd日 HH:mm
	 */
	public static String convertToMDHM(String showTime) {
		return convertShowTime(showTime, "MM月dd日 HH:mm");
	}

	/**
	 * 场次时间转为 HH:mm
	 */
	public static String convertToHM(String showTime) {
		return convertShowTime(showTime, "HH:mm");
	}

	private static String convertShowTime(String showTime, String pattern) {
		if (showTime == null) {
			return "";
		}
		try {
			return format(parse(showTime, FULL), pattern);
		} catch (ParseException e) {
			return showTime;
		}
	}

	/**
	 * 场次开始时间加上片长(分钟)，得到结束时间 HH:mm
	 */
	public static String convertAddTime(String showTime, int minutes) {
		if (showTime == null) {
			return "";
		}
		try {
			Date start = parse(showTime, FULL);
			// 60000L keeps the product in long. Only HH:mm is shown, so a 23:00 start plus 120
			// minutes shows 01:00.
			return format(new Date(start.getTime() + minutes * 60000L), "HH:mm");
		} catch (ParseException e) {
			return showTime;
		}
	}

	/**
	 * 时段：1 上午(12点前)，2 下午(12点到18点)，3 晚上(18点后)
	 * @param time HH:mm:ss
	 */
	public static int judgeTimeAM(String time) {
		// Only the text before the first colon is read, so "09:30:00" gives 1 and "18:00:00" gives
		// 3. A non-numeric hour throws NumberFormatException.
		int hour = Integer.parseInt(time.trim().split(":")[0]);
		if (hour < 12) {
			return 1;
		} else if (hour < 18) {
			return 2;
		}
		return 3;
	}
}
