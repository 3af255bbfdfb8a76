/*
 * Shows one movie's details in a list header above a pull-to-refresh list of its comments. Setup
 * fills the header from a movie passed in the intent. initData then asks for fresh details and the
 * first comment page at the same time. The details callback replaces mFileData and redraws the
 * header through initDetailInfo, while the reply callback hands the comment list to the adapter.
 * Comment paging is shared by pull gestures and the adapter's load-more hook through page and
 * isComplate. Clicks open evaluation, sharing, ticket choice and like or dislike requests.
 */
package ui.movie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import base.BaseFragmentActivity;
import base.MyBaseAdapter;
import base.PullToRefreshListener;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import httpurl.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import listeners.ImageLoadingListenerAdapter;
import listeners.OnDataListListener;
import listeners.OnDataListener;

import model.Comunity;
import model.EvalucationData;
import model.QueryFilesModel;
import model.ShopRecommendedData;

import share.ShareUtil;

import ui.CommonBiz;
import ui.movie.model.MovieBiz;
import ui.recommend.adapter.MovieDetailActivityAdapter;
import ui.recommend.horizontal.HotCommunityHorizontalFragment;

import util.BlurUtils;
import util.FunctionUtil;

import view.Evalucation;

public class MovieDetailActivity extends BaseFragmentActivity implements PullToRefreshListener,MyBaseAdapter.OnLoadMoreListener{
	/**
	 * 电影信息
	 */
	public static final String MOVIE_DATA="movie_data";
	private ImageView like_imageview,dislike_imageview,image_movie,movie_bg_imageview,image_share,button_backward,image_drop_down;
	private TextView tv_movie_name,tv_style,tv_countries,tv_time,tv_release,tv_rest_num,tv_line_percent,tv_introduce,tv_evaluation,tv_choose_ticket;
	private LinearLayout ll_show_type;
	/**
	 * True while the introduction is expanded to 30 lines; false while it is collapsed to 3.
	 */
	private boolean is_choose=false;
	//数据.
	private QueryFilesModel.QueryFilesData mFileData;
	/**
	 * Read from the "movieId" extra, but replaced by the id inside mFileData whenever
	 * initDetailInfo runs with data.
	 */
	private String movieId;
	/**
	 * Null until the first reply arrives; a refresh replaces it and a load-more appends to it.
	 */
	private List<EvalucationData> mlist=null;
	
