/*
 * Watched-items list built on RecordListAdapter, supplying finish_adapter_item as its row layout.
 */
package ui.me.adapter;

import android.content.Context;

import com.torvenia.lizhi_square.R;

/**
 * 已观影的adapter
 */
public class HaveFinishFragementAdapter extends RecordListAdapter {

	public HaveFinishFragementAdapter(Context context) {
		super(context, R.layout.finish_adapter_item);
	}

}
