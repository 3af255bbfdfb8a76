/*
 * Collects app-wide values: server base URLs, preference key names, Chinese day labels and request
 * path fragments. Many fragments are meant to be joined, an id query ending in = followed by
 * parameters starting with &. It also holds mutable static state for screen size, login, page
 * size, text size and no-picture mode. md5url hands a URL to LibSk.urlSk and returns its result.
 */
package valrelin.util;

import util.LibSk;

public class constant {

	public static final float TEXTSPACE = 1.0f;

	// 服务器地址

	public static final String SERVER_URL = "http://203.0.113.10/runhe/api/";
	public static final String WXTZ_SERVER_URL = "http://wxtzapi.newsportal.example/wxtz/api/";

	public static final String GUIDE_INIT = "guide";
	public static final String X5_INIT = "X5firstinit";
	public static final String NEWS_DETAIL_INIT = "news_detail";
	public static final String NATIVE_MAIN_INIT = "native_main";
	public static final String NEWS_CATEGORY_INIT = "news_category";

	public static String INT_CATG_NAME = "categoryName";

	public static final String TODAY = "今天";
	public static final String YESTERDAY = "昨天";
	public static final String BEFORE_YESTERDAY = "前天";
	public static final String TOMORROW = "明天";
	public static final String AFTER_TOMORROW = "后天";
	public static final String MONDAY = "星期一";
	public static final String TUESDAY = "星期二";
	public static final String WEDNESDAY = "星期三";
	public static final String THURSDAY = "星期四";
	public static final String FRIDAY = "星期五";
	public static final String SATURDAY = "星期六";
	public static final String SUNDAY = "星期日";

	// 直播获取分类的接口
	public static final String LIVE_CATEGORY = "getChannelType.php?laberid=14";
	/**
	 * Starts with &, so it goes after a fragment that already holds a ? query, such as
	 * LIVE_CATEGORY.
	 */
	public static final String LIVE_PAGE = "&pageNo=1&pageSize=10";
	// 直播获取电视直播的接口
	public static final String LIVE_URL = "getChannelByParentId.php?parent_id=";
	// 直播获取电视直播的详细节目单接口
	public static final String CHANNEL_EPG_LIST_URL = "getEPG.php?channelid=";
	/**
	 * Follows CHANNEL_EPG_LIST_URL plus a channel id, giving for example
	 * getEPG.php?channelid=5&epg_date= and then the date, with CHANNEL_EPG_LIST_PAGE after.
	 */
	public static final String CHANNEL_EPG_LIST_EPGDATE = "&epg_date=";
	public static final String CHANNEL_EPG_LIST_PAGE = "&pageNo=1&pageSize=10";
	// 秀播的列表
	public static final String SHOWBROADCAST_LIST_PAGE = "getVideoChannel.php";
	public static final String SHOWBROADCAST_SORTLIST_PAGE = "getNewsBySecLabel.php?sec_label_id=";

	// 精彩影视列表
	public static final String WONDERFUL_FILMTV_URL = "getChannelType.php?laberid=13";

	// 精彩影视点击内容接口
	public static final String WONDERFUL_FILMTV_SORT_FRONT_URL = "getNewsBySecLabel.php?sec_label_id=";
	public static final String WONDERFUL_FILMTV_SORT_LAST_URL = "&type=1";
	public static final String CurrentFragmentName = "";

	/**
	 * The result depends entirely on LibSk.urlSk; this method adds nothing of its own.
	 */
	public static String md5url(String url) {

		return LibSk.urlSk(url);
	}

	// 当前手机的宽
	public static int phonewidth = 480;
	/**
	 * phonewidth above and this height are plain mutable statics, starting at 480 and 250 until
	 * something assigns them.
	 */
	public static int phoneheight = 250;

	// 是否点了登录按钮，显示状态中没点则没有登录
	public static boolean islogin = false;
	public static int pagesize = 20;

	// 字体大小设置
	public static float textSize = 27f;
	/**
	 * Text sizes step by 3 from 24 to 33: min 24, default and initial 27, max 30, super 33.
	 */
	public static float default_textSize = 27f;
	public static float min_textSize = 24f;
	public static float max_textSize = 30f;
	public static float super_textSize = 33f;
	// 是否无图
	public static boolean nopic = false;
	public static int columned = 0;

	// 0s更新栏目的个数
	public static int number_column_delay_0 = 0;

	public static int column_updatetime_new = 0;
}
