/*
 * Keyword search over food merchants, with pull-to-refresh reloading, paging and swipe-to-call on
 * each result. A search starts from the keyboard's search action, the search icon or a pull
 * gesture, and all three go through search(), which asks CommonBiz for results and stores them in
 * mlist. mlist is also read by the call menu and the item click, which opens the merchant detail
 * screen. Because the adapter is created in initData, results can only be shown after that has
 * run.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshScrollView;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import listeners.OnDataListListener;

import model.ShopMerchantsData;

import ui.recommend.FoodDetailActivity;
import ui.recommend.adapter.FoodActivityAdaper;

/**
 * Search screen for merchants: shows results in a swipeable list and opens details or places a
 * call from an item.
 */
public class Search extends BaseActivity {

    private TextView tv_cancel;
    private EditText et_search;
    private ImageView image_search;
    private SwipeMenuListView  listview_search;
    private FoodActivityAdaper adapter;
    /**
     * Pull-to-refresh wrapper around the results; both pull directions trigger a search.
     */
    private PullToRefreshScrollView scrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each row gets one swipe button 80dp wide that calls the merchant, and the keyboard is opened
     * 400 ms after setup so the user can type straight away.
     */
    @Override
    public void initViews() {
        scrollview= getView(R.id.scrollview);
        tv_cancel= getView(R.id.tv_cancel);
        et_search= getView(R.id.et_search);
        image_search= getView(R.id.image_search);
        listview_search= getView(R.id.listview_search);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem callItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                callItem.setBackground(new ColorDrawable(Color.rgb(69, 217, 160)));
                // set item width
                callItem.setWidth(dp2px(80));
                // set a icon
                callItem.setIcon(R.drawable.call_phone);
                // add to menu
                menu.addMenuItem(callItem);
            }
        };
        // set creator
        listview_search.setMenuCreator(creator);

        // step 2. listener item click event
        listview_search.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the call button; it dials the Phone of the
                // merchant at that list position.
                switch (index){
                    case 0:
                        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mlist.get(position).Phone));
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });

        initPullToRefreshScrollView(scrollview);


        // The keyboard request runs 400 ms later on the Timer's thread, so the input field has
        // time to be laid out first.
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =(InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        }, 400);

    }
    /**
     * The refresh mode's string form is passed on, so search() can tell a load-more pull from a
     * reload.
     */
    private void initPullToRefreshScrollView(PullToRefreshScrollView scrollview) {

        scrollview.setMode(PullToRefreshBase.Mode.BOTH);

        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                search(refreshView.getCurrentMode().toString());
            }
        });
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        image_search.setOnClickListener(this);
        // Empty input only shows a toast; otherwise the keyboard is hidden, the loading indicator
        // shown and a fresh search started.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(et_search.getText().toString().equals("")){
                        Toast.makeText(Search.this, "请输入要搜索的关键字", Toast.LENGTH_SHORT).show();
                    }else{
                        InputMethodManager inputManager = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(Search.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        showLoading();
                        search(null);
                    }
                }
                return false;
            }
        });
        // Opens the detail screen for the tapped merchant, passing its ID as "shop_id".
        listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Search.this,FoodDetailActivity.class);
                intent.putExtra("shop_id",mlist.get(position).ID);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
            }
        });
    }

    @Override
    public void initData() {
        adapter=new FoodActivityAdaper(this);
        listview_search.setAdapter(adapter);
    }

    /**
     * Current results, shared with the adapter; it is null until the first response arrives.
     */
    private List<ShopMerchantsData> mlist;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.image_search:
                if(et_search.getText().toString().equals("")){
                    Toast.makeText(Search.this, "请输入要搜索的关键字", Toast.LENGTH_SHORT).show();
                }else{
                    search(null);
                }
                break;
        }
    }
    /**
     * Sends the keyword together with a paging cursor. The cursor is "0" for a fresh search, while
     * a load-more passes the OrderIndex of the last held result. For example, with 20 results
     * whose last OrderIndex is "35", the next request sends "35".
     */
    private void search(String refreshMode){
        String id = "0";
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            if (mlist != null && mlist.size() != 0)
                id = mlist.get(mlist.size() - 1).OrderIndex;
        }
        CommonBiz.getInstance().searchFoods(this, et_search.getText().toString(),id,new OnDataListListener<ShopMerchantsData>() {
            @Override
            public void onDataList(int status, String text, List<ShopMerchantsData> list) {
                // Both the pull indicator and the loading dialog are closed on every response.
                scrollview.onRefreshComplete();
                dismissLoading();
                // A load-more appends only a non-empty page and keeps the earlier results; any
                // other search replaces mlist outright, even with a null list.
                if (PULL_TO_LOADMORE.equals(refreshMode)) {
                    if (list != null && !list.isEmpty()) {
                        if (mlist == null) {
                            mlist = new ArrayList<ShopMerchantsData>();
                        }
                        mlist.addAll(list);
                    }
                } else {
                    mlist = list;
                }
                // The adapter is given the same list object, so later appends to mlist also reach
                // it.
                adapter.list=mlist;
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Converts dp to pixels with the screen density, so 80dp becomes 160px at density 2.0.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
