/*
 * Builds the small single-line tag TextViews used for show types, with 3dp horizontal padding and
 * wrap-content LinearLayout parameters, so the result must be added to a LinearLayout. One
 * overload uses a fixed background and text color, and the other takes a background drawable id
 * and a color resource id.
 */
package ui.movie.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.lizhi_square.R;

import util.FunctionUtil;

public class MovieUtils {

	public static TextView genShowTypeTextView(Context context, String content) {
		TextView showTypeTxt = new TextView(context);
		showTypeTxt.setSingleLine(true);
		showTypeTxt.setBackgroundResource(R.drawable.bg_white);
		int padding = FunctionUtil.dip2px(context, 3);
		showTypeTxt.setPadding(padding, 0, padding, 0);
		showTypeTxt.setTextColor(context.getResources().getColor(com.veldezo.seetao.R.color.white));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The left margin of 10 is in raw pixels, unlike the padding, which is converted from dp.
		params.setMargins(10, 0, 0, 0);
		showTypeTxt.setLayoutParams(params);
		showTypeTxt.setText(content);
		return showTypeTxt;
	}
	public static TextView genShowTypeTextView(Context context, String content ,int textBg,int textColor) {
		TextView showTypeTxt = new TextView(context);
		showTypeTxt.setSingleLine(true);
		showTypeTxt.setBackgroundResource(textBg);
		int padding = FunctionUtil.dip2px(context, 3);
		showTypeTxt.setPadding(padding, 0, padding, 0);
		// textColor must be a color resource id, because it is resolved through
		// getResources().getColor.
		showTypeTxt.setTextColor(context.getResources().getColor(textColor));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		showTypeTxt.setLayoutParams(params);
		showTypeTxt.setText(content);
		return showTypeTxt;
	}
}
