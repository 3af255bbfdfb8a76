/*
 * Sends free-text feedback to the feedback service. Empty text is refused; otherwise the text is
 * posted with a fixed category, fixed contact fields and a fixed phone category. If the Proxy SDK
 * reports an address and MyApplication.MMAED is set, the request is routed through that proxy. A
 * JSON reply with status "ok" shows a success toast and closes the screen. Any other status shows
 * a failure toast, and an HTTP failure shows a network error toast.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mato.sdk.proxy.Proxy;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity{
	private ImageView button_backward;
	private TextView tv_submit;
	private EditText et_allProgram;
	/**
	 * Sent unchanged as the "category" parameter of every submission.
	 */
	private String type="10";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed_back);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		button_backward=getView(R.id.button_backward);
		tv_submit=getView(R.id.tv_submit);
		et_allProgram=getView(R.id.et_allProgram);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.tv_submit:
			// Only an exactly empty string is refused; text made only of spaces is still
			// submitted.
			if(et_allProgram.getText().toString().equals("")){
                  Toast.makeText(getApplicationContext(), "请输入提交内容", Toast.LENGTH_SHORT).show();
			}else{
				submit();
			}
			break;

		default:
			break;
		}
	}
	private void submit(){
		RequestParams rp=new RequestParams();
		rp.put("contents", et_allProgram.getText().toString());
		rp.put("category", type);
		rp.put("phone", "13900000000");
		rp.put("email", "feedback@mail.example");
		rp.put("phonecategory", "20");
		AsyncHttpClient client=new AsyncHttpClient();
		if(Proxy.getAddress()!=null&&MyApplication.MMAED){
			// The proxy host and port become the Apache client's default route, so this client's
			// requests pass through it.
			HttpHost proxy=new HttpHost(Proxy.getAddress().getHost(), Proxy.getAddress().getPort());
			client.getHttpClient().getParams().setParameter("http.route.default-proxy", proxy);
		}
		client.post("http://service.portal.example/api/addfeedback", rp, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				System.out.println("onStart");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				System.out.println("onFinish");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(FeedBackActivity.this, "网络错误", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A reply that is not JSON, or that has no "status" key, throws JSONException.
				// That exception is only printed, so the user sees no toast.
				String response=new String(responseBody);
				try {
					JSONObject json=new JSONObject(response);
					String status=json.getString("status");
					if(status.equals("ok")){
						Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						FeedBackActivity.this.finish();
					}else{
						Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

}
