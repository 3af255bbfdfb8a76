/*
 * Fetches movie data over HTTP and hands the parsed results to callbacks: one movie's details, a
 * show's seat map, and a page of show sessions for a movie and day. Each request creates its own
 * AsyncHttpClientUtil. Results come back through OnResponeListenerAdapter, and the listener, which
 * may be null, gets status 0 on success and -1 on failure. Empty responses and parse errors go
 * through the same onFailure path as network failures, which passes null data.
 */
package ui.movie.model;

import android.content.Context;

import application.MyApplication;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;

import httpurl.AsyncHttpClientUtil;
import httpurl.HttpUrl;
import httpurl.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listeners.OnDataListListener;
import listeners.OnDataListener;
import listeners.OnResponeListenerAdapter;

import model.QueryFilesModel;
import model.QueryShowsSeatsModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieBiz {

	/**
	 * Holder-class idiom: the single instance is created when MovieBizInstance is first loaded, on
	 * the first getInstance call, and JVM class initialization makes that happen once.
	 */
	public static MovieBiz getInstance() {
		return MovieBizInstance.instance;
	}

	private static final class MovieBizInstance {
		private static final MovieBiz instance = new MovieBiz();
	}

	public void obtainMovieDetail(Context context, String id, final OnDataListener<QueryFilesModel.QueryFilesData> listener) {
		AsyncHttpClientUtil client = new AsyncHttpClientUtil();
		// The uid query value comes from MyApplication.obtainData, with "0" as the default when
		// none is stored.
		client.get("http://api.plaza.example/movie/detail/" + id + "?uid=" + MyApplication.obtainData(context, "uid", "0"), new OnResponeListenerAdapter() {
			@Override
			public void onReponse(String value) {
				// Only a response accepted by JsonUtils.checkStringIsNull is parsed into
				// QueryFilesData with fastjson; any other response is reported as failure with -1.
				if (JsonUtils.checkStringIsNull(value)) {
					QueryFilesModel.QueryFilesData data = JSON.parseObject(value, QueryFilesModel.QueryFilesData.class);
					if (listener != null) {
						listener.onData(0, null, data);
					}
				} else {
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
	

	
	public void obtainSets(Context context, String mChannelShowCode, final OnDataListener<QueryShowsSeatsModel> listener) {
		AsyncHttpClientUtil client = new AsyncHttpClientUtil();
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("channelShowCode", mChannelShowCode);
		paramMap.put("channelCode", "YOUR_CHANNEL_CODE");
		// The sign is computed while the map holds only channelShowCode and channelCode, so it
		// must be put after them. Any new parameter must be added before this line to be covered
		// by the sign.
		paramMap.put("sign", HttpUrl.getSign(paramMap));
		RequestParams params = new RequestParams(paramMap);
		client.get("http://seats.example:6600/api/ticket/v1/queryShowSeats.json", params, new OnResponeListenerAdapter() {
			@Override
			public void onReponse(String value){
				String code, msg;
				try {
					if (JsonUtils.checkStringIsNull(value)) {
						JSONObject object = new JSONObject(value);
						code = JsonUtils.validStringIsNull(object, "code");
						msg = JsonUtils.validStringIsNull(object, "msg");
						QueryShowsSeatsModel model = null;
						// Seats are parsed only when code is "001". Any other code still reaches
						// the listener, with -1, the server's msg and a null model.
						if ("001".equals(code)) {
							JSONArray seats = object.getJSONArray("seats");
							int len = seats.length();
							model = new QueryShowsSeatsModel();
							Integer rowNum = 0, colNum = 0;
							int maxRowNum=0,maxColNum=0;
							// Groups seats by rowNum into lists, in response order, while tracking
							// the largest row and column numbers. For example, seats at (1,1),
							// (1,2) and (2,1) give key 1 with two seats, key 2 with one, and
							// maxRowNum and maxColNum of 2. An empty seats array gives an empty
							// map and both maxima 0, since they start at 0.
							Map<Integer, List<QueryShowsSeatsModel.QueryShowsSeatsData>> seatsMap = new HashMap<>();
							model.seatsMap = seatsMap;
							for (int i = 0; i < len; i++) {
								JSONObject temp = seats.getJSONObject(i);
								rowNum = JsonUtils.validIntIsNull(temp, "rowNum");
								colNum = JsonUtils.validIntIsNull(temp, "colNum");
								 if(rowNum>maxRowNum){
								       maxRowNum=rowNum;
								 }
								 if(colNum>maxColNum){
									 maxColNum=colNum;
								 }
								List<QueryShowsSeatsModel.QueryShowsSeatsData> list = seatsMap.get(rowNum);
								if (list == null) {
									list = new ArrayList<QueryShowsSeatsModel.QueryShowsSeatsData>();
									seatsMap.put(rowNum, list);
								}
								QueryShowsSeatsModel.QueryShowsSeatsData bean = new QueryShowsSeatsModel.QueryShowsSeatsData();
								list.add(bean);
								bean.code = JsonUtils.validStringIsNull(temp, "code");
								bean.groupCode = JsonUtils.validStringIsNull(temp, "groupCode");
								bean.xcoord=JsonUtils.validIntIsNull(temp,"xcoord");
								bean.ycoord=JsonUtils.validIntIsNull(temp,"ycoord");
								bean.rowNum = rowNum;
								bean.colNum = colNum;
								bean.type = JsonUtils.validIntIsNull(temp, "type");
								bean.status = JsonUtils.validIntIsNull(temp, "status");
								bean.loveCode = JsonUtils.validStringIsNull(temp, "loveCode");
							}
							model.maxColNum=maxColNum;
							model.maxRowNum=maxRowNum;
						}
						if (listener != null) {
							listener.onData("001".equals(code) ? 0 : -1, msg, model);
						}
					} else {
						onFailure(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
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

	public void obtainMovieEvents(Context context, String movieid, int day, String timestamp, final OnDataListListener<MovieEventBean> listener) {
		// Page size is fixed at 10, and day and timestamp are passed through unchanged as query
		// values.
		String url = "http://api.plaza.example/movie/shows"+"?pagesize="+10+"&id="+movieid+"&day="+day+"&timestamp="+timestamp;
		AsyncHttpClientUtil client = new AsyncHttpClientUtil();
		client.get(url, new OnResponeListenerAdapter() {
			@Override
			public void onReponse(String value) {
				try {
					// The body is parsed with no emptiness check, so a null or non-JSON body, or
					// one with no "Data" array, throws and ends in onFailure.
					JSONArray array = new JSONObject(value).getJSONArray("Data");
					int len = array.length();
					ArrayList<MovieEventBean> list = new ArrayList<MovieEventBean>();
					for (int i = 0; i < len; i++) {
						JSONObject temp = array.getJSONObject(i);
						MovieEventBean bean = new MovieEventBean();
						// The bean is added before its fields are filled; the list holds the same
						// object, so the listener receives the filled values.
						list.add(bean);
						bean.StopSellTime=JsonUtils.validStringIsNull(temp, "StopSellTime");
						bean.StopSellTimestamp=JsonUtils.validStringIsNull(temp, "StopSellTimestamp");
						bean.ShowType=JsonUtils.validIntIsNull(temp,"ShowType");
						bean.Duration=JsonUtils.validIntIsNull(temp, "Duration");
						bean.HallCode=JsonUtils.validStringIsNull(temp, "HallCode");
						bean.StdPrice=JsonUtils.validStringIsNull(temp, "StdPrice");
						bean.HallName=JsonUtils.validStringIsNull(temp, "HallName");
						bean.Language=JsonUtils.validStringIsNull(temp, "Language");
						bean.ChannelShowCode=JsonUtils.validStringIsNull(temp, "ChannelShowCode");
						bean.ShowTime=JsonUtils.validStringIsNull(temp, "ShowTime");
						bean.ShowEndtime=JsonUtils.validStringIsNull(temp, "ShowEndtime");
					}
					// An empty Data array still counts as success and delivers an empty list with
					// code 0.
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

}
