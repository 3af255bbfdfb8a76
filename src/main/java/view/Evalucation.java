/*
 * Popup in which a user rates a shop and writes a comment. The constructor measures the screen,
 * shows the popup at the anchor, opens the keyboard and wires the close and save icons. Saving
 * posts the star score first and only submits the comment through CommonBiz after that request
 * succeeds. A successful commit clears the input, sends a message to any detail screen whose
 * static handler is set, and closes the popup. The public name and pic_bg fields are read at
 * commit time, so they must be set before the user saves.
 */
package view;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import application.MyApplication;

import base.BasePopupWindow;

import com.torvenia.lizhi_square.R;
import com.loopj.android.http.RequestParams;

import httpurl.AsyncHttpClientUtil;

import java.util.Timer;
import java.util.TimerTask;

import listeners.OnDataListener;
import listeners.OnResponeListenerAdapter;

import model.BaseBean;

import org.json.JSONObject;

import ui.CommonBiz;
import ui.recommend.ArtActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.KtvActivity;

import util.FunctionUtil;

public class Evalucation implements View.OnClickListener {

	private JSONObject CommentreturnObj;
	public String name;
	public String pic_bg;
	private String shop_id;
	/**
	 * Passed unchanged to commitReply together with the shop id.
	 */
	private int otype;
	private Context context;
	private View anchor;
	private int screenWidth;
	private int screenHeight;
	private BasePopupWindow basePopupWindow;
	private ImageView image_close;
	private ImageView image_save;
	private EditText et_enput_evaluation;
	private RatingBar ratingBar;
	/**
	 * Comment text captured at save time and reused by commitComment after the score request
	 * returns.
	 */
	private String value;

	public Evalucation(Context context, View anchor, String shop_id, int otype) {
		super();
		this.context = context;
		this.anchor = anchor;
		this.shop_id = shop_id;
		this.otype = otype;

		// Order matters: the width must exist before the popup is built, and the views must exist
		// before listeners are set.
		calcScreenSize();
		evalucation();
		lintener();
	}

	private void lintener() {
		image_close.setOnClickListener(this);
		image_save.setOnClickListener(this);
	}

	private void evalucation() {
		LayoutInflater layoutInflater  = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final View dialogview = layoutInflater.inflate(R.layout.evalucation,
				null);
		// Full screen width and MATCH_PARENT height; the popup is shown at once through menu_press
		// with the anchor.
		basePopupWindow = new BasePopupWindow(context, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		basePopupWindow.menu_press(anchor, dialogview);

		ratingBar = (RatingBar) dialogview.findViewById(R.id.ratingBar);

		image_close = (ImageView) dialogview.findViewById(R.id.image_close);
		image_save = (ImageView) dialogview.findViewById(R.id.image_save);
		et_enput_evaluation = (EditText) dialogview
				.findViewById(R.id.et_enput_evaluation);

		et_enput_evaluation.setFocusableInTouchMode(true);
		et_enput_evaluation.requestFocus();
		// The keyboard is requested 100 ms later, giving the popup time to attach its window and
		// the field time to take focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_enput_evaluation
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_enput_evaluation, 0);
			}
		}, 100);
	}

	private void calcScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_close:// 取消
			cancel();
			break;
		case R.id.image_save:// 保存
			value = et_enput_evaluation.getText().toString();
			// Whitespace-only text counts as empty: a toast is shown and nothing is sent.
			if ("".equals(value.trim())) {
				Toast.makeText(context, R.string.share_content,
						Toast.LENGTH_SHORT).show();
				return;
			}
			save();
			break;

		default:
			break;
		}

	}
	
	private void save() {
		// Only the first character of the rating is sent: 4.5f becomes "4.5" and then "4", so half
		// stars round down, while 5.0f gives "5".
		String totalScore=ratingBar.getRating()+"";
		String score = totalScore.substring(0, 1);
		
		AsyncHttpClientUtil clientUtil =new AsyncHttpClientUtil();
		RequestParams params =new RequestParams();
		params.put("ShopKey", shop_id);
		// Falls back to "0" when no uid is stored.
		params.put("UID", MyApplication.obtainData(context, "uid", "0"));
		params.put("Score", score);
		clientUtil.post("http://score.example/like/score", params, new OnResponeListenerAdapter() {

			@Override
			public void onReponse(String text) {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				// The comment goes out only after the score request succeeds. On failure, only the
				// message is shown and the comment is not sent.
				commitComment();
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}

	/**
	 * True only while the popup exists and reports itself shown.
	 */
	public boolean isshow() {
		if (basePopupWindow != null && basePopupWindow.isWindowShow()) {
			return true;
		} else {
			return false;
		}
	}

	public void cancel() {
		// Checking first means a second cancel after closing does nothing.
		if (isshow()) {
			basePopupWindow.dismissMewins(context);
		}
	}

	
	
	/**
	 * 提交评论
	 */
	private void commitComment() {
			CommonBiz.getInstance().commitReply(context,this.shop_id, otype,value,name,pic_bg, new OnDataListener<BaseBean>() {
				@Override
				public void onData(int status, String msg, BaseBean data) {
					// Status 0 means success. FoodDetailActivity gets what 13104, KtvActivity
					// 13105 and ArtActivity 13106, each only if its static handler is not null.
					if(status == 0){
						Toast.makeText(context, R.string.commit_ok, Toast.LENGTH_SHORT).show();
						et_enput_evaluation.setSelected(false);
						et_enput_evaluation.clearFocus();
						et_enput_evaluation.setText("");
						if (FoodDetailActivity.mhandle!=null) {
							// 评论成功发送消息到详情
							Message obtain = Message.obtain();
							obtain.what = 13104;
							FoodDetailActivity.mhandle.sendMessage(obtain);
						}
						if (KtvActivity.mhandle!=null) {
							// 评论成功发送消息到详情
							Message obtain = Message.obtain();
							obtain.what = 13105;
							KtvActivity.mhandle.sendMessage(obtain);
						}
						if (ArtActivity.mhandle!=null) {
							// 评论成功发送消息到详情
							Message obtain = Message.obtain();
							obtain.what = 13106;
							ArtActivity.mhandle.sendMessage(obtain);
						}
						
						cancel();
					}else{
						// Any other status keeps the popup and its text, so the user can try
						// again.
						FunctionUtil.showToast(context, R.string.commit_error);
					}
				}
			});
	}

	
}
