/*
 * Sends one SDK request through a pooled Apache HttpClient. RequestDispatcher uses this transport
 * below Gingerbread. The constructor builds the client once. Each send sets the cookie policy and
 * evicts expired pooled connections. It then builds a GET or POST from the request URL, the common
 * fields and the request parameters, adds fixed headers and executes the request. An IOException
 * is logged and null is returned, which RequestDispatcher turns into status 10086.
 */
package com.veldezo.seetao.network;

import android.util.Log;

import com.veldezo.seetao.util.SeetaoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ApacheHttpTransport extends HttpTransport {
	
	/**
	 * Null if createHttpClient failed. RequestDispatcher makes a new transport for every task, so
	 * this client and its pool serve a single request.
	 */
	private HttpClient httpClient;

	public ApacheHttpTransport() {
		httpClient = createHttpClient();
	}

	/**
	 * Returns null if any step throws, after logging the message.
	 */
	private DefaultHttpClient createHttpClient() {
		DefaultHttpClient client = null;
		try {
			final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
      
            final HttpParams params = new BasicHttpParams();
            // Pool limits: 5000 connections in total and 5000 per route.
            ConnManagerParams.setMaxTotalConnections(params, 5000);
            ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(5000));
            // This is how long, in milliseconds, to wait for a free pooled connection, not a
            // socket timeout.
            ConnManagerParams.setTimeout(params, 5000L);
            
            // Connecting and reading each give up after 20000 ms.
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            // SO_LINGER is given in seconds here.
            HttpConnectionParams.setLinger(params, 10);
      
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain http goes to port 80 and https to 443 with the library's default SSL socket
            // factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
      
            final ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(cm, params);
            
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
		return client;
	}

	@Override
	public final HttpResponse send(SeetaoUtils request) {
		HttpResponse rs = null;
		try {
			// Set on the shared client parameters before every request, so it also holds for later
			// requests on this client.
			httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
			// Drops pooled connections whose keep-alive has run out, so they are not reused.
			httpClient.getConnectionManager().closeExpiredConnections();

			HttpUriRequest uriRequest = buildRequest(request);
			uriRequest.addHeader("connection", "Keep-Alive");
			uriRequest.addHeader("Accept-Language", "zh-cn,zh;q=0.5");
			// Because gzip is accepted, RequestDispatcher.parseResponse checks the response
			// headers for "gzip" and unzips the body when it finds it.
			uriRequest.addHeader("Accept-Encoding", "gzip,deflate");
			uriRequest.addHeader("user-agent", "seetao/1.0");
			uriRequest.addHeader("Accept", "*/*");  
			
			// Stays null if execute throws an IOException.
			rs = httpClient.execute(uriRequest);
					    
		} catch (IOException e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
		
		return rs;
	}
	
	/**
	 * Only "POST" from getMethod() gives a POST; any other value, null included, gives a GET.
	 * Common fields are appended right after getUrl() with no separator, so that prefix has to
	 * end where the query starts. Returns null if building fails.
	 */
	private HttpUriRequest buildRequest(SeetaoUtils request) {
		HttpUriRequest rs = null;
		try {
			
			if ("POST".equals(request.getMethod())) {
				StringBuffer sb = new StringBuffer();
				sb.append(request.getUrl());
				// For a POST only the common fields go into the URL; the request parameters go
				// into the body.
				sb.append(encodeParams(buildCommonParams(request.getLabel(), request.getTimestamp())));
				final HttpPost post = new HttpPost(sb.toString());
				rs = post;
				final String params = encodeRequestParams(request);
				// The producer writes the encoded parameters as UTF-8 each time the entity is
				// written. The writer is flushed but not closed, so the stream is left to
				// HttpClient.
				EntityTemplate entityTemplate = new EntityTemplate(new ContentProducer() {
					public final void writeTo(final OutputStream outstream) throws IOException
					{
					  final Writer writer = new OutputStreamWriter(outstream, "UTF-8");
					  writer.write(params);
					  writer.flush();
					}
				});
				post.setEntity(entityTemplate);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(request.getUrl());
				sb.append(encodeParams(buildCommonParams(request.getLabel(), request.getTimestamp())));
				// For a GET the request parameters follow an '&'. Example: url "…/api?" gives
				// "…/api?aid=…&t=…&k=v". With no request parameters the URL ends in '&'.
				sb.append("&");
				sb.append(encodeRequestParams(request));
				rs = new HttpGet(sb.toString());
			}
			
		    
		} catch (Exception e) {
			Log.e("SeetaoSDK", e.getMessage());
		}
		return rs;
	}
	
	
	public final class TrustAllSslSocketFactory extends SSLSocketFactory {
        
		private SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);

            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
