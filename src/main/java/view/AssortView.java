/*
 * Draws A to Z as a vertical bar of equal-height rows and turns touches into letter events.
 * onTouchEvent maps the finger's y to a row, stores it in selectIndex and invalidates. onDraw
 * reads selectIndex to shade the bar and to colour and bold the chosen letter. The listener is
 * told of each new letter and of the release.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：竖排画出A-Z，手指按住或滑过时报告所在字母，抬起时通知
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		/** 手指按在某个字母上 */
		void onTouchAssortListener(String letter);

		/** 手指抬起 */
		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的字母，-1为没有 */
	private int selectIndex = -1;
	private OnTouchAssortListener onTouchListener;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selectIndex != -1) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		float itemHeight = (float) getHeight() / ASSORT.length;
		// The text size is 70% of a row's height or of the bar's width, whichever is smaller, so
		// letters fit both ways.
		paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.7f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.parseColor("#E02E24") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == selectIndex);
			// Subtracting half of descent plus ascent (ascent is negative) centres each glyph on
			// its row's middle.
			float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(ASSORT[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For a 520 px bar the rows are 20 px, so y=45 gives 45/520*26 = 2.25, index 2 ("C"); y
		// past the bottom gives 26 or more, which the range check drops.
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of row repaints and notifies, so sliding within one letter sends a
			// single event.
			if (index >= 0 && index < ASSORT.length && index != selectIndex) {
				selectIndex = index;
				invalidate();
				if (onTouchListener != null) {
					onTouchListener.onTouchAssortListener(ASSORT[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release or cancel clears the selection so onDraw removes the shading.
			selectIndex = -1;
			invalidate();
			if (onTouchListener != null) {
				onTouchListener.onTouchAssortUP();
			}
			break;
		}
		// Consuming every action keeps MOVE and UP coming to this view after DOWN.
		return true;
	}
}
