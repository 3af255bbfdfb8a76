/*
 * Consumption-record list built on RecordListAdapter, supplying consumption_record_adapter as its
 * row layout.
 */
package ui.me.adapter;

import android.content.Context;

import com.torvenia.lizhi_square.R;

/**
 * 消费记录的adapter
 */
public class ConsumptionRecordsAdapter extends RecordListAdapter {

	public ConsumptionRecordsAdapter(Context context) {
		super(context, R.layout.consumption_record_adapter);
	}

}
