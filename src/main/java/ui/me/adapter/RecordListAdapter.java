/*
 * Shared base for record lists; subclasses pass only a row layout id.
 */
package ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import base.MyBaseAdapter;

/**
 * 记录列表的adapter：还没有接口，没有记录交给它，列表没有条目；子类只给出条目的布局
 */
public class RecordListAdapter extends MyBaseAdapter {
	private final int itemLayout;

	public RecordListAdapter(Context context, int itemLayout) {
		super(context);
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
		// Fixed at zero, so a list using this adapter shows no rows.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are inflated once and then reused.
			view = inflater.inflate(itemLayout, null);
		}
		return view;
	}

}
