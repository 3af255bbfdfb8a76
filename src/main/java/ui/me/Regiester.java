/*
 * Registers a new account by phone number, SMS code and password. Tapping the get-code button
 * saves the phone and runs CheckIsExistedPhone. Only if the server reports the number unregistered
 * does it start the 60-second button countdown and run AsyncGetValidateCode, which stores the
 * server's code in the code field. Tapping submit checks the phone, password and typed code
 * against that field before RegisterTask posts the account. On success it stores the user's id,
 * phone and password, notifies Login.mhandle and closes. Both network tasks share the _params map
 * and read the input fields directly.
 */
package ui.me;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import util.FunctionUtil;
import util.LibSk;
import util.NetGet;
import util.NetPost;

/**
 * 注册的类
 */
public class Regiester extends BaseActivity{
private ImageView button_backward;
private Button button_get_code;
private EditText et_phone;
private EditText et_password;
private EditText et_code;
private TimeCount timeCount;
private TextView tv_submit;
/**
 * Shared by both POST tasks, so the phone key put during the existence check is still in the map
 * when RegisterTask adds its own keys and posts.
 */
HashMap<String, String> _params = new HashMap<String, String>();
/**
 * Holds the code parsed from the SMS endpoint and is written on AsyncGetValidateCode's background
 * thread. Until a code arrives it holds "@", which is what the typed code is compared against.
 */
private String code = "@";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.regiester);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		et_phone        = getView(R.id.et_phone);
		et_code         = getView(R.id.et_code);
		button_get_code = getView(R.id.button_get_code);
		et_password     = getView(R.id.et_password);
		tv_submit       = getView(R.id.tv_submit);
		// 60000 ms total with a tick every 1000 ms, so the button counts down from about 59
		// seconds.
		timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
	}
	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		button_get_code.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.button_backward:
			onBackPressed();
		break;
		case R.id.tv_submit:
			if(isPhoneNumberValid(et_phone.getText().toString().trim())){//判断手机号是否合法
					// Passes when the typed phone equals the one saved at get-code time, or when
					// nothing was saved yet (stored value is ""). This keeps the code tied to the
					// number it was sent to.
					if(et_phone.getText().toString().trim().equals(MyApplication.obtainData(Regiester.this, "register_phone", "")) || MyApplication.obtainData(Regiester.this, "register_phone", "").equals("")){
						//判断密码是否合法
						if(isPassOk(et_password.getText().toString().trim())){
							// break leaves the whole switch, so no registration is attempted while
							// offline.
							if(!FunctionUtil.isNetWorkConnected(this)) {
					        	Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_LONG).show();
					    		break;
					        }
							// Registration only starts when the trimmed input exactly equals the
							// stored code.
							if(code.equals(et_code.getText().toString().trim())){
								RegisterTask registerTask = new RegisterTask();
							    registerTask.execute(513);
							}else{
								Toast.makeText(Regiester.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), "密码格式不正确", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(Regiester.this, "手机号码输入不一致", Toast.LENGTH_SHORT).show();
					}
			}else{
				Toast.makeText(this, "请验证手机号码", Toast.LENGTH_SHORT).show();
			}
			
		break;
		case R.id.button_get_code:
			if(isPhoneNumberValid(et_phone.getText().toString().trim())){// 判断手机号码是否合法
				// The phone is saved before the network check, so even an offline attempt updates
				// the number that submit later compares against.
				MyApplication.saveData(Regiester.this,"register_phone", et_phone.getText().toString().trim());
				if(!FunctionUtil.isNetWorkConnected(this)) {
		        	Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_LONG).show();
		    		break;
		        }
			    CheckIsExistedPhone checkPhone = new CheckIsExistedPhone();
			    checkPhone.execute(513);
			}else{
				Toast.makeText(getApplicationContext(), "手机号码填写有误", Toast.LENGTH_SHORT).show();
			}
			
		break;
		}
		
	}
	/**
	 * 判断密码是否为6到12位
	 * @param password
	 */
	public static boolean isPassOk(String password){
		// Accepts lengths 6 to 12 inclusive: "abcde" (5) fails, 12 characters pass, 13 fail. A
		// null argument would throw.
		if(password.length() > 5 && password.length() < 13)
			return true;
		else return false;
	} 
	/**
	 * 正则判断手机号
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
	    boolean isValid = false;
	// Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. matches() needs the
	// whole string to fit, so "13812345678" passes, while "12812345678" and a 12-digit string
	// fail.
	String expression = "[1][34578]\\d{9}";
	
	Pattern pattern = Pattern.compile(expression);
	Matcher matcher = pattern.matcher(phoneNumber);
	if (matcher.matches()) {
	        isValid = true;
	}
	return isValid;
	}
	/**
	 * Drives the get-code button label. Each tick disables the button and shows the whole seconds
	 * left, and finishing re-enables it.
	 */
	class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }        
        @Override
        public void onFinish() {//计时完毕时触发
        	button_get_code.setText("重新获取验证码");
        	button_get_code.setClickable(true);
        }        
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	button_get_code.setClickable(false);
        	// Integer division truncates: 59400 ms left shows "(59)秒".
        	button_get_code.setText("("+millisUntilFinished /1000+")秒");
            
        }
    }
	/**
	 * 判断是否存在此手机号
	 *
	 */
	public class CheckIsExistedPhone extends AsyncTask<Integer, Void, Void>{
		String response;
		String timestr;
		JSONObject result;
		JSONObject paramz;
		private String Error = null;
		@Override
		protected void onPreExecute() {
		
		}
		@Override
		protected Void doInBackground(Integer... params) {
			 try {
				 	// The trimmed phone is the only key this request needs.
				 	_params.put("phone", et_phone.getText().toString().trim());
					response = new NetPost(_params,"http://account-api.example/pass/checkphone?1=1").doPost();//主要请求数据
					} catch (Exception e ) {
					e.printStackTrace();
					}
			 return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void unused) {
			try {
				// If the POST failed, response is null, the JSONObject constructor throws and the
				// catch shows the generic error toast. A non-"ok" status falls through with no
				// message.
				result = new JSONObject(response);
				if(result.getString("status").equals("ok")){
					paramz = result.getJSONObject("paramz");
					// Only a result of 0 starts the countdown and requests an SMS; any other value
					// means the number is taken.
					if(paramz.getInt("result") == 0){//result为0时表示该号码尚未注册，可以获取验证码
						timeCount.start();
						AsyncGetValidateCode getValidateCode = new AsyncGetValidateCode();
						getValidateCode.execute("513");
					}else{
						Toast.makeText(getApplicationContext(), "该号码已经被注册使用", Toast.LENGTH_SHORT).show();
					}
				}
			}catch (Exception e) {
				Toast.makeText(getApplicationContext(), "发生错误", Toast.LENGTH_SHORT).show();
			}
		}
	} 
	public class AsyncGetValidateCode extends AsyncTask<String, Void, Void>{
		JSONObject object;
		String response;
		String val;
		@Override
		protected Void doInBackground(String... params) {
			try {
				// The request signature concatenates the phone with fixed strings and passes the
				// result through LibSk.encryptMD5. The server must expect exactly this
				// concatenation order.
				val = et_phone.getText().toString().trim()+"nimei"+"2"+"SALT_PLACEHOLDER"+"1"+"2013";
				val = LibSk.encryptMD5(val);
				String u =  et_phone.getText().toString().trim()+"abc1";
				response = new NetGet("http://message-api.example/SMSSend/SendCheckCode?type=1&platform=2&phone="+et_phone.getText().toString().trim()+"&val="+val).doGetNoPass();
				object = new JSONObject(response);
				// Written from the background thread; onClick reads this field later on the UI
				// thread.
				code = object.getString("code");
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			try {
				// If the GET or JSON parse failed, object is still null, the call throws and the
				// catch only logs, so the user sees no toast.
				boolean isok=object.getBoolean("success");
				if(isok){
					Toast.makeText(getApplicationContext(), "请填写您刚收到的验证码", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "发生错误", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 注册的接口
	 *
	 */
	public class RegisterTask extends AsyncTask<Integer, Void,Void>{
        String response;
        String timestr;
        JSONObject result;
        JSONObject obj;
        @SuppressLint("NewApi")
		private String Error = null;   
        @Override
            protected void onPreExecute() {
            
            }
        @Override
            protected Void doInBackground(Integer... params) {
             try {
              // The phone doubles as both username and truename. These keys are added to the map
              // that already holds "phone" from the existence check.
              _params.put("username", et_phone.getText().toString().trim());
              _params.put("password", et_password.getText().toString().trim());
              _params.put("truename", et_phone.getText().toString().trim());
              _params.put("sourceid", "24");
              response = new NetPost(_params,"http://account-api.example/pass/Register?1=1").doPost();//主要请求数据
              } catch (Exception e ) {
            	  System.out.println("///提交注册时do in background err");
              }
           return null;
        }
            
            @Override
            protected void onPostExecute(Void unused) {
                try {
                	result = new JSONObject(response);
                	System.out.println("///提交注册时返回的字符串是"+result.toString());
                	if(result.getString("status").equals("ok")){
                		String use_id; 
                		String username;
                		String address;
                		String head_pic;
                		String phone;
                		// Every getString below throws if its key is absent, so a reply missing
                		// any of the five user fields skips saving and the success toast and is
                		// only logged.
                		obj = result.getJSONObject("paramz");
						obj = obj.getJSONObject("user");
						use_id   = obj.getString("uid");
					    username = obj.getString("username");
						address  = obj.getString("address");
						head_pic = obj.getString("head_pic");
						phone    = obj.getString("phone");
						MyApplication.saveData(Regiester.this, "uid", use_id);
						MyApplication.saveData(Regiester.this, "u_phonenumber", phone);
						// The password saved is the one typed here, not anything returned by the
						// server.
						MyApplication.saveData(Regiester.this, "password", et_password.getText().toString().trim());
                		Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                		Message message = new Message();
        				// Login.mhandle is a static handler that may be null when that screen is
        				// not alive, hence the check before sending code 13106.
        				message.what = 13106;
        				if(Login.mhandle != null){
        	        		Login.mhandle.sendMessage(message);
        	        	}
        				Regiester.this.finish();
                	}else{//返回失败的话会进入这个分支
                		try {
                			Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
						}    
                		
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
            }
	} 
	
	
}
