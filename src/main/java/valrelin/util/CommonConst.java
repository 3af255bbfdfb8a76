/*
 * Holds the fixed strings used to reach the news service: a base address, endpoint addresses built
 * from it, and query-string fragments that callers join with ids and page numbers. All of them are
 * computed once when the class loads, while imei and SHAKE_IMG are mutable statics shared by every
 * reader.
 */
package valrelin.util;

import android.os.Environment;

public class CommonConst {

	/**
	 * Ends in a slash, so each endpoint below appends a bare script name, and every value derived
	 * from it is fixed at class load.
	 */
	public static final String SERVER_URL = "http://203.0.113.10/runhe/api/";

	// 首页新闻接口
	public static final String INDEX_NEWS_URL = SERVER_URL
			+ "getNewsBySecLabel.php?sec_label_id=28&pageNo=1&pageSize=10";
	
	public static final String SINA_APPKEY = "YOUR_SINA_APPKEY";

	//微信开放平台授权id
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static String imei;


	//收藏
	public static final String FAVORITE_ADD_URL = SERVER_URL + "addCollection.php";
	public static final String FAVORITE_DELETE_URL = SERVER_URL + "delCollection.php";


	//评论

	public static final String COMMENT = SERVER_URL + "setDiscussion.php";


	
	/**
	 * 获取新闻特定评论
	 */
	
	public static final String COMMENT_OBTAIN_URL = SERVER_URL + "getDiscussion.php?news_id=";
	/**
	 * Starts with an ampersand because it follows COMMENT_OBTAIN_URL plus a news id, e.g. id 7
	 * gives getDiscussion.php?news_id=7&d_content= followed by the text.
	 */
	public static final String COMMENT_D_CONTENT = "&d_content=";
	
	/**
	 * 
	 * 图片服务器地址
	 */
	
	public static final String IMAGE_SERVER_URL = "http://203.0.113.10/runhe/";

	//新闻详情分享
	public static final int SEND_WEIBO_SUCCESS = 1;
	public static final int SEND_WEIBO_FAIL = 2;
	public static final String SINA_REDIRECT_URL = "http://www.sina.com";

	//其他
	
	public static final String U_ID = "?u_id=";
	/**
	 * The ORGIN variants lack the leading separator, so the caller picks LINK_STR_1 or LINK_STR_2
	 * depending on whether the query string is already open.
	 */
	public static final String U_ID_ORGIN = "u_id=";
	public static final String LINK_STR_1 = "?";
	public static final String LINK_STR_2 = "&";
	public static final String NEWS_ID = "&news_id=";
	public static final String NEWS_ID_ORGIN = "news_id=";
	public static final String FIRSTLOAD_MODE3 = "FIRST_LOAD";
	public static final String REFRESH_MODE_1 = "PULL_FROM_START";
	public static final String REFRESH_MODE_2 = "PULL_FROM_END";
	
	/**
	 * 新闻分类和新闻频道地址
	 */
	public static final String INDEX_RECOMMEND_URL = SERVER_URL +  "getRecommends.php?category=";

	//其他
	public static final String PAGE_NO = "&pageNo=";
	public static final String PAGE_SIZE = "&pageSize=10";
	/**
	 * Unlike its neighbours this is a bare script name without SERVER_URL, so callers must prepend
	 * a base themselves.
	 */
	public static final String RELATIVE_NEWS_URL = "getRelevantNews.php";

// 专题接口
	public static final String TOPIC_URL = SERVER_URL + "getTopics.php";
	public static final String TOPIC_CATEGORY_URL = SERVER_URL + "getNewsByTopicId.php?topic_id=";

	public static final String NEWS_SUBJECT_URL = SERVER_URL + "getChannelType.php?laberid=4&pageNo=1&pageSize=10"; // 新闻专题接口地址
	
	public static final String NEWS_SUBJECT_DETAIL_PREFIX_2 = SERVER_URL + "news_content.php?news_id=";
	public static final String NEWS_SUBJECT_DETAIL_PREFIX = SERVER_URL + "getNewsByParentLabel.php?label_id=";
	public static final String NEWS_SUBJECT_DETAIL_SUFFIX = "&pageNo=1&pageSize=10";
	
	/**
	 * 摇一摇图片
	 */
	public static String SHAKE_IMG = "";

	/** 默认图片存取的文件夹名字 */
	public static final String DEFAULT_IMAGE_FOLDER = Environment
			.getExternalStorageDirectory() + "/litchinews";
}
