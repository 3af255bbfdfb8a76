/*
 * Shows a recommended item's detail: a list whose header holds the picture, logo, title, price and
 * like count, with the item's contents rows below. initData reads the item id and the
 * fromfooddetail flag and calls refreshData, which stores the result in bean and fills the header
 * and adapter. The share, like and logo clicks do something only after bean has loaded. prised
 * toggles the like on the server and updates bean and the header from the reply. A RESULT_OK
 * result for request 5000 reloads the data.
 */
package ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.torvenia.lizhi_square.R;

import httpurl.JsonUtils;

import java.util.HashMap;

import listeners.OnDataListener;

import model.ShopRecommendedData;

import share.ShareDialog;
import share.ShareModel;

import ui.CommonBiz;
import ui.recommend.adapter.GoodsDetailAdapter;

import util.FunctionUtil;
import util.Utils;

public class RecommendedActivity extends BaseActivity {
	private ImageView image_back;
	private ImageView image_mark, image_star;
	private TextView tv_count, tv_title, tv_price;
	private LinearLayout ll_thumb_up;
	private ImageView image_bg;
	private ListView detail_listview;
	private GoodsDetailAdapter adapter;
	private String id;
	private ShopRecommendedData bean;
	/**
	 * True when the screen was opened from the shop detail screen; the logo tap then closes this
	 * screen instead of opening that screen again.
	 */
	private boolean fromfooddetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.recommended_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		
		id = getIntent().getStringExtra("id");
		detail_listview = getView(R.id.detail_listview);
		
		// The detail header is added to the list before setAdapter runs in initData.
		View headView = LayoutInflater.from(this).inflate(R.layout.recommended_detail_activity, null);
		detail_listview.addHeaderView(headView);

		image_back = getView(R.id.image_back);
		tv_count = getView(headView, R.id.tv_count);
		ll_thumb_up = getView(headView, R.id.ll_thumb_up);
		image_bg = getView(headView, R.id.image_bg);
		image_star = getView(headView, R.id.image_star);
		image_mark = getView(headView, R.id.image_mark);
		tv_title = getView(headView, R.id.tv_title);
		tv_price = getView(headView, R.id.tv_price);
	}

	@Override
	public void initListener() {

		getView(R.id.image_share).setOnClickListener(this);
		image_back.setOnClickListener(this);
		ll_thumb_up.setOnClickListener(this);
		image_mark.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_mark:
			if (fromfooddetail) {
				finish();
			}else{
				// With no loaded bean there is no shop id, so the tap is ignored.
				if(bean != null)
					startActivity(new Intent(RecommendedActivity.this, FoodDetailActivity.class)
					.putExtra("shop_id", bean.ShopID));
			}
			break;
			
		case R.id.image_back:
			onBackPressed();
			break;
			
		case R.id.image_share:
			
			if (bean == null) {
				break;
			}
			
			ShareDialog dialog = new ShareDialog(this);

			String share_text = bean.ShopName;
			String share_imageurl = bean.HeadPic;
			String share_title = bean.content;
			// The text is the shop name and the title is the content; the URL is a fixed constant,
			// not taken from bean.
			String share_url = "https://www.baidu.com/";

			// Every callback is empty, so the outcome of a share is ignored.
			dialog.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable t) {
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
				}

				@Override
				public void onCancel(Platform platform, int action) {
				}
			});

			final ShareModel model = new ShareModel();
			model.setText(share_text);
			model.setTitle(share_title);
			model.setUrl(share_url);
			model.setImageUrl(share_imageurl);

			dialog.initShareParams(model);
			dialog.show();
			
			break;
			
		case R.id.ll_thumb_up:
			
			if (bean != null) {
				String uid = MyApplication.obtainData(this, "uid", "0");
				// A missing or empty uid, or "0", counts as logged out and leads to the login
				// check instead of a like request.
				if(!JsonUtils.checkStringIsNull(uid) || "0".equals(uid)){
					MyApplication.checkLogin(this);
				}else{
					prised();
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void initData() {
		
		id = getIntent().getStringExtra("id");
		fromfooddetail = getIntent().getBooleanExtra("fromfooddetail", false);
		
		adapter = new GoodsDetailAdapter(this);
		detail_listview.setAdapter(adapter);

		showLoading();
		refreshData();
	}
	
	/** 获取推荐的商品详情 */
	private void refreshData() {
		
		CommonBiz.getInstance().obtainRecommendShopDetail(this, id, new OnDataListener<ShopRecommendedData>() {
			
			@Override
			public void onData(int status, String text, ShopRecommendedData data) {
				
				bean = data;
				dismissLoading();
				if (data != null) {
					
					// Liked 0 shows the off icon; any other value shows the on icon.
					image_star.setImageResource(data.Liked == 0 ? R.drawable.click_zan_off: R.drawable.click_zan_on);
					tv_count.setText(data.LikeCount + "");
					tv_title.setText(data.Title);
					tv_price.setText("￥"+ data.Price);
					imageLoader.displayImage(Utils.checkImageUrl(data.HeadPic), image_bg, options);
					imageLoader.displayImage(Utils.checkImageUrl(data.Logo), image_mark, options);
					adapter.list = data.contents;
					adapter.isInit = false;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/** 赞 | 取消赞 */
	private void prised() {
		
		showLoading();
		
		// Sends 1 to like when the item is not liked yet and 0 to remove the like.
		CommonBiz.getInstance().prisedGoods(this, null, id, bean.Liked == 0 ? 1 : 0, new OnDataListener<ShopRecommendedData>() {
			
			@Override
			public void onData(int status, String text, ShopRecommendedData data) {
				
				dismissLoading();
				// The message depends on the state before the toggle. On failure, the server's
				// text is shown if it has any, otherwise a default string.
				if(bean.Liked == 0){
					FunctionUtil.showToast(RecommendedActivity.this, status == 0 ? getString(R.string.prised_ok) : 
						!JsonUtils.checkStringIsNull(text) ? getString(R.string.zan_fail) : text);
				}else{
					FunctionUtil.showToast(RecommendedActivity.this, status == 0 ? getString(R.string.cancel_ok) : 
						!JsonUtils.checkStringIsNull(text) ? getString(R.string.cancel_no) : text);
				}
				
				if (status == 0) { // 成功
					
					// The new count comes from the reply's LikeCount plus or minus one. For
					// example, a reply of 4 on a like gives 5, and a reply of 0 on an unlike gives
					// -1, which is then clamped to 0.
					if (bean.Liked == 0) {
						bean.Liked = 1;
						bean.LikeCount = data.LikeCount + 1;
					}else{
						bean.Liked = 0;
						bean.LikeCount = data.LikeCount - 1;
					}
					
					if(bean.LikeCount<0){
						bean.LikeCount = 0;
					}
					
					tv_count.setText(data.LikeCount + "");
					image_star.setImageResource(bean.Liked == 0 ? R.drawable.click_zan_off: R.drawable.click_zan_on);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Only a successful result is handled, and only request code 5000 reloads the item.
		if (resultCode == Activity.RESULT_OK) {
			
			switch (requestCode) {
			case 5000:
				showLoading();
				refreshData();
				break;

			default:
				break;
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	};
}
