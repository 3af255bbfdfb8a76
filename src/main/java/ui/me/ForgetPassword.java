/*
 * Resets a forgotten password in two steps. First, the get-code tap checks the phone format and
 * remembers the phone. CheckIsExistedPhone then asks the server whether the number is registered
 * and, if so, requests an SMS code. The code is stored from the reply and a 60-second countdown
 * locks the button. Second, submitting checks the phone format, a match with the remembered phone,
 * a non-empty code equal to the stored one, a password of 6 to 12 characters, and connectivity.
 * Only then does it post the phone and new password.
 */
package ui.me;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import util.FunctionUtil;
import util.MD5;
import util.NetPost;

public class ForgetPassword extends BaseActivity {
	private ImageView button_backward;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_password;
	private Button button_get_code;
	private TextView tv_submit;
	/**
	 * Shared with CheckIsExistedPhone; each check overwrites "phone" with the current input.
	 */
	HashMap<String, String> _params = new HashMap<String, String>();
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find_password);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		et_phone = getView(R.id.et_phone);
		et_code = getView(R.id.et_code);
		button_get_code = getView(R.id.button_get_code);
		et_password = getView(R.id.et_password);
		tv_submit = getView(R.id.tv_submit);
		// Sixty seconds in one-second ticks: onTick runs about sixty times, then onFinish
		// re-enables the button.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		button_get_code.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	public static boolean isPassOk(String password) {
		int length = password.length();
		// Accepts a length of 6 to 12. "abcde" (5) fails, "abcdef" (6) passes, and a 13-character
		// password fails.
		if (length > 5 && length < 13) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.tv_submit:
			if (!isPhoneNumberValid(et_phone.getText().toString().trim())) {

				Toast.makeText(this, "请验证手机号码", Toast.LENGTH_SHORT).show();

			} else if (!et_phone
					.getText()
					.toString()
					.trim()
					.equals(MyApplication.obtainData(this,
							"forgetpassword_phone", ""))
					&& !MyApplication.obtainData(this, "forgetpassword_phone",
							"").equals("")) {
				// Reached only when a phone was remembered by an earlier get-code tap and differs
				// from the input. With nothing stored, any valid phone passes this step.
				Toast.makeText(this, "两次手机号码输入不一致", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (!isPassOk(et_password.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "密码格式不对", Toast.LENGTH_SHORT).show();
			} else {
				String code = et_code.getText().toString().trim();
				// Compared against the code saved from the SMS reply. Without a successful code
				// request the stored value is empty, and empty input was already refused above, so
				// the check cannot pass.
				if (code.equals(MyApplication.obtainData(this,
						"forget_password_code", ""))) {
					if (!FunctionUtil.isNetWorkConnected(this)) {
						Toast.makeText(getApplicationContext(),
								R.string.no_net, Toast.LENGTH_LONG).show();
					} else {
						Submit();
					}
				} else {
					Toast.makeText(getApplicationContext(), "验证码输入错误", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.button_get_code:
			if (isPhoneNumberValid(et_phone.getText().toString().trim())) {
				// Saved before the connectivity check, so later submits compare against this
				// number even if no code was sent.
				MyApplication.saveData(this, "forgetpassword_phone", et_phone
						.getText().toString().trim());
				if (!FunctionUtil.isNetWorkConnected(this)) {
					Toast.makeText(getApplicationContext(), R.string.no_net,
							Toast.LENGTH_LONG).show();
				} else {
					CheckIsExistedPhone checkPhone = new CheckIsExistedPhone();
					// The integer argument is never read by doInBackground.
					checkPhone.execute(513);
				}
			} else {
				Toast.makeText(getApplicationContext(), "手机号码填写有误", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	private void Submit() {
		String phone = et_phone.getText().toString().trim();
		String new_pass = et_password.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", new_pass);
		client.post("http://service.portal.example/pass/Fdpswd", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT)
								.show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Any success callback counts as a changed password; the response body is
						// not inspected.
						Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT)
								.show();
						onBackPressed();

					}

				});
	}

	public class CheckIsExistedPhone extends AsyncTask<Integer, Void, Void> {
		String response;
		JSONObject paramz;
		JSONObject result;
		String timestr;
		private String Error = null;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// Reads the phone field from the worker thread and reuses the activity's shared
				// parameter map.
				_params.put("phone", et_phone.getText().toString().trim());
				NetPost np = new NetPost(_params,
						"http://service.portal.example/pass/checkphone?1=1");
				response = np.doPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		protected void onPostExecute(Void unused) {
			try {
				// If the request failed, response stays unset. That case, a non-JSON reply, or a
				// missing key throws into the catch that shows the error toast. A status other
				// than "ok" shows nothing.
				result = new JSONObject(response);
				String status = result.getString("status");
				if (status.equals("ok")) {
					paramz = result.getJSONObject("paramz");
					int isexsit = paramz.getInt("result");
					// A result of 0 means the number is not registered. Any other value goes on to
					// request the SMS code.
					if (isexsit == 0) {
						Toast.makeText(getApplicationContext(), "该号码不存在", Toast.LENGTH_SHORT).show();
					} else {
						getCode();
					}
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "发生错误", Toast.LENGTH_SHORT).show();
			}

		}

		private void getCode() {
			String phone = et_phone.getText().toString().trim();
			// signature sent along with the SMS request
			String val = phone + "SIGN_KEY" + "2" + "SIGN_SALT" + "2" + "2013";
			val = MD5.get32MD5Str(val);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://sms.portal.example/SMSSend/SendCheckCode?type=2"
					+ "&platform=2&phone=" + phone + "&val=" + val,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT)
									.show();

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							Toast.makeText(getApplicationContext(), "验证码发送成功",
									Toast.LENGTH_SHORT).show();
							try {
								// The countdown starts before parsing. If the reply lacks "code",
								// the button still locks, nothing is stored, and later code
								// comparisons fail.
								timeCount.start();
								JSONObject json = new JSONObject(result);
								String code = json.getString("code");
								MyApplication.saveData(ForgetPassword.this,
										"forget_password_code", code);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		}

	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Must match the whole string: 11 digits, starting with 1 followed by 3, 4, 5, 7 or 8.
		// "13812345678" matches; "12812345678" and any 10-digit number do not.
		String expression = "[1][34578]\\d{9}";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button_get_code.setText("重新获取验证码");
			button_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Reasserted on every tick. The label shows whole seconds left; for example, 45500 ms
			// shows 45.
			button_get_code.setClickable(false);
			button_get_code.setText("(" + millisUntilFinished / 1000 + ")秒");
		}
	}
}
