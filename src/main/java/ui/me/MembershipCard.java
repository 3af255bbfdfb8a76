/*
 * Shows the membership card screen with a back button and two text links; only the back button and
 * the consumption-records link react, the latter opening ConsumptionRecords with a slide-in
 * animation.
 */
package ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

public class MembershipCard extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.membership_card);
		super.onCreate(savedInstanceState);
	}
	private ImageView button_backward;
	private TextView tv_rules,tv_records_consumption;
	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		tv_rules = getView(R.id.tv_rules);
		tv_records_consumption = getView(R.id.tv_records_consumption);

	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		tv_rules.setOnClickListener(this);
		tv_records_consumption.setOnClickListener(this);
	}

	/**
	 * A click on tv_rules has no case of its own, so it ends in default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.tv_records_consumption:
			startActivity(new Intent(this, ConsumptionRecords.class));
			this.overridePendingTransition(R.anim.right_slide_in,  R.anim.fade_out);
			break;

		default:
			break;
		}
	}

}
