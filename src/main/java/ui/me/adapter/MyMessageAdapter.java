/*
 * My-messages list built on RecordListAdapter with my_message_adapter as its row layout.
 */
package ui.me.adapter;

import android.content.Context;

import com.torvenia.lizhi_square.R;

/**
 * 我的消息的adapter
 */
public class MyMessageAdapter extends RecordListAdapter {

	public MyMessageAdapter(Context context) {
		super(context, R.layout.my_message_adapter);
	}

}
