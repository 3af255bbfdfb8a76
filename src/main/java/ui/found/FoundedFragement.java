/*
 * Builds the discover screen: a pull-to-refresh list with a banner pager as its header and an
 * inline video player above it. On creation it sets up the views and listeners, then loads
 * discover data through CommonBiz. When that answers, it fills the banner and the adapter's goods
 * and shop lists, then requests the first page of news. Pulling from the start clears and reloads
 * the news, and pulling from the end asks for items after the last loaded item's OrderIndex. List
 * items start playback through a listener that forwards to this fragment's controller, and the
 * static controller list follows view creation and destruction.
 */
package ui.found;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import base.BaseFragment;
import base.ViewPagerAdapter;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshBase.Mode;
import com.lorvavik.common.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.torvenia.lizhi_square.R;
import com.loopj.android.http.RequestParams;

import httpurl.AsyncHttpClientUtil;
import httpurl.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import listeners.OnDataListener;
import listeners.OnResponeListenerAdapter;

import valrelin.util.constant;

import model.DiscoverBean;
import model.HomeBannerData;
import model.NewsSubjectDetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.CommonBiz;
import ui.Search;
import ui.found.adapter.FoundedFragementNewAdapter;
import ui.movie.MovieDetailActivity;
import ui.recommend.EventActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.RecommendedActivity;

import util.FunctionUtil;
import util.Utils;

import view.MyMediaController;

public class FoundedFragement extends BaseFragment{
	public static int topHeight;
	private ImageView image_search;  //搜索
	private ViewPager image_viewpager;  //放图片的viewpager
	private LinearLayout dot_layout;  //轮播图的点
	private VideoView videoview;//视频
	private MyMediaController mycontroller;//视频播放
	private View video_layout;//顶部布局父类
	/**
	 * Each initView call appends this fragment's controller and onDestroyView removes it, so the
	 * list holds the controllers of the views that exist.
	 */
	public static List<MyMediaController> listMedia=new ArrayList<MyMediaController>();

