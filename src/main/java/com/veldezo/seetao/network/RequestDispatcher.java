/*
 * Runs one request off the main thread and reports the result on the main thread. execute stores
 * the listener and hands a RequestTask to TaskExecutor. The task picks a transport by API level,
 * sends the request and parses the reply into a ParamStore. It then posts message 10086 to the
 * main-looper handler, which calls onSuccess for status 200 and onFailure otherwise. The listener
 * lives on the dispatcher, so give each request its own dispatcher from create().
 */
package com.veldezo.seetao.network;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.veldezo.seetao.params.ParamStore;
import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public final class RequestDispatcher {
	
	/**
	 * Read on the main thread when a result arrives. Each execute call overwrites it, so results
	 * still pending go to the newest listener.
	 */
	HttpTransport.ResultListener listener;
	
	 // Delivers parsed results to the listener on the main thread
	 private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:
				
				ParamStore p = (ParamStore) msg.obj;
				// The status code is the HTTP status here. Anything but 200, including 10086
				// for no response, goes to onFailure.
				if (HttpURLConnection.HTTP_OK == p.getStatusCode()) {
					if (listener != null) listener.onSuccess(p);
				} else {
					if (listener != null) listener.onFailure(p);
				}
				break;
			}
		}
	};


	/**
	 * Returns a new dispatcher on every call, so each has its own listener.
	 */
	public static RequestDispatcher create() {
	    return new RequestDispatcher();
	}

	private RequestDispatcher() {}

	public final void execute(final HttpTransport.ResultListener listener, final SeetaoUtils request) {
		
		this.listener = listener;
		final Runnable requestTask = new RequestTask(this.handler, request);
	    TaskExecutor.getInstance().execute(requestTask);
	    
	}
	
	/**
	 * Static, so it holds only the handler and the request and not the dispatcher.
	 */
	static final class RequestTask implements Runnable {
		
		private Handler handler;
		
		private SeetaoUtils request;
			
		public RequestTask(Handler handler, SeetaoUtils request) {
			this.handler = handler;
			this.request = request;
		}

		@Override
		public void run() {
			HttpTransport transport;
			// Gingerbread and later use HttpsURLConnection; older versions use the Apache client.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {
				transport = new UrlConnectionTransport();
			} else {
				transport = new ApacheHttpTransport();
			}
			HttpResponse rs = transport.send(request);
			// parseResponse never returns null, so p is used directly.
			ParamStore p = parseResponse(rs, request.getLabel());
			p.setLabel(request.getLabel());
			Message msg = Message.obtain();
			msg.what = 10086;
			msg.obj = p;
			
			handler.sendMessage(msg);
		}
		
		/**
		 * Returns a store whose status code holds the HTTP status and whose "responseString" holds
		 * the body. Non-200 replies keep their status but get an empty body. On an exception the
		 * store is returned as far as it was filled.
		 */
		private static ParamStore parseResponse(HttpResponse response, String label) {
			ParamStore paramStore = new ParamStore();
			HttpEntity httpEntity = null;
	        BufferedReader in = null;  
	        InputStream is = null;
	        Map<String, String> params = new HashMap<String, String>();
	        
			try {
				// No response at all: fixed text and status 10086, which the handler passes to
				// onFailure.
				if (response == null) {
					params.put("responseString", "could not find host!");
					paramStore.setStatusCode(10086);
					paramStore.setParams(params);
				} else {
					final StringBuffer sb = new StringBuffer();
					int rc = response.getStatusLine().getStatusCode();
					httpEntity = response.getEntity();
					is = httpEntity.getContent();
					
					if (HttpURLConnection.HTTP_OK == rc) {
						Header[] headers = response.getAllHeaders();
						boolean isGzip = false;
						if ( headers.length > 0) {
			    			for (Header h : headers) {
			    				// A Set-Cookie header on the "Client.login" request is saved under
			    				// "Seetao_Cookie".
			    				if ("Set-Cookie".equals(h.getName()) && "Client.login".equals(label)) {
			    					SeetaoUtils.saveString("Seetao_Cookie", h.getValue());
			    				}
			    				// Any header whose value equals "gzip", ignoring case, marks the
			    				// body as gzip, not only Content-Encoding.
			    				if (h.getValue().equalsIgnoreCase("gzip")) {
			    					isGzip = true;
			    				}
			    			}
			    		}
						final String lineSeparator = System.getProperty("line.separator");
						if (isGzip) {
							// A stream that is already a GZIPInputStream is read as it is, so it
							// is not unzipped twice.
							GZIPInputStream gzi = is instanceof GZIPInputStream ? (GZIPInputStream) is : new GZIPInputStream(is);
							in = new BufferedReader(new InputStreamReader(gzi, HTTP.UTF_8));
							String line = ""; 
				            while ((line = in.readLine()) != null) {  
				            	// Each line gets the platform line separator appended, so "a\r\nb"
				            	// becomes "a\nb\n" on Android.
				            	sb.append(line + lineSeparator);  
				            }  
				            
						} else {
							
							in = new BufferedReader(new InputStreamReader(is, HTTP.UTF_8));
							String line = ""; 
				            while ((line = in.readLine()) != null) {  
				            	sb.append(line + lineSeparator);  
				            }  

						}

				        
					}
					
					params.put("responseString", sb.toString());
			        paramStore.setStatusCode(rc);
			        paramStore.setParams(params);
				}
				
			} catch (Exception e) {
				Log.e("SeetaoSDK", e.getMessage());
			} finally {
				// Closes the reader, then the stream, then consumes the entity. If one step
				// throws, the exception is logged and the later steps are skipped.
				try {
					if (in != null) in.close();
					if (is != null) is.close();
					if (httpEntity != null) httpEntity.consumeContent();
					
				} catch (Exception e) {
					Log.e("SeetaoSDK", e.getMessage());
				}
			}
			return paramStore;
		}

	}
	

}
