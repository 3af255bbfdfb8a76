/*
 * Shows the home recommendation screen: a pull-to-refresh list with a banner header and a search
 * button. onCreateView inflates the layout, looks up views, attaches the click listener, shows a
 * loading indicator and starts a CommonBiz.obtainIndex request. Each pull-down reruns the same
 * request. On success the banner list goes to the header view, and the other four lists build a
 * fresh RecommentAdapter for the list.
 */
package ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import base.BaseFragment;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import java.util.List;

import model.HomeBannerData;
import model.IndexChannalData;
import model.IndexMovieData;
import model.ShopActivityData;
import model.ShopRecommendedData;

import ui.CommonBiz;
import ui.Search;
import ui.recommend.adapter.RecommentAdapter;

import view.HomeHeaderView;

public class RecommendedFragment extends BaseFragment {



    private ImageView image_search;
    private PullToRefreshListView listview;
    private RecommentAdapter adapter;
    HomeHeaderView homeHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recomended_fragment, container, false);
        // The views are looked up and listeners attached before refreshData runs, because its
        // callback writes into listview and homeHeaderView.
        initViews();
        initListener();
        showLoading();
        refreshData();
        return view;
    }

    private void initViews() {
        image_search=getView(R.id.image_search);

        listview=getView(R.id.listview);
        // The header layout is inflated on its own and added as a list header, so the banner
        // scrolls with the rows; the HomeHeaderView inside it is kept for later banner updates.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header, null);
        homeHeaderView= (HomeHeaderView) view.findViewById(R.id.homeHeaderView);
        listview.getRefreshableView().addHeaderView(view);

        initPullToRefreshListView(listview);





    }

    @Override
    protected void initPullToRefreshListView(PullToRefreshListView plv) {
        // Registers on the listview field, which initViews passes in as plv; a pull-down reruns
        // refreshData, whose callback ends the refresh animation.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();

            }
        });
    }

    private void initListener() {
        image_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_search:
                startActivity(new Intent(getActivity(), Search.class));
                break;
        }
    }

    private void refreshData() {
        CommonBiz.getInstance().obtainIndex(getActivity(), new CommonBiz.OnIndexDataListener() {
            @Override
            public void onIndexData(int rc, String rs, List<HomeBannerData> topList, List<IndexChannalData> list_channal, List<ShopRecommendedData> list_recommended, List<IndexMovieData> list_movie, List<ShopActivityData> list_shop_activity) {
                // Each response builds a new adapter and sets it, so every refresh replaces the
                // whole list content; a failure keeps what the list shows.
                dismissLoading();
                // Both indicators are stopped before rc is checked, so they end on failure as well
                // as on success.
                listview.onRefreshComplete();
                if (rc != 0) {
                    return;
                }
                homeHeaderView.setViewPager(topList);

                // The adapter receives the shop activity, movie, recommended and channel lists in
                // that order; the banner list goes only to the header.
                adapter = new RecommentAdapter(getActivity(),list_shop_activity,list_movie,list_recommended,list_channal);
                listview.setAdapter(adapter);

            }
        });

    }




}
