package ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import base.MyBaseAdapter;

import com.torvenia.lizhi_square.R;

/**
 * 停车记录的adapter：还没有接口，没有记录交给它，列表没有条目
 */
public class ParkingRecordActivityAdapter extends MyBaseAdapter {

	public ParkingRecordActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.parking_record_adapter, null);
		}
		return view;
	}

}
