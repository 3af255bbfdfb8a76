/*
 * Lists the user's movie reviews with the same paging flow as the food review screen: obtainReply
 * gets a page number that load-more increments and every other refresh resets to 1. Unlike the
 * food screen, the third argument is 2 rather than 1, and the pull handler reads the mode from
 * reply_listview. isComplate blocks new requests until the callback has merged the page, updated
 * the adapter's list and toggled empty_tv.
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
import ui.me.adapter.MyMovieReplyAdapter;

/**
 * 我的点评
 *
 */
public class MyMovieReplyActivity extends MyBaseActivity{
    private PullToRefreshListView reply_listview;
    private MyMovieReplyAdapter adapter;
    private List<EvalucationData> mlist = null;
    private View empty_tv;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mymoviereply_layout);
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
                    refreshReply(reply_listview.getCurrentMode().toString());
                } else {
                    reply_listview.onRefreshComplete();
                }
            }
        });
    }
    private boolean isComplate = true;
    @Override
    public void initData() {
        adapter = new MyMovieReplyAdapter(this);
        reply_listview.setAdapter(adapter);
        showLoading();
        refreshReply(null);
    }

    /**
     * Called with null for the initial load and with the mode name on pulls; the final parameter
     * is captured by the callback to choose between appending and replacing.
     */
    private void refreshReply(final String refreshMode) {

        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            page++;
        } else {
            page = 1;
        }
        // Set before the request and cleared only inside the callback, so pulls made in between
        // just end their indicator.
        isComplate = false;
        CommonBiz.getInstance().obtainReply(this, null, 2, 1, page, new OnDataListListener<EvalucationData>() {
            @Override
            public void onDataList(int status, String msg, List<EvalucationData> list) {
                dismissLoading();
                reply_listview.onRefreshComplete();
                if (PULL_TO_LOADMORE.equals(refreshMode)) {
                    if (list != null && !list.isEmpty()) {
                        if (mlist == null) {
                            mlist = new ArrayList<>();
                        }
                        mlist.addAll(list);
                    }
                }else{
                    // A pull-down or first load replaces the whole list, e.g. after pages 1 to 3
                    // are loaded, a pull-down leaves only the new page 1.
                    mlist = list;
                }
                adapter.mlist = mlist;
                adapter.notifyDataSetChanged();
                isComplate = true;
                // The empty view shows for both a null and an empty list.
                empty_tv.setVisibility(( mlist == null || mlist.isEmpty() )? View.VISIBLE : View.GONE);
            }
        });
    }
}
