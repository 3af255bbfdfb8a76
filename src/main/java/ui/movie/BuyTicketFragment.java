/*
 * Shows the screenings of one film for one day in a fragment built through newInstance from a
 * date, a day value and the film. onCreate reads those arguments, onCreateView inflates the list
 * and wires the adapter and pull listener, and onActivityCreated starts the first load. Paging is
 * by cursor: load-more passes the StopSellTimestamp of the last loaded event to
 * MovieBiz.obtainMovieEvents, while a fresh load passes null. Results are appended to or replace
 * mlist, which the adapter reads through its mDatas field.
 */
package ui.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.BaseFragment;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import listeners.OnDataListListener;

import model.QueryFilesModel;

import ui.movie.adapter.BuyTicketAdapter;
import ui.movie.model.MovieBiz;
import ui.movie.model.MovieEventBean;

import util.TimeUtil;

public class BuyTicketFragment extends BaseFragment {

	private QueryFilesModel.QueryFilesData filmData;
	private String mDate;
	private List<MovieEventBean> mlist;
	private PullToRefreshListView listview;
	private BuyTicketAdapter mAdapter;
	private String timeStamp;
	private int day;

	/**
	 * The keys "date", "day" and "film" must match the ones read back in onCreate.
	 */
	public static BuyTicketFragment newInstance(final String date,
			final int day, QueryFilesModel.QueryFilesData film) {
		BuyTicketFragment f = new BuyTicketFragment();
		Bundle bdl = new Bundle();
		bdl.putString("date", date);
		bdl.putInt("day", day);
		bdl.putParcelable("film", film);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments only the date is set, to today's; filmData stays null and day stays 0.
		if (bundle != null) {
			mDate = bundle.getString("date");
			filmData = bundle.getParcelable("film");
			day = bundle.getInt("day");
		} else {
			mDate = TimeUtil.getTodayDate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in the inherited view field before initview looks up the
		// list.
		view = inflater
				.inflate(R.layout.play_now_fragemnt, container, false);
		initview();
		initListener();
		return view;
	}

	private void initview() {
		listview = getView(R.id.listview_play_now);
		// initListener runs right after this and sets the mode to BOTH, so this DISABLED setting
		// does not last.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new BuyTicketAdapter(getActivity());
		mAdapter.filmData = filmData;
		listview.setAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here, after onCreateView has built the list and adapter that the
		// callback uses.
		showLoading();
		refreshData(null);
	}

	private void initListener() {
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData(refreshView.getCurrentMode().toString());
			}
		});
	}

	private void refreshData(final String refreshMode) {
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			if (mlist != null && !mlist.isEmpty()) {
				// e.g. with events loaded, the last event's StopSellTimestamp becomes the cursor;
				// with none loaded, timeStamp keeps its earlier value.
				timeStamp = mlist.get(mlist.size() - 1).StopSellTimestamp;
			}
		} else {
			timeStamp = null;
		}
		MovieBiz.getInstance().obtainMovieEvents(getActivity(),
				filmData.getCode(), day, timeStamp,
				new OnDataListListener<MovieEventBean>() {
					@Override
					public void onDataList(int status, String msg, List<MovieEventBean> list) {
						listview.onRefreshComplete();
						dismissLoading();
						// Empty or null load-more pages are ignored; any other refresh replaces
						// the list, even with null.
						if (PULL_TO_LOADMORE.equals(refreshMode)) {
							if (list != null && !list.isEmpty()) {
								if (mlist == null) {
									mlist = new ArrayList<MovieEventBean>();
								}
								mlist.addAll(list);
							}
						} else {
							mlist = list;
						}
						mAdapter.mDatas = mlist;
						mAdapter.notifyDataSetChanged();
					}
				});
	}
}
