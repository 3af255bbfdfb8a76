/*
 * Builds the personal-center tab: a header with the signed-in user's name and avatar, and rows
 * leading to records, messages, membership and settings. Sign-in state comes from the stored
 * "uid", where "0" or an absent value means nobody is signed in, and rows that need an account
 * send such users to Login. When signed in, initData fetches the profile, saves it through
 * Utils.saveUserInfo and shows the stored name and picture. The static handler lets other screens
 * ask for a refresh with 13106 or a reset to the signed-out header with 13107.
 */
package ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseFragment;

import com.torvenia.lizhi_square.R;

import java.util.HashMap;
import java.util.Map;

import valrelin.biz.AsyncHttpClientUtil;
import valrelin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import util.EncryptUtils;

public class PersonFragment extends BaseFragment{
	
	private RelativeLayout rl_records_consumption,rl_records_viewing,rl_records_parking,rl_my_message,rl_set;
	private LinearLayout ll_apply_membership,ll_click_login;
	private TextView tv_click_login;
	private ImageView image_user_phone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_fragement, container, false);
		initVeiw();
		initListener();
		// The profile is fetched only for a signed-in user; otherwise the header keeps its layout
		// defaults.
		if (!MyApplication.obtainData(getActivity(), "uid", "0").equals("0")) {
			initData();
		}
		// Created after initData starts, which is fine because the request answers asynchronously;
		// each new view replaces the static handler.
		initHandler();
		return view;
	}
	/**
	 * Static so other screens can post 13106 or 13107 without a reference to this fragment.
	 */
	public static Handler handle;
	private void initHandler() {
		handle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106:
					initData();
					
					break;
				case 13107:	
					image_user_phone.setImageResource(R.drawable.default_image);
					tv_click_login.setText(R.string.click_login);
					break;
				default:
					break;
				}
			}
		};
	}
	private void initVeiw() {
		rl_records_consumption = getView(R.id.rl_records_consumption);
		rl_records_viewing = getView(R.id.rl_records_viewing);
		rl_records_parking = getView(R.id.rl_records_parking);
		rl_my_message = getView(R.id.rl_my_message);
		rl_set = getView(R.id.rl_set);

		ll_apply_membership = getView(R.id.ll_apply_membership);
		tv_click_login = getView(R.id.tv_click_login);
		image_user_phone = getView(R.id.image_user_phone);
		ll_click_login = getView(R.id.ll_click_login);
		
	}
	private void initListener() {
		rl_records_consumption.setOnClickListener(this);
		rl_records_viewing.setOnClickListener(this);
		rl_records_parking.setOnClickListener(this);
		
		rl_my_message.setOnClickListener(this);
		rl_set.setOnClickListener(this);
		
		ll_apply_membership.setOnClickListener(this);
		ll_click_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_click_login:
			if (MyApplication.obtainData(getActivity(), "uid", "0").equals("0")) {
				startActivity(new Intent(getActivity(), Login.class));
			}else{
				startActivity(new Intent(getActivity(), PersonInforMation.class));
			}
			
			break;
		
		
		case R.id.ll_apply_membership:
			// Shows a not-yet-open notice and opens nothing, whatever the sign-in state.
			Toast.makeText(getActivity(), "暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_records_consumption:
			if (MyApplication.obtainData(getActivity(), "uid", "0").equals("0")) {
				startActivity(new Intent(getActivity(), Login.class));
			}else{
				startActivity(new Intent(getActivity(), ConsumptionRecords.class));
			}
			break;
		case R.id.rl_records_viewing:
			if (MyApplication.obtainData(getActivity(), "uid", "0").equals("0")) {
				startActivity(new Intent(getActivity(), Login.class));
			}else{
				startActivity(new Intent(getActivity(), VeiwRecord.class));
			}
			break;
		case R.id.rl_records_parking:
			if (MyApplication.obtainData(getActivity(), "uid", "0").equals("0")) {
				startActivity(new Intent(getActivity(), Login.class));
			}else{
				startActivity(new Intent(getActivity(), ParkingRecordActivity.class));
			}
			
			break;
		case R.id.rl_my_message:
			if (MyApplication.obtainData(getActivity(), "uid", "0").equals("0")) {
				startActivity(new Intent(getActivity(), Login.class));
			}else{
				startActivity(new Intent(getActivity(), MyMessage.class));
			}
			
			break;
		case R.id.rl_set:
			// Settings open with or without a signed-in user.
			startActivity(new Intent(getActivity(), Setting.class));
			break;
		default:
			break;
		}

	}
	/**
	 * 获取个人信息  
	 */
	private void initData() {
		Map<String, String> rp = new HashMap<String, String>();
		// An empty map is encrypted with the path /PassportLogin/<uid>, the same path appended to
		// the URL, so for uid 42 both end in /PassportLogin/42.
		JSONObject jsonObject = EncryptUtils.enrtyptPostJsonValue(rp, "/PassportLogin/" + MyApplication.obtainData(getActivity(), "uid", "0"));
		
		AsyncHttpClientUtil clientUtil = new AsyncHttpClientUtil();
		clientUtil.post(getActivity(),"http://api.news-portal.example:800/PassportLogin/" + MyApplication.obtainData(getActivity(), "uid", "0"), jsonObject, new AsyncHttpClientUtil.OnResultListener() {
			@Override
			public void onSuccess(int code, String value) {
				try {
					JSONObject object = new JSONObject(value);
					Utils.saveUserInfo(getActivity(), object);
					// The header shows what saveUserInfo stored under u_name and person_pic, or an
					// empty string where nothing was stored.
					String uname = MyApplication.obtainData(getActivity(), "u_name", "");
					String head_pic = MyApplication.obtainData(getActivity(), "person_pic", "");
					tv_click_login.setText(uname);
					// imageLoader and options are not declared here and come from the base
					// fragment.
					imageLoader.displayImage(head_pic, image_user_phone, options);
					

					// The result is unused; a missing UserPropertyInfo throws only after the
					// header is updated, so the catch just logs.
					object.getJSONObject("UserPropertyInfo");

			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String value) {
				// On failure the header is left as it was and only a toast is shown.
				Toast.makeText(getActivity(), R.string.get_user_info_failalert, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
