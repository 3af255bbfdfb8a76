/*
 * Pager adapter that serves fragments from a list supplied by the caller, one fragment per page by
 * position.
 */
package ui.recommend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器，每页一个Fragment
 */
public class OderViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mList;

	public OderViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// position must lie within the list.
		return mList.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return mList == null ? 0 : mList.size();
	}
}
