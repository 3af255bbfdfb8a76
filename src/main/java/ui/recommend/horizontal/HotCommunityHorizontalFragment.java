/*
 * Horizontal strip built once in onCreateView. For each Comunity in the list, it inflates an item,
 * loads pic_url through ImageLoadUtils with a default movie picture, shows the name, and appends
 * the item to the id_gallery LinearLayout.
 */
package ui.recommend.horizontal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import listeners.ImageLoadUtils;

import model.Comunity;

/**
 * 横向滑动的图片条（剧照等），每项显示pic_url图片和名称
 */
public class HotCommunityHorizontalFragment extends Fragment {

	private List<Comunity> mList = new ArrayList<Comunity>();

	/**
	 * Leaves the list empty, so a fragment built this way shows an empty strip.
	 */
	public HotCommunityHorizontalFragment() {
	}

	/**
	 * Keeps the given list itself, which is read when the view is created.
	 */
	public HotCommunityHorizontalFragment(List<Comunity> list) {
		this.mList = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot_community_horizontal, container, false);
		LinearLayout id_gallery = (LinearLayout) view.findViewById(R.id.id_gallery);
		for (Comunity bean : mList) {
			// Inflated with the gallery as parent but not attached, so layout params come from the
			// gallery and the item is added below.
			View item = inflater.inflate(R.layout.item_hot_community, id_gallery, false);
			ImageView hot_community_image = (ImageView) item.findViewById(R.id.hot_community_image);
			TextView hot_community_name = (TextView) item.findViewById(R.id.hot_community_name);
			ImageLoadUtils.loadImage(getActivity(), ImageLoader.getInstance(), hot_community_image, bean.pic_url, null,
					R.drawable.img_index_movie_default);
			// 剧照没有名称，不显示名称栏
			if (TextUtils.isEmpty(bean.name)) {
				hot_community_name.setVisibility(View.GONE);
			} else {
				hot_community_name.setText(bean.name);
			}
			id_gallery.addView(item);
		}
		return view;
	}
}
