package base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表适配器基类，子类实现getCount和getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.options = BaseActivity.createOptions();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T get(View view, int id) {
		return (T) view.findViewById(id);
	}

	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * 点击“加载更多”
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
