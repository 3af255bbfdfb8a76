/*
 * Fetches the data each screen needs from the mall and comment services and turns every JSON reply
 * into model beans handed to a caller-supplied listener. Each public method builds its request,
 * sends it through AsyncHttpClientUtil or a plain AsyncHttpClient, and parses the body inside the
 * response callback; parse errors are mostly routed into that callback's own failure method, so
 * the listener sees a single failure signal. The usual convention is code 0 with data and a null
 * message on success, and -1 with null data on failure; obtainReply passes the total record count
 * instead, and prisedGoods passes the server's own Code and Msg. The only state kept between calls
 * is the home page reply, cached under one ACache key so the home screen can still be built when
 * the network fails. Listeners may be null, and every callback checks before calling one.
 */
package ui;

import android.content.Context;
import android.widget.Toast;

import application.MyApplication;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import httpurl.AsyncHttpClientUtil;
import httpurl.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import listeners.OnDataListListener;
import listeners.OnDataListener;
import listeners.OnResponeListenerAdapter;

import model.BaseBean;
import model.DiscoverBean;
import model.EvalucationData;
import model.FloorMapData;
import model.FoodRecommendedData;
import model.GoodsListData;
import model.HomeBannerData;
import model.IndexChannalData;
import model.IndexMovieData;
import model.KTVBean;
import model.ShopActivityData;
import model.ShopDetailBean;
import model.ShopListData;
import model.ShopMerchantsData;
import model.ShopRecommendedData;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.me.model.AppBean;

import util.ACache;
import util.UserInfo;
import util.Utils;

/**
 * Declares no instance fields, so the one shared instance carries no per-call state; each request
 * creates its own client and response handler.
 */
public class CommonBiz {

	/**
	 * Returns the shared instance. The holder class below is initialised only on the first call,
	 * and the JVM's class initialisation guarantees that the instance is created exactly once,
	 * even when the first calls come from several threads at the same moment.
	 */
	public static CommonBiz getInstance() {
		return CommonBizInstance.instance;
	}
	
	private static final class CommonBizInstance {
		private final static CommonBiz instance = new CommonBiz();
	}
	
