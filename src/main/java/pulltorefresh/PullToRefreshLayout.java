/*
 * Wraps the pull-to-refresh base class around a FrameLayout that takes the children declared
 * inside this layout, and allows pulls from both ends. A single listener registered with the base
 * class in the constructor forwards each pull to the OnRefreshListener set here: a pull from the
 * end goes to onLoadMore, any other pull to onRefresh. The caller then ends the pull with
 * refreshFinish or loadmoreFinish. Whether a pull may start depends on whether the first child of
 * the content frame can still scroll toward that end.
 */
package pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvavik.common.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新、上拉加载的布局：布局中写在它里面的控件就是被拖动的内容。
 * 下拉时回调onRefresh，上拉时回调onLoadMore，处理完后调用refreshFinish/loadmoreFinish。
 */
public class PullToRefreshLayout extends PullToRefreshBase<FrameLayout> {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** 刷新/加载成功 */
	public static final int SUCCEED = 0;
	/** 刷新/加载失败 */
	public static final int FAIL = 1;

	private OnRefreshListener mListener;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.BOTH);
		// Registered once here. The public setOnRefreshListener below takes a different type, so
		// setting a listener later only swaps mListener and keeps this bridge in place.
		super.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<FrameLayout>() {
			@Override
			public void onRefresh(PullToRefreshBase<FrameLayout> refreshView) {
				if (mListener == null) {
					// With no listener set, the pull is completed at once through
					// onRefreshComplete.
					onRefreshComplete();
				} else if (getCurrentMode() == Mode.PULL_FROM_END) {
					mListener.onLoadMore(PullToRefreshLayout.this);
				} else {
					mListener.onRefresh(PullToRefreshLayout.this);
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
		return new FrameLayout(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		FrameLayout content = getRefreshableView();
		// Once the layout holds at least three children, each later child other than the content
		// frame goes into that frame at full size. Earlier children go to the base class as usual.
		if (content != null && child != content && getChildCount() >= 3) {
			// 布局中的子控件放进内容区
			content.addView(child, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return;
		}
		super.addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View content = getRefreshableView().getChildAt(0);
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View content = getRefreshableView().getChildAt(0);
		return content == null || !content.canScrollVertically(1);
	}

	/**
	 * 刷新结束
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		onRefreshComplete();
	}

	/**
	 * 加载结束
	 *
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		onRefreshComplete();
	}
}
