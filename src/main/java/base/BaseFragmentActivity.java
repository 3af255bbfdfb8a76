package base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带Fragment的界面的基类，与BaseActivity相同：先setContentView，再super.onCreate
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/** 上拉加载更多时刷新控件的模式名 */
	public static final String PULL_TO_LOADMORE = BaseActivity.PULL_TO_LOADMORE;

	public ImageLoader imageLoader;
	public DisplayImageOptions options;

	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		options = BaseActivity.createOptions();
		initViews();
		initListener();
		initData();
	}

	protected void initViews() {
	}

	protected void initListener() {
	}

	protected void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

	public int getResColor(int id) {
		return getResources().getColor(id);
	}

	protected void initPullToRefreshListView(PullToRefreshListView plv) {
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	public void showLoading() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = BaseActivity.createLoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}
}