	/**
	 * 首页数据
	 * @param context
	 * @param listener
	 */
	public void obtainIndex(final Context context, final OnIndexDataListener listener) {
		// Loads the home page. On success the raw reply is cached and then parsed by getData; on
		// failure the last cached reply is parsed instead.
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		httpClientUtil.get("http://api.mall-service.example/home", new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				// The raw string is cached before parsing. A reply that later fails to parse is
				// therefore still stored, and onFailure will replay it the next time the network
				// fails.
				ACache.get(context).put("index_data", value);
				getData(value, listener);
			}
			
			@Override
			public void onFailure(String value) {
				// After the toast, the cached reply is used if one exists. The listener gets -1
				// directly only when nothing was ever cached; a cached string that no longer
				// parses also ends in -1, through getData's catch.
				Toast.makeText(context, R.string.req_wrong_error, Toast.LENGTH_SHORT).show();
				String index_data = ACache.get(context).getAsString("index_data");
				if(index_data != null) {
					getData(index_data, listener);
				} else if (listener != null) {
					listener.onIndexData(-1, null, null, null, null, null, null);
				}
			}
		});
	}
	
	/**
	 * Parses a home page reply and reports code 0 with five lists. Every section is optional: when
	 * a key is missing or rejected, its list stays empty and the call does not fail. Each section
	 * is read as a string and parsed again with new JSONArray. Any exception, such as malformed
	 * JSON or a missing Data object, produces -1 with all lists null, so the caller never receives
	 * partly filled lists.
	 */
	private void getData(String  value, OnIndexDataListener listener) {
		try {
			JSONObject json = new JSONObject(value);
			JSONObject Data = json.getJSONObject("Data");
			List<HomeBannerData> list_header = new ArrayList<HomeBannerData>();
			List<IndexChannalData> list_channal = new ArrayList<IndexChannalData>();
			List<ShopRecommendedData> list_recommended = new ArrayList<ShopRecommendedData>();
			List<IndexMovieData> list_movie = new ArrayList<IndexMovieData>();
			List<ShopActivityData> list_shop_activity = new ArrayList<ShopActivityData>();
			
			String HeadPicList = JsonUtils.validStringIsNull(Data, "HeadPicList");
			// The section is parsed only when checkStringIsNull accepts the string. Every optional
			// section in this class uses this same guard.
			if (JsonUtils.checkStringIsNull(HeadPicList)) {
				JSONArray array_header = new JSONArray(HeadPicList);
				for (int i = 0; i < array_header.length(); i++) {
					JSONObject temp = array_header.getJSONObject(i);
					HomeBannerData bean = new HomeBannerData();
					bean.Url = JsonUtils.validStringIsNull(temp, "Url");
					bean.Title = JsonUtils.validStringIsNull(temp, "Title");
					bean.Link = JsonUtils.validStringIsNull(temp, "Link");
					bean.ItemType = JsonUtils.validStringIsNull(temp, "ItemType");
					bean.ItemID = JsonUtils.validStringIsNull(temp, "ItemID");
					list_header.add(bean);
				}
			}
			
			String ChannelList = JsonUtils.validStringIsNull(Data, "ChannelList");
			if (JsonUtils.checkStringIsNull(ChannelList)) {
				JSONArray array_index_channal = new JSONArray(ChannelList);
				for (int i = 0; i < array_index_channal.length(); i++) {
					JSONObject temp = array_index_channal.getJSONObject(i);
					int ChannelType = JsonUtils.validIntIsNull(temp, "ChannelType");
					// channel types 5 and 6 are not shown on the home page
					if (5 == ChannelType || 6 == ChannelType) {
						continue;
					}
					IndexChannalData bean = new IndexChannalData();
					bean.Title = JsonUtils.validStringIsNull(temp, "Title");
					bean.SubTitle = JsonUtils.validStringIsNull(temp, "SubTitle");
					bean.HeadPic = JsonUtils.validStringIsNull(temp, "HeadPic");
					bean.ChannelType = ChannelType;
					bean.ItemID = JsonUtils.validStringIsNull(temp, "ItemID");
					list_channal.add(bean);
				}
			}
			
			String GoodsHPList = JsonUtils.validStringIsNull(Data, "GoodsHPList");
			if (JsonUtils.checkStringIsNull(GoodsHPList)) {
				JSONArray array_index_recommended = new JSONArray(GoodsHPList);
				for (int i = 0; i < array_index_recommended.length(); i++) {
					ShopRecommendedData bean = new ShopRecommendedData();
					JSONObject temp = array_index_recommended.getJSONObject(i);
					bean.Logo = JsonUtils.validStringIsNull(temp, "Logo");
					bean.HeadPic = JsonUtils.validStringIsNull(temp, "HeadPic");
					bean.ShopName = JsonUtils.validStringIsNull(temp, "ShopName");
					bean.Title = JsonUtils.validStringIsNull(temp, "Title");
					bean.LikeCount = JsonUtils.validIntIsNull(temp, "LikeCount");
					// The goods id comes from the GoodsID field, not ID, so a screen that opens
					// goods detail gets the right key.
					bean.ID = JsonUtils.validStringIsNull(temp, "GoodsID");
					bean.ShopID = JsonUtils.validStringIsNull(temp, "ShopID");
					bean.Price = JsonUtils.validStringIsNull(temp, "Price");
					list_recommended.add(bean);
				}
			}
			
			String RecommendedMovieList = JsonUtils.validStringIsNull(Data, "RecommendedMovieList");
			if (JsonUtils.checkStringIsNull(RecommendedMovieList)) {
				JSONArray array_index_movie = new JSONArray(RecommendedMovieList);
				int len = array_index_movie.length();
				// At most three movies are kept. For example, a list of 5 gives len 3, so entries
				// 0 to 2 are read and the rest are ignored; a list of 2 keeps both.
				if (len > 3) {
					len = 3;
				}
				for (int i = 0; i < len; i++) {
					IndexMovieData bean = new IndexMovieData();
					JSONObject temp = array_index_movie.getJSONObject(i);
					bean.MovieID = JsonUtils.validStringIsNull(temp, "MovieID");
					bean.Title = JsonUtils.validStringIsNull(temp, "Name");
					bean.PicUrl = JsonUtils.validStringIsNull(temp, "Poster");
					list_movie.add(bean);
				}
			}
			
			String ShopActivityList = JsonUtils.validStringIsNull(Data, "ShopActivityList");
			if (JsonUtils.checkStringIsNull(ShopActivityList)) {
				JSONArray array_shop_activity = new JSONArray(ShopActivityList);
				for (int i = 0; i < array_shop_activity.length(); i++) {
					JSONObject temp = array_shop_activity.getJSONObject(i);
					ShopActivityData bean = new ShopActivityData();
					bean.ID = JsonUtils.validStringIsNull(temp, "ID");
					bean.ShopID = JsonUtils.validStringIsNull(temp, "ShopID");
					bean.PicUrl = JsonUtils.validStringIsNull(temp, "PicUrl");
					bean.Title = JsonUtils.validStringIsNull(temp, "Title");
					bean.ShopName = JsonUtils.validStringIsNull(temp, "ShopName");
					bean.ShopLogo = JsonUtils.validStringIsNull(temp, "ShopLogo");
					bean.Link = JsonUtils.validStringIsNull(temp, "Link");
					list_shop_activity.add(bean);
				}
			}
			// Reached only when every section parsed. All five lists are non-null here, though any
			// of them may be empty.
			if (listener != null) {
				listener.onIndexData(0, null, list_header, list_channal, list_recommended, list_movie, list_shop_activity);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onIndexData(-1, null, null, null, null, null, null);
			}
		}
	}
	
	/**
	 * 获取ktv的详情
	 * @param context
	 * @param channel_type
	 * @param listener
	 */
	public void obtainKTVDetail(Context context, String channel_type, final OnDataListener<KTVBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		// Calls the same shop detail path as obtainFoodDetail but maps the reply into a KTVBean.
		// Here recommended items take their id from ID and include a Summary.
		httpClientUtil.get("http://api.mall-service.example/shop/detail/" + channel_type, new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONObject json = new JSONObject(value);
					JSONObject Data = json.getJSONObject("Data");
					KTVBean bean = new KTVBean();
					
					bean.ID = JsonUtils.validStringIsNull(Data, "ID");
					bean.Name = JsonUtils.validStringIsNull(Data, "Name");
					bean.TypeName = JsonUtils.validStringIsNull(Data, "TypeName");
					bean.Phone = JsonUtils.validStringIsNull(Data, "Phone");
					// Only these two image fields go through Utils.checkImageUrl; the photo URLs
					// below are stored exactly as read.
					bean.HeadPic = Utils.checkImageUrl(JsonUtils.validStringIsNull(Data, "HeadPic"));
					bean.Logo = Utils.checkImageUrl(JsonUtils.validStringIsNull(Data, "Logo"));
					bean.LocationFloor = JsonUtils.validStringIsNull(Data, "LocationFloor");
					bean.Location = JsonUtils.validStringIsNull(Data, "Location");
					bean.Score = JsonUtils.validStringIsNull(Data, "Score");
					bean.CostPerPeople = JsonUtils.validStringIsNull(Data, "CostPerPeople");
					bean.ShareLink = JsonUtils.validStringIsNull(Data, "ShareLink");
					String Photos = JsonUtils.validStringIsNull(Data, "Photos");
					JSONArray array;
					int len;
					int i;
					// Each Photos element is an object whose Url field becomes one photo. A
					// missing or rejected Photos string leaves the bean with no photos and does
					// not fail.
					if (JsonUtils.checkStringIsNull(Photos)) {
						array = new JSONArray(Photos);
						len = array.length();
						for (i = 0; i < len; i++) {
							bean.addPhotos(JsonUtils.validStringIsNull(array.getJSONObject(i), "Url"));
						}
					}
					
					String RecommendedList = JsonUtils.validStringIsNull(Data, "RecommendedList");
					if (JsonUtils.checkStringIsNull(RecommendedList)) {
						array = new JSONArray(RecommendedList);
						len = array.length();
						for (i = 0; i < len; i++) {
							FoodRecommendedData recommend = new FoodRecommendedData();
							bean.addFoodRecommend(recommend);
							
							JSONObject temp = array.getJSONObject(i);
							recommend.ID = JsonUtils.validStringIsNull(temp, "ID");
							recommend.ShopID = JsonUtils.validStringIsNull(temp, "ShopID");
							recommend.Title = JsonUtils.validStringIsNull(temp, "Title");
							recommend.Price = JsonUtils.validStringIsNull(temp, "Price");
							recommend.LikeCount = JsonUtils.validStringIsNull(temp, "LikeCount");
							recommend.HeadPic = JsonUtils.validStringIsNull(temp, "HeadPic");
							recommend.Summary = JsonUtils.validStringIsNull(temp, "Summary");
						}
					}
					
					if (listener != null) {
						// The listener is called only after every section has parsed, so it never
						// receives a half-built bean.
						listener.onData(0, null, bean);	
					}
				} catch (JSONException e) {
					// Only JSONException is caught here. It is forwarded to the onFailure below,
					// so the listener gets -1 and a null bean.
					onFailure(null);
				}
			}
			
			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onData(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * 获取评论
	 * @param context
	 * @param channel_type
	 * @param otype
	 * @param onlyUid 1表示只获取自己的信息
	 * @param listener
	 */
	public void obtainReply(Context context, String channel_type, int otype, final int onlyUid, int page, final OnDataListListener<EvalucationData> listener) {
		// Calls the comment service with a plain AsyncHttpClient rather than AsyncHttpClientUtil,
		// so success and failure arrive as raw status, headers and bytes.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appid", 6);
		params.put("oid", channel_type);
		// With onlyUid equal to 1, the request sends that flag and a page size of 10; any other
		// value leaves the flag out and uses 5. For example, onlyUid 0 with page 2 sends psize 5
		// and pindex 2.
		if(1 == onlyUid) {
			params.put("onlyUid", onlyUid);
			params.put("psize", 10);
		}else {
			params.put("psize", 5);
		}
		params.put("otype", otype);
		params.put("pindex", page);
		params.put("sid", "64");
		// The uid is read through MyApplication.obtainData with "0" given as the default.
		params.put("uid", MyApplication.obtainData(context, "uid", "0"));
		params.put("uidIsPassport", 1);
		String url = "http://interact.mall-service.example/ResourceComment/GetCommentList";
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Decodes with the platform default charset. A null body throws here, and the
					// catch below turns that into the failure path.
					String value = new String(responseBody);
					JSONObject json = new JSONObject(value);
					json = json.getJSONObject("data");
					// On success the first listener argument is this total record count, not 0, so
					// callers recognise failure only by -1.
					int record_count = JsonUtils.validIntIsNull(json, "record_count");
					JSONArray array = json.getJSONArray("list");
					ArrayList<EvalucationData> mlist = new ArrayList<EvalucationData>();
					
					for (int i = 0; i < array.length(); i++) {
						EvalucationData bean = new EvalucationData();
						JSONObject temp = array.getJSONObject(i);
						bean.comment = JsonUtils.validStringIsNull(temp, "comment");
						bean.subtime = JsonUtils.validStringIsNull(temp, "subtime");
						bean.user_address = JsonUtils.validStringIsNull(temp, "user_address");
						bean.user_id = JsonUtils.validStringIsNull(temp, "user_id");
						bean.user_img = JsonUtils.validStringIsNull(temp, "user_img");
						bean.user_name = JsonUtils.validStringIsNull(temp, "user_name");
						bean.resource_img = JsonUtils.validStringIsNull(temp, "resource_img");
						bean.resource_name = JsonUtils.validStringIsNull(temp, "resource_name");
						bean.resource_id = JsonUtils.validStringIsNull(temp, "resource_id");
						bean.resource_type = JsonUtils.validStringIsNull(temp, "resource_type");
						mlist.add(bean);
					}
					if (listener != null) {
						listener.onDataList(record_count, null, mlist);	
					}
				} catch (Exception e) {
					// Parse errors reuse onFailure with empty arguments, so the listener gets -1
					// and a null list.
					onFailure(0, null, null, null);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onDataList(-1, null, null);	
				}
			}
			
		});
	}
	
	/**
	 * Fetches one entry per floor; each element of the Data array supplies a floor label and its
	 * map picture. An empty Data array still gives code 0 with an empty list.
	 */
	public void obtainMap(Context context, final OnDataListListener<FloorMapData> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		httpClientUtil.get("http://api.mall-service.example/map", new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONArray array = new JSONObject(value).getJSONArray("Data");
					int len = array.length();
					ArrayList<FloorMapData> list = new ArrayList<FloorMapData>();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.getJSONObject(i);
						FloorMapData bean = new FloorMapData();
						list.add(bean);
						bean.Floor = JsonUtils.validStringIsNull(temp, "Floor");
						bean.PicUrl = JsonUtils.validStringIsNull(temp, "PicUrl");
					}
					if (listener != null) {
						listener.onDataList(0, null, list);	
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}
			
			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onDataList(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * Paged shop listing. This method and the two below differ only in URL and page size, and all
	 * three delegate the request and parsing to the RequestParams overload.
	 */
	public void obtainFoods(Context context, String order_index, int pagesize, final OnDataListListener<ShopMerchantsData> listener) {
		RequestParams params = new RequestParams();
		params.put("pagesize", pagesize);
		params.put("orderIndex", order_index);
		obtainFoods(context, "http://api.mall-service.example/shop", params, listener);
	}
	
	/**
	 * Lists the shops on one floor, always 6 per page; the floor string is appended to the map
	 * path as it is.
	 */
	public void obtainFoods(Context context, String floor, String order_index, final OnDataListListener<ShopMerchantsData> listener) {
		RequestParams params = new RequestParams();
		params.put("pagesize", 6);
		params.put("orderIndex", order_index);
		obtainFoods(context, "http://api.mall-service.example/map/" + floor, params, listener);
	}
	
	/**
	 * The keyword passes through JsonUtils.encode before it becomes a path segment, and results
	 * come 10 at a time.
	 */
	public void searchFoods(Context context, String keyword, String order_index, final OnDataListListener<ShopMerchantsData> listener) {
		RequestParams params = new RequestParams();
		params.put("pagesize", 10);// 获取查找的数据
		params.put("orderIndex", order_index);
		obtainFoods(context, "http://api.mall-service.example/search/" + JsonUtils.encode(keyword), params, listener);
	}
	
	/**
	 * Does the request and parsing for the three shop queries above. Overload resolution picks
	 * this form when the third argument is RequestParams, rather than an int page size or a String
	 * floor.
	 */
	public void obtainFoods(Context context, String url, RequestParams params, final OnDataListListener<ShopMerchantsData> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		httpClientUtil.get(url, params, new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					// Expects the reply to wrap a Data array. A reply without one throws and is
					// reported as -1.
					JSONArray array = new JSONObject(value).getJSONArray("Data");
					ArrayList<ShopMerchantsData> list = new ArrayList<ShopMerchantsData>();
					for (int i = 0; i < array.length(); i++) {
						ShopMerchantsData bean = new ShopMerchantsData();
						list.add(bean);
						JSONObject temp = array.getJSONObject(i);
						bean.ID = JsonUtils.validStringIsNull(temp, "ID");
						bean.LocationFloor = JsonUtils.validStringIsNull(temp, "LocationFloor");
						bean.Logo = JsonUtils.validStringIsNull(temp, "Logo");
						bean.TypeName = JsonUtils.validStringIsNull(temp, "TypeName");
						bean.HeadPic = JsonUtils.validStringIsNull(temp, "HeadPic");
						bean.Name = JsonUtils.validStringIsNull(temp, "Name");
						bean.OrderIndex = JsonUtils.validStringIsNull(temp, "OrderIndex");
						bean.ShopType = JsonUtils.validStringIsNull(temp, "ShopType");
						bean.Phone = JsonUtils.validStringIsNull(temp, "Phone");
					}
					if (listener != null) {
						listener.onDataList(0, null, list);	
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}

			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onDataList(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * Uses the same detail path as obtainKTVDetail but fills a ShopDetailBean. Here LocationFloor
	 * is read as an int, and the image fields are kept as read without checkImageUrl.
	 */
	public void obtainFoodDetail(Context context, String shop_id, final OnDataListener<ShopDetailBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		httpClientUtil.get("http://api.mall-service.example/shop/detail/" + shop_id, new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONObject json = new JSONObject(value);
					JSONObject Data = json.getJSONObject("Data");
					ShopDetailBean bean = new ShopDetailBean();
					
					bean.ID = JsonUtils.validStringIsNull(Data, "ID");
					bean.Name = JsonUtils.validStringIsNull(Data, "Name");
					bean.TypeName = JsonUtils.validStringIsNull(Data, "TypeName");
					bean.Phone = JsonUtils.validStringIsNull(Data, "Phone");
					bean.HeadPic = JsonUtils.validStringIsNull(Data, "HeadPic");
					bean.Logo = JsonUtils.validStringIsNull(Data, "Logo");
					bean.Location = JsonUtils.validStringIsNull(Data, "Location");
					bean.LocationFloor = JsonUtils.validIntIsNull(Data, "LocationFloor");
					bean.Score = JsonUtils.validStringIsNull(Data, "Score");
					bean.CostPerPeople = JsonUtils.validStringIsNull(Data, "CostPerPeople");
					bean.ShareLink = JsonUtils.validStringIsNull(Data, "ShareLink");
					String Photos = JsonUtils.validStringIsNull(Data, "Photos");
					JSONArray array;
					int len;
					int i;
					if (JsonUtils.checkStringIsNull(Photos)) {
						array = new JSONArray(Photos);
						len = array.length();
						for (i = 0; i < len; i++) {
							bean.addPhotos(JsonUtils.validStringIsNull(array.getJSONObject(i), "Url"));
						}
					}
					// Menu pages have the same shape as Photos, objects with a Url field, but they
					// go into a separate list through addMenu.
					String Menu = JsonUtils.validStringIsNull(Data, "Menu");
					if (JsonUtils.checkStringIsNull(Menu)) {
						array = new JSONArray(Menu);
						len = array.length();
						for (i = 0; i < len; i++) {
							bean.addMenu(JsonUtils.validStringIsNull(array.getJSONObject(i), "Url"));
						}
					}
					String RecommendedList = JsonUtils.validStringIsNull(Data, "RecommendedList");
					if (JsonUtils.checkStringIsNull(RecommendedList)) {
						array = new JSONArray(RecommendedList);
						len = array.length();
						for (i = 0; i < len; i++) {
							JSONObject temp = array.getJSONObject(i);
							FoodRecommendedData foodData = new FoodRecommendedData();
							bean.addFoodList(foodData);
							// Recommended items here take their id from GoodsID and carry no
							// Summary, unlike the KTV parse.
							foodData.ID = JsonUtils.validStringIsNull(temp, "GoodsID");
							foodData.ShopID = JsonUtils.validStringIsNull(temp, "ShopID");
							foodData.Title = JsonUtils.validStringIsNull(temp, "Title");
							foodData.Price = JsonUtils.validStringIsNull(temp, "Price");
							foodData.LikeCount = JsonUtils.validStringIsNull(temp, "LikeCount");
							foodData.HeadPic = JsonUtils.validStringIsNull(temp, "HeadPic");
						}
					}
					if (listener != null) {
						listener.onData(0, null, bean);	
					}
				} catch (Exception e) {
					// Any exception, not only JSON errors, ends in -1 with a null bean.
					onFailure(null);
				}
			}

			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onData(-1, null, null);	
				}
			}
		});
	}
	
	public void obtainRecommendShopDetail(Context context, String id, final OnDataListener<ShopRecommendedData> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		// The uid is concatenated straight into the query string, read with "0" as obtainData's
		// default.
		httpClientUtil.get("http://api.mall-service.example/goods/" + id + "?uid=" + MyApplication.obtainData(context, "uid", "0"), new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONObject json = new JSONObject(value);
					JSONObject Data = json.getJSONObject("Data");
					
					ShopRecommendedData bean = new ShopRecommendedData();
					bean.ID = JsonUtils.validStringIsNull(Data, "GoodsID");
					bean.ShopID = JsonUtils.validStringIsNull(Data, "ShopID");
					bean.Link = JsonUtils.validStringIsNull(Data, "Link");
					bean.LikeCount = JsonUtils.validIntIsNull(Data, "LikeCount");
					bean.Liked = JsonUtils.validIntIsNull(Data, "Liked");
					bean.Title = JsonUtils.validStringIsNull(Data, "Title");
					bean.Price = JsonUtils.validStringIsNull(Data, "Price");
					bean.HeadPic = JsonUtils.validStringIsNull(Data, "HeadPic");
					bean.Logo = JsonUtils.validStringIsNull(Data, "Logo");
					
					// HtmlBody is itself a JSON document stored in a string, and its own Data
					// array holds content blocks. Each block becomes a ShopRecommendedData that
					// carries only type and content and is added to the main bean. An HtmlBody
					// that is not a JSON object throws and fails the whole call.
					String HtmlBody = JsonUtils.validStringIsNull(Data, "HtmlBody");
					if (JsonUtils.checkStringIsNull(HtmlBody)) {
						JSONArray array = new JSONObject(HtmlBody).getJSONArray("Data");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject temp = array.getJSONObject(i);
							ShopRecommendedData content = new ShopRecommendedData();
							bean.addContent(content);
							content.type = JsonUtils.validStringIsNull(temp, "type");
							content.content = JsonUtils.validStringIsNull(temp, "content");
						}
					}
					
					if (listener != null) {
						listener.onData(0, null, bean);	
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}

			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onData(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * Posts a vote on id with the given side and the user's UID. The listener receives the
	 * server's Code and Msg unchanged, plus a bean holding the new LikeCount only when Code is 0.
	 */
	public void prisedGoods(Context context,String model, String id, int side, final OnDataListener<ShopRecommendedData> listener) {
		RequestParams params = new RequestParams();
		params.put("VoteKey", id);
		params.put("side", side);
		params.put("UID", MyApplication.obtainData(context, "uid", "0"));
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		// A model segment is added to the path only when model passes checkStringIsNull. For
		// example, model "goods" posts to the like path followed by /goods, while a null or
		// rejected model posts to the bare like path.
		httpClientUtil.post("http://api.mall-service.example/like" + (JsonUtils.checkStringIsNull(model) ? "/" + model : ""), params, new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONObject obj = new JSONObject(value);
					String Msg = JsonUtils.validStringIsNull(obj, "Msg");
					int Code = JsonUtils.validIntIsNull(obj, "Code");
					ShopRecommendedData bean = null;
					// A non-zero Code still reaches the listener, with its Msg and a null bean, so
					// callers must check the code before using the bean.
					if(Code == 0) {
						JSONObject Data = obj.getJSONObject("Data");
						int LikeCount = JsonUtils.validIntIsNull(Data, "LikeCount");
						JsonUtils.validIntIsNull(Data, "DislikeCount");
						bean = new ShopRecommendedData();
						bean.LikeCount = LikeCount;
					}
					if (listener != null) {
						listener.onData(Code, Msg, bean);	
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}
			
			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onData(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * Builds the discover page from three optional sections: banners, at most three goods, and
	 * every shop in the reply. A section that is missing leaves its list in DiscoverBean unfilled
	 * without failing the call.
	 */
	public void obtainDiscover(Context context, final OnDataListener<DiscoverBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		httpClientUtil.get("http://api.mall-service.example/discover", new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONObject obj = new JSONObject(value);
					JSONObject Data = obj.getJSONObject("Data");
					 DiscoverBean discoverBean = new  DiscoverBean();
					
					String HeadPic = JsonUtils.validStringIsNull(Data, "HeadPic");
					JSONArray array;
					int len;
					int i;
					JSONObject temp;
					if (JsonUtils.checkStringIsNull(HeadPic)) {
						array = new JSONArray(HeadPic);
						len = array.length();
						HomeBannerData bean = new HomeBannerData();
						for (i = 0; i < len; i++) {
							temp = array.getJSONObject(i);
							bean = new HomeBannerData();
							discoverBean.addHeadPic(bean);
							bean.Url = Utils.checkImageUrl(JsonUtils.validStringIsNull(temp, "Url"));
							// Both the Url and the Link of each banner go through checkImageUrl
							// here, whereas home page banners keep both as read.
							bean.Link = Utils.checkImageUrl(JsonUtils.validStringIsNull(temp, "Link"));
							bean.Title = JsonUtils.validStringIsNull(temp, "Title");
							bean.ItemType = JsonUtils.validStringIsNull(temp, "ItemType");
							bean.ItemID = JsonUtils.validStringIsNull(temp, "ItemID");
						}
					}
					String GoodsList = JsonUtils.validStringIsNull(Data, "GoodsList");
					if(JsonUtils.checkStringIsNull(GoodsList)){
						array = new JSONArray(GoodsList);
						len = array.length();
						// Goods are capped at three in the same way as home page movies; for
						// example, 4 entries give len 3.
						if (len > 3) {
							len = 3;
						}
						for (i = 0; i < len; i++) {
							temp = array.getJSONObject(i);
							GoodsListData goodBean = new GoodsListData();
							discoverBean.addGoodsList(goodBean);
							goodBean.ID = JsonUtils.validStringIsNull(temp, "GoodsID");
							goodBean.OrderIndex = JsonUtils.validStringIsNull(temp, "OrderIndex");
							goodBean.HeadPic = JsonUtils.validStringIsNull(temp, "HeadPic");
							goodBean.Title = JsonUtils.validStringIsNull(temp, "Title");
							goodBean.ShopID = JsonUtils.validStringIsNull(temp, "ShopID");
						}
					}
					
					String ShopList = JsonUtils.validStringIsNull(Data, "ShopList");
					if(JsonUtils.checkStringIsNull(ShopList)){
						array = new JSONArray(ShopList);
						len = array.length();
						for (i = 0; i < len; i++) {
							temp = array.getJSONObject(i);
							ShopListData shopBean = new ShopListData();
							discoverBean.addShopList(shopBean);
							// Shop entries take their ShopID from the ID field.
							shopBean.ShopID =  JsonUtils.validStringIsNull(temp, "ID");
							shopBean.Logo = JsonUtils.validStringIsNull(temp, "Logo");
							shopBean.Name = JsonUtils.validStringIsNull(temp, "Name");
							shopBean.OrderIndex = JsonUtils.validStringIsNull(temp, "OrderIndex");
							shopBean.ShopType = JsonUtils.validStringIsNull(temp, "ShopType");
						}
					}
					if(listener != null){
						listener.onData(0, null, discoverBean);
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}
			
			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onData(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * Posts a new comment as a JSON body, not form parameters. The listener gets 0 when the
	 * reply's success flag is true and -1 otherwise, always with null message and data.
	 */
	public void commitReply(Context context,String id, int otype, String content, String name, String pic_bg, final OnDataListener<BaseBean> listener) {
		String url = "http://interact.mall-service.example/ResourceComment/PushComment";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject = new JSONObject();
		try {
			// The same id fills both complaint_id and oid.
			jsonObject.put("complaint_id", id);
			// uphone comes from the static UserInfo.phonenumber, so it carries whatever value was
			// last stored there.
			jsonObject.put("uphone", UserInfo.phonenumber);
			jsonObject.put("oid", id);
			jsonObject.put("otype", otype);
			jsonObject.put("sid", "64");
			jsonObject.put("appid", 6);
			jsonObject.put("content", content);
			jsonObject.put("rname", name);
			jsonObject.put("rimg", pic_bg);
			String suid = MyApplication.obtainData(context, "uid", "0");
			jsonObject.put("uid", suid );
			// uname falls back to the app's default_uname string when obtainData has no stored
			// name.
			String suname = MyApplication.obtainData(context, "u_name", context.getString(R.string.default_uname));
			jsonObject.put("uname", suname);
			String bodyAsJson = jsonObject.toString();
			// getBytes with a named charset declares UnsupportedEncodingException, and
			// JSONObject.put declares JSONException. Both are caught by the outer catch, which
			// reports -1 without sending anything.
			ByteArrayEntity entity = new ByteArrayEntity(bodyAsJson
					.getBytes("UTF-8"));
			client.post(context, url, entity, "application/json",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String response = new String(responseBody);
								JSONObject json = new JSONObject(response);
								// Only the success boolean decides the result; nothing else in the
								// reply is passed on.
								boolean success = JsonUtils.validBooleanIsNull(json, "success");
								if (listener != null) {
									listener.onData(success ? 0 : -1, null,null);	
								}
							} catch (Exception e) {
								onFailure(0, null, null, null);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							if (listener != null) {
								listener.onData(-1, null,null);	
							}
						}
					});
		} catch (Exception e) {
			// This catch covers only building and sending the request. Errors in the reply are
			// handled inside the callbacks above.
			e.printStackTrace();
			if (listener != null) {
				listener.onData(-1, null, null);	
			}
		}
	}
	
	/**
	 * This reply is a bare JSON array, not an object wrapping Data, so it is parsed directly with
	 * new JSONArray. Any other shape throws and gives -1.
	 */
	public void obtainApps(Context context, final OnDataListListener<AppBean> listener) {
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		httpClientUtil.get("http://api.mall-service.example/apps/recommended", new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONArray array = new JSONArray(value);
					int len = array.length();
					ArrayList<AppBean> list = new ArrayList<AppBean>();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.getJSONObject(i);
						AppBean bean = new AppBean();
						list.add(bean);
						bean.ID = JsonUtils.validStringIsNull(temp, "ID");
						bean.ThumbUrl = JsonUtils.validStringIsNull(temp, "ThumbUrl");
						bean.LinkUrl = JsonUtils.validStringIsNull(temp, "LinkUrl");
						bean.Description = JsonUtils.validStringIsNull(temp, "Description");
						bean.Name = JsonUtils.validStringIsNull(temp, "Name");
					}
					if (listener != null) {
						listener.onDataList(0, null, list);	
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}
			
			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onDataList(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * 获取我的喜欢
	 * @param context
	 * @param listener
	 */
	public void obtainMyLike(Context context, String pageid, final OnDataListListener<ShopRecommendedData> listener) {
		// Sends pageid as the id parameter together with the user's uid. Each returned entry
		// carries both ID and GoodsID, and its Logo and HeadPic go through checkImageUrl.
		AsyncHttpClientUtil httpClientUtil = new AsyncHttpClientUtil();
		RequestParams params = new RequestParams();
		params.put("id", pageid);
		params.put("uid", MyApplication.obtainData(context, "uid", "0"));
		httpClientUtil.get("http://api.mall-service.example/like/mfl", params, new OnResponeListenerAdapter() {
			
			@Override
			public void onReponse(String value) {
				try {
					JSONArray array = new JSONObject(value).getJSONArray("Data");
					int len = array.length();
					ArrayList<ShopRecommendedData> list = new ArrayList<ShopRecommendedData>();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.getJSONObject(i);
						ShopRecommendedData bean = new ShopRecommendedData();
						list.add(bean);
						bean.ID = JsonUtils.validStringIsNull(temp, "ID");
						bean.ShopID = JsonUtils.validStringIsNull(temp, "ShopID");
						bean.GoodsID = JsonUtils.validStringIsNull(temp, "GoodsID");
						bean.Logo = Utils.checkImageUrl(JsonUtils.validStringIsNull(temp, "Logo"));
						bean.HeadPic = Utils.checkImageUrl(JsonUtils.validStringIsNull(temp, "HeadPic"));
						bean.LikeCount = JsonUtils.validIntIsNull(temp, "LikeCount");
						bean.Title = JsonUtils.validStringIsNull(temp, "Title");
						bean.ShopName = JsonUtils.validStringIsNull(temp, "ShopName");
					}
					if (listener != null) {
						listener.onDataList(0, null, list);	
					}
				} catch (Exception e) {
					onFailure(null);
				}
			}
			
			@Override
			public void onFailure(String value) {
				if (listener != null) {
					listener.onDataList(-1, null, null);	
				}
			}
		});
	}
	
	/**
	 * Receives the home page result: code 0 with five non-null, possibly empty lists, or -1 with
	 * every list null. Every call this class makes passes a null msg.
	 */
	public interface OnIndexDataListener {
		public void onIndexData(int code, String msg, List<HomeBannerData> headerList, List<IndexChannalData> channalList, List<ShopRecommendedData> recommendedList, 
				List<IndexMovieData> movieList, List<ShopActivityData> shopActivityList);
	}
}
