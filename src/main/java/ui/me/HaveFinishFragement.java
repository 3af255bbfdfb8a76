/*
 * Inflates the play_now_fragemnt layout and attaches a HaveFinishFragementAdapter to its
 * pull-to-refresh list. The listener and data steps run but do nothing, so the list shows only
 * what the adapter provides when it is built.
 */
package ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import ui.me.adapter.HaveFinishFragementAdapter;

public class HaveFinishFragement extends BaseFragment {
	private PullToRefreshListView listview_finish;
	private HaveFinishFragementAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned to the inherited view field before initView, which finds the list through
		// getView.
		view = inflater.inflate(R.layout.play_now_fragemnt, container, false);
		initView();
		initListener();
		initData();
		return view;
	}

	private void initView() {
		listview_finish = getView(R.id.listview_play_now);
		adapter = new HaveFinishFragementAdapter(getActivity());
		listview_finish.setAdapter(adapter);

	}

	private void initListener() {

	}

	private void initData() {

	}

}
