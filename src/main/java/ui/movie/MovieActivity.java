/*
 * Hosts the movie channel: a back button, a search button and two tabs that switch between a
 * now-playing fragment and an upcoming fragment inside content_layout. initData places the
 * now-playing fragment with replace and marks its tab selected, and tab clicks then go through
 * switchContent, which hides the current fragment and adds or shows the chosen one. The fragment
 * field records which one is visible, and each tab's fragment is created once and reused, so a
 * hidden fragment keeps its state.
 */
package ui.movie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragmentActivity;

import com.torvenia.lizhi_square.R;

import ui.Search;

/**
 * 影视频道主页
 * 
 *
 */
public class MovieActivity extends BaseFragmentActivity {
	private TextView tv_play_now, tv_upcoming;
	private ImageView button_backward, image_search;
	private PlayNowFragement playNowFragement;
	private UpComingFragement upComingFragement;
	/**
	 * Currently shown fragment; switchContent compares the target against it and updates it.
	 */
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.movie_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			MovieActivity.this.onBackPressed();
			break;
		case R.id.image_search:
			startActivity(new Intent(this, Search.class));
			break;
		case R.id.tv_play_now:
			changeLayoutBg(R.id.tv_play_now);
			if (playNowFragement == null) {
				playNowFragement = new PlayNowFragement();
			}
			switchContent(fragment, playNowFragement);
			break;
		case R.id.tv_upcoming:
			changeLayoutBg(R.id.tv_upcoming);
			if (upComingFragement == null) {
				upComingFragement = new UpComingFragement();
			}
			switchContent(fragment, upComingFragement);
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		tv_play_now = getView(R.id.tv_play_now);
		tv_upcoming = getView(R.id.tv_upcoming);
		image_search = getView(R.id.image_search);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		tv_play_now.setOnClickListener(this);
		tv_upcoming.setOnClickListener(this);
		image_search.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Stored in playNowFragement so a later tab click reuses this instance instead of creating
		// another.
		playNowFragement = new PlayNowFragement();
		fragment = playNowFragement;
		changeContent(playNowFragement);
		changeLayoutBg(R.id.tv_play_now);
	}

	private void changeContent(final Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content_layout, fragment).commit();
	}

	private void changeLayoutBg(final int id) {
		// The chosen tab gets white text and the rounded background without the 1 suffix; the
		// other tab gets red text and the drawable ending in 1.
		tv_play_now.setTextColor(id == R.id.tv_play_now ? getResColor(com.veldezo.seetao.R.color.white)
				: getResColor(R.color.red));
		tv_upcoming.setTextColor(id == R.id.tv_upcoming ? getResColor(com.veldezo.seetao.R.color.white)
				: getResColor(R.color.red));
		tv_play_now
				.setBackgroundResource(id == R.id.tv_play_now ? R.drawable.left_bg_round
						: R.drawable.left_bg_round1);
		tv_upcoming
				.setBackgroundResource(id == R.id.tv_upcoming ? R.drawable.right_bg_round
						: R.drawable.right_bg_round1);

	}

	public void switchContent(final Fragment from, final Fragment to) {
		// A click on the already active tab does nothing. Otherwise from is hidden, and to is
		// added the first time and only shown after that, so both fragments stay in the manager.
		if (fragment != to) {
			fragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from)
						.add(R.id.content_layout, to).commit();
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

}
