/*
 * Profile screen that reads the picture, nickname, area and birthday from values stored through
 * MyApplication and shows them. Tapping the nickname or area row opens ChangeName or SelectCity.
 * Those screens post to the static mhandle, which reloads just that one field from storage.
 * Logging out stores uid "0", sends code 13107 to the UserFragment and PersonFragment handlers
 * when they exist, and closes the page.
 */
package ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lizhi_square.R;

/**
 * 个人信息页面：头像、昵称、所在地区、生日，退出登录
 */
public class PersonInforMation extends BaseActivity {
	private ImageView button_backward;
	private ImageView image_user_pic;
	private RelativeLayout rl_nick_name,rl_area;
	private TextView tv_nick_name,tv_area,tv_data;
	private Button button_exit;
	/**
	 * ChangeName改名后发0x3330，SelectCity选好城市后发13105
	 */
	public static Handler mhandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.person_information);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		image_user_pic = getView(R.id.image_user_pic);
		rl_nick_name = getView(R.id.rl_nick_name);
		rl_area = getView(R.id.rl_area);
		tv_nick_name = getView(R.id.tv_nick_name);
		tv_area = getView(R.id.tv_area);
		tv_data = getView(R.id.tv_data);
		button_exit = getView(R.id.button_exit);
		// Built in initViews, so it captures this instance's TextViews. The static field keeps
		// pointing at the handler of the newest instance.
		mhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x3330://昵称已修改
					// The message carries no data. The new value is read back from storage and is
					// empty when unset.
					tv_nick_name.setText(MyApplication.obtainData(PersonInforMation.this, "u_name", ""));
					break;
				case 13105://地区已修改
					tv_area.setText(MyApplication.obtainData(PersonInforMation.this, "address", getResources().getString(R.string.nocomplete)));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		rl_nick_name.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		button_exit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String person_pic = MyApplication.obtainData(this, "person_pic", "");
		// With no stored picture address, the default image is shown instead of asking ImageLoader
		// to load an empty one.
		if (TextUtils.isEmpty(person_pic)) {
			image_user_pic.setImageResource(R.drawable.default_image);
		} else {
			ImageLoader.getInstance().displayImage(person_pic, image_user_pic);
		}
		tv_nick_name.setText(MyApplication.obtainData(this, "u_name", ""));
		tv_area.setText(MyApplication.obtainData(this, "address", getResources().getString(R.string.nocomplete)));
		tv_data.setText(MyApplication.obtainData(this, "birthday", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.rl_nick_name:
			startActivity(new Intent(this, ChangeName.class));
			this.overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
			break;
		case R.id.rl_area:
			startActivity(new Intent(this, SelectCity.class));
			this.overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
			break;
		case R.id.button_exit:
			//退出登录：uid置回"0"，通知"我的"页面显示未登录的样子
			MyApplication.saveData(this, "uid", "0");
			// A separate Message object is used because one Message cannot be queued twice.
			// PersonFragment gets its own message through sendEmptyMessage.
			Message message = new Message();
			message.what = 13107;
			// Either static handler may be null, in which case that screen gets no notice.
			if (UserFragment.mhandle != null) {
				UserFragment.mhandle.sendMessage(message);
			}
			if (PersonFragment.handle != null) {
				PersonFragment.handle.sendEmptyMessage(13107);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
