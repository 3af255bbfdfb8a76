/*
 * Detail screen for a waiting entry that inflates waiting_detail; its only control, the back
 * button, closes it through onBackPressed.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

public class WaitingDetailActivity extends BaseActivity {

	private ImageView button_backward;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.waiting_detail);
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
		// Clicks from any other view id are ignored.
		default:
			
		}
	}

}
