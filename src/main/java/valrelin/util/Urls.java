/*
 * Collects the network addresses and local storage paths that the app builds requests and caches
 * from. The values come in three shapes: complete endpoint addresses, bases and relative paths
 * meant to be joined, and query-string fragments that callers join with ids, page numbers or
 * names. Everything is computed once when the class initializes. A few fields are non-final and
 * can be reassigned at run time, but values already derived from them, such as NewGetVote, keep
 * the text they were built with. The storage paths read the external storage directory at class
 * load.
 */
package valrelin.util;

import android.os.Environment;

public class Urls {

    public static String NewUrlPrefix = "http://newsapi.example/api/";
    /**
     * Built by concatenation during class initialization, so it reads constant.pagesize once; a
     * later change to NewUrlPrefix or to the page size does not reach this string.
     */
    public static String NewGetVote = NewUrlPrefix + "GetVotes?PageSize=" + constant.pagesize;

    public static String GetAlbumsClass = "http://newsapi.example/api/getmapcategorys";
    /**
     * The 1=1 parameter already opens the query string, so callers can append every further
     * parameter with a leading ampersand.
     */
    public static String GetAlbumsByClassID = "http://newsapi.example/api/GetMaps?1=1&mach=phone&PageSize=" + constant.pagesize;
    public static String ActivitiesUrl = "http://newsapi.example/wap/activitys";

    /**
     * These four, like the other non-final fields here, can be reassigned, and any code reading
     * them afterwards sees the new value.
     */
    public static String ArticleDetail = "http://api.newsapp.example:800/Article/";
    public static String MYTREE = "http://api.newsapp.example:800/UserProperty/";
    public static String MYCOLLECTION = "http://api.newsapp.example:800/Favourite";
    public static String MYEXCHANGE = "http://api.newsapp.example:800/UserProperty/BuyHistory/";

    public static final String get_user_info = "http://api.newsapp.example:800/PassportLogin/";
    public static final String change_phone = "http://api.newsapp.example:800/PassportLogin/avatar/";
    public static final String open_login = "http://api.newsapp.example:800/OpenLogin";

    public static String pushstatics = "http://api.newsapp.example:800/UFP/A/2";
    public static String GetWebLinkUrl = "http://api.newsapp.example:800/Push/Info/";

    public static final String feedback = "http://newsapi.example/api/addfeedback";
    public static final String getrecommendapp = "http://newsapi.example/api/getapps";

    /**
     * Resolved once when the class loads and reused by the folder constants below, giving
     * LOCAL_FILE_PATH/litchinews/file and LOCAL_FILE_PATH/litchinews/cache.
     */
    public static final String LOCAL_FILE_PATH = Environment
            .getExternalStorageDirectory().getPath();
    /**默认文件夹存取的名字*/
    public static final String DEFAULT_FILE_FOLDER = LOCAL_FILE_PATH + "/litchinews/file";
    /** 默认图片存取的文件夹名字 */
    public static final String DEFAULT_IMAGE_FOLDER = LOCAL_FILE_PATH + "/litchinews";
    /**
     * The cache folder sits inside DEFAULT_IMAGE_FOLDER, so removing the image folder removes the
     * cached files with it.
     */
    public static final String DEFAULT_IMAGECACHE_FOLDER = DEFAULT_IMAGE_FOLDER + "/cache";

    public static final String AREA = "http://newsapi.example/api/getprovs";
    /**
     * Prefixes ending in = (city=, id=, column= and so on) expect the caller to append the raw
     * value; nothing here encodes it.
     */
    public static final String CITY_NEWS = "http://newsapi.example/api/GetArticles?city=";

    public static final String ALL_AREA = "http://newsapi.example/rest/getprovs";
    public static final String LOCAL_NEWS = "http://newsapi.example/api/getprovfeeds?city=";
    public static final String NEWS_IMAGE_LIST = "http://newsapi.example/api/getTops?mach=phone&limit=5&column=";
    public static final String NEW_WEATHER_URL = "http://newsapi.example/api/getweather?cityid=";

