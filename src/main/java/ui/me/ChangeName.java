/*
 * Lets the user change their nickname. Empty input is rejected with a toast before any request is
 * made. Otherwise the new name is posted to the profile edit endpoint along with the uid, address
 * and birthday stored through MyApplication. On success the name is saved locally as "u_name", the
 * screen closes with a fade and slide animation, and message 0x3330 is sent to PersonInforMation's
 * static handler.
 */
package ui.me;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import java.util.HashMap;
import java.util.Map;

import valrelin.biz.AsyncHttpClientUtil;

import org.json.JSONObject;

import util.EncryptUtils;

public class ChangeName extends BaseActivity {
	private TextView tv_back;
	private EditText et_name;
	private TextView tv_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made during the base class's
		// onCreate finds this screen's views.
		setContentView(R.layout.change_name);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		et_name=(EditText) findViewById(R.id.et_name);
		tv_save=(TextView) findViewById(R.id.tv_save);
	}

	@Override
	public void initListener() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_save:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		final String nick_name=et_name.getText().toString();
		if(TextUtils.isEmpty(nick_name)){
			Toast.makeText(this, R.string.please_enputer_name, Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClientUtil client=new AsyncHttpClientUtil();
			Map<String, String> map=new HashMap<String, String>();
			// The other profile fields are filled from stored values. A missing address falls back
			// to the nocomplete string, and a missing uid or birthday falls back to an empty
			// string.
			map.put("uid",MyApplication.obtainData(this, "uid", ""));
			map.put("username", nick_name);
			map.put("address", MyApplication.obtainData(this, "address",getResources().getString(R.string.nocomplete)));
			map.put("birthday", MyApplication.obtainData(this, "birthday", ""));
			// EncryptUtils builds the JSON body from the map and the endpoint path.
			JSONObject json=EncryptUtils.enrtyptPostJsonValue(map, "/Passport/Edit");
			client.post(this, "http://api.portal.example:800/Passport/Edit", json,new AsyncHttpClientUtil.OnResultListener() {
				
				@Override
				public void onSuccess(int code, String value) {
					Toast.makeText(ChangeName.this, R.string.change_name_success, Toast.LENGTH_SHORT).show();
					// The new name is stored before the screen closes and before PersonInforMation
					// is messaged.
					MyApplication.saveData(ChangeName.this, "u_name", nick_name);
					onBackPressed();
					ChangeName.this.overridePendingTransition(R.anim.fadein, R.anim.right_slide_out);
					Message message=new Message();
					message.what=0x3330;
					PersonInforMation.mhandle.sendMessage(message);
				}
				
				@Override
				public void onFailure(int code, String value) {
					Toast.makeText(ChangeName.this, R.string.change_name_fail, Toast.LENGTH_SHORT).show();
				}
			});

		}
	}
}
