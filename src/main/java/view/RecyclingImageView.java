/*
 * Subclasses util.RecyclingImageView in this package, forwarding only the one- and two-argument
 * constructors.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与util.RecyclingImageView同一控件
 */
public class RecyclingImageView extends util.RecyclingImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
