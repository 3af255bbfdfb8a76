/*
 * Shows a KTV venue's detail screen: a header with the venue's picture, logo, name, rating, price
 * per person, location, room grid and photo strip, above a paged list of reviews with
 * pull-to-refresh. initData reads the venue id from the intent and calls refreshDetail, which
 * fills the header and then calls refreshReply(null) to load page 1 of the reviews. refreshReply
 * shares page, mlist and isComplate with the refresh listener and with onLoadMore, which the
 * adapter calls to fetch the next page. The static mhandle lets message 13105 trigger a review
 * reload. A scroll listener switches the title bar between transparent and solid depending on
 * where the venue name sits on screen.
 */
package ui.recommend;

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
import model.KTVBean;

import share.ShareUtil;

import ui.CommonBiz;
import ui.FullImagesActivity;
import ui.me.Login;
import ui.recommend.adapter.KtvReplyAdapter;
import ui.recommend.adapter.RoomsDetailAdapter;

import util.Utils;

import view.CallPhoneDialog;
import view.Evalucation;

/**
 * The screen is the adapter's load-more listener, so the review list can ask it for the next page.
 */
@TargetApi(Build.VERSION_CODES.M)
public class KtvActivity extends BaseActivity implements MyBaseAdapter.OnLoadMoreListener {
	private PullToRefreshListView listview_ktv;
	private KtvReplyAdapter adapter;
	private ImageView image_back, image_share;
	private TextView tv_title, tv_evaluation, tv_name, tv_location, tv_per_capita;
	private RatingBar ratingBar;
	private ImageView image_bg, image_mark;
	private RelativeLayout rl_call_phone;
	private MyGridView gridview_room_detail;
	private RoomsDetailAdapter roomsDetailAdapter;
	private LinearLayout picslayout;
	private String phone, name;
	public static final String CHANNEL_TYPE = "channel_type";
	private String channel_type;
	private List<EvalucationData> mlist = null;
	/**
	 * Static, so a message with what 13105 sent from anywhere reloads the first page of reviews;
	 * it is replaced each time initListener runs.
	 */
	public static Handler mhandle;
	private Animation titleFadeIn;
	private RelativeLayout invis;
	KTVBean detailBean;

	/**
	 * One-based review page number; refreshReply sets it to 1 on a plain refresh and adds 1 on
	 * load-more.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it is already in place when the base onCreate
		// runs.
		setContentView(R.layout.floor_detail_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {

		// The header is inflated with no parent and becomes the list's first row, so it scrolls
		// with the reviews.
		View view = LayoutInflater.from(this).inflate(R.layout.ktv_header, null);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		tv_per_capita = getView(view, R.id.tv_per_capita);
		image_bg = (ImageView) view.findViewById(R.id.image_bg);
		image_mark = getView(view, R.id.image_mark);
		tv_evaluation = (TextView) view.findViewById(R.id.tv_evaluation);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		rl_call_phone = (RelativeLayout) view.findViewById(R.id.rl_call_phone);
		gridview_room_detail = (MyGridView) view.findViewById(R.id.gridview_room_detail);
		picslayout = getView(view, R.id.picslayout);

		tv_title = getView(R.id.tv_food_detail);
		image_share = getView(R.id.image_share);
		image_back = getView(R.id.image_back);
		invis = getView(R.id.invis);
		listview_ktv = getView(R.id.listview_food_detail);
		// The header is added before setAdapter, the order ListView requires on older Android
		// versions.
		listview_ktv.getRefreshableView().addHeaderView(view);
		adapter = new KtvReplyAdapter(this);
		adapter.onLoadMoreListener = this;
		listview_ktv.setAdapter(adapter);
		initPullToRefreshListView(listview_ktv);
	}

	@Override
	public void initListener() {
		titleFadeIn = AnimationUtils.loadAnimation(this, R.anim.out);

		mhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 13105:
					refreshReply(null);
					break;

				default:
					break;
				}
			}
		};

		image_back.setOnClickListener(this);
		image_share.setOnClickListener(this);
		rl_call_phone.setOnClickListener(this);
		tv_evaluation.setOnClickListener(this);

		listview_ktv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// While a review request is in flight, the pull gesture is ended at once and no
				// second request is sent.
				if (isComplate) {
					refreshReply(refreshView.getCurrentMode().toString());
				}else{
					listview_ktv.onRefreshComplete();
				}
			}
		});
		
		listview_ktv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				int[] location = new int[2];
				tv_name.getLocationOnScreen(location);
				
				// The title bar turns solid once the name's top edge is above 120 pixels on
				// screen. For example, a y of 80 shows the name in the bar with a white background
				// and the dark back icon, and a y of 300 clears it again.
				if (location[1] < 120) {
					// The fade runs only when the title was empty, so it plays once per crossing
					// and not on every scroll event.
					if (tv_title.getText().toString().equals("")) {
						invis.startAnimation(titleFadeIn);
					}
					
					tv_title.setText(name);
					invis.setBackgroundColor(getResColor(com.veldezo.seetao.R.color.white));
					image_back.setImageResource(R.drawable.back);
				} else {
					invis.setBackgroundColor(getResColor(R.color.white_trans1));
					tv_title.setText("");
					image_back.setImageResource(R.drawable.back_white);
				}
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
			// A stored uid of "0", which is also the default, means no one is logged in, so the
			// login screen opens instead of the review popup.
			if (MyApplication.obtainData(this, "uid", "0").equals("0")) {
				startActivity(new Intent(this, Login.class));
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.fade_out);
			} else {
				Evalucation evalucation = new Evalucation(this, v, channel_type, 0);
				// pic_bg stays null if the venue detail has not loaded yet.
				evalucation.pic_bg = detailBean!=null?detailBean.HeadPic:null;
				evalucation.name = name;
			}
			break;
			
		case R.id.image_back:
			onBackPressed();
			break;
			
		case R.id.image_share:
			
			// Sharing needs the loaded detail for the logo and link, so taps before it arrives do
			// nothing.
			if (detailBean != null) {
				String share_imageurl = detailBean.Logo;
				String share_title = getString(R.string.share_shop_title) + name;
				String share_text = getString(R.string.share_ktv_content);
				String share_url = detailBean.ShareLink;
				ShareUtil.showShareDialog(this, share_text, share_title, share_url, share_imageurl);
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void initData() {
		channel_type = getIntent().getStringExtra(CHANNEL_TYPE);
		roomsDetailAdapter = new RoomsDetailAdapter(this);
		gridview_room_detail.setAdapter(roomsDetailAdapter);
		refreshDetail();
	}

	/** 获得K歌详情信息 */
	private void refreshDetail() {
		showLoading();
		CommonBiz.getInstance().obtainKTVDetail(this, channel_type,
				new OnDataListener<KTVBean>() {

					@Override
					public void onData(int status, String text, KTVBean bean) {

						// The result is stored even when it is null, which turns sharing off and
						// leaves the header as it was.
						detailBean = bean;
						dismissLoading();
						if (bean != null) {
							phone = bean.Phone;
							imageLoader.displayImage(bean.HeadPic, image_bg, options);
							imageLoader.displayImage(bean.Logo, image_mark, options);
							name = bean.Name;
							tv_name.setText(name);
							tv_per_capita.setText("人均：" + bean.CostPerPeople);
							// Joins the floor and the place, so a floor of 3 reads "3楼" followed
							// by Location.
							tv_location.setText(bean.LocationFloor + "楼" + bean.Location);
							// An empty or missing Score shows no stars.
							ratingBar.setRating(JsonUtils.checkStringIsNull(bean.Score) ? Float.parseFloat(bean.Score) : 0);
							roomsDetailAdapter.recommendList = bean.recommendList;
							roomsDetailAdapter.notifyDataSetChanged();
							initPics(bean.photos);

							// The reviews are requested only after the detail arrives, and a null
							// mode resets them to page 1.
							refreshReply(null);
						}
					}
				});
	}

