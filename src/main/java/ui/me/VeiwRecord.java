/*
 * Record screen with two tabs, waiting and finished, each backed by its own fragment inside
 * content_layout. initData puts the waiting fragment in place with replace. After that,
 * switchContent hides the current fragment and adds or shows the target, so each tab's fragment is
 * created once and kept in the manager instead of being rebuilt. The fragment field tracks which
 * one is showing, and switchContent compares against it.
 */
package ui.me;

import android.annotation.TargetApi;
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
 * 观影记录页面
 * 
 */
@TargetApi(23)
public class VeiwRecord extends BaseFragmentActivity {

	private ImageView button_backward,image_search;
	private TextView tv_waiting,tv_have_finish;
	private WaitingFragement waitingFragement;
	private HaveFinishFragement haveFinishFragement;
	private Fragment fragment;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.view_record);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		tv_waiting = getView(R.id.tv_waiting);
		tv_have_finish = getView(R.id.tv_have_finish);
		image_search = getView(R.id.image_search);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
		tv_waiting.setOnClickListener(this);
		tv_have_finish.setOnClickListener(this);
		image_search.setOnClickListener(this);
	}

	@Override
	public void initData() {
		waitingFragement = new WaitingFragement();
		// fragment must point at the waiting fragment here so that the first tab switch hides it.
		fragment = waitingFragement;
		changeContent(waitingFragement);
		changeLayoutBg(R.id.tv_waiting);
	}
	private void changeContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_layout, fragment).commit();
	}

	private void changeLayoutBg(int id) {
		// The selected tab gets white text and the plain drawable; the other tab gets red text and
		// the drawable ending in 1.
		tv_waiting.setTextColor(id == R.id.tv_waiting ? getResColor(com.veldezo.seetao.R.color.white) : getResColor(R.color.red));
		tv_have_finish.setTextColor(id == R.id.tv_have_finish ? getResColor(com.veldezo.seetao.R.color.white) : getResColor(R.color.red));
		tv_waiting.setBackgroundResource(id == R.id.tv_waiting ? R.drawable.left_bg_round : R.drawable.left_bg_round1);
		tv_have_finish.setBackgroundResource(id == R.id.tv_have_finish ? R.drawable.right_bg_round : R.drawable.right_bg_round1);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		case R.id.image_search:
			startActivity(new Intent(VeiwRecord.this, Search.class));
			break;
		case R.id.tv_waiting:
			changeLayoutBg(R.id.tv_waiting);
			// Each tab's fragment is created on first selection and reused after that.
			if (waitingFragement == null){
				waitingFragement = new WaitingFragement();
			}
			switchContent(fragment, waitingFragement);
			break;
		case R.id.tv_have_finish:
			changeLayoutBg(R.id.tv_have_finish);
			if(haveFinishFragement == null){
				haveFinishFragement = new HaveFinishFragement();
			}
			switchContent(fragment, haveFinishFragement);
			break;
		default:
			break;
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// Selecting the tab that is already shown does nothing. The previous fragment is hidden,
		// not removed, so its view state survives, and isAdded decides between add on first
		// display and show afterwards.
		if (fragment != to) {
			fragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.content_layout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

}
