/*
 * Plays one video full-screen from the "path" and "title" extras. Paths containing "live" first
 * fetch an ip and a "kenc" value from a stream service, run kenc through AESDecryptUtils.decrypt
 * and build the play URL with LibSk.liveSk; other paths play directly. The controls and title bar
 * hide 5 seconds after playback starts or after a tap shows them, through a Runnable that sends
 * message 0 to a Handler. Leaving by back, pause, destroy or playback completion cancels the hide
 * timer and resets the player.
 */
package ui.found;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mato.sdk.proxy.Proxy;

import httpurl.JsonUtils;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.widget.utils.AESDecryptUtils;

import util.LibSk;

import view.MyMediaController2;
import view.MyMediaController2.OnCompleteListener;
import view.MyMediaController2.OnStartListener;

public class FullVideoActivity extends BaseActivity{
	private MyMediaController2 mycontroller;
	private VideoView videoview;//视频
	private View video_layout;//顶部布局父类
	private View title_layout;
	private TextView title_tv;
	private String title;
	private String path;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fullvideoview_layout);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		title_layout=findViewById(R.id.title_layout);
		video_layout=findViewById(R.id.video_layout);
		title_tv=(TextView)findViewById(R.id.title_tv);
		videoview=(VideoView)findViewById(R.id.videoview);
		mycontroller=(MyMediaController2)findViewById(R.id.mycontroller);
		mycontroller.setSurface_view(videoview,false);
		loading=findViewById(R.id.loading);
	}
	
	@Override
	public void initListener() {
		video_layout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		path = getIntent().getStringExtra("path");
		title = getIntent().getStringExtra("title");
		title_tv.setText(title);
		if(path!=null){
			// The ".m3u8" suffix is stripped before the live check and playback, so
			// "x/live/a.m3u8" becomes "x/live/a".
			if(path.contains(".m3u8"))
				path=path.replace(".m3u8", "");
			// Any path containing "live" anywhere takes the fetch route, with the loading view
			// shown until the request answers.
			if(path.contains("live")){
				loading.setVisibility(View.VISIBLE);
				initVideoUrl(path);
			}else{
				mycontroller.play(path);
			}
			// The listeners are set only when a path was given; completing playback leaves the
			// screen.
			mycontroller.completeListener = new OnCompleteListener() {
				
				@Override
				public void onCompletion() {
					onBackPressed();
				}
			};
			mycontroller.startListener = new OnStartListener() {
				@Override
				public void onStart() {
					// The pending hide is removed before a new one is posted, so only one is
					// queued at a time.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 5000L);
				}
			};
		}
	}
	private void initVideoUrl(final String path) {
		AsyncHttpClient client=new AsyncHttpClient();
		// The proxy is used only when Proxy reports an address and MyApplication.MMAED is true.
		if(Proxy.getAddress()!=null && MyApplication.MMAED){
			HttpHost proxy = new HttpHost(Proxy.getAddress().getHost(), Proxy.getAddress().getPort());
		    client.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		client.addHeader("referer", "http://web.example");
		client.addHeader("User-Agent", "Android");
		client.get("http://stream.example:8080/ip.php", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(FullVideoActivity.this, getResources().getString(R.string.data_load_error), Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				loading.setVisibility(View.GONE);
				String value=new String(responseBody);
				// Only a body that JsonUtils.checkStringIsNull accepts is parsed; otherwise an
				// error toast is shown.
				if(JsonUtils.checkStringIsNull(value)){
					try {
						JSONObject obj = new JSONObject(value);
						String ip = JsonUtils.validStringIsNull(obj, "ip");
						// A missing kenc throws JSONException and ends in the error toast below
						// without playing.
						String key = AESDecryptUtils.decrypt(obj.getString("kenc"));
						String playurl = LibSk.liveSk(path, key, ip);
						mycontroller.play(playurl);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FullVideoActivity.this, R.string.data_load_error, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(FullVideoActivity.this, R.string.data_load_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_layout:
			handler.removeCallbacks(runnable);
			// A tap toggles the controls by their current visibility; showing them schedules a
			// hide, and hiding them leaves no timer.
			boolean isShow = mycontroller.progress_layout.isShown();
			showController(!isShow);
			if(!isShow){
				handler.postDelayed(runnable, 5000L);
			}
			break;
		case R.id.backbtn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message 0 hides the controls and the title bar; the Runnable below is its only sender here.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showController(false);
				break;
			default:
				break;
			}
		}
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	private void showController(boolean isShow) {
		mycontroller.showController(isShow);
		title_layout.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
	}
	
	@Override
	public void onBackPressed() {
		stopPlay();
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopPlay();
	}
	
	/**
	 * Called from back, pause and destroy, so it can run more than once; removing the callback
	 * stops a hide from firing after leaving.
	 */
	private void stopPlay(){
		handler.removeCallbacks(runnable);
		if(mycontroller!=null)
			mycontroller.resetPlayer();
	}

}
