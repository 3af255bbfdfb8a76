/*
 * Main screen with a four-tab bar. Clicking a tab highlights it through changeLayoutBg and shows
 * its fragment in content_layout through switchContent. The recommended fragment is created up
 * front and placed with replace. The other three are built on first click and then kept, only
 * hidden and shown, so each keeps its state. A second back press within two seconds exits the app,
 * and isLauncher is set in initViews and cleared in onDestroy.
 */
package com.torvenia.lizhi_square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import application.MyApplication;

import base.BaseFragmentActivity;

import com.tencent.smtt.sdk.QbSdk;

import service.PushUtils;

import ui.browse.BrowseFragment;
import ui.found.FoundedFragement;
import ui.me.UserFragment;
import ui.recommend.RecommendedFragment;

import util.Utils;

public class MainActivity extends BaseFragmentActivity {

	private TextView recommended_textview;
	private TextView browse_textview;
	private TextView found_textview;
	private TextView me_textview;

	private RecommendedFragment recommendedFragment;
	private BrowseFragment browseFragment;
	private FoundedFragement foundedFragement;
	private UserFragment personFragment;

	/**
	 * The fragment now shown; switchContent hides it on the next tab change and then points it at
	 * the new one.
	 */
	private Fragment fragment;// 用于判断currentFragment

	/**
	 * Milliseconds of the last back press that showed the exit toast; stays 0 until the first
	 * press.
	 */
	long time;

	public static boolean isLauncher = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initViews() {
		isLauncher = true;
		recommended_textview = getView(R.id.recommended_textview);
		browse_textview = getView(R.id.browse_textview);
		found_textview = getView(R.id.found_textview);
		me_textview = getView(R.id.me_textview);
	}

	@Override
	protected void initListener() {
		// 腾讯X5初始化
		QbSdk.preInit(getApplicationContext(), new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished() {

			}

			@Override
			public void onCoreInitFinished() {

			}
		});
		recommended_textview.setOnClickListener(this);
		browse_textview.setOnClickListener(this);
		found_textview.setOnClickListener(this);
		me_textview.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 设置为默认显示
		recommendedFragment = new RecommendedFragment();
		// Seeding the current fragment here lets the first tab switch hide the recommended
		// fragment.
		fragment = recommendedFragment;
		changeContent(fragment);

		changeLayoutBg(R.id.recommended_textview);
		//极光推送，自定义消息处理
		PushUtils.parseValueAndRedirect(this, getIntent().getStringExtra("value"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicking the tab already shown changes nothing on screen, because switchContent skips
		// when the target equals the current fragment.
		case R.id.recommended_textview:
			changeLayoutBg(R.id.recommended_textview);
			switchContent(fragment, recommendedFragment);
			break;
		case R.id.browse_textview:
			if (browseFragment == null) {
				browseFragment = new BrowseFragment();
			}
			changeLayoutBg(R.id.browse_textview);
			switchContent(fragment, browseFragment);
			break;
		case R.id.found_textview:
			changeLayoutBg(R.id.found_textview);
			if (foundedFragement == null) {
				foundedFragement = new FoundedFragement();
			}
			switchContent(fragment, foundedFragement);
			break;
		case R.id.me_textview:
			changeLayoutBg(R.id.me_textview);
			if (personFragment == null) {
				personFragment = new UserFragment();
			}
			switchContent(fragment, personFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets every tab's icon and text color in one pass, so only the tab whose id matches is drawn
	 * as on; an id matching none leaves all four off.
	 */
	private void changeLayoutBg(int id) {

		Utils.setDrawable(this, 1, recommended_textview,
				id == R.id.recommended_textview ? R.drawable.recommended
						: R.drawable.recommended_off);

		Utils.setDrawable(this, 1, browse_textview,
				id == R.id.browse_textview ? R.drawable.browse
						: R.drawable.browse_off);

		Utils.setDrawable(this, 1, found_textview,
				id == R.id.found_textview ? R.drawable.found
						: R.drawable.founded);

		Utils.setDrawable(this, 1, me_textview,
				id == R.id.me_textview ? R.drawable.personal
						: R.drawable.personal_off);

		recommended_textview.setTextColor(id == R.id.recommended_textview ? getResources()
				.getColor(R.color.black) : getResources().getColor(
				R.color.gray_choose_off));

		browse_textview.setTextColor(id == R.id.browse_textview ? getResources()
				.getColor(R.color.black) : getResources().getColor(
				R.color.gray_choose_off));

		found_textview.setTextColor(id == R.id.found_textview ? getResources()
				.getColor(R.color.black) : getResources().getColor(
				R.color.gray_choose_off));

		me_textview.setTextColor(id == R.id.me_textview ? getResources()
				.getColor(R.color.black) : getResources().getColor(
				R.color.gray_choose_off));
	}

	/**
	 * Hides from and then adds to the first time or shows it later, all in one committed
	 * transaction. Nothing happens if to is already current. Callers pass the current fragment as
	 * from.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (fragment != to) {
			fragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// isAdded tells a newly created fragment that was never attached from one that is only
			// hidden.
			if (!to.isAdded()) { // 判断目标fragment是否已添加到Activity中，未添加则add，否则show
				transaction.hide(from)
						.add(R.id.content_layout, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	/**
	 * Called from initData for the first fragment; replace drops anything content_layout held
	 * before.
	 */
	private void changeContent(Fragment fragment) {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_layout,
						fragment)
				.commit();

	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms stores time. A second press at 11,500 ms is 1,500 ms
		// later, under 2,000, so the app exits. A second press at 12,500 ms would only show the
		// toast again and store the new time.
		if (System.currentTimeMillis() - time < 2 * 1000) {
			MyApplication.exit(this);
		} else {
			time = System.currentTimeMillis();
			Toast.makeText(this,
					getResources().getString(R.string.Clickagaintoexit),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleared so that isLauncher reads true only while this activity exists.
		isLauncher = false;
		super.onDestroy();
	}
	
}
