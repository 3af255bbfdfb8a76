/*
 * Runs a four-page swipe guide with a row of dots and a matching stack of background views, one
 * per page index. Each page change updates the dots, fades the old page's background out and the
 * new one in, and shows the exit button only on the last page. The last background is a ScrollView
 * whose wide image is panned back and forth by a Timer thread. The thread posts each one-pixel
 * step to the UI thread and runs while the volatile isLastoneshow flag stays true. clearTimer
 * clears that flag and drops the timer, and every page change, the button and onDestroy call it.
 */
package splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.torvenia.lizhi_square.MainActivity;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import valrelin.util.constant;

import util.NetTools;
import util.RecyclingImageView;

public class GuideActivity extends BaseActivity {

	private LinearLayout mDotsLayout;
	private Button guide_btn;

	/** 装载view数据 **/
	private List<View> viewList;
	private List<View> bgViewlist;
	private List<Integer> imagesBackground;

	private int scroll_x;// scrollview滚动的当前x坐标
	private boolean isScrollRight;// 判断是向右移动还是向左移动
	private ScrollView scrollView;
	private int nfadeoutTime;// 广告渐消的时间
	private int nfadeinTime;// 广告渐显的时间
	private ViewPager mPager;
	private volatile boolean isLastoneshow;

	private int currentpage;
	private int whofadeout;
	private int whofadein;
	private RecyclingImageView imagebg1;
	private RecyclingImageView imagebg2;
	private RecyclingImageView imagebg3;
	private RecyclingImageView imagebigbg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place before anything the base
		// class's onCreate does.
		setContentView(R.layout.guide_activity);
		super.onCreate(savedInstanceState);
	}

	public void initViews() {

		imagebg1 = (RecyclingImageView) findViewById(R.id.imagebg1);
		imagebg2 = (RecyclingImageView) findViewById(R.id.imagebg2);
		imagebg3 = (RecyclingImageView) findViewById(R.id.imagebg3);
		currentpage = 0;

		mPager = getView(R.id.guide_viewpager);
		scrollView = getView(R.id.scrollView);
		imagebigbg = getView(R.id.imagebigbg);
		// Makes the panned image a quarter wider than the screen, which gives the scroll loop its
		// range. For example, a phonewidth of 1080 gives 1350, leaving 270 px to pan if the
		// ScrollView is 1080 wide.
		imagebigbg.getLayoutParams().width = (int) (constant.phonewidth * 1.25);
		mDotsLayout = getView(R.id.guide_dots);

		guide_btn = getView(R.id.guide_btn);

		// Must come after the three background images, scrollView and mDotsLayout are looked up,
		// because initPager puts them into bgViewlist, loads images into them and adds the dots.
		initPager();

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scroll_x = 0;
		isScrollRight = true;
		nfadeoutTime = 500;
		nfadeinTime = 100;

		mPager.setAdapter(new ViewPagerAdapter(viewList));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 遍历底部小点进行选择
				for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
					if (i == position) {
						mDotsLayout.getChildAt(i).setSelected(true);
					} else {
						mDotsLayout.getChildAt(i).setSelected(false);
					}
				}
				// 判断：如果已经到最后一张
				if (position == mDotsLayout.getChildCount() - 1) {
					guide_btn.setVisibility(View.VISIBLE);
					// Both branches stop any running pan first. If the new page is the last one,
					// startFadeAnimation below starts a fresh pan.
					clearTimer();
					scrollView.clearAnimation();
				} else {
					scrollView.setVisibility(View.GONE);
					scrollView.clearAnimation();
					clearTimer();
					guide_btn.setVisibility(View.GONE);
				}

				// Runs before currentpage is updated, so the old index selects the view to fade
				// out and position selects the view to fade in.
				startFadeAnimation(currentpage, position);
				currentpage = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		isLastoneshow = false;
	}

	private void startFadeAnimation(int fadeoutnum, int fadeinnum) {

		whofadeout = fadeoutnum;
		whofadein = fadeinnum;
		View viewfadeout = bgViewlist.get(fadeoutnum);
		View viewfadein = bgViewlist.get(fadeinnum);

		// Views are told apart by their exact runtime class name, and bgViewlist index equals page
		// index. A subclass of either type would match neither branch and would not animate.
		if (viewfadeout.getClass().getName()
				.equals("android.widget.ScrollView")) {
			ScrollView aScrollView = (ScrollView) viewfadeout;
			// The view is hidden at once. The 500 ms accelerating fade then plays on it.
			aScrollView.setVisibility(View.GONE);

			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(nfadeoutTime);
			AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

			alphaAnimation.setInterpolator(accelerateInterpolator);

			animationSet.addAnimation(alphaAnimation);

			aScrollView.startAnimation(animationSet);
			clearTimer();
		} else if (viewfadeout.getClass().getName()
				.equals("util.RecyclingImageView")) {
			ImageView aImageView = (ImageView) viewfadeout;
			aImageView.setVisibility(View.GONE);

			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(nfadeoutTime);
			AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
			alphaAnimation.setInterpolator(accelerateInterpolator);

			animationSet.addAnimation(alphaAnimation);

			aImageView.startAnimation(animationSet);
		}

		if (viewfadein.getClass().getName()
				.equals("android.widget.ScrollView")) {

			// The flag must be true before startScroll, since the timer loop runs only while it
			// holds.
			isLastoneshow = true;
			scrollView.setVisibility(View.VISIBLE);

			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

			alphaAnimation.setDuration(nfadeinTime);

			DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
			alphaAnimation.setInterpolator(decelerateInterpolator);

			animationSet.addAnimation(alphaAnimation);

			scrollView.startAnimation(animationSet);

			startScroll();

		} else if (viewfadein.getClass().getName()
				.equals("util.RecyclingImageView")) {

			isLastoneshow = false;
			ImageView aImageView = (ImageView) viewfadein;
			aImageView.setVisibility(View.VISIBLE);

			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

			alphaAnimation.setDuration(nfadeinTime);

			DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
			alphaAnimation.setInterpolator(decelerateInterpolator);

			animationSet.addAnimation(alphaAnimation);

			aImageView.startAnimation(animationSet);
		}

	}

	private void initPager() {
		viewList = new ArrayList<View>();
		int[] images = new int[] { R.drawable.guid_page1, R.drawable.guid_page2,
				R.drawable.guid_page3, R.drawable.guid_page_4 };
		for (int image : images) {
			viewList.add(initView(image));
		}

		// Index i here is the background for page i. The last entry is the ScrollView, so only the
		// fourth page pans.
		bgViewlist = new ArrayList<View>();
		bgViewlist.add(imagebg1);
		bgViewlist.add(imagebg2);
		bgViewlist.add(imagebg3);
		bgViewlist.add(scrollView);

		imagesBackground = new ArrayList<Integer>();
		imagesBackground.add(com.veldezo.seetao.R.color.white);
		imagesBackground.add(com.veldezo.seetao.R.color.white);
		imagesBackground.add(com.veldezo.seetao.R.color.white);
		imagesBackground.add(R.drawable.plazabg);

		Glide.with(this).load(imagesBackground.get(0))
				.crossFade(0).into(imagebg1);
		Glide.with(this).load(imagesBackground.get(1))
				.crossFade(0).into(imagebg2);
		Glide.with(this).load(imagesBackground.get(2))
				.crossFade(0).into(imagebg3);
		// Expects the ScrollView's first child to be an ImageView that holds the wide background.
		ImageView childview = (ImageView) (scrollView.getChildAt(0));
		Glide.with(this).load(imagesBackground.get(3))
				.crossFade(0).into(childview);

		// Passes 4 here, one dot per guide image.
		initDots(images.length);
	}

	/**
	 * 初始化view
	 * 
	 * @return
	 */
	private View initView(int res) {
		// Each page view is inflated once and reused by the adapter for the life of the activity.
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.guide_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iguide_img);
		// 为最后一页添加点击事件
		if (res == R.drawable.guid_page_4) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		imageView.setImageResource(res);
		return view;
	}

	/**
	 * 初始化底部小点
	 * 
	 * @param ndot
	 */
	private void initDots(int ndot) {
		for (int n = 0; n < ndot; n++) {
			mDotsLayout.addView(initDot());
		}
		// 设置第一个小点选择状态
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	/**
	 * 初始化每个小点的view
	 * 
	 * @return
	 */
	private View initDot() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.guide_dot, null);
		return view;
	}

	@Override
	public void initListener() {
		guide_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the pan thread before leaving the guide.
				clearTimer();
				openHome();
			}
		});
	}

	/**
	 * Opens MainActivity only when Wi-Fi or mobile data is active, and passes on the launching
	 * intent's "value" extra. Otherwise it shows a toast asking the user to turn on the network,
	 * and the guide stays open.
	 */
	private void openHome() {
		if (NetTools.getInstance().isWifiActive(this)
				|| NetTools.getInstance().isGPRSActive(this))
		{
			Intent intent= new Intent(getApplicationContext(),
					MainActivity.class).putExtra("value",getIntent().getStringExtra("value"));
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "请开启网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initData() {
		// SplashActivity opens this guide only while "guide" reads "0", so storing "1" routes
		// later launches straight to MainActivity.
		MyApplication.saveData(getApplicationContext(), "guide", "1");// 保存是否查看过引导页
	}

	/**
	 * Created by startScroll and released by clearTimer. Both are null whenever no pan is running.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * Serves the prebuilt page views. Each view is its own key, so isViewFromObject is an identity
	 * check, and pages are added to and removed from the container rather than recreated.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> data;

		public ViewPagerAdapter(List<View> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(data.get(position));
			return data.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(data.get(position));
		}
	}

	private void startScroll() {

		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {

				// Each pass posts one step and sleeps 30 ms, about 33 px per second. With a 270 px
				// range, one sweep takes about 8 seconds before the direction flips. Exceptions,
				// including interruption, are swallowed, so only the flag ends the loop.
				while (isLastoneshow) {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// scroll_x and isScrollRight are read and written only inside
								// these UI-thread runnables.
								if (isScrollRight)// 向右移动
								{
									int contentwidth = imagebigbg.getMeasuredWidth();
									int scrollwidth = scrollView.getWidth();
									scrollView.getHeight();
									int maxwidth = contentwidth - scrollwidth;

									// Clamps to the end of the range and reverses. The left branch
									// does the same at 0.
									if (scroll_x + 1 >= maxwidth) {
										scroll_x = maxwidth;
										isScrollRight = false;
									} else {
										scroll_x++;
									}
								} else {
									if (scroll_x - 1 <= 0) {
										scroll_x = 0;
										isScrollRight = true;
									} else {
										scroll_x--;
									}
								}
								scrollView.scrollTo(scroll_x, 0);
							}
						});
						Thread.sleep(30);

					} catch (Exception e) {
					}
				}

			}
		};
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 0); // delay
		// 为活动添加任务，启动

	}

	@Override
	protected void onDestroy() {
		clearTimer();
		super.onDestroy();
	}

	private void clearTimer()
	{
		// The flag is cleared first because Timer.cancel does not stop a task that is already
		// running. The while loop exits only when it sees false.
		isLastoneshow = false;
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

}
