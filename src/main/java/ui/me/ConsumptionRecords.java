/*
 * Shows consumption records in a pull-to-refresh list backed by ConsumptionRecordsAdapter, with a
 * back button that returns to the previous screen. initData loads nothing, so the list shows only
 * what the adapter holds when it is built.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import ui.me.adapter.ConsumptionRecordsAdapter;

public class ConsumptionRecords extends BaseActivity {
	private ImageView button_backward;
	private PullToRefreshListView listview_record;
	private ConsumptionRecordsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.consumption_records);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		listview_record = getView(R.id.listview_record);
		// The adapter receives the application context, not this activity.
		adapter = new ConsumptionRecordsAdapter(getApplicationContext());
		listview_record.setAdapter(adapter);

	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void initData() {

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
