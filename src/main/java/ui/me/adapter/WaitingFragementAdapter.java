/*
 * To-watch list built on RecordListAdapter, supplying waiting_adapter_item as its row layout.
 */
package ui.me.adapter;

import android.content.Context;

import com.torvenia.lizhi_square.R;

/**
 * 待观影的adapter
 */
public class WaitingFragementAdapter extends RecordListAdapter {

	public WaitingFragementAdapter(Context context) {
		super(context, R.layout.waiting_adapter_item);
	}

}