    public static final String UPDATE_URL = "http://newsapi.example/api/GetVersion?category=20&identify=";
    public static final String UPDATE_URL_NEW = "http://api.newsapp.example:800/AppVersion/2";

    public static final String NEWS_TRUTH = "http://newsapi.example/api/GetFeeds?column=2";
    public static final String NEWS_TRUTH_DETAIL = "http://newsapi.example/api/getrefute?id=";
    public static final String NATICE_NEWS_IMAGE_LIST = "http://newsapi.example/api/gettops?mach=phone&pos=prov";

    public static final String IMAGE_PREFIX = "http://newsapi.example";
    public static final String IMAGE_PREFIX_2 = "http://mediares.newsapp.example";
    public static final String NewImagePrefix = "http://newsapi.example/";
    public static final String NATIVE_NEWS = "http://newsapi.example/api/getprovfeeds";
    public static final String NEWS_RELATIVE = "http://newsapi.example/api/getRelations?id=";
    public static final String NEWS_SUBJECT = "http://api.newsapp.example:800//nav";
    public static final String NEWS_SUBJECT_DETAIL = "http://api.newsapp.example:800/nav/";

    public static final String GET_SNG_DETAIL = "http://api.newsapp.example:800/Article/Live/";


    public static final String GET_TRUTHKING_DETAIL = "http://api.newsapp.example:800/Article/Truth/";

    public static final String GetMySNG = "http://media.newsapp.example/api/filez";
    public static final String GetSNG = "http://media.newsapp.example/api/commends";
    public static final String GetSngDetail = "http://media.newsapp.example/api/fileinfo";

    public static final String Feature_SUBJECT_DETAIL = "http://api.newsapp.example:800/Feature";
    public static final String get_zhuanti_detail = "http://api.newsapp.example:800/Feature/";
    public static final String CITY_SUBJECT_DETAIL = "http://api.newsapp.example:800/City/";
    public static final String TOPIC = "http://newsapi.example/api/gettopic?limit=2&id=";
    public static final String TOPIC1 = "http://newsapi.example/api/GetTopic?mach=padmini&id=";

    public static final String SngUploadUrl = "http://media.newsapp.example/rest/upload/";
    public static final String SngUploadUrlFree = "http://upload.newsapi.example/upload";


    /*
     * 搜索
     */
    public static final String GET_SEARCH = "/Search/";
    public static final String GET_HOTSEARCH = "http://api.newsapp.example:800/topsearch";

    public static final String ZHUANTI = "http://newsapi.example/api/GetTopics?1=1";
    public static final String YAOYAO = "http://newsapi.example/apiActivity/Getactivity?id=";

    public static final String RIGHTS_MAIN = "http://events.newsapp.example/Act315/Api/GetComplaintList.aspx";
    public static final String NEW_RIGHTS_MAIN = "http://complaints.newsapp.example/complaint";
    public static final String RIGHTS_DETAIL = "http://events.newsapp.example/Act315/Api/GetComplaintDetail.aspx?id=";
    public static final String RIGHTS_STATUS = "http://events.newsapp.example/Act315/Api/GetComplaintList.aspx?status=";
    public static final String NEW_RIGHTS_DETAIL = "http://complaints.newsapp.example/complaint/";
    public static final String Rights_reporter_Do = "http://complaints.newsapp.example/progress";


    public static final String MY_RIGHTS = "http://events.newsapp.example/Act315/Api/GetUserComplaintList.aspx?phone=";
    /**
     * Meant to be chained in this order: UNAME opens the query and UPHONE continues it, e.g. base
     * + UNAME + name + UPHONE + number.
     */
    public static final String UNAME = "?uname=";
    public static final String UPHONE = "&uphone=";

    public static final String RIGHTS_CHILD = "http://media.newsapp.example/api/fileinfos";

    public static final String ModifyPass = "http://media.newsapp.example/api/Mdpswd";


