/*
 * Shows the user's own reviews in a pull-to-refresh list, loaded page by page through
 * CommonBiz.obtainReply. initData installs the adapter, shows the loading indicator and requests
 * page 1, and pulls on either end then call refreshReply with the list's current mode. The page
 * counter, the accumulated mlist and the isComplate flag are shared between the pull listener and
 * the async callback, and the flag keeps a second request from starting while one is running. When
 * nothing is loaded, empty_tv is shown instead.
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

import model.EvalucationData;

import ui.CommonBiz;
import ui.me.adapter.MyFoodReplyAdapter;

/**
 * 我的点评
 *
 */
public class MyFoodReplyActivity extends MyBaseActivity{
    private PullToRefreshListView reply_listview;
    private MyFoodReplyAdapter adapter;
    private List<EvalucationData> mlist = null;
    private View empty_tv;
    /**
     * 1-based page sent with each request: load-more increments it, any other refresh resets it,
     * e.g. the first load sends 1, two load-more pulls send 2 then 3, and a pull-down sends 1
     * again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.myfoodreply_layout);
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
                // While a request is running a new pull starts no request, but onRefreshComplete
                // is still called so the pull indicator does not stay spinning.
                if(isComplate) {
                    refreshReply(refreshView.getCurrentMode().toString());
                } else {
                    reply_listview.onRefreshComplete();
                }
            }
        });
    }
    private boolean isComplate = true;
    @Override
    public void initData() {
        adapter = new MyFoodReplyAdapter(this);
        reply_listview.setAdapter(adapter);
        showLoading();
        refreshReply(null);
    }

    private void refreshReply(final String refreshMode) {

        // refreshMode is the name of the list's current mode, or null for the first load; only a
        // match with PULL_TO_LOADMORE counts as load-more.
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            page++;
        } else {
            page = 1;
        }
        isComplate = false;
        CommonBiz.getInstance().obtainReply(this, null, 1, 1, page, new OnDataListListener<EvalucationData>() {
            @Override
            public void onDataList(int status, String msg, List<EvalucationData> list) {
                dismissLoading();
                reply_listview.onRefreshComplete();
                // Load-more appends a non-empty page to mlist, creating it if needed, and ignores
                // an empty or null page; any other refresh replaces mlist outright, even with
                // null.
                if (PULL_TO_LOADMORE.equals(refreshMode)) {
                    if (list != null && !list.isEmpty()) {
                        if (mlist == null) {
                            mlist = new ArrayList<>();
                        }
                        mlist.addAll(list);
                    }
                }else{
                    mlist = list;
                }
                adapter.mlist = mlist;
                adapter.notifyDataSetChanged();
                isComplate = true;
                empty_tv.setVisibility(( mlist == null || mlist.isEmpty() )? View.VISIBLE : View.GONE);
            }
        });
    }
}
