/*
 * Lists movies now showing in a pull-to-refresh list that can be pulled from both ends. Loading
 * starts once the host activity is created. Each pull calls initData with its mode name, and
 * initData requests ten movies after a cursor taken from the last loaded item. A refresh replaces
 * mList and a load-more appends to it, while isComplate makes a pull during a pending request only
 * end the indicator.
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

public class PlayNowFragement extends BaseFragment {
	private PullToRefreshListView listview_play_now;
	private PlayNowFragementAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.play_now_fragemnt, container, false);
		initVeiw();
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoading();
		initData(null);
	}
	
	private void initVeiw(){
		listview_play_now=getView(R.id.listview_play_now);
		adapter=new PlayNowFragementAdapter(getActivity());
		listview_play_now.setAdapter(adapter);
		initPullToRefreshListView(listview_play_now);
		
	}
	
	@Override
	protected void initPullToRefreshListView(PullToRefreshListView plv) {
		super.initPullToRefreshListView(plv);
		// BOTH enables pull-down refresh and pull-up load-more; the mode name decides which one
		// initData performs.
		listview_play_now.setMode(PullToRefreshBase.Mode.BOTH);
		listview_play_now.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isComplate){
					initData(refreshView.getCurrentMode().toString());
				}
				else{
					listview_play_now.onRefreshComplete();
				}
				
			}
		});
	}
	private List<QueryFilesModel.QueryFilesData> mList=new ArrayList<QueryFilesModel.QueryFilesData>();
	private boolean isComplate=true;
	private void initData(final String refreshMode) {
		isComplate=false;
		AsyncHttpClientUtil httpClientUtil=new AsyncHttpClientUtil();
    	Map<String, String> paramMap = new HashMap<String, String>();
    	paramMap.put("startDate",TimeUtil.getTodayDate());
    	paramMap.put("channelCode", "0033");
    	// The sign is computed over the two parameters before the sign itself is added to the map.
    	paramMap.put("sign",HttpUrl.getSign(paramMap));
      	RequestParams parms=new RequestParams(paramMap);
      	// Paging cursor: 0 for a refresh or an empty list, otherwise the last loaded item's order
      	// index. For example, a last item with index 20 asks for the movies after 20.
      	int orderIndex=0;
      	if(mList!=null&&!mList.isEmpty()&&PULL_TO_LOADMORE.equals(refreshMode)){
      		orderIndex=mList.get(mList.size()-1).getOrderIndex();
      	}
		httpClientUtil.get("http://cinema-api.example/movie?pageSize=10&day=0&OrderIndex="+orderIndex,new AsyncHttpClientUtil.OnResponeListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onReponse(String response) {
				// Reset before parsing, so pulls work again even when the response is an error.
				isComplate=true;
				listview_play_now.onRefreshComplete();
				dismissLoading();
				QueryFilesModel model=QueryFilesModel.parse(response);
				// An empty or unreadable body is shown as a failed request.
				if(model==null){
					FunctionUtil.showReqFailError(getActivity());
					return;
				}
				if("0".equals(model.getCode())){
					if(PULL_TO_LOADMORE.equals(refreshMode)){
						if(model.getData()!=null&&!model.getData().isEmpty()){
							if(mList==null){
								mList=new ArrayList<QueryFilesModel.QueryFilesData>();
							}
							mList.addAll(model.getData());
						}
					}
					else{
						// A refresh replaces the list outright, even with a null or empty result.
						mList=model.getData();
					}
					adapter.mList=mList;
					adapter.notifyDataSetChanged();
				}
				else{
					// Any code other than "0" keeps the current list and shows the server message.
					FunctionUtil.showToast(getActivity(), model.getMsg());
				}	
			}
			@Override
			public void onFailure(String response) {
				// Failures also reset the flag and the indicator, so the user can pull again.
				isComplate=true;
				listview_play_now.onRefreshComplete();
				dismissLoading();
				FunctionUtil.showReqFailError(getActivity());
			}
			@Override
			public void onFinish() {
			}
		});
	}

}