    public static final String NEWS_DETAIL = "http://newsapi.example/rest/GetArticle?id=";
    public static final String GETAUDIOINFO = "http://newsapi.example/api/getarticle?id=";


    public static final String NEWS_DETAIL_2 = "http://newsapi.example/api/LoadArticle?id=";
    /**
     * Starts with an ampersand, so it follows NEWS_DETAIL_2 plus an id, e.g. id 5 gives
     * LoadArticle?id=5&title= followed by the title.
     */
    public static final String TITLE = "&title=";

    //摇摇乐=======================
    public static final String Shake = "http://newsapi.example/apiActivity/Shake?1=1";
    /**
     * These also carry the 1=1 parameter, so further parameters follow with ampersands.
     */
    public static final String SubmitShake = "http://newsapi.example/apiActivity/InfoAccept?1=1";
    public static final String Paired = "http://newsapi.example/apiActivity/Paired?1=1";
    public static final String GetVoteDetail = "http://newsapi.example/api/GetVote";
    public static final String GetTopOfVote = "http://newsapi.example/api/gettops?pos=vote";

    //===============================


    public static final String GetUnitList = "http://complaints.newsapp.example/unit";
    public static final String GetValidateByPhone = "http://interact.newsapp.example/SMSSend/SendCheckCode?type=1&platform=2";
    public static final String GetValidateByPhone1 = "http://interact.newsapp.example/SMSSend/SendCheckCode?type=2&platform=2";

    public static final String CheckIsExistedPhone = "http://newsapi.example/pass/checkphone?1=1";
    public static final String CheckNicknameWhenReg = "http://newsapi.example/pass/Checktruename";
    public static final String UserLoginUrlPathBase = "/Passport/Login";
    public static final String UserLoginUrl = "http://api.newsapp.example:800/Passport/Login";
    public static final String UserRegisterUrl = "http://newsapi.example/pass/Register?1=1";
    public static final String UserEditUrlPathBase = "/Passport/Edit";
    public static final String UserEditUrl = "http://api.newsapp.example:800/Passport/Edit";

    public static final String UserEdit = "http://newsapi.example/Passport/Edit";
    public static final String ForgetPass = "http://newsapi.example/pass/Fdpswd";

    public static final String COMMIT_COMPLAINT_FREE = "http://events2.newsapp.example/Act315/Api/PushComplaint.aspx";
    public static final String COMMIT_COMPLAINT = "http://complaints.newsapp.example/complaint";
    /**
     * Each upload prefix ends in an id parameter, complaint_id or progress_id, whose value the
     * caller appends.
     */
    public static final String COMMIT_COMPLAINT_IMAGE = "http://complaints.newsapp.example/uploadpicture?complaint_id=";
    public static final String COMMIT_COMPLAINT_IMAGE_NEW = "http://safeguard.newsapi.example/UploadPicture?progress_id=";
    public static final String COMMIT_COMPLAINT_IMAGE_FREE = "http://safeguard.newsapi.example/uploadpicture?complaint_id=";

    public static final String COMMIT_COMPLAINT_IMAGE_ADD = "http://safeguard.newsapi.example/uploadpicture?progress_id=";

    //投诉结果评论
    public static final String GetRightsComment = "http://events.newsapp.example/act315/api/GetCommentList.aspx";
    public static final String COMMIT_COMMENT_RIGHTS = "http://events.newsapp.example/act315/api/PushComment.aspx";

    public static final String YUANCHUANG = "http://newsapi.example/api/GetMixedFeeds?1=1";
    public static final String GetFid = "http://media.newsapp.example/rest/file";

    /**
     * PAGE_1 opens a query and PAGE_2 or PAGE_6 continue it, so base + PAGE_1 + 0 + PAGE_2 + 3
     * yields ?OrderIndex=0&PageSize=20&pageIndex=3; PAGE is the ampersand form for a base whose
     * query is already open.
     */
    public static final String PAGE_1 = "?OrderIndex=";
    public static final String PAGE_2 = "&PageSize=20&pageIndex=";
    public static final String PAGE_6 = "&PageSize=6&pageIndex=";
    public static final String PAGE = "&OrderIndex=";

