/*
 * Shows parking records in a pull-to-refresh list filled by ParkingRecordActivityAdapter; the back
 * button is the only handled click.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import ui.me.adapter.ParkingRecordActivityAdapter;

public class ParkingRecordActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.parking_record);
		super.onCreate(savedInstanceState);
	}
	private ImageView button_backward;
	private PullToRefreshListView listview_parking;
	private ParkingRecordActivityAdapter adapter;
	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		listview_parking = getView(R.id.listview_parking);
		
		// Built with the application context and attached as soon as the list view is found; no
		// refresh listener is set here, so the list shows what the adapter supplies.
		adapter = new ParkingRecordActivityAdapter(getApplicationContext());
		
		listview_parking.setAdapter(adapter);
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