	private PullToRefreshListView listview_movie_detail;
	private MovieDetailActivityAdapter adapter;
	/**
	 * 1-based comment page sent with each reply request.
	 */
	private int page=1;
	private boolean isComplate=true;//网络请求是否完成
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.movie_detail_activity);
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		// May be null, in which case initDetailInfo draws nothing and only the "movieId" extra
		// identifies the movie until details arrive.
		mFileData=getIntent().getParcelableExtra(MOVIE_DATA);
		movieId=getIntent().getStringExtra("movieId");
	
		View headview=LayoutInflater.from(this).inflate(R.layout.movie_detail_header, null);
		like_imageview=getView(headview, R.id.like_imageview);
		dislike_imageview=getView(headview, R.id.dislike_imageview);
		image_movie=(ImageView) headview.findViewById(R.id.image_movie);
		tv_movie_name=(TextView) headview.findViewById(R.id.tv_movie_name);
		ll_show_type=(LinearLayout) headview.findViewById(R.id.ll_show_type);
		tv_style=(TextView) headview.findViewById(R.id.tv_style);
		tv_countries=(TextView) headview.findViewById(R.id.tv_countries);
		tv_time=(TextView) headview.findViewById(R.id.tv_time);
		tv_release=(TextView) headview.findViewById(R.id.tv_release);
		tv_rest_num=(TextView) headview.findViewById(R.id.tv_rest_num);
		tv_line_percent=(TextView) headview.findViewById(R.id.tv_line_percent);
		tv_introduce=(TextView) headview.findViewById(R.id.tv_introduce);
		image_drop_down=(ImageView) headview.findViewById(R.id.image_drop_down);
		movie_bg_imageview=(ImageView) findViewById(R.id.movie_bg_imageview);
		ViewGroup.LayoutParams lp=movie_bg_imageview.getLayoutParams();
		
		// The background image and the halfview overlay each take half the screen height, so the
		// backdrop covers the top half.
		lp.height=MyApplication.screenHeight/2;
		movie_bg_imageview.setLayoutParams(lp);
		View halfview=getView(R.id.halfview);
		lp=halfview.getLayoutParams();
		lp.height=MyApplication.screenHeight/2;
		halfview.setLayoutParams(lp);
		tv_evaluation=(TextView) headview.findViewById(R.id.tv_evaluation);
		tv_choose_ticket=getView(R.id.tv_choose_ticket);
		image_share=getView(R.id.image_share);
		button_backward=getView(R.id.button_backward);
		listview_movie_detail=getView(R.id.listview_movie_detail);
		// The header is attached before setAdapter, which older ListView versions require.
		listview_movie_detail.getRefreshableView().addHeaderView(headview);
		adapter=new MovieDetailActivityAdapter(this);
		adapter.onLoadMoreListener=this;
		listview_movie_detail.setAdapter(adapter);
		// Draws whatever movie data came with the intent right away, before the network details
		// arrive.
		initDetailInfo();
	}
	/**
	 * 初始化详情信息
	 */
	private void initDetailInfo(){
		if(mFileData!=null){
			movieId=mFileData.getMovieID();
			//大小图片
			imageLoader.loadImage(mFileData.getPoster(), options, new ImageLoadingListenerAdapter(){
				public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage){
					if(loadedImage!=null){
						image_movie.setImageBitmap(loadedImage);
						// The loaded poster also serves as a blurred backdrop, with radius 8.
						movie_bg_imageview.setImageBitmap(BlurUtils.fastblur(MovieDetailActivity.this, loadedImage, 8));
					}
				}
				public void onLoadingFailed (String imageUri, View view, FailReason failReason){
					// On failure only the poster falls back to the default image; the backdrop
					// keeps whatever it showed before.
					image_movie.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_index_movie_default));
				}
			});
			//电影名字
			tv_movie_name.setText(mFileData.getName());
			//showType
			String showType=mFileData.getShowTypes();
			// initDetailInfo runs again after every details response, so old tags are cleared
			// first to avoid duplicates.
			ll_show_type.removeAllViews();
			if(!TextUtils.isEmpty(showType)){
				// For example, "IMAX/3D" gives two tags, and a value with no slash gives one tag
				// with the whole text.
				if(!showType.contains("/")){
					ll_show_type.addView(genShowTypeTextView(mFileData.getShowTypes()));
				}
				else{
					String[] showTypeArr=showType.split("/");
					for(int i=0;i<showTypeArr.length;i++){
						ll_show_type.addView(genShowTypeTextView(showTypeArr[i]));
					}
				}
			}
			tv_style.setText(mFileData.getType());
			tv_countries.setText("国家："+mFileData.getCountry());
			tv_time.setText("时长："+mFileData.getDuration()+"分钟");
			tv_release.setText("上映："+mFileData.getPublishDate());
			//剧照
			setMovieStills();
		}
	}
	/**
	 * Builds one single-line white tag with 3dp horizontal padding and a 10px left margin, for the
	 * ll_show_type row.
	 */
	private TextView genShowTypeTextView(String content){
		TextView showTypeTxt=new TextView(this);
		showTypeTxt.setSingleLine(true);
		showTypeTxt.setBackgroundResource(R.drawable.bg_white);
		int padding=FunctionUtil.dip2px(this, 3);
		showTypeTxt.setPadding(padding, 0, padding, 0);
		showTypeTxt.setTextColor(getResources().getColor(com.veldezo.seetao.R.color.white));
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		showTypeTxt.setLayoutParams(params);
		showTypeTxt.setText(content);
		return showTypeTxt;
	}
	/**
	 * Stills arrive as one comma-separated string of picture URLs. Each URL becomes a Comunity
	 * with only pic_url set, and the list feeds a horizontal fragment.
	 */
	private void setMovieStills(){
		String stills=mFileData.getStills();
		if(!TextUtils.isEmpty(stills)){
			String[] stillArr=stills.split(",");
			// Needed because a string made only of commas, such as ",", splits into an empty
			// array.
			if(stillArr.length>0){
				List<Comunity> listConmunity=new ArrayList<Comunity>();
				for(int i=0;i<stillArr.length;i++){
					Comunity bean=new Comunity();
					bean.pic_url=stillArr[i];
					listConmunity.add(bean);
				}
				FragmentManager fragmentManager=getSupportFragmentManager();
		        FragmentTransaction transaction=fragmentManager.beginTransaction();
		        HotCommunityHorizontalFragment hotCommunityFragment=new HotCommunityHorizontalFragment(listConmunity);
		        // replace swaps out the fragment left by an earlier call instead of stacking a
		        // second one.
		        transaction.replace(R.id.hot_community, hotCommunityFragment);
		        transaction.commit();
			}
		}
	}

	
	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		image_share.setOnClickListener(this);
		tv_evaluation.setOnClickListener(this);
		tv_choose_ticket.setOnClickListener(this);
		listview_movie_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while a reply request is pending only ends the indicator. No second
				// request is sent.
				if(isComplate){
					// The mode name is compared with PULL_TO_LOADMORE in refreshReply to choose
					// between the next page and page 1.
					refreshReply(refreshView.getCurrentMode().toString());
				}
				else{
					listview_movie_detail.onRefreshComplete();
				}
			}
		});
	}
	@Override
	protected void initData() {
		// Details and comments are requested together. Both callbacks dismiss the loading view.
		showLoading();
		refreshData();
		refreshReply(null);
	}
	private void refreshData() {
		MovieBiz.getInstance().obtainMovieDetail(this, movieId, new OnDataListener<QueryFilesModel.QueryFilesData>() {
			
			@Override
			public void onData(int status, String text,QueryFilesModel.QueryFilesData data) {
				dismissLoading();
				if(data!=null&&data.getData()!=null){
					mFileData=data.getData();
					// Like percentage, e.g. 3 likes and 1 dislike gives 3/4*100 = 75. With no
					// votes the ratio stays 0, and any ratio under 1 is shown as "1%".
					int peopleNum=(mFileData.getLikeCount()+mFileData.getDislikeCount());
					int ratio=0;
					if(peopleNum!=0){
						ratio=(int) (((double)mFileData.getLikeCount()/peopleNum)*100);
					}
					tv_line_percent.setText(new StringBuilder().append(ratio<1?1:ratio).append("%喜欢").toString());
					tv_rest_num.setText("剩余"+mFileData.getLeftCount()+"场");
					String desc=null;
					// The introduction is used when JsonUtils.checkStringIsNull accepts it;
					// otherwise the highlight text is used, and the field is left unchanged if
					// neither passes.
					if(JsonUtils.checkStringIsNull(mFileData.getIntro())){
						desc=mFileData.getIntro();
					}
					else{
						desc=mFileData.getHighlight();
					}
					if(JsonUtils.checkStringIsNull(desc)){
						tv_introduce.setText(desc);
					}
					// Liked 0 turns both icons off. Liked 1 lights only the like icon, and Liked 2
					// lights only the dislike icon.
					if(mFileData.Liked==0){
						like_imageview.setBackgroundResource(R.drawable.zan_off);
						dislike_imageview.setBackgroundResource(R.drawable.zan_off);
					}
					else{
						like_imageview.setBackgroundResource(1==mFileData.Liked?R.drawable.icon_like:R.drawable.zan_off);
						dislike_imageview.setBackgroundResource(2==mFileData.Liked?R.drawable.icon_dislike:R.drawable.zan_off);
					}
					// Redraws the header (poster, tags, stills) from the freshly loaded data.
					initDetailInfo();
				}
			}
		});
	}
	
	private void refreshReply(final String refreshMode){
		// Only a load-more moves to the next page; null or any other mode restarts from page 1.
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			++page;
		}
		else{
			page=1;
		}
		// Cleared here and set again at the end of the callback, so the pull listener ignores
		// gestures in between.
		isComplate=false;
		CommonBiz.getInstance().obtainReply(this, movieId, 2,-1, page, new OnDataListListener<EvalucationData>() {
			public void onDataList(int status, String text, List<EvalucationData> list) {
				// The indicator is ended whatever the response holds.
				listview_movie_detail.onRefreshComplete();
				if(PULL_TO_LOADMORE.equals(refreshMode)){
					if(list!=null&&!list.isEmpty()){
						if(mlist==null){
							mlist=new ArrayList<EvalucationData>();
						}
						mlist.addAll(list);
					}
				}
				else{
					// A refresh replaces the list outright, even with a null or empty result.
					mlist=list;
				}
				// The adapter receives the callback's status value as its count, together with the
				// merged list.
				adapter.mlist=mlist;adapter.count=status;adapter.isInit=false;
				dismissLoading();
				adapter.notifyDataSetChanged();
				isComplate=true;
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.tv_evaluation:
			// The evaluation view gets the clicked view, the movie id and the same type 2 that
			// obtainReply uses. It also gets the name and poster only when details are loaded.
			Evalucation evalucation=new Evalucation(this,v,movieId,2);
			if(mFileData!=null){
				evalucation.name=mFileData.getName();
				evalucation.pic_bg=mFileData.getPoster();
			}
			break;
		case R.id.image_share:
			// The shared text, title, link and image are fixed values, not taken from the movie.
			String share_text="荔枝广场";
			String share_imageurl="http://img3.imgtn.bdimg.com/it/u=3376710435,4242280156&fm=21&gp=0.jpg";
			String share_title="荔枝广场";
			String share_url="https://www.baidu.com/";
			ShareUtil.showShareDialog(this, share_text, share_title, share_url, share_imageurl);
			break;
		case R.id.tv_choose_ticket://选座
			Intent intent=new Intent(this,TicketListActivity.class);
			// Passed under the same key as MOVIE_DATA, so the ticket screen gets the current
			// details, or null if none were loaded.
			intent.putExtra("movie_data", mFileData);
			startActivity(intent);
			
			break;
	
		case R.id.like_layout://点赞
			prised(true);
			break;
		case R.id.dislike_layout://点踩
			prised(false);
			break;
		case R.id.image_arrow:
			if(!is_choose){
				image_drop_down.setBackgroundResource(R.drawable.arrow_up);
				// Toggles the introduction between 30 and 3 lines and flips the arrow to match.
				tv_introduce.setMaxLines(30);
				is_choose=true;
			}else{
				image_drop_down.setBackgroundResource(R.drawable.arrow_down);
				tv_introduce.setMaxLines(3);
				is_choose=false;
			}
			break;
		}
	}
	/**
	 * Runs only when MyApplication.checkLogin passes. It sends 1 for like or 0 for dislike, and
	 * shows the server text as a toast. On status 0 or 201 it lights the chosen icon and turns the
	 * other off.
	 */
	private void prised(final boolean isLike){
		if(MyApplication.checkLogin(this)){
			showLoading();
			CommonBiz.getInstance().prisedGoods(this, "movie", movieId, isLike?1:0, new OnDataListener<ShopRecommendedData>() {
				public void onData(int status, String text, ShopRecommendedData data) {
					dismissLoading();
					FunctionUtil.showToast(MovieDetailActivity.this, text);
					if(0==status||201==status){//请求成功
						like_imageview.setBackgroundResource(isLike?R.drawable.zan_on:R.drawable.zan_off);
						dislike_imageview.setBackgroundResource(!isLike?R.drawable.icon_dislike:R.drawable.zan_off);
					}
				}
			});
		}
	}

	
	
	@Override
	public void onLoadMore() {
		// Shows loading and requests the next comment page through the same path as a pull-up.
		showLoading();
		refreshReply(PULL_TO_LOADMORE);
	}
}
