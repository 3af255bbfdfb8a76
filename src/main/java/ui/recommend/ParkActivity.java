/*
 * Shows a parking screen with a top banner sized to the screen's full width and three sevenths of
 * its height, plus buttons that go back, open city selection or open the parking records.
 */
package ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import ui.me.ParkingRecordActivity;
import ui.me.SelectCity;

public class ParkActivity extends BaseActivity {
	
	private TextView tv_query;
	private ImageView button_backward;
	private RelativeLayout rl_bg;
	private TextView tv_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.park_activity);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initViews() {
		tv_query = getView(R.id.tv_query);
		button_backward = getView(R.id.button_backward);
		rl_bg = getView(R.id.rl_bg);
		tv_location = getView(R.id.tv_location);
		
		// The cast means rl_bg must sit in a LinearLayout. The height multiplies before dividing
		// in integers, so a 1920-pixel screen gives 5760 / 7 = 822.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rl_bg.getLayoutParams();
		para.width = MyApplication.screenWidth;
		para.height = MyApplication.screenHeight * 3/7;
		rl_bg.setLayoutParams(para);
	}

	@Override
	public void initListener() {
		
		button_backward.setOnClickListener(this);
		tv_query.setOnClickListener(this);
		tv_location.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
			
		case R.id.tv_location:
			
			startActivity(new Intent(this, SelectCity.class));
			break;
			
		case R.id.tv_query:
			
			// Only the records screen opens with the slide-in transition.
			startActivity(new Intent(this, ParkingRecordActivity.class));
			overridePendingTransition(R.anim.right_slide_in,
					R.anim.fade_out);
			break;

		default:
			break;
		}
	}

}
