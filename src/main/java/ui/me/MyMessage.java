/*
 * Displays the user's messages in a pull-to-refresh list backed by MyMessageAdapter, with a back
 * button that leaves the screen.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import ui.me.adapter.MyMessageAdapter;

public class MyMessage extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.my_message);
		super.onCreate(savedInstanceState);
	}
	private ImageView button_backward;
	private PullToRefreshListView listview_message;
	private MyMessageAdapter adapter;
	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		listview_message = getView(R.id.listview_message);
		
		// The adapter is built with the application context, not the activity, and attached once
		// as the views are found; this screen starts no loading of its own.
		adapter = new MyMessageAdapter(getApplicationContext());
		
		listview_message.setAdapter(adapter);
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
