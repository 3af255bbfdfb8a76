/*
 * Shows a zoomable map for one of ten floors, chosen from a row of floor buttons, and opens that
 * floor's merchant list when the map is tapped. floor holds the selection as a string from "1" to
 * "10". Each button sets it, restyles the buttons and shows map index floor minus one. initData
 * fetches the maps once through CommonBiz.obtainMap and keeps them in floor_maps, which showMap
 * reads. A tap on the map passes floor on to FloorDetailActivity.
 */
package ui.browse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragment;

import com.torvenia.lizhi_square.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import httpurl.JsonUtils;

import java.util.List;

import listeners.ImageLoadingListenerAdapter;
import listeners.OnDataListListener;

import model.FloorMapData;

import ui.CommonBiz;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 楼层
 * @ClassName:FloorFragement.java
 */
@SuppressLint("NewApi") 
public class FloorFragement extends BaseFragment {

	private PhotoView image_floor_map;
	private TextView tv_1f,tv_2f,tv_3f,tv_4f,tv_5f,tv_6f,tv_7f,tv_8f,tv_9f,tv_10f;
	private TextView tv_floor;
	/**
	 * Maps from obtainMap; showMap treats position i as floor i+1. Stays null until a non-empty
	 * list arrives.
	 */
	private List<FloorMapData> floor_maps;
	/**
	 * Starts at "1" to match the button initData highlights first; it must stay a plain number
	 * string because the map callback parses it.
	 */
	private String floor = "1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.floor_fragement, container, false);
		initView();
		initListener();
		initData();
		return view;
	}
	
	private void initView() {
		tv_1f = getView(R.id.tv_1f);
		tv_2f = getView(R.id.tv_2f);
		tv_3f = getView(R.id.tv_3f);
		tv_4f = getView(R.id.tv_4f);
		tv_5f = getView(R.id.tv_5f);
		tv_6f = getView(R.id.tv_6f);
		tv_7f = getView(R.id.tv_7f);
		tv_8f = getView(R.id.tv_8f);
		tv_9f = getView(R.id.tv_9f);
		tv_10f = getView(R.id.tv_10f);
		tv_floor = getView(R.id.tv_floor);
		image_floor_map = getView(R.id.image_floor_map);
	}
	
	private void initListener() {
		tv_1f.setOnClickListener(this);
		tv_2f.setOnClickListener(this);
		tv_3f.setOnClickListener(this);
		tv_4f.setOnClickListener(this);
		tv_5f.setOnClickListener(this);
		tv_6f.setOnClickListener(this);
		tv_7f.setOnClickListener(this);
		tv_8f.setOnClickListener(this);
		tv_9f.setOnClickListener(this);
		tv_10f.setOnClickListener(this);
		
		image_floor_map.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Opens the detail list only when JsonUtils.checkStringIsNull accepts floor. The
				// detail screen reads the value as its "floor" extra and sends it with each
				// request.
				if (JsonUtils.checkStringIsNull(floor)) {
					Intent intent = new Intent(getActivity(), FloorDetailActivity.class);
					intent.putExtra("floor", floor);
					startActivity(intent);
				}
			}
			
			@Override
			public void onOutsidePhotoTap() {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case keeps four things in step: the highlighted button, the label, floor, and the
		// map index, which is the floor number minus one (3F gives index 2).
		case R.id.tv_1f:
			changeLayoutBg(R.id.tv_1f);
			tv_floor.setText("1F");
			floor = "1";
			showMap(0);
			break;
			
		case R.id.tv_2f:
			changeLayoutBg(R.id.tv_2f);
			tv_floor.setText("2F");
			floor = "2";
			showMap(1);
			break;
			
		case R.id.tv_3f:
			changeLayoutBg(R.id.tv_3f);
			tv_floor.setText("3F");
			floor = "3";
			showMap(2);
			break;
			
		case R.id.tv_4f:
			changeLayoutBg(R.id.tv_4f);
			tv_floor.setText("4F");
			floor = "4";
			showMap(3);
			break;
		case R.id.tv_5f:
			changeLayoutBg(R.id.tv_5f);
			tv_floor.setText("5F");
			floor = "5";
			showMap(4);
			break;
		case R.id.tv_6f:
			changeLayoutBg(R.id.tv_6f);
			tv_floor.setText("6F");
			floor = "6";
			showMap(5);
			break;
		case R.id.tv_7f:
			changeLayoutBg(R.id.tv_7f);
			tv_floor.setText("7F");
			floor = "7";
			showMap(6);
			break;
		case R.id.tv_8f:
			changeLayoutBg(R.id.tv_8f);
			tv_floor.setText("8F");
			floor = "8";
			showMap(7);
			break;
		case R.id.tv_9f:
			changeLayoutBg(R.id.tv_9f);
			tv_floor.setText("9F");
			floor = "9";
			showMap(8);
			break;
		case R.id.tv_10f:
			changeLayoutBg(R.id.tv_10f);
			tv_floor.setText("10F");
			floor = "10";
			showMap(9);
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void changeLayoutBg(int id) {
		// The chosen button gets white text on a yellow background, and each other button gets
		// gray text on white. The colors are read from three different R classes.
		tv_1f.setTextColor(id == R.id.tv_1f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_2f.setTextColor(id == R.id.tv_2f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_3f.setTextColor(id == R.id.tv_3f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_4f.setTextColor(id == R.id.tv_4f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_5f.setTextColor(id == R.id.tv_5f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_6f.setTextColor(id == R.id.tv_6f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_7f.setTextColor(id == R.id.tv_7f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_8f.setTextColor(id == R.id.tv_8f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_9f.setTextColor(id == R.id.tv_9f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		tv_10f.setTextColor(id == R.id.tv_10f ? getColor(com.veldezo.seetao.R.color.white):getColor(R.color.gray_text));
		
		// Backgrounds are reset for every button, not just the old and new ones, so the method
		// needs no record of the previous choice.
		tv_1f.setBackgroundColor(id == R.id.tv_1f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_2f.setBackgroundColor(id == R.id.tv_2f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_3f.setBackgroundColor(id == R.id.tv_3f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_4f.setBackgroundColor(id == R.id.tv_4f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_5f.setBackgroundColor(id == R.id.tv_5f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_6f.setBackgroundColor(id == R.id.tv_6f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_7f.setBackgroundColor(id == R.id.tv_7f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_8f.setBackgroundColor(id == R.id.tv_8f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_9f.setBackgroundColor(id == R.id.tv_9f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
		tv_10f.setBackgroundColor(id == R.id.tv_10f ? getColor(com.lorvavik.common.R.color.yellow) : getColor(com.veldezo.seetao.R.color.white));
	}
	
	@SuppressLint("ResourceAsColor")
	private void initData() {
		// Highlights 1F before the maps arrive, matching floor's starting value.
		changeLayoutBg(R.id.tv_1f);
		showLoading();
		// The callback shows the map of the floor selected by then. An empty or null list leaves
		// floor_maps unset, so later floor taps show no map.
		CommonBiz.getInstance().obtainMap(getActivity(), new OnDataListListener<FloorMapData>() {
			
			@Override
			public void onDataList(int status, String text,
					List<FloorMapData> list) {
				dismissLoading();
				if (list != null && !list.isEmpty()) {
					floor_maps = list;
					// Integer.parseInt relies on every button storing a plain number in floor;
					// "10" gives index 9.
					showMap(Integer.parseInt(floor) - 1);
				}
			}
		});
	}
	
	private void showMap(int index) {
		// The bounds check covers there being fewer maps than buttons: with 6 maps, tapping 8F
		// gives index 7, nothing loads, and the previous image stays on screen.
		if (floor_maps != null && !floor_maps.isEmpty() && index < floor_maps.size()) {
			imageLoader.displayImage(floor_maps.get(index).PicUrl, image_floor_map, options, new ImageLoadingListenerAdapter() {
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure, both the bitmap and the background are cleared so the view does
					// not keep showing an earlier floor's map.
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(null);
					imageView.setBackground(null);
				}
			});
		}
	}
}
