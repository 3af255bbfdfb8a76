/*
 * Static about page whose only control is the back button, which returns through onBackPressed.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

/**
 * 关于我们
 */
public class AboutUs extends BaseActivity {
	private ImageView button_backward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, the same order the other BaseActivity screens
		// here use.
		setContentView(R.layout.about_us);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
