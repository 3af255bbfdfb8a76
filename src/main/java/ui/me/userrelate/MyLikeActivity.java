/*
 * Shows the user's liked shops in a pull-to-refresh list fetched through CommonBiz.obtainMyLike.
 * Paging is by cursor: a load-more request passes the ID of the last loaded item, while the first
 * load and a pull-down pass null to start over. The async callback appends to or replaces mlist,
 * which the adapter then reads, and empty_tv is shown when nothing is loaded.
 */
package ui.me.userrelate;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.MyBaseActivity;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import listeners.OnDataListListener;

import model.ShopRecommendedData;

import ui.CommonBiz;
import ui.me.adapter.MyLikeAdapter;

/**
 * 我的喜好
 *
 */
public class MyLikeActivity extends MyBaseActivity{
    private PullToRefreshListView reply_listview;
    private MyLikeAdapter adapter;
    private List<ShopRecommendedData> mlist;
    private View empty_tv;
    /**
     * Cursor sent to obtainMyLike: null for a fresh list, otherwise the ID of the last item
     * already loaded.
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mylike_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        reply_listview = getView(R.id.reply_listview);
        empty_tv = getView(R.id.empty_tv);
    }

    @Override
    public void initListener() {
        reply_listview.setMode(PullToRefreshBase.Mode.BOTH);
        reply_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(isComplate) {
                    refreshData(refreshView.getCurrentMode().toString());
                } else {
                    reply_listview.onRefreshComplete();
                }
            }
        });
    }
    private boolean isComplate = true;
    @Override
    public void initData() {
        adapter = new MyLikeAdapter(this);
        reply_listview.setAdapter(adapter);
        // showLoading here is paired with the dismissLoading call at the start of the callback.
        showLoading();
        refreshData(null);
    }
    private void refreshData(final String refreshMode){
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            // e.g. with three items loaded, the third item's ID is sent and the reply is appended
            // after it; with nothing loaded yet, id keeps whatever value it last had.
            if (mlist != null && !mlist.isEmpty()) {
                id = mlist.get(mlist.size() - 1).ID;
            }
        } else {
            id = null;
        }
        CommonBiz.getInstance().obtainMyLike(this, id, new OnDataListListener<ShopRecommendedData>() {
            @Override
            public void onDataList(int status, String msg, List<ShopRecommendedData> list) {
                dismissLoading();
                reply_listview.onRefreshComplete();
                // Only a non-empty load-more page is appended; any other refresh replaces mlist,
                // so a null reply there clears the list and shows empty_tv.
                if (PULL_TO_LOADMORE.equals(refreshMode)) {
                    if (list != null && !list.isEmpty()) {
                        if (mlist == null) {
                            mlist = new ArrayList<>();
                        }
                        mlist.addAll(list);
                    }
                } else {
                    mlist = list;
                }
                adapter.mlist = mlist;
                adapter.notifyDataSetChanged();
                empty_tv.setVisibility((mlist == null || mlist.isEmpty()) ? View.VISIBLE : View.GONE);
            }
        });
    }
}