	/** 添加店铺图片 */
	private void initPics(final ArrayList<String> photos) {
		// With no photos the strip keeps whatever it already showed and returns before removing
		// views.
		if (photos == null || photos.isEmpty()) {
			return;
		}
		picslayout.removeAllViews();
		// Each photo becomes a 100 by 80 dp center-cropped thumbnail with a 10 dp gap on its
		// right.
		final int len = photos.size();
		int w = Utils.dip2px(this, 100);
		int h = Utils.dip2px(this, 80);
		for (int i = 0; i < len; i++) {
			// A final copy of i lets each click listener open the full-screen viewer at its own
			// photo.
			final int index = i;
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			lp.rightMargin = Utils.dip2px(this, 10);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picslayout.addView(imageView);
			imageLoader.displayImage(photos.get(i), imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(KtvActivity.this, FullImagesActivity.class).putExtra("images", photos)
							.putExtra("select_index", index));
				}
			});
		}
	}

	/**
	 * False between sending a review request and receiving its callback.
	 */
	private boolean isComplate = true;
	/** 获得KTV评论列表 */
	private void refreshReply(final String refreshMode) {
		
		// Any mode other than PULL_TO_LOADMORE, null included, counts as a fresh load and goes
		// back to page 1.
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			page++;
		}else {
			page = 1;
		}
		
		isComplate = false;
		CommonBiz.getInstance().obtainReply(this, channel_type, 0, -1, page, new OnDataListListener<EvalucationData>() {

			@Override
			public void onDataList(int code, String msg, List<EvalucationData> list) {
				
				listview_ktv.onRefreshComplete();
				dismissLoading();
				
				// Load-more appends only a non-empty page and creates the list if needed; a fresh
				// load replaces mlist with the result, which may be null.
				if (PULL_TO_LOADMORE.equals(refreshMode)) {
					if (list != null && !list.isEmpty()) {
						if (mlist == null) {
							mlist = new ArrayList<EvalucationData>();
						}
						mlist.addAll(list);
					}
				}else {
					mlist = list;
				}
				adapter.mlist = mlist;

				// The callback's code goes into adapter.count on the first load or on a fresh
				// load; a later load-more sets it to 0.
				if(adapter.isInit || !PULL_TO_LOADMORE.equals(refreshMode)){
					adapter.count = code;
				}else{
					adapter.count = 0;
				}
				adapter.isInit = false;
				
				adapter.notifyDataSetChanged();
				isComplate = true;
			}

		});

	}

	@Override
	public void onLoadMore() {

		showLoading();
		refreshReply(PULL_TO_LOADMORE);
	}

}
