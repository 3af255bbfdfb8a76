/*
 * Lists upcoming films in a pull-to-refresh list and loads them page by page over HTTP. The first
 * load starts in onActivityCreated behind a loading indicator. After that, a pull whose mode
 * string equals PULL_TO_LOADMORE appends the page after the last item shown, using that item's
 * order index as the cursor, and any other pull reloads from index 0. isComplate is shared by the
 * refresh listener and the response callbacks so a new pull starts no request while one is
 * running. Each successful reply replaces or extends mList and hands it to the adapter.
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
import com.loopj.android.http.RequestParams;

import httpurl.AsyncHttpClientUtil;
import httpurl.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.QueryFilesModel;

import ui.movie.adapter.PlayNowFragementAdapter;

import util.FunctionUtil;
import util.TimeUtil;

public class UpComingFragement extends BaseFragment {

	private PullToRefreshListView listview_play_upcomming;
	private PlayNowFragementAdapter adapter;
	private List<QueryFilesModel.QueryFilesData> mList = new ArrayList<>();
	/**
	 * False while a request is in flight. initData sets it false, and both onReponse and onFailure
	 * set it true again.
	 */
	private boolean isComplate = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.up_coming_fragement, container, false);
		this.view = view;
		initVeiw();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading();
		// A null refresh value never equals the load-more mode, so the first load replaces the
		// list and starts from order index 0.
		initData(null);
	}

	private void initVeiw() {
		listview_play_upcomming = getView(R.id.listview_play_upcomming);
		adapter = new PlayNowFragementAdapter(getActivity());
		listview_play_upcomming.setAdapter(adapter);
		initPullToRefreshListView(listview_play_upcomming);
	}

	@Override
	protected void initPullToRefreshListView(PullToRefreshListView plv) {
		super.initPullToRefreshListView(plv);
		listview_play_upcomming.setMode(PullToRefreshBase.Mode.BOTH);
		listview_play_upcomming.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during a running request is not queued; the refresh spinner is simply
				// closed.
				if(isComplate){
					initData(refreshView.getCurrentMode()
							.toString());
				}else{
					listview_play_upcomming.onRefreshComplete();
				}
			}
		});
	}

	private void initData(final String refresh) {
		isComplate = false;
		AsyncHttpClientUtil asy = new AsyncHttpClientUtil();
		Map<String, String> map = new HashMap<>();
		String today = TimeUtil.getTodayDate();
		map.put("startDate",today);
		map.put("channelCode", "0033");
		String sign = HttpUrl.getSign(map);
		map.put("sign", sign);
		RequestParams params = new RequestParams(map);
		// Paging cursor: 0 for a fresh load, otherwise the last item's order index. If the last
		// row shown has order index 20, the next request asks from 20.
		int lastIndex = 0;
		if(mList!=null&&!mList.isEmpty()&&PULL_TO_LOADMORE.equals(refresh)){
			lastIndex = mList.get(mList.size()-1).getOrderIndex();
		}
		asy.get("http://api.movies.example/movie?pageSize=10&day=1&OrderIndex=" + lastIndex, new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onReponse(String value) {
				// Reset first, so a later pull is accepted whatever this reply contains.
				isComplate = true;
				listview_play_upcomming.onRefreshComplete();
				dismissLoading();
				QueryFilesModel reponse = QueryFilesModel.parse(value);
				// An empty or unreadable body is shown as a failed request.
				if (reponse == null) {
					FunctionUtil.showReqFailError(getActivity());
					return;
				}
				// Code "0" means success. Load-more adds a non-empty page to the end, and any
				// other load replaces the list with the page as returned. Other codes show the
				// server message and keep the current list.
				if ("0".equals(reponse.getCode())) {
					if(PULL_TO_LOADMORE.equals(refresh)){
						if (reponse.getData() != null
								&& !reponse.getData().isEmpty()) {
							if(mList==null){
								mList = new ArrayList<>();
							}
							mList.addAll(reponse.getData());
						}
					}else{
						mList = reponse.getData();
					}
					// The adapter gets the same list reference, so later addAll calls change its
					// data too before the next notify.
					adapter.mList = mList;
					adapter.notifyDataSetChanged();
				}else{
					FunctionUtil.showToast(getActivity(), reponse.getMsg());
				}
			}
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onFailure(String data) {
				// Resets the same state as a reply, so a failed request does not block later
				// pulls.
				isComplate = true;
				listview_play_upcomming.onRefreshComplete();
				dismissLoading();
				FunctionUtil.showReqFailError(getActivity());
			}
		});
	}

}
