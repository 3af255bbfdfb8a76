package com.dratatec.seatchoosetest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torvenia.lizhi_square.R;

import model.QueryShowsSeatsModel;

/**
 * 座位缩略图：整个影厅的座位缩小显示，红框标出选座视图当前可见的部分
 */
public class SSThumView extends View {

	private QueryShowsSeatsModel mModel;
	private SSView mSeatView;
	private Drawable iconSale, iconSold, iconSelected;
	private int thumWidth, thumHeight;
	private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SSThumView(Context context) {
		this(context, null);
	}

	public SSThumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconSale = getResources().getDrawable(R.drawable.icon_seat_sale);
		iconSold = getResources().getDrawable(R.drawable.icon_seat_sold);
		iconSelected = getResources().getDrawable(R.drawable.icon_seat_selected);
		thumWidth = getResources().getDimensionPixelSize(R.dimen.ss_seat_thum_size_w);
		thumHeight = getResources().getDimensionPixelSize(R.dimen.ss_seat_thum_size_h);
		mFramePaint.setColor(Color.RED);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
	}

	void init(QueryShowsSeatsModel model, SSView seatView) {
		this.mModel = model;
		this.mSeatView = seatView;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mModel == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(mModel.maxColNum * thumWidth + 4, mModel.maxRowNum * thumHeight + 4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mModel == null || mModel.seatsMap == null) {
			return;
		}
		for (Integer rowNum : mModel.seatsMap.keySet()) {
			for (QueryShowsSeatsModel.QueryShowsSeatsData seat : mModel.seatsMap.get(rowNum)) {
				Drawable d = mSeatView.isChosen(seat) ? iconSelected : seat.status == SSView.STATUS_SALE ? iconSale : iconSold;
				int left = 2 + (seat.colNum - 1) * thumWidth, top = 2 + (rowNum - 1) * thumHeight;
				d.setBounds(left + 1, top + 1, left + thumWidth - 1, top + thumHeight - 1);
				d.draw(canvas);
			}
		}
		//可见区域
		float[] area = mSeatView.getVisibleArea();
		float l = Math.max(0, area[0]), t = Math.max(0, area[1]);
		float r = Math.min(mModel.maxColNum, area[2]), b = Math.min(mModel.maxRowNum, area[3]);
		if (r > l && b > t) {
			canvas.drawRect(2 + l * thumWidth, 2 + t * thumHeight, 2 + r * thumWidth, 2 + b * thumHeight, mFramePaint);
		}
	}
}