	private LayoutInflater inflater;
	private PullToRefreshListView listview_discover;
	private FoundedFragementNewAdapter adapter;
	private List<NewsSubjectDetailBean> list_news=new ArrayList<NewsSubjectDetailBean>();
	/**
	 * Last discover response as given by CommonBiz; it may be null when the request yields no
	 * data.
	 */
	DiscoverBean discoverBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		view=inflater.inflate(R.layout.founded_fragment, container, false);
		// Order matters: listeners and data loading use the list, pager and controller that
		// initView looks up.
		initView();
		initListener();
		initData();
		return view;
	}

	private void initView() {
		image_search=getView(R.id.image_search);//顶部搜索
		// The banner header is inflated on its own and added to the list, so the pager and dots
		// are found inside headerView rather than the main layout.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_founder, null);
		image_viewpager=getView(headerView,R.id.image_viewpager);
		dot_layout=getView(headerView,R.id.dot_layout);
		listview_discover=getView(R.id.listview_discover);
		listview_discover.getRefreshableView().addHeaderView(headerView);
		// BOTH lets the user pull at either end, which feeds the PULL_FROM_START and PULL_FROM_END
		// cases in refreshNews.
		listview_discover.setMode(Mode.BOTH);
		videoview=getView(R.id.videoview);
		video_layout=getView(R.id.video_layout);
		LayoutParams lp = video_layout.getLayoutParams();
		// The player gets a third of the screen height minus 20dp; for example, a 1920px-tall
		// screen at density 3 gives 640 - 60 = 580px, with the full screen width.
		lp.height= constant.phoneheight/3-FunctionUtil.dip2px(getActivity(), 20);
		lp.width=constant.phonewidth;
		video_layout.setLayoutParams(lp);
		mycontroller=getView(R.id.mycontroller);
		mycontroller.setSurface_view(video_layout, videoview, listview_discover,false);
		listMedia.add(mycontroller);
	}

	private void initListener() {
		image_search.setOnClickListener(this);
		//刷新
		listview_discover.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Playback is reset before the list content changes under the inline player.
				mycontroller.resetPlayer();
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + label);
				// The mode tells which end was pulled, choosing between reload and next page.
				refreshNews(refreshView.getCurrentMode());
			}
		});
		image_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Utils.changeDot(position, dot_layout, R.drawable.bluedot, R.drawable.point);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_search:
			//进入搜索页面
			startActivity(new Intent(getActivity(), Search.class));
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		showLoading();
		adapter=new FoundedFragementNewAdapter(getActivity());
		// List items call this to play their video in the single controller at the top; the null
		// check keeps a late callback from failing.
		adapter.playListener =new MyMediaController.OnPlayListener() {
			@Override
			public void onPlay(View imageView,int itemPosition,String url,boolean isPlaySetId) {
				if(mycontroller!=null){
					mycontroller.play(imageView,itemPosition,url,isPlaySetId);
				}
			}
		};
		listview_discover.setAdapter(adapter);
		// refreshNews runs whether or not discover data arrived, so news still loads when the
		// discover response is empty.
		CommonBiz.getInstance().obtainDiscover(getActivity(), new OnDataListener<DiscoverBean>() {
			@Override
			public void onData(int status, String text, DiscoverBean data) {
				discoverBean=data;
				if(data!=null){
					initTopImage(data.headPicList);
					//给Adapter赋值
					if(discoverBean!=null){
						adapter.list=discoverBean.goodsList;
						adapter.list_shop=discoverBean.shopList;
						adapter.notifyDataSetChanged();
					}
				}
				refreshNews(Mode.PULL_FROM_START);
			}
		});
	}
	private void initTopImage(ArrayList<HomeBannerData> list) {
		// A null or empty banner list leaves the pager and dots as they were.
		if(list==null || list.isEmpty()){
			return;
		}
		
		List<View> views=new ArrayList<View>();
		int size=list.size();
		// Old dots are cleared first so repeated loads do not stack indicators.
		dot_layout.removeAllViews();
		for(int i=0;i<size;i++){
			// Dots are drawn only for two or more banners; a single banner gets no indicator.
			if(size>1){
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.rightMargin = Utils.dip2px(getActivity(), 10);
				imageView.setLayoutParams(lp);
				// 把ImageView添加到LinearLayout
				dot_layout.addView(imageView);
				// The first dot starts highlighted to match page 0; onPageSelected moves the
				// highlight later.
				if (i == 0) { // 初始化第一张视图的圆点
					imageView.setBackgroundResource(R.drawable.bluedot);
				} else {
					imageView.setBackgroundResource(R.drawable.point);
				}
			}
			
			// Final so each page's click listener captures its own banner.
			final HomeBannerData bean=list.get(i);
			View view=inflater.inflate(R.layout.home_header_viewpager_item, null);
			views.add(view);
			ImageView pagerItemImg=getView(view,R.id.pagerItemImg);
			TextView tv_header_title=getView(view,R.id.tv_header_title);
			//设置图片
			imageLoader.displayImage(bean.Link, pagerItemImg, options);
			tv_header_title.setText(bean.Title);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					redirectPage(bean);
				}
			});
		}
			
		//设置轮播图适配器
		image_viewpager.setAdapter(new ViewPagerAdapter(views));
	}
	//轮播图点击跳转
	private void redirectPage(HomeBannerData bean){
		// ItemType picks the target: "1" opens food detail with shop_id, "2" a recommendation with
		// id, "0" or "3" a web page with title and url, "5" a movie with movieId; any other type
		// does nothing.
		if("1".equals(bean.ItemType)){
			//跳转到美食详情
			Intent intent=new Intent(getActivity(), FoodDetailActivity.class);
			intent.putExtra("shop_id", bean.ItemID);
			startActivity(intent);
		}else if("2".equals(bean.ItemType)){
			//跳转到推荐详情
			Intent intent=new Intent(getActivity(), RecommendedActivity.class);
			intent.putExtra("id", bean.ItemID);
			startActivity(intent);
		}else if("0".equals(bean.ItemType) || "3".equals(bean.ItemType)){
			//0、3跳转到网页
			Intent intent=new Intent(getActivity(), EventActivity.class);
			intent.putExtra("title", bean.Title);
			intent.putExtra("url", bean.Url);
			startActivity(intent);
		}else if("5".equals(bean.ItemType)){
			startActivity(new Intent(getActivity(), MovieDetailActivity.class).putExtra("movieId", bean.ItemID));
		}
	}
	
	/**
	 * 刷新新闻列表
	 * @param currentMode
	 */
	public void refreshNews(Mode currentMode){
		// Stays 0 for pulls from the start, which requests the first page.
		int order_index=0;
		AsyncHttpClientUtil baseHttpClientUtil = new AsyncHttpClientUtil();
		RequestParams params=new RequestParams();
		// For the next page, the OrderIndex inside the last item's Data JSON is sent; if it is 37,
		// the request carries OrderIndex=37. A parse error leaves it at 0.
		if(currentMode==Mode.PULL_FROM_END){
			if(list_news.size()!=0)
				try {
					JSONObject lastArticle=new JSONObject(list_news.get(list_news.size()-1).getArticledata());
					order_index=lastArticle.getInt("OrderIndex");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		}
		// After the first response the adapter holds this same list object, so clearing here also
		// empties its data before the request returns; the list is told at once.
		if(currentMode==Mode.PULL_FROM_START){
			list_news.clear();
			adapter.notifyDataSetChanged();
		}
		// Each request asks for pages of 10 items.
		params.put("pagesize", 10);
		String url="http://api.example:800/nav/14646?OrderIndex="+order_index;
		baseHttpClientUtil.get(url, params, new OnResponeListenerAdapter() {
			@Override
			public void onReponse(String value) {
				// Closes the loading indicator that initData showed for the first load.
				dismissLoading();
				try {
					// The refresh spinner is stopped before parsing, so a malformed body cannot
					// leave it running.
					listview_discover.onRefreshComplete();
					JSONObject object = new JSONObject(value);
					JSONObject object_data = object.getJSONObject("Data");
					if(object_data!=null){
						// Items are appended, so end pulls extend the list, while start pulls had
						// already cleared it.
						JSONArray array=object_data.getJSONArray("List");
						if(array!=null)
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObj=array.getJSONObject(i);
							NewsSubjectDetailBean detailBean=new NewsSubjectDetailBean();
							// A missing ArticleType or Data field throws, which skips the rest of
							// the page and the adapter update below; items added before it stay in
							// list_news.
							String articletype=jsonObj.getString("ArticleType");
							detailBean.setArticletype(articletype);
							detailBean.LikeCount=JsonUtils.validIntIsNull(jsonObj, "LikeCount");
							detailBean.setArticledata(jsonObj.getString("Data"));
							list_news.add(detailBean);
						}
					}
					adapter.list_news=list_news;
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String value) {
				dismissLoading();
				listview_discover.onRefreshComplete();
				Toast.makeText(getActivity(), R.string.req_wrong_error,
						Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters this view's controller from the shared static list.
		listMedia.remove(mycontroller);
		super.onDestroyView();
	}
}
