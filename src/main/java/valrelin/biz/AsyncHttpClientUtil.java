/*
 * Turns string maps into a JSON string or loopj RequestParams, and posts a JSON body
 * asynchronously, passing the status code and body text to an OnResultListener.
 */
package valrelin.biz;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpClientUtil
{
	/**
	 * 将map转化成json字符串
	 * @param map
	 * @return
	 */
	public String changeString2Json(Map<String, String> map){
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		JSONObject object = new JSONObject();
		// Each map entry becomes one string field; if a put throws, the loop stops and the JSON of
		// the pairs added so far is returned.
		while (iter.hasNext())  
		{
			String key = iter.next();
			try
			{
				object.put(key, map.get(key));
			} catch (JSONException e)
			{
				e.printStackTrace();
				break;
			}
		}
		return  object.toString();
	}
	
	/**
	 * 将map转化成RequestParams
	 * @param map
	 * @return
	 */
	public RequestParams changeMap2RequestParams(Map<String, String> map){
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		RequestParams object = new RequestParams();
		while (iter.hasNext())  
		{
			String key = iter.next();
			object.put(key, map.get(key));
		}
		return  object;
	}
	
	public void post(Context context, String url, JSONObject object, final OnResultListener resultListener){
		StringEntity entity = null;
		try
		{
			// If the UTF-8 encoding is rejected, entity stays null and the request below is still
			// sent.
			entity = new StringEntity(object.toString(),"UTF-8");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(context, url, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// A failure may carry no body, in which case the listener gets a null error
				// string; a null listener is skipped.
				String result = null;
				if (responseBody != null)
					result = new String(responseBody);
				if (resultListener != null)
					resultListener.onFailure(statusCode, result);
				
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// The body is decoded with the platform default charset, not the UTF-8 named for
				// the request.
				String result = new String(responseBody);
				if (resultListener != null)
					resultListener.onSuccess(statusCode, result);
			}
		});
		
	}

	/**
	 * Receives the HTTP status and the body as text from post.
	 */
	public interface OnResultListener
	{
		public void onSuccess(int statusCode, String result);

		public void onFailure(int statusCode, String error);
	}
}
