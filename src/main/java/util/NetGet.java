/*
 * Fetches the stored URL with an HTTP GET and returns the body as text. Each fetch routes through
 * Proxy.getAddress() when it is set and MyApplication.MMAED is true. Both doGet variants first
 * pass the URL through constant.md5url, while doGetNoPass sends it as is. Failures are printed and
 * yield null.
 */
package util;

import application.MyApplication;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.mato.sdk.proxy.Proxy;

import java.io.IOException;
import java.io.InputStreamReader;

import valrelin.util.constant;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;

public class NetGet {
	String url;
	/**
	 * Only doGet(String) writes this field, and its value is kept between calls; the other methods
	 * use a local of the same name.
	 */
	String resultString = null;
	AsyncHttpClient client;

	public NetGet(String _url) {
		url = _url;
	}

	private void test() {
	
	}
	
	public String doGet(String str) {
		// SyncHttpClient runs the request on the calling thread, so the callbacks finish before
		// the return below.
		AsyncHttpClient client = new SyncHttpClient();
		
		if(Proxy.getAddress() != null && MyApplication.MMAED) {
			HttpHost proxy = new HttpHost(Proxy.getAddress().getHost(), Proxy.getAddress().getPort());  
			client.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);  
		} 
		client.setTimeout(100000);
		client.get(constant.md5url(this.url), new AsyncHttpResponseHandler(){
	

			public void onStart() {
            super.onStart();
        }

			// A failed request leaves resultString as it was, so the call returns null or the
			// previous call's body.
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				resultString = new String(responseBody);

				
				
			} 
		});
		return resultString;

	}
	
	/**
	 * Makes a blocking Apache HttpClient fetch; any exception from getRequest is printed and null
	 * is returned.
	 */
	public String doGet() {
		String resultString = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			if(Proxy.getAddress() != null && MyApplication.MMAED) {
				HttpHost proxy = new HttpHost(Proxy.getAddress().getHost(), Proxy.getAddress().getPort());  
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);  
			}
			resultString = getRequest(constant.md5url(this.url), httpClient);
		} catch (Exception e) {
			System.out.println("err:" + e.getMessage());
		}
		System.out.println("GET URL IS:"+constant.md5url(this.url));
		return resultString;
	}
	
	public String doGetNoPass() {
		String resultString = null;
		try {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			if(Proxy.getAddress() != null && MyApplication.MMAED) {
				HttpHost proxy = new HttpHost(Proxy.getAddress().getHost(), Proxy.getAddress().getPort());  
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);  
			}
			// The request uses a new client with default BasicHttpParams and the url without
			// constant.md5url.
			resultString = getRequest(this.url,new DefaultHttpClient(new BasicHttpParams()));
		} catch (Exception e) {
			System.out.println("err:" + e.getMessage());
		}
		return resultString;
	}

	protected static String retrieveInputStream(HttpEntity httpEntity)
	{
		
		// The buffer is sized from Content-Length, or 10000 chars when the length is unknown and
		// reported as negative.
		int length = (int) httpEntity.getContentLength();
		if(length<0) length=10000;
		StringBuffer stringBuffer = new StringBuffer(length);
		try
		{
			InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), HTTP.UTF_8);
			char buffer[] = new char[length];
			
			int count;
			// Reads at most length - 1 chars per call until read returns 0 or less, decoding as
			// UTF-8; an IOException ends reading and returns what was read so far.
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0)
			{
				stringBuffer.append(buffer, 0, count);
			}
		}
		catch (IllegalStateException e)
		{}
		catch (IOException e)
		{}
		return stringBuffer.toString();
	}

	protected static String getRequest(String url, DefaultHttpClient httpClient) throws Exception
	{
		String resultString = "";
		HttpGet getMethod = new HttpGet(url);
		System.out.println(""+url);
		try
		{
			HttpResponse httpResponse = httpClient.execute(getMethod);
			resultString = retrieveInputStream(httpResponse.getEntity());
		}
		catch (Exception e)
		{
			// Any failure is rethrown wrapped, and the finally block aborts the request to release
			// its connection.
			throw new Exception(e);
		}
		finally
		{
			getMethod.abort();
		}
		return resultString;
	}

}
