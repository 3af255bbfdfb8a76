/*
 * Base for the two transports. A subclass only implements send. Both subclasses use the static
 * helpers here to build the common query fields and to encode maps as query strings.
 * ResultListener receives each outcome from RequestDispatcher on the main thread.
 */
package com.veldezo.seetao.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.params.ParamStore;
import com.veldezo.seetao.util.SeetaoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;

public abstract class HttpTransport {

	/**
	 * RequestDispatcher calls onSuccess for HTTP 200 and onFailure for any other status.
	 */
	public interface ResultListener {
		void onSuccess(ParamStore p);
		void onFailure(ParamStore p);
	}
	

	public abstract HttpResponse send(SeetaoUtils request);

	/**
	 * Fills aid, cid, did, pf, osv, t, v and ayid, and adds m only for a non-empty label. The map
	 * is a HashMap, so the order of fields in the query is not fixed. Any exception, for example
	 * from SeetaoSDK or SeetaoUtils, gives null, which encodeParams turns into "".
	 */
	public static final Map<String, String> buildCommonParams(String label, long timestamp) {
		Map<String, String> common = null;
		try {
			common = new HashMap<String, String>();
			
			Context context = SeetaoSDK.getInstance().getContext();
			
			common.put("aid", SeetaoSDK.getInstance().getAid());
			common.put("cid", SeetaoUtils.fetchAppId(context));
			common.put("did",SeetaoUtils.getDeviceId(context)); 
			common.put("pf", "Android");
			common.put("osv", String.valueOf(Build.VERSION.RELEASE));
			// The timestamp is written as a decimal string, so 1700 becomes "1700".
			common.put("t", String.valueOf(timestamp));
			
			if (!TextUtils.isEmpty(label)) {
			  common.put("m", label);
			}
			common.put("v", "1.1.0");
			common.put("ayid", SeetaoUtils.getAyid(context));
			
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
			common = null;
		}
		return common;
	}

    /**
     * The same encoding serves as the GET query tail and as the POST body.
     */
    public static String encodeRequestParams(SeetaoUtils request) {
    	return encodeParams(request.getParams());
    }

	/**
	 * Joins entries as key=value pairs separated by '&', in the map's iteration order, each value
	 * URL-encoded. For example, {a=1, b=x&y} gives "a=1&b=x%26y". A null or empty map gives "", and
	 * a null value is written as "null".
	 */
	public static final String encodeParams(Map<String, String> parameters) {
		String retval = "";
		if(parameters == null || parameters.size() == 0)	return retval;

		Set<String> keys = parameters.keySet();  
		Iterator<String> it = keys.iterator();  
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()) { 
			String key = it.next();
			sb.append(key);
		    sb.append("=");
		    sb.append(Uri.encode(parameters.get(key)));
		    sb.append("&");
		}  
		// Removes the trailing '&'. The map is non-empty at this point, so sb always has at least
		// one pair.
		retval = sb.length()<=0 ? "" : sb.deleteCharAt(sb.length()-1).toString();
		
		return retval;
	}

}
