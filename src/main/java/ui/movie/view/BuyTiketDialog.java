/*
 * A dialog that fits its panel to the screen width, closes on the close button or an outside tap,
 * and has an open button that launches another installed app by its package name.
 */
package ui.movie.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import application.MyApplication;

import com.torvenia.lizhi_square.R;

import util.Utils;

public class BuyTiketDialog extends Dialog {
	Context context;
	public BuyTiketDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buytiketdialog);
		setCanceledOnTouchOutside(true);
		
		View main_item = findViewById(R.id.main_item);
		ViewGroup.LayoutParams lp = main_item.getLayoutParams();
		// Leaves a 40dp margin on each side of the panel: on a 1080px-wide screen at density 3,
		// 80dp is 240px, so the panel is 840px wide.
		lp.width = MyApplication.screenWidth - Utils.dip2px(context, 80);
		main_item.setLayoutParams(lp);
		
		findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuyTiketDialog.this.dismiss();
			}
		});
		
		View open_btn = findViewById(R.id.open_btn);
		lp = open_btn.getLayoutParams();
		lp.width = MyApplication.screenWidth / 2;
		
		open_btn.setLayoutParams(lp);
		
		open_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the dialog to be built with an Activity context; any other
				// Context throws ClassCastException here.
				Utils.launchApp((Activity) context, "cn.mopon.film.xflh");
			}
		});
	}
}