    /**
     * The psize value is fixed in each fragment (10, 20 or 15), so the caller cannot choose the
     * page size and appends only the page index.
     */
    public static final String RIGHTS_MAIN_PAGE = "?psize=10&pindex=";
    public static final String RIGHTS_PAGE = "&psize=10&pindex=";
    public static final String RIGHTS_PAGE_1 = "&psize=20&pindex=";

    /**
     * The status 1 and 2 variants put a filter ahead of the paging parameters, while
     * RIGHTS_MAIN_PAGE_0 carries none.
     */
    public static final String RIGHTS_MAIN_PAGE_0 = "?psize=15&pindex=";
    public static final String RIGHTS_MAIN_PAGE_1 = "?status=1&psize=15&pindex=";
    public static final String RIGHTS_MAIN_PAGE_2 = "?status=2&psize=15&pindex=";

    public static final String GET_WEATHER = "http://newsapi.example/apisky/GetWeather?1=1";

    public static final String GET_RIGHTSINFO = "http://newsapi.example/api/getLegalGroups";
    public static final String GET_RIGHTS_DETAIL = "http://newsapi.example/api/getLegalGroup?id=";

    public static final String GET_ATTENTIONS = "http://api.newsapp.example:800/discovery";
    public static final String GET_NEWSIMAGES = "http://api.newsapp.example:800/Article/picset/";
    public static final String GET_NEWSIMAGES_OTHER = "http://api.newsapp.example:800/Article/PicsetSource/";
    /**
     * Used as WEATHER + id + WEATHER_SUFFIX, e.g. an id of 123 gives data/123.html.
     */
    public static final String WEATHER = "http://m.weather.com.cn/data/";
    public static final String WEATHER_SUFFIX = ".html";
    public static final String GetMapsById = "http://newsapi.example/api/getmap";
    public static final String GetAdURL = "http://newsapi.example/api/Getadvert?id=";

    /**
     * All three like paths hold the same text, so they cannot be told apart by value; what is
     * liked comes from the base and id they are joined to.
     */
    public static final String PushArticlePicsetLikeUrl = "/Like";
    public static final String PushArticleLikeUrl = "/Like";
    public static final String PushArticleVideoLikeUrl = "/Like";
    public static final String PushUserProperty = "/UserProperty";
    public static final String GET_ASTOR = "http://newsapi.example/apiastor/GetAstor";
    public static final String GET_ASTOR_BY_MONTH = "http://newsapi.example/apiastor/GetAstorDate?star=";
    public static final String COMMIT_ARTICLEPICSET_COMMENT = "/ResourceComment/PushComment";
    public static final String GET_ARTICLEPICSET_COMMENT = "/ResourceComment/GetCommentList";
    public static final String COMMIT_COMMENT = "http://interact.newsapp.example/ResourceComment/PushComment";
    /**
     * Already ends in a question mark, so parameters are appended directly without another
     * separator.
     */
    public static final String GET_VIEWS = "http://newsapi.example/api/statFeed?";

    public static final String GUARD_URL = "http://stream.newsapp.example:8080/ip.php";

    public static final String GET_WEATHER_TEST = "http://api.newsapp.example:800/weather/";

    public static final String ARTICLE_FAV = "http://api.newsapp.example:800/Favourite";


    public static final String PushVoteUrl = "http://newsapi.example/api/AddVote";

    /**
     * The bases differ in their trailing slash: url_home, url_home_v1 and url_home_v5 end with one
     * and take relative names, while the others take paths that start with a slash.
     */
    public static final String url_home = "http://newsapi.example/";
    public static final String url_home_v1 = "http://api.newsapp.example:800/";
    public static final String url_home_v2 = "http://api.newsapp.example:800";
    public static final String url_home_v3 = "http://interact.newsapp.example";
    public static final String url_home_v4 = "http://wap.newsapp.example";
    public static final String url_home_v5 = "http://www.newsapp.example/wap/";


}
