/*
 * Sends GET and POST requests through one shared AsyncHttpClient and adapts the results to
 * OnResponeListener. Each call wraps the listener in a ResponseHandler bound to the main looper,
 * so onStart, then onReponse or onFailure, then onFinish arrive on the main thread. Response
 * bodies are decoded as UTF-8 text, and a failure always carries a non-empty message.
 */
package httpurl;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 异步网络请求，结果在主线程回调
 */
public class AsyncHttpClientUtil {

	/**
	 * Static, so every AsyncHttpClientUtil instance shares this client and its 15-second timeout,
	 * set once in the static block.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15 * 1000);
	}

	public void get(String url, OnResponeListener listener) {
		client.get(url, new ResponseHandler(listener));
	}

	public void get(String url, RequestParams params, OnResponeListener listener) {
		client.get(url, params, new ResponseHandler(listener));
	}

	public void post(String url, RequestParams params, OnResponeListener listener) {
		client.post(url, params, new ResponseHandler(listener));
	}

	/**
	 * 把请求结果转给OnResponeListener，回调都在主线程
	 */
	private static class ResponseHandler extends AsyncHttpResponseHandler {

		private final OnResponeListener listener;

		ResponseHandler(OnResponeListener listener) {
			// Binding to the main looper is what puts every callback on the main thread, whatever
			// thread started the request.
			super(Looper.getMainLooper());
			this.listener = listener;
		}

		@Override
		public void onStart() {
			if (listener != null) {
				listener.onStart();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (listener != null) {
				// A null body reaches the listener as null.
				listener.onReponse(toString(responseBody));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (listener != null) {
				String msg = toString(responseBody);
				// The message falls back in order: the error body text, then the exception's
				// message, then the fixed text.
				if (msg == null || msg.length() == 0) {
					msg = error != null && error.getMessage() != null ? error.getMessage() : "网络请求失败";
				}
				listener.onFailure(msg);
			}
		}

		@Override
		public void onFinish() {
			if (listener != null) {
				listener.onFinish();
			}
		}

		private static String toString(byte[] body) {
			if (body == null) {
				return null;
			}
			try {
				return new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// Only reached if UTF-8 is unavailable; the platform default charset is used
				// instead.
				return new String(body);
			}
		}
	}

	public interface OnResponeListener {
		void onStart();

		void onReponse(String value);

		void onFailure(String msg);

		void onFinish();
	}
}
