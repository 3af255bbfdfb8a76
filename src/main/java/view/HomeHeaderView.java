/*
 * Builds the home screen's banner header: an auto-scrolling pager of image pages with a row of dot
 * buttons below it that marks the current page. setViewPager turns a list of HomeBannerData into
 * page views held in mPagerViewList, loads each image by its Link through the shared image loader,
 * and then rebuilds the dots. The inner adapter serves pages straight from that list. A
 * page-change listener moves the highlighted dot, and tapping an image opens a screen chosen by
 * the item's type. The dots are built from the same list in the same order, so list index i and
 * dot child i refer to the same banner.
 */
package view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.MyApplication;

import com.lorvavik.common.widget.AutoScrollViewPager;
import com.torvenia.lizhi_square.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import model.HomeBannerData;

import ui.movie.MovieDetailActivity;
import ui.recommend.EventActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.RecommendedActivity;

/**
 * Needs an Activity context, because redirectPage casts mContext to Activity to set the transition
 * animation.
 */
public class HomeHeaderView extends LinearLayout {

	private AutoScrollViewPager image_viewpager; // 自动滚动的viewpager
	private HeaderPagerAdapter headerPagerAdapter;
	/**
	 * Page views in display order. The adapter reads this list directly, so setViewPager follows
	 * each change to it with notifyDataSetChanged.
	 */
	private List<View> mPagerViewList = new ArrayList<>();
	private LinearLayout circlePointLL;
	private MyApplication mApplication;
	private Context mContext;
	/**
	 * The dot currently drawn highlighted, kept so the next page change can turn it back into a
	 * plain dot.
	 */
	private Button mPreSelectedBt;
	/**
	 * Only the title view of the most recently built page ends up here; each page's text is set
	 * while it is built.
	 */
	private TextView tv_header_title;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	int cacheImageSize;

