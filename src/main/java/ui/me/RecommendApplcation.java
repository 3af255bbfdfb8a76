/*
 * Recommended-apps list. The adapter is attached empty when the views are created. initData then
 * fetches the list through CommonBiz.obtainApps behind a loading indicator and hands it to the
 * adapter.
 */
package ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import base.BaseActivity;

import com.torvenia.lizhi_square.R;

import java.util.List;

import listeners.OnDataListListener;

import ui.CommonBiz;
import ui.me.model.AppBean;
import ui.recommend.adapter.RecommendApplcationAdapter;

/**
 * 应用推荐：列出推荐的应用，点一项打开它的链接
 */
public class RecommendApplcation extends BaseActivity {
	private ImageView button_backward;
	private ListView listview;
	private RecommendApplcationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recommend_applcation);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		button_backward = getView(R.id.button_backward);
		listview = getView(R.id.listview);
		adapter = new RecommendApplcationAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void initData() {
		showLoading();
		CommonBiz.getInstance().obtainApps(this, new OnDataListListener<AppBean>() {
			@Override
			public void onDataList(int code, String msg, List<AppBean> list) {
				// The indicator is dismissed first, so it closes for any result.
				dismissLoading();
				// The received list replaces the adapter's list as it is. code and msg are not
				// read here, so the list shows whatever the callback passes.
				adapter.list = list;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
