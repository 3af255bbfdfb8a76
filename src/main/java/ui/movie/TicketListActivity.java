/*
 * Shows one film's header and a three-day pager of ticket listings for today, tomorrow and the day
 * after. The film arrives as a Parcelable extra and is read in onCreate. initData loads the poster
 * as a sharp and a blurred copy, builds the show-type tags, labels the three day tabs and creates
 * one BuyTicketFragment per day at pager positions 0 to 2. Tapping a tab moves the pager and
 * swiping fires onPageSelected. Both paths go through changebg, so the highlighted tab follows the
 * visible page.
 */
package ui.movie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseFragmentActivity;

import com.torvenia.lizhi_square.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

import listeners.ImageLoadingListenerAdapter;

import model.QueryFilesModel;

import ui.movie.model.MovieUtils;
import ui.recommend.adapter.OderViewPagerAdapter;

import util.BlurUtils;
import util.TimeUtil;

public class TicketListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private ImageView image_movie, moive_imageview, button_backward;
	private TextView tv_movie_name, tv_name, tv_address;
	private LinearLayout ll_show_type;

	private RelativeLayout rl_today, rl_tomorrow, rl_after_tomorrow;
	private TextView tv_today, tv_tomorrow, tv_after_tomorrow;
	private View view_today, view_tomorrow, view_after_tommrrow;
	private ViewPager content_viewpager;

	private OderViewPagerAdapter adapter;

	/**
	 * One fragment per day. Their pager positions 0, 1 and 2 must match the tab indices used in
	 * onClick and onPageSelected.
	 */
	private BuyTicketFragment todayFragment, tomorrowFragment, afterTomorrowFragment;
	
	private QueryFilesModel.QueryFilesData mFileData;
	/**
	 * Intent extra key for the film. Its value must be a Parcelable QueryFilesData.
	 */
	public static final String MOVIE_DATA = "movie_data";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.choose_ticket);
		// Read before super.onCreate so mFileData is already set when the base class's onCreate
		// work runs.
		mFileData = getIntent().getParcelableExtra(MOVIE_DATA);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		image_movie = getView(R.id.image_movie);
		moive_imageview = getView(R.id.moive_imageview);
		tv_movie_name = getView(R.id.tv_movie_name);
		ll_show_type = getView(R.id.ll_show_type);
		tv_name = getView(R.id.tv_name);
		tv_address = getView(R.id.tv_address);
		tv_today = getView(R.id.tv_today);
		tv_tomorrow = getView(R.id.tv_tomorrow);
		tv_after_tomorrow = getView(R.id.tv_after_tomorrow);
		button_backward = getView(R.id.button_backward);

		content_viewpager = getView(R.id.content_viewpager);
		rl_today = getView(R.id.rl_today);
		rl_tomorrow = getView(R.id.rl_tomorrow);
		rl_after_tomorrow = getView(R.id.rl_after_tomorrow);
		view_today = getView(R.id.view_today);
		view_tomorrow = getView(R.id.view_tomorrow);
		view_after_tommrrow = getView(R.id.view_after_tommrrow);
	}

	@Override
	protected void initData() {
		super.initData();
		// When a bitmap loads, it fills the foreground image and a copy blurred by
		// BlurUtils.fastblur with argument 4 fills the background; a null bitmap changes nothing.
		// On failure only the foreground gets the default drawable.
		imageLoader.loadImage(mFileData.getPoster(), options, new ImageLoadingListenerAdapter(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
					image_movie.setImageBitmap(loadedImage);
					moive_imageview.setImageBitmap(BlurUtils.fastblur(TicketListActivity.this, loadedImage, 4));
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				image_movie.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_index_movie_default));
			} 
		});
		tv_movie_name.setText(mFileData.getName());
		String types = mFileData.getShowTypes();
		if(!TextUtils.isEmpty(types)){
			// A type string without a slash becomes one tag as it is, with no filtering. A
			// slash-separated string becomes one tag per entry.
			if(!types.contains("/")){
				ll_show_type.addView(MovieUtils.genShowTypeTextView(this, types));
			}else{
				String []typeArr = types.split("/");
				for(int i=0;i<typeArr.length;i++){
					String temp = typeArr[i];
					// An entry is skipped if its upper-cased form contains the IMAX string or it
					// contains the China string as written, so three entries with one match give
					// two tags.
					if(temp.toUpperCase().contains(getString(R.string.movie_type_imax))||temp.contains(getString(R.string.movie_type_china))){
						continue;
					}
					ll_show_type.addView(MovieUtils.genShowTypeTextView(this, typeArr[i]));
				}
			}
		}
		// Offsets 0, 1 and 2 from today give the three dates. The same strings label the tabs and
		// go to the fragments, so a tab and its page refer to the same day.
		String todayDate = TimeUtil.getTodayNearDate(0);
		String tomorrowDate = TimeUtil.getTodayNearDate(1);
		String afterTomorrowDate = TimeUtil.getTodayNearDate(2);
		tv_today.setText("今天" + TimeUtil.convertToTicketDate(todayDate));
		tv_tomorrow.setText("明天" + TimeUtil.convertToTicketDate(tomorrowDate));
		tv_after_tomorrow.setText("后天" + TimeUtil.convertToTicketDate(afterTomorrowDate));
		ArrayList<Fragment> mList = new ArrayList<>();
		// The second argument is the day index, equal to the fragment's pager position.
		todayFragment = BuyTicketFragment.newInstance(todayDate, 0,mFileData);
		tomorrowFragment = BuyTicketFragment.newInstance(tomorrowDate, 1,mFileData);
		afterTomorrowFragment = BuyTicketFragment.newInstance(afterTomorrowDate, 2,mFileData);
		mList.add(todayFragment);
		mList.add(tomorrowFragment);
		mList.add(afterTomorrowFragment);
		adapter = new OderViewPagerAdapter(getSupportFragmentManager(), mList);
		content_viewpager.setAdapter(adapter);
		// Starts with the first tab highlighted, to match the pager's initial page 0.
		changebg(R.id.rl_today);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		rl_today.setOnClickListener(this);
		rl_tomorrow.setOnClickListener(this);
		rl_after_tomorrow.setOnClickListener(this);
		content_viewpager.setOnPageChangeListener(this);
	}

	/**
	 * Highlights the tab whose id is rId: its text and underline turn red, while the other two get
	 * gray text and a white_trans1 underline. An id that matches none of the three tabs greys all
	 * of them.
	 */
	private void changebg(int rId) {
		tv_today.setTextColor((rId == R.id.rl_today) ? getResColor(R.color.red) : getResColor(R.color.gray_text));
		tv_tomorrow
				.setTextColor((rId == R.id.rl_tomorrow) ? getResColor(R.color.red) : getResColor(R.color.gray_text));
		tv_after_tomorrow
				.setTextColor((rId == R.id.rl_after_tomorrow) ? getResColor(R.color.red) : getResColor(R.color.gray_text));

		view_today.setBackgroundColor((rId == R.id.rl_today) ? getResColor(R.color.red) : getResColor(R.color.white_trans1));
		view_tomorrow.setBackgroundColor((rId == R.id.rl_tomorrow) ? getResColor(R.color.red) : getResColor(R.color.white_trans1));
		view_after_tommrrow.setBackgroundColor((rId == R.id.rl_after_tomorrow) ? getResColor(R.color.red) : getResColor(R.color.white_trans1));

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_backward:
			this.onBackPressed();
			break;
		case R.id.rl_today:
			changebg(view.getId());
			// When this changes the page, the ViewPager's page-selected callback also fires and
			// calls changebg again for the same tab.
			content_viewpager.setCurrentItem(0);
			break;
		case R.id.rl_tomorrow:
			changebg(view.getId());
			content_viewpager.setCurrentItem(1);
			break;
		case R.id.rl_after_tomorrow:
			changebg(view.getId());
			content_viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Maps pager positions back to tab ids, the reverse of onClick. A position above 2 changes
		// nothing.
		switch (position) {
		case 0:
			changebg(R.id.rl_today);
			break;
		case 1:
			changebg(R.id.rl_tomorrow);
			break;
		case 2:
			changebg(R.id.rl_after_tomorrow);
			break;
		default:
			break;
		}
	}

}
