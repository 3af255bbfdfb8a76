/*
 * LinearLayout that, when inflated from XML, adds the loading layout and plays the animated
 * loading image in it through Glide. Only the two-argument constructor does this; the other
 * constructors leave the layout empty.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.torvenia.lizhi_square.R;

import valrelin.util.constant;

public class CustomLinearProgressBar extends LinearLayout {
	public CustomLinearProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root's layout attributes are dropped and addView
		// applies default params.
		View myView = inflater.inflate(R.layout.loading, null);
		ImageView iv=(ImageView)myView.findViewById(R.id.loading_icon);
		// The image is a square whose side is a quarter of the stored screen width, e.g. 1080 px
		// gives 270 px.
		int showwidth = (int) (constant.phonewidth * .25);
		// Exceptions thrown while starting the load are printed, and the layout is still added.
		try {
			Glide.with(context).load(R.drawable.gifloading)
					.override(showwidth, showwidth)
					.into(iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.addView(myView);
	}
	public CustomLinearProgressBar(Context context) {
		super(context);
	}
	@SuppressLint("NewApi")
	public CustomLinearProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
