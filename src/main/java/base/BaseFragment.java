package base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;
import com.lorvavik.common.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment基类：子类把布局inflate到view中，再用getView(id)取控件
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	/** 上拉加载更多时刷新控件的模式名 */
	public static final String PULL_TO_LOADMORE = BaseActivity.PULL_TO_LOADMORE;

	protected View view;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options = BaseActivity.createOptions();

	private Dialog loadingDialog;

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View root = view != null ? view : getView();
		return (T) root.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}

	public int getColor(int id) {
		return getResources().getColor(id);
	}

	protected void initPullToRefreshListView(PullToRefreshListView plv) {
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	public void showLoading() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = BaseActivity.createLoadingDialog(getActivity());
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
	public void onDestroyView() {
		dismissLoading();
		super.onDestroyView();
	}
}
