/*
 * Builds a full-screen bottom sheet from the mmalert_dialog layout with take-photo, pick-photo and
 * cancel buttons. The caller's one listener serves both photo buttons, so it has to tell them
 * apart by view id. Cancel, or a tap above the pop_layout panel, dismisses the window.
 * showPopupWindow places it at the bottom of the parent's window.
 */
package view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torvenia.lizhi_square.R;

/**
 * 选择图片的弹窗：拍照、从相册选择、取消，从底部弹出
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	/**
	 * @param itemsOnClick 拍照、从相册选择两个按钮的点击事件
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.mmalert_dialog, null);
		Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮关闭弹窗
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// The same listener object is set on both photo buttons.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Being focusable lets the popup take input focus from the activity window.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// 半透明背景
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_trans)));
		// 点在按钮区域之外时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top is read at touch time, after layout. An UP above it counts as a
				// tap outside the buttons.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				// Every touch on the backdrop is consumed, even the ones that do not dismiss.
				return true;
			}
		});
	}

	/**
	 * 在parent所在的窗口底部显示
	 */
	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
