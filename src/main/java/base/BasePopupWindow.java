package base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

/**
 * 从底部弹出的窗口（评价输入等）
 */
public class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(Context context, int width, int height) {
		super(width, height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 以content为内容，在anchor所在窗口的底部弹出
	 */
	public void menu_press(View anchor, View content) {
		setContentView(content);
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public boolean isWindowShow() {
		return isShowing();
	}

	/**
	 * 收起软键盘并关闭窗口
	 */
	public void dismissMewins(Context context) {
		View content = getContentView();
		if (content != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
		}
		dismiss();
	}
}
