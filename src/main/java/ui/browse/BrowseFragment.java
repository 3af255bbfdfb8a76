/*
 * Hosts two child pages, a floor map and a brand list, under a pair of tabs, and opens the search
 * screen from an icon. initData puts the floor page in place with a replace. After that, each tab
 * click goes through switchContent, which hides the page held in fragment and adds or shows the
 * chosen one, so a page keeps its state once created. fragment names the page currently shown.
 */
package ui.browse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragment;

import com.torvenia.lizhi_square.R;

import ui.Search;

/**
 * 购物
 * @ClassName:BrowseFragment.java
 */
public class BrowseFragment extends BaseFragment {
	
	private Fragment fragment;
	private TextView tv_buy_floor,tv_buy_brand;
	private FloorFragement floorFragement;
	private BrandFragement brandFragement;
	private ImageView image_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.browse_fragemnt, container, false);
		initView();
		initListener();
		initData();
		return view;
	}

	private void initView() {
		tv_buy_floor = getView(R.id.tv_buy_floor);
		tv_buy_brand = getView(R.id.tv_buy_brand);
		image_search = getView(R.id.image_search);
	}
	
	private void initListener() {
		tv_buy_floor.setOnClickListener(this);
		tv_buy_brand.setOnClickListener(this);
		image_search.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy_floor:
			// Each page is created once and reused, so its list or map survives switching tabs.
			if (floorFragement == null) {
				floorFragement = new FloorFragement();
			}
			changeLayoutBg(R.id.tv_buy_floor);
			switchContent(fragment, floorFragement);
			break;
			
		case R.id.tv_buy_brand:
			if (brandFragement == null) {
				brandFragement = new BrandFragement();
			}
			changeLayoutBg(R.id.tv_buy_brand);
			switchContent(fragment, brandFragement);
			break;
			
		case R.id.image_search:
			startActivity(new Intent(getActivity(), Search.class));
			break;
		}
	}
	
	private void initData() {
		floorFragement = new FloorFragement();
		fragment = floorFragement;
		changeContent(fragment);
		changeLayoutBg(R.id.tv_buy_floor);
	}
	
	/**
	 * 切换页面
	 * @param fragment
	 */
	private void changeContent(Fragment fragment) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace clears whatever sits in content_layout, which suits the first page; later
		// switches use hide and show instead.
		transaction.replace(R.id.content_layout, fragment);
		transaction.commit();
	}
	
	private void changeLayoutBg(int id) {
		// The selected tab's text turns red and the other tab's turns gray.
		tv_buy_floor.setTextColor(id == R.id.tv_buy_floor ? getColor(R.color.red):getColor(R.color.gray_text));
		tv_buy_brand.setTextColor(id == R.id.tv_buy_brand ?getColor(R.color.red):getColor(R.color.gray_text));
	}
	
	/**
     * 添加或者显示碎片
     * @param fragmentfrom
     * @param fragmentto
     */
    private void switchContent(Fragment fragmentfrom, Fragment fragmentto) {	
        // Clicking the tab already shown does nothing. fragment is updated before the transaction,
        // while fragmentfrom still holds the page being hidden because it was passed in
        // beforehand.
        if (fragment != fragmentto) {
        	fragment = fragmentto;
        	FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A page not yet attached is added into content_layout; adding an attached fragment
            // again would throw, so attached pages are only shown.
            if (!fragmentto.isAdded()) {	// 先判断是否被add过
                // 隐藏当前的fragment，add下一个到Activity中
            	transaction.hide(fragmentfrom).add(R.id.content_layout, fragmentto).commit();
            }else {	
            	// 隐藏当前的fragment，显示下一个
            	transaction.hide(fragmentfrom).show(fragmentto).commit();
            }
        }
    }
}
