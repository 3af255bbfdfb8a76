/*
 * Waiting-tab fragment that inflates play_now_fragemnt, binds its pull-to-refresh list to a
 * WaitingFragementAdapter, and opens WaitingDetailActivity when any row is tapped.
 */
package ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import base.BaseFragment;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import ui.me.adapter.WaitingFragementAdapter;

public class WaitingFragement extends BaseFragment {
	private WaitingFragementAdapter adapter;
	private PullToRefreshListView listview_waiting;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.play_now_fragemnt, container, false);
		// initView must run before initLisener, because the row listener is attached to the list
		// that initView looks up.
		initView();
		initLisener();
		initData();
		return view;
	}
	
	private void initView() {
		listview_waiting = getView(R.id.listview_play_now);
		adapter = new WaitingFragementAdapter(getActivity());
		listview_waiting.setAdapter(adapter);
	}
	
	private void initLisener(){
		listview_waiting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row opens the same detail screen, and neither position nor id is put into
				// the intent.
				startActivity(new Intent(getActivity(),WaitingDetailActivity.class));
			}
		});
	}
	
	private void initData(){
		
	}
}
