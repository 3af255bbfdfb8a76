/*
 * Shows one shop's detail page: a header view with the shop's info sits above a pull-to-refresh
 * list of reviews. initViews builds the header and list adapter, initListener wires the clicks and
 * the scroll-driven title bar, and initData requests the shop detail. When the detail response
 * arrives it fills the header and then loads the first page of reviews. Later pages come from the
 * adapter's load-more callback, while pull-to-refresh and handler messages reload from page 1; the
 * page field and mlist hold the paging state between requests.
 */
package ui.recommend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;
import base.MyBaseAdapter;
import base.MyGridView;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import httpurl.JsonUtils;

import listeners.OnDataListListener;
import listeners.OnDataListener;

import model.EvalucationData;
import model.ShopDetailBean;

import share.ShareUtil;

import ui.CommonBiz;
import ui.FullImagesActivity;
import ui.me.Login;
import ui.recommend.adapter.BossRecommendedAdapter;
import ui.recommend.adapter.EnvironmentAdapter;
import ui.recommend.adapter.FoodDetailActivityAdapter;

import view.CallPhoneDialog;
import view.Evalucation;

/**
 * 美食详情
 * 
 * */
@TargetApi(Build.VERSION_CODES.M)
public class FoodDetailActivity extends BaseActivity implements
		MyBaseAdapter.OnLoadMoreListener {

	/**
	 * Static, so it is class-wide: a second instance of this screen overwrites the id that earlier
	 * instances and the handler's reloads use.
	 */
	private static String shop_id;
	private String name;
	private String phone;
	private String pic_bg;
	private LinearLayout ll_boss_recommeded;
	private LinearLayout environment_layout;
	private ImageView image_back;
	private ImageView image_share;
	private ImageView image_bg;
	private ImageView image_mark;
	private MyGridView gridview;
	private RatingBar ratingBar;
	private Animation titleFadeIn;
	private ShopDetailBean detailBean;
	private FoodDetailActivityAdapter adapter;
	private EnvironmentAdapter environmentAdapter;
	private BossRecommendedAdapter bossRecommendedAdapter;
	private String shareLink;
	/**
	 * Review page number, 1-based; getComment sets it before each request.
	 */
	private int page = 1;
	private TextView tv_goods_name;
	private TextView tv_goods_type;
	private TextView tv_location;
	private TextView tv_per_capita;
	private TextView tv_food_detail;
	private RelativeLayout invis;
	/**
	 * Reviews gathered so far; load-more appends to it and a refresh replaces it with the response
	 * list, which may be null.
	 */
	private List<EvalucationData> mlist;
	private PullToRefreshListView listview_food_detail;
	private MyGridView index_gridview_movie;
	private RelativeLayout rl_call_phone;
	private RelativeLayout rl_look_menu;
	private TextView tv_evaluation;
	/**
	 * Public and static so other code can post to it; initHandler assigns it each time
	 * initListener runs.
	 */
	public static Handler mhandle;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.floor_detail_activity);// 美食详情
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		shop_id = getIntent().getStringExtra("shop_id");
		// Inflated with a null parent and added as a list header below, so the shop info scrolls
		// with the reviews.
		View view = LayoutInflater.from(this).inflate(
				R.layout.food_detail_header, null);
		ll_boss_recommeded = (LinearLayout) view
				.findViewById(R.id.ll_boss_recommeded);
		environment_layout = getView(view,
				R.id.environment_layout);
		gridview = (MyGridView) view.findViewById(R.id.gridview);
		index_gridview_movie = (MyGridView) view
				.findViewById(R.id.index_gridview_movie);
		tv_evaluation = (TextView) view.findViewById(R.id.tv_evaluation);
		image_mark = (ImageView) view.findViewById(R.id.image_mark);
		image_bg = (ImageView) view.findViewById(R.id.image_bg);
		tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		tv_per_capita = (TextView) view.findViewById(R.id.tv_per_capita);
		rl_call_phone = (RelativeLayout) view.findViewById(R.id.rl_call_phone);
		rl_look_menu = (RelativeLayout) view.findViewById(R.id.rl_look_menu);
		getAnim();
		invis = (RelativeLayout) findViewById(R.id.invis);
		image_back = getView(R.id.image_back);
		image_share = getView(R.id.image_share);
		tv_food_detail = getView(R.id.tv_food_detail);
		listview_food_detail = getView(R.id.listview_food_detail);
		// The header must be added before setAdapter on the next lines.
		listview_food_detail.getRefreshableView().addHeaderView(view);
		adapter = new FoodDetailActivityAdapter(this);
		// The adapter calls onLoadMore through this field to request the next page.
		adapter.onLoadMoreListener = this;
		listview_food_detail.setAdapter(adapter);
		initPullToRefreshListView(listview_food_detail);
	}

	@Override
	protected void initPullToRefreshListView(PullToRefreshListView plv) {
		super.initPullToRefreshListView(plv);
		listview_food_detail
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The current mode's string is passed on, so only the load-more mode
						// advances the page and any other mode restarts at page 1.
						getComment(refreshView.getCurrentMode().toString());
					}
				});
	}

	// 获取动画
	private void getAnim() {
		titleFadeIn = AnimationUtils.loadAnimation(this, R.anim.out);
	}

	@Override
	public void initListener() {
		initHandler();
		image_back.setOnClickListener(this);
		image_share.setOnClickListener(this);
		rl_call_phone.setOnClickListener(this);
		rl_look_menu.setOnClickListener(this);
		tv_evaluation.setOnClickListener(this); // listview滚动监听
		listview_food_detail.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Filled by getLocationOnScreen with x at index 0 and y at index 1, in pixels.
				int[] location = new int[2];
				tv_goods_name.getLocationOnScreen(location);// 获取自己在屏幕上的位置
				// Once the shop name has scrolled within 120 pixels of the screen top, the title
				// bar turns opaque and shows the name; below that it goes back to the translucent
				// look.
				if (location[1] < 120) {
					// 判断条件成立的时候 处理业务逻辑
					if (tv_food_detail.getText().toString().equals("")) {
						// The title text is empty only on the first event after crossing the
						// threshold, so the fade plays once per crossing rather than on every
						// scroll event.
						invis.startAnimation(titleFadeIn);
					}
					tv_food_detail.setText(name);
					// 标题栏背景设为白色
					invis.setBackgroundColor(getResColor(com.veldezo.seetao.R.color.white));
					image_back.setImageResource(R.drawable.back);
				} else {
					// 恢复正常的逻辑处理 使2个控件的数值正常(动画)
					invis.clearAnimation();
					// 滚动隐藏
					invis.setBackgroundColor(getResColor(R.color.white_trans1));

					// Clearing the text re-arms the fade for the next upward crossing.
					tv_food_detail.setText("");
					image_back.setImageResource(R.drawable.back_white);
				}

			}
		});
	}

	private void initHandler() {
		mhandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// A message whose what is 13104 reloads reviews from page 1, the same as a
				// refresh.
				case 13104:
					getComment(null);
					break;
				default:
					break;
				}

			}

		};

	}

	// 点评列表
	private void getComment(final String refresMode) {
		// 加载更多
		if (PULL_TO_LOADMORE.equals(refresMode)) {
			// Advanced before the request, e.g. after page 1 is shown a load-more asks for page 2,
			// and a later pull-down resets to 1.
			page++;
		} else {
			page = 1;
		}
		CommonBiz.getInstance().obtainReply(this, shop_id, 1, -1, page,
				new OnDataListListener<EvalucationData>() {

					@Override
					public void onDataList(int status, String text,
							List<EvalucationData> list) {
						// Runs on every response, so the pull indicator and loading dialog close
						// even when the list is empty or null.
						listview_food_detail.onRefreshComplete();
						dismissLoading();
						// 加载更多
						if (PULL_TO_LOADMORE.equals(refresMode)) {
							// An empty or null page leaves the gathered reviews unchanged.
							if (list != null && !list.isEmpty()) {
								if (mlist == null) {
									mlist = new ArrayList<EvalucationData>();
								}
								mlist.addAll(list);
							}
						} else {
							mlist = list;
						}
						// The adapter shares the same list object, so later appends to mlist are
						// visible to it once notified.
						adapter.mlist = mlist;
						// The first response and every refresh copy status into count; a
						// load-more sets count to 0.
						if (adapter.isInit || !PULL_TO_LOADMORE.equals(refresMode)) {
							adapter.count = status;
						} else {
							adapter.count = 0;
						}
						// Cleared after the first response, so only that one can copy status on a
						// load-more.
						adapter.isInit = false;
						adapter.notifyDataSetChanged();

					}
				});
	}

	@Override
	public void initData() {
		refreshDetail();// 获取美食信息详情
	}

	// 美食详情
	private void refreshDetail() {
		// Closed in the response callback or later by getComment's callback.
		showLoading();
		CommonBiz.getInstance().obtainFoodDetail(this, shop_id,
				new OnDataListener<ShopDetailBean>() {

					@Override
					public void onData(int status, String text,
							ShopDetailBean data) {
						dismissLoading();
						detailBean = data;
						// With null data the header stays empty, but reviews are still requested
						// below.
						if (data != null) {
							name = data.Name;
							phone = data.Phone;
							pic_bg = data.Logo;
							shareLink = data.ShareLink;
							imageLoader.displayImage(data.HeadPic, image_bg,
									options);// 顶部图片
							imageLoader.displayImage(data.Logo, image_mark,
									options);// logo
							tv_goods_name.setText(name);
							tv_goods_type.setText(data.TypeName);
							tv_location.setText(data.LocationFloor + "楼"
									+ data.Location);
							tv_per_capita.setText("人均：" + data.CostPerPeople);
							// An empty or missing Score shows no stars.
							ratingBar.setRating(JsonUtils.checkStringIsNull(data.Score)
									? Float.parseFloat(data.Score) : 0);
							// The block is hidden when the list is null or empty, yet the adapter
							// is still built with that list.
							if (data.foodList == null
									|| (data.foodList != null && data.foodList
											.isEmpty())) {
								ll_boss_recommeded.setVisibility(View.GONE);
							} else {
								ll_boss_recommeded.setVisibility(View.VISIBLE);
							}
							// 美食信息（Boss推荐）
							bossRecommendedAdapter = new BossRecommendedAdapter(
									FoodDetailActivity.this, data.foodList);
							bossRecommendedAdapter.fromfooddetail = true;
							gridview.setAdapter(bossRecommendedAdapter);
							// 环境（海报）
							if (data.photos == null
									|| (data.photos != null && data.photos
											.isEmpty())) {
								environment_layout.setVisibility(View.GONE);
							} else {
								environment_layout.setVisibility(View.VISIBLE);
							}
							environmentAdapter = new EnvironmentAdapter(
									FoodDetailActivity.this);
							environmentAdapter.list_environment = data.photos;
							index_gridview_movie
									.setAdapter(environmentAdapter);
						}
						// Reviews are loaded only after the detail response, so the first page
						// always follows the header data.
						getComment(null);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_call_phone:
			CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this, phone);
			callPhoneDialog.show();
			break;
		case R.id.tv_evaluation:
			// A stored uid of "0", the default when none is saved, sends the user to log in first.
			if (MyApplication.obtainData(this, "uid", "0").equals("0")) {
				startActivity(new Intent(this, Login.class));
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.fade_out);
			} else {
				// Built with the clicked view, shop id and 1; name and picture are assigned right
				// after construction.
				Evalucation evalucation = new Evalucation(this, v, shop_id, 1);
				evalucation.pic_bg = pic_bg;
				evalucation.name = name;
			}
			break;
		case R.id.image_back:
			onBackPressed();
			break;
		case R.id.image_share:
			// Sharing is skipped until the detail response has set detailBean, since the title,
			// text, link and image come from it.
			if (detailBean != null) {
				// 分享事件
				String share_imageurl = pic_bg;
				String share_title = getString(R.string.share_shop_title)
						+ name;
				String share_text = name + getString(R.string.share_shop_content);
				String share_url = shareLink;
				ShareUtil.showShareDialog(this,share_text,share_title,share_url,share_imageurl);
				}
			break;
		case R.id.rl_look_menu:
			// With no menu images, or before the detail loads, a toast is shown instead of the
			// image viewer.
			if (detailBean != null && detailBean.menus != null
					&& !detailBean.menus.isEmpty()) {
				Intent intent_menu = new Intent(this, FullImagesActivity.class);
				intent_menu.putExtra("images", detailBean.menus);
				startActivity(intent_menu);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.fade_out);
			} else {
				Toast.makeText(getApplicationContext(), "菜单正在完善当中，请耐心等待",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		showLoading();
		// Called from the adapter through onLoadMoreListener; the load-more mode makes getComment
		// advance the page and append.
		getComment(PULL_TO_LOADMORE);
	}

}
