/*
 * Parking-record list built on RecordListAdapter, supplying parking_record_adapter as the layout
 * for each row.
 */
package ui.me.adapter;

import android.content.Context;

import com.torvenia.lizhi_square.R;

/**
 * 停车记录的adapter
 */
public class ParkingRecordActivityAdapter extends RecordListAdapter {

	public ParkingRecordActivityAdapter(Context context) {
		super(context, R.layout.parking_record_adapter);
	}

}
