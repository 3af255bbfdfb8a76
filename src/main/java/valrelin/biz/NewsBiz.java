/*
 * Sends a like for a vote key as a JSON POST built by EncryptUtils, and turns the reply into an
 * OnPrisedListener call with a result code, a message and the new like count. Unreadable replies
 * and HTTP failures both go through onFailure, so the listener hears of them in the same form as
 * results.
 */
package valrelin.biz;

import android.content.Context;

import application.MyApplication;

import httpurl.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.EncryptUtils;

public class NewsBiz
{
	public interface OnPrisedListener{
		void onPrised(int status,String tip,int praiseCount);
	}
	
	public void prisedVideo(Context context, String vote_key, final OnPrisedListener listener){
		prisedVideo(context,"http://wap.news-app.example/Like", vote_key, listener);
	}
	
	public void prisedVideo(final Context context, String url, String vote_key, final OnPrisedListener listener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("IsApp", "1");
		params.put("Side", "1");
		params.put("VoteKey", vote_key);
		// The user id comes from stored app data, with "0" passed as the default.
		params.put("UID", MyApplication.obtainData(context, "uid", "0"));
		JSONObject object = EncryptUtils.postJsonValue(params);
		final AsyncHttpClientUtil clientUtil = new AsyncHttpClientUtil();
		clientUtil.post(context, url, object, new AsyncHttpClientUtil.OnResultListener()
		{
			
			@Override
			public void onSuccess(int statusCode, String result)
			{
				if(JsonUtils.checkStringIsNull(result)){
					try
					{
						JSONObject object = new JSONObject(result);
						int ResultCode = JsonUtils.validIntIsNull(object, "ResultCode");
						String Message = JsonUtils.validStringIsNull(object, "Message");
						// getJSONObject throws when "Data" is missing or not an object, and the
						// catch below turns that into onFailure(-1, null).
						JSONObject Data = object.getJSONObject("Data");
						if(Data != null){
							int LikeCount = JsonUtils.validIntIsNull(Data, "LikeCount");
							if(listener != null)
								listener.onPrised(ResultCode, Message, LikeCount);
						}else{
							// This calls the anonymous listener's own onFailure, so the caller
							// gets status -1, a null tip and a count of 0.
							onFailure(-1, null);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						onFailure(-1, null);
					} 
				}else{
					onFailure(-1, null);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String error)
			{
				// For failures the HTTP status serves as the result code and the error body as the
				// tip; a 500 reply reaches the listener as onPrised(500, body, 0).
				if(listener != null)
					listener.onPrised(statusCode, error, 0);
			}
		});
	}
}
