package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lizhi_square.R;

/**
 * 所有界面的基类：子类先setContentView，再调用super.onCreate，
 * 之后依次执行initViews、initListener、initData
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** 上拉加载更多时刷新控件的模式名 */
	public static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END.toString();

	public Activity mActivity;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	/** 网络请求是否已结束 */
	public boolean isNetFinish = true;

	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		imageLoader = ImageLoader.getInstance();
		options = createOptions();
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

	/**
	 * 刷新控件的默认设置：只允许下拉刷新
	 */
	protected void initPullToRefreshListView(PullToRefreshListView plv) {
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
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

	/**
	 * 图片加载的默认配置
	 */
	static DisplayImageOptions createOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 加载框：中间一个旋转的圈和“加载中...”
	 */
	static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.CustomLodingProgress);
		dialog.setContentView(R.layout.kprogresshud_hud);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		ImageView spinner = (ImageView) dialog.findViewById(R.id.spinnerImageView);
		if (spinner != null) {
			RotateAnimation rotate = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			spinner.startAnimation(rotate);
		}
		return dialog;
	}
}