	public HomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// The application object must be a MyApplication, or this cast throws ClassCastException.
		this.mApplication = (MyApplication) context.getApplicationContext();
		// With attachToRoot true, the layout's views become children of this view, so the
		// findViewById calls in initView can find them; inflation has to come first.
		LayoutInflater.from(context).inflate(R.layout.home_header, this, true);
		initView();
		initListener();
	}

	private void initView() {
		image_viewpager = (AutoScrollViewPager) findViewById(R.id.image_viewpager);
		ViewGroup.LayoutParams layoutParams = image_viewpager
				.getLayoutParams();
		// Gives the banner a 2:1 frame, for example 540 pixels high on a screen 1080 wide.
		layoutParams.height = mApplication.screenWidth / 2;
		headerPagerAdapter = new HeaderPagerAdapter();
		image_viewpager.setAdapter(headerPagerAdapter);

		circlePointLL = (LinearLayout) findViewById(R.id.circlePointLL);
		
		// cacheImageSize is a third of the screen width (360 for a width of 1080). It caps the width
		// and height of bitmaps kept in the image memory cache.
		cacheImageSize = MyApplication.screenWidth/3;
		
		// ImageLoader.getInstance() is a singleton, so this configuration applies to every user of
		// the loader in the app.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).memoryCacheExtraOptions(cacheImageSize, cacheImageSize).build();
		imageLoader.init(config);
		// Power-of-two downsampling and RGB_565 (2 bytes per pixel instead of 4) keep bitmaps
		// small. resetViewBeforeLoading clears an image view before a new image loads into it.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
	}

	/**
	 * Rebuilds every page from the given list. On null or empty input the old pages and dots are
	 * cleared and no page is built.
	 */
	public void setViewPager(List<HomeBannerData> mBannerDatasList) {
		if (mPagerViewList != null) {
			// Clearing first drops the pages from an earlier call, so a rebuild never appends to
			// old pages.
			mPagerViewList.clear();
		}
		if (mBannerDatasList == null || mBannerDatasList.isEmpty()) {
			// Notifying before returning makes the pager drop its old pages. initCircleView then
			// removes the old dots and stops there, because the list is empty.
			headerPagerAdapter.notifyDataSetChanged();
			initCircleView();
			return;
		}
		// data is final so each click listener captures its own banner item.
		for (final HomeBannerData data : mBannerDatasList) {
			// Inflated without a parent, because the adapter adds each page to the pager later, in
			// instantiateItem.
			View view_banner = LayoutInflater.from(mContext).inflate(
					R.layout.home_header_viewpager_item, null);
			ImageView pagerItemImg = (ImageView) view_banner
					.findViewById(R.id.pagerItemImg);
			tv_header_title = (TextView) view_banner.findViewById(R.id.tv_header_title);
			imageLoader.displayImage(data.Link, pagerItemImg, options);
			tv_header_title.setText(data.Title);
			pagerItemImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					redirectPage(data);
				}

			});
			mPagerViewList.add(view_banner);
		}
		// Because getItemPosition returns POSITION_NONE, this makes the pager discard every
		// current page and instantiate each one again from the new list.
		headerPagerAdapter.notifyDataSetChanged();
		initCircleView();
	}
	
	
	/**
	 * Chooses the target by ItemType. "1" opens a shop detail with shop_id, "2" a recommendation
	 * with id, "0" or "3" an event page with title and url, and "5" a movie with movieId. Any
	 * other value, null included, does nothing.
	 */
	private void redirectPage(HomeBannerData data) {
		if ("1".equals(data.ItemType)) {
			Intent intent = new Intent(mContext, FoodDetailActivity.class);
			intent.putExtra("shop_id", data.ItemID);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.right_slide_in, R.anim.fade_out);
		} else if ("2".equals(data.ItemType)) {
			Intent intent = new Intent(mContext, RecommendedActivity.class);
			intent.putExtra("id", data.ItemID);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.right_slide_in, R.anim.fade_out);
		} else if ("0".equals(data.ItemType) || "3".equals(data.ItemType)) {
			Intent intent = new Intent(mContext, EventActivity.class);
			intent.putExtra("title", data.Title);
			intent.putExtra("url", data.Url);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.right_slide_in, R.anim.fade_out);
		}else if("5".equals(data.ItemType)){
			mContext.startActivity(new Intent(mContext, MovieDetailActivity.class).putExtra("movieId", data.ItemID));
			((Activity) mContext).overridePendingTransition(
					R.anim.right_slide_in, R.anim.fade_out);
		}
	}

	@SuppressLint("NewApi")
	private void initCircleView() {
		circlePointLL.removeAllViews();
		
		// With no pages no dots are built; returning here also keeps getChildAt(0) below from
		// returning null.
		if (mPagerViewList.isEmpty()) {
			return;
		}
		// The bitmap is decoded only to size each dot button to the point drawable's pixel width
		// and height.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.point);
		for (int i = 0; i < mPagerViewList.size(); i++) {
			Button bt = new Button(mContext);
			bt.setLayoutParams(new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap
					.getHeight()));
			bt.setBackgroundResource(R.drawable.point);
			bt.setPadding(20, 0, 20, 0);
			circlePointLL.addView(bt);
		}
		// The first dot is highlighted to match the first page, and it is remembered so
		// onPageSelected can reset it later.
		mPreSelectedBt = (Button)circlePointLL.getChildAt(0);
		mPreSelectedBt.setBackgroundResource(R.drawable.bluedot);
	}

	private void initListener() {
		image_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Null before any dots have been built.
				if (null != mPreSelectedBt) {
					mPreSelectedBt.setBackgroundResource(R.drawable.point);
				}
				// position indexes both the page list and the dots, since both were built from the
				// same list.
				Button currentBt = (Button)circlePointLL.getChildAt(position);
				currentBt.setBackgroundResource(R.drawable.bluedot);
				mPreSelectedBt = currentBt;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	class HeaderPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerViewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPagerViewList.get(position), 0);
			return mPagerViewList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// Every setViewPager builds new page views, so a page shown before is never kept.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key is the page view itself, so a plain reference comparison is enough.
			return view == (object);
		}

	}

}
