/*
 * Shows one art shop: a header with its picture, logo, name, floor and location, rating and
 * recommended items, followed by a paged list of user comments. initData reads the shop id from
 * the Intent and fetches the shop detail. When that response arrives, it fills the header and then
 * starts the first comment request. Comments accumulate in mlist, which ArtAdapter shares.
 * Scrolling switches the title bar between a transparent style and a white one that shows the shop
 * name, and the header buttons handle call, comment, share and back.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;
import base.MyGridView;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import httpurl.AsyncHttpClientUtil;
import httpurl.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import model.EvalucationData;
import model.FoodRecommendedData;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.ShareUtil;

import ui.me.Login;
import ui.recommend.adapter.ArtAdapter;
import ui.recommend.adapter.BossRecommendedAdapter;

import util.Utils;

import view.CallPhoneDialog;
import view.Evalucation;

/**
 * 艺术品Activity
 */
@TargetApi(Build.VERSION_CODES.M)
public class ArtActivity extends BaseActivity {

	private View recomment_layout;
	private TextView tv_name;
	private RatingBar ratingBar;
	private TextView tv_location;
	private ImageView image_mark;
	private ImageView image_bg;
	private ImageView image_share;
	private ImageView image_back;
	private MyGridView gridview_recommended;
	private TextView tv_title;
	private TextView tv_evaluation;
	private RelativeLayout rl_call_phone;
	private PullToRefreshListView listview_art;
	private RelativeLayout invis;
	private Animation titleFadeIn;
	private List<FoodRecommendedData> list = new ArrayList<FoodRecommendedData>();
	private BossRecommendedAdapter bossRecommendedAdapter;
	private String channel_type;
	/**
	 * Public and static, so code outside this class can reach it. A message with what 13106 clears
	 * the comments and reloads them from page 1.
	 */
	public static Handler mhandle;
	private ArtAdapter adapter;
	/**
	 * Created once in initViews and handed to ArtAdapter. getComment clears and appends to this
	 * same instance and then notifies the adapter, so reassigning the field would detach it from
	 * the list view.
	 */
	private List<EvalucationData> mlist = null;
	/**
	 * 1-based page index sent as pindex. Each page holds 10 comments.
	 */
	int page = 1;
	private String phone,pic_bg,name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the view lookups in initViews can find it.
		this.setContentView(R.layout.floor_detail_activity);
		super.onCreate(savedInstanceState);
		initHandler();
	}

	private void initHandler() {
		mhandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106:
					mlist.clear();
					getComment(PullToRefreshBase.Mode.PULL_FROM_START);
					break;
				default:
					break;
				}
			}
		};
	}

	/** 获取评论列表 */
	private void getComment(PullToRefreshBase.Mode mode) {
		// Load-more moves to the next page and appends to it. Any other mode starts over. After
		// the first load page is 1, a pull from the end requests pindex 2, and the next one
		// requests pindex 3.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			page++;
		} else {
			page = 1;
		}

		// On a fresh load, the old comments are removed and the list is redrawn empty before the
		// request goes out, so stale entries never mix with page 1.
		if (mode != PullToRefreshBase.Mode.PULL_FROM_END) {
			mlist.clear();
			adapter.notifyDataSetChanged();
		}

		AsyncHttpClient httpRequest = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appid", 6);
		// The shop id from the Intent identifies which resource the comments belong to.
		params.put("oid", channel_type);
		params.put("pindex", page);
		params.put("psize", 10);
		params.put("sid", "64");
		// Sends "0" when no uid is stored, the same value onClick treats as logged out.
		params.put("uid", MyApplication.obtainData(ArtActivity.this, "uid", "0"));
		params.put("uidIsPassport", 1);
		String url = "http://comments.example/ResourceComment/GetCommentList";
		httpRequest.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// isNetFinish is false from the start until the finish of this request, whether it
				// succeeds or fails.
				isNetFinish = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isNetFinish = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The pull-to-refresh indicator is stopped before parsing, so it stops even if the
				// JSON turns out to be invalid.
				listview_art.onRefreshComplete();
				String string = new String(responseBody);
				try {
					JSONObject jsonobj = new JSONObject(string);
					// Comments sit under data.list. A missing key throws JSONException, which is
					// caught below.
					JSONArray arrayData = jsonobj.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < arrayData.length(); i++) {
						EvalucationData evalucation_bean = new EvalucationData();
						JSONObject json_list = arrayData.getJSONObject(i);
						evalucation_bean.comment = JsonUtils.validStringIsNull(json_list, "comment");
						evalucation_bean.subtime = JsonUtils.validStringIsNull(json_list, "subtime");
						evalucation_bean.user_address = JsonUtils.validStringIsNull(json_list, "user_address");
						evalucation_bean.user_id = JsonUtils.validStringIsNull(json_list, "user_id");
						evalucation_bean.user_img = JsonUtils.validStringIsNull(json_list, "user_img");
						evalucation_bean.user_name = JsonUtils.validStringIsNull(json_list, "user_name");
						// Entries are appended in server order after any earlier pages. If parsing
						// throws partway through, the entries added so far stay in mlist, but the
						// adapter is not notified.
						mlist.add(evalucation_bean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void initViews() {
		// The shop header is a separate layout added as a list header, so it scrolls together with
		// the comments.
		View view = LayoutInflater.from(ArtActivity.this).inflate(R.layout.art_header, null);
		recomment_layout = getView(view, R.id.recomment_layout);
		tv_evaluation = (TextView) view.findViewById(R.id.tv_evaluation);
		rl_call_phone = (RelativeLayout) view.findViewById(R.id.rl_call_phone);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		image_mark = (ImageView) view.findViewById(R.id.image_mark);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		image_bg = (ImageView) view.findViewById(R.id.image_bg);
		gridview_recommended = (MyGridView) view.findViewById(R.id.gridview_room_detail);
		getAnim();

		image_share = getView(R.id.image_share);
		image_back = getView(R.id.image_back);
		tv_title = getView(R.id.tv_food_detail);
		invis = getView(R.id.invis);
		listview_art = getView(R.id.listview_food_detail);
		// The header has to be added before setAdapter below.
		listview_art.getRefreshableView().addHeaderView(view);

		// Keeps an existing list if initViews runs again, so the adapter and getComment keep
		// sharing one instance.
		if (mlist == null) {
			mlist = new ArrayList<EvalucationData>();
		}

		adapter = new ArtAdapter(getApplicationContext(), mlist);
		listview_art.setAdapter(adapter);

	}

	private void getAnim() {
		titleFadeIn = AnimationUtils.loadAnimation(this, R.anim.out);
	}

	@Override
	public void initListener() {
		image_back.setOnClickListener(this);
		image_share.setOnClickListener(this);
		rl_call_phone.setOnClickListener(this);
		tv_evaluation.setOnClickListener(this);

		gridview_recommended.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		listview_art.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				int location[] = new int[2];

				// location[1] is the vertical position of the shop name on screen, in pixels.
				tv_name.getLocationOnScreen(location);

				// Once the name has scrolled above y = 120, the bar turns white, shows the name
				// and uses the dark back icon. Below that it goes back to the translucent style
				// with the white icon.
				if (location[1] < 120) {

					// The fade-in runs only when the title is still empty, which happens only on
					// the switch from the translucent state. Later scroll events, which see the
					// name already set, do not restart it.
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
		case R.id.image_back:
			onBackPressed();
			break; 
		case R.id.rl_call_phone:
			CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this, phone);
			callPhoneDialog.show();
			break;
		case R.id.tv_evaluation:// 评论
			// A stored uid of "0", or none at all, counts as logged out and opens Login instead of
			// the comment view.
			if (MyApplication.obtainData(ArtActivity.this, "uid", "0").equals("0")) {
				Intent intent = new Intent(ArtActivity.this, Login.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_slide_in, R.anim.fade_out);
			} else {
				Evalucation evalucation = new Evalucation(ArtActivity.this, v, channel_type, 0);
				// pic_bg and name are filled in by the detail response, so until it arrives they
				// are still null here.
				evalucation.pic_bg = pic_bg;
				evalucation.name = name;

			}
			break;
		case R.id.image_share:
			// The shop name serves as both the share text and the share title, and the header
			// picture as the share image.
			String share_text = name ;// 分享内容
			String share_imageurl = pic_bg;// 分享图片
			String share_title =name ;// 标题
			String share_url = "https://www.baidu.com/";// 分享地址
			ShareUtil.showShareDialog(ArtActivity.this, share_text, share_title, share_url, share_imageurl);
			break;
		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The same value serves as the shop id in the detail URL and as oid in the comment query.
		channel_type = intent.getStringExtra("channel_type");
		
		AsyncHttpClientUtil clientUtil = new AsyncHttpClientUtil();
		clientUtil.get("http://api.plaza.example/shop/detail/" + channel_type, new AsyncHttpClientUtil.OnResponeListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onReponse(String text) {
				try {
					JSONObject jsonObject = new JSONObject(text);
					// Shop fields are read from the Data object. RecommendedList below is read
					// from the top-level object instead.
					JSONObject json_Data = jsonObject.getJSONObject("Data");
					name = JsonUtils.validStringIsNull(json_Data, "Name");
					phone = JsonUtils.validStringIsNull(json_Data, "Phone");
					pic_bg = Utils.checkImageUrl(JsonUtils.validStringIsNull(json_Data, "HeadPic"));
					String pic_mark = Utils.checkImageUrl(JsonUtils.validStringIsNull(json_Data, "Logo"));
					String floor = JsonUtils.validStringIsNull(json_Data, "LocationFloor");
					String locaition = JsonUtils.validStringIsNull(json_Data, "Location");

					String score = JsonUtils.validStringIsNull(json_Data, "Score");
					JsonUtils.validStringIsNull(json_Data, "CostPerPeople");

					imageLoader.displayImage(Utils.checkImageUrl(pic_bg), image_bg, options);
					imageLoader.displayImage(Utils.checkImageUrl(pic_mark), image_mark, options);

					tv_name.setText(name);
					// Floor and location are joined around "楼". For example, floor "3" and
					// location "A12" give "3楼A12".
					tv_location.setText(floor + "楼" + locaition);
					// An empty or missing Score shows no stars.
					ratingBar.setRating(JsonUtils.checkStringIsNull(score) ? Float.parseFloat(score) : 0);

					// The recommended items arrive as a value that is read as a string and then
					// parsed into a JSONArray. When it is empty, the recommendation section is
					// hidden.
					String Recommended = JsonUtils.validStringIsNull(jsonObject, "RecommendedList");
					if (JsonUtils.checkStringIsNull(Recommended)) {
						recomment_layout.setVisibility(View.VISIBLE);
						JSONArray jsonArray = new JSONArray(Recommended);
						for (int i = 0; i < jsonArray.length(); i++) {
							FoodRecommendedData food_recommeded_bean = new FoodRecommendedData();
							JSONObject jsonobj_Recommended = jsonArray.getJSONObject(i);
							food_recommeded_bean.ID = JsonUtils.validStringIsNull(jsonobj_Recommended, "ID");
							food_recommeded_bean.ShopID = JsonUtils.validStringIsNull(jsonobj_Recommended, "ShopID");
							food_recommeded_bean.Title = JsonUtils.validStringIsNull(jsonobj_Recommended, "Title");
							food_recommeded_bean.Price = JsonUtils.validStringIsNull(jsonobj_Recommended, "Price");
							food_recommeded_bean.LikeCount = JsonUtils.validStringIsNull(jsonobj_Recommended, "LikeCount");
							food_recommeded_bean.HeadPic = JsonUtils.validStringIsNull(jsonobj_Recommended, "HeadPic");
							// Items are appended to list, which this method never clears.
							list.add(food_recommeded_bean);
						}
					} else {
						recomment_layout.setVisibility(View.GONE);
					}
					// The grid adapter is set whether or not there were any recommended items.
					bossRecommendedAdapter = new BossRecommendedAdapter(ArtActivity.this, list);
					gridview_recommended.setAdapter(bossRecommendedAdapter);
					// Comments are requested only after the shop detail has been parsed, so the
					// header is filled before the list below it.
					getComment(PullToRefreshBase.Mode.PULL_FROM_START);
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}
}
