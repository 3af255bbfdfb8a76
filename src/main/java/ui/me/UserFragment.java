/*
 * Profile tab that shows the signed-in user's name and avatar and routes taps to login, profile,
 * reply lists, likes or settings. A stored "uid" of "0", which is also the default when none is
 * saved, is treated as signed out: onCreateView then shows the default avatar, and the gated rows
 * open Login instead of their target. When a uid exists, getUserInfo loads the profile through
 * UserBiz and fills the views, and the static handler lets messages refresh or reset those views
 * later.
 */
package ui.me;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import application.MyApplication;

import base.BaseFragment;

import com.torvenia.lizhi_square.R;

import listeners.ImageLoadUtils;
import listeners.OnDataListener;

import ui.me.model.UserBiz;
import ui.me.model.UserInfoBean;
import ui.me.userrelate.MyFoodReplyActivity;
import ui.me.userrelate.MyLikeActivity;
import ui.me.userrelate.MyMovieReplyActivity;

public class UserFragment extends BaseFragment {

	private View ll_click_login,mymoviereply_tv,myfoodreply_tv,mylike_tv,setting_tv;
	private ImageView image_user_phone;
	private TextView tv_click_login;
	/**
	 * The handler is public and static and is reassigned on every onCreateView, so it always
	 * targets the widgets of the most recently created view.
	 */
	public static Handler mhandle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userinfo_layout, container, false);
		ll_click_login = getView(view, R.id.ll_click_login);
		
		image_user_phone = getView(view, R.id.image_user_phone);
		tv_click_login = getView(view, R.id.tv_click_login);
		
		mymoviereply_tv = getView(view, R.id.mymoviereply_tv);
		myfoodreply_tv = getView(view, R.id.myfoodreply_tv);
		mylike_tv = getView(view, R.id.mylike_tv);
		setting_tv = getView(view, R.id.setting_tv);
		
		ll_click_login.setOnClickListener(this);
		mymoviereply_tv.setOnClickListener(this);
		myfoodreply_tv.setOnClickListener(this);
		mylike_tv.setOnClickListener(this);
		setting_tv.setOnClickListener(this);
		
		
		mhandle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// 13106 reloads the profile; 13107 resets the avatar to the default image and the
				// label to the click-to-login text, without touching the stored uid.
				case 13106:
					getUserInfo();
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
		
		if(!MyApplication.obtainData(getActivity(), "uid", "0").equals("0")){
			getUserInfo();
		}else{
			image_user_phone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));
		}
		
		return view;
	}
	
	private void getUserInfo(){
		showLoading();
		UserBiz.getInstance().obtainUserInfo(getActivity(), new OnDataListener<UserInfoBean>() {
			@Override
			public void onData(int code, String msg, UserInfoBean bean) {
				// The loading indicator is dismissed on every callback. The code and msg arguments
				// are not read, and a null bean leaves the name and avatar unchanged.
				dismissLoading();
				if(bean != null){
					tv_click_login.setText(bean.username);
					// Loads head_pic with the fragment's imageLoader and options, using
					// default_image as the fallback resource.
					ImageLoadUtils.loadImage(getActivity(),imageLoader, image_user_phone, bean.head_pic, options, R.drawable.default_image);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_click_login:
			if(MyApplication.obtainData(getActivity(), "uid", "0").equals("0")){
				startActivity(new Intent(getActivity(),Login.class));
			}else{
				startActivity(new Intent(getActivity(),PersonInforMation.class));
			}
			break;
		case R.id.mymoviereply_tv:
			if(MyApplication.obtainData(getActivity(), "uid", "0").equals("0")){
				startActivity(new Intent(getActivity(),Login.class));
			}else{
				startActivity(new Intent(getActivity(),MyMovieReplyActivity.class));
			}
			break;
		case R.id.myfoodreply_tv:
			if(MyApplication.obtainData(getActivity(), "uid", "0").equals("0")){
				startActivity(new Intent(getActivity(),Login.class));
			}else{
				startActivity(new Intent(getActivity(),MyFoodReplyActivity.class));
			}
			break;
		case R.id.mylike_tv:
			if(MyApplication.obtainData(getActivity(), "uid", "0").equals("0")){
				startActivity(new Intent(getActivity(),Login.class));
			}else{
				startActivity(new Intent(getActivity(),MyLikeActivity.class));
			}
			break;
		// Unlike the other rows, Settings opens without a uid check.
		case R.id.setting_tv:
			startActivity(new Intent(getActivity(),Setting.class));
			break;
		}
	}

}
