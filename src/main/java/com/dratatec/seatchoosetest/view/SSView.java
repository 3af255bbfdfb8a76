package com.dratatec.seatchoosetest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.dratatec.seatchoosetest.OnSeatClickListener;
import com.torvenia.lizhi_square.R;

import java.util.ArrayList;
import java.util.List;

import model.QueryShowsSeatsModel;

/**
 * 选座视图：按排号、列号摆放影厅座位，单指拖动、双指缩放，点击座位选中或取消，
 * 缩略图（SSThumView）同步显示当前可见区域
 */
public class SSView extends View {

	/** 座位状态：可售 */
	public static final int STATUS_SALE = 0;
	/** 座位状态：已售 */
	public static final int STATUS_SOLD = 1;

	public OnSeatClickListener mOnSeatClickListener;

	private QueryShowsSeatsModel mModel;
	private SSThumView mThumView;
	private int mMaxSelect;
	//已选座位
	private List<QueryShowsSeatsModel.QueryShowsSeatsData> mSelected = new ArrayList<QueryShowsSeatsModel.QueryShowsSeatsData>();

	private Drawable seatNormal, seatLove, seatSold, seatLock, seatSelected, seatChecked;
	private int seatWidth, seatHeight, minWidth, maxWidth, offset, checkSize;
	//缩放比例和平移量
	private float mScale = 1f;
	private float mTransX, mTransY;

	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mScreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mIsTap;

	public SSView(Context context) {
		this(context, null);
	}

	public SSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		seatNormal = getResources().getDrawable(R.drawable.seat_normal);
		seatLove = getResources().getDrawable(R.drawable.seat_sale);
		seatSold = getResources().getDrawable(R.drawable.seat_sold);
		seatLock = getResources().getDrawable(R.drawable.seat_lock);
		seatSelected = getResources().getDrawable(R.drawable.seat_selected);
		seatChecked = getResources().getDrawable(R.drawable.seat_checked);
		seatWidth = getResources().getDimensionPixelSize(R.dimen.seat_init_width);
		seatHeight = getResources().getDimensionPixelSize(R.dimen.seat_init_height);
		minWidth = getResources().getDimensionPixelSize(R.dimen.seat_min_width);
		maxWidth = getResources().getDimensionPixelSize(R.dimen.seat_max_width);
		offset = getResources().getDimensionPixelSize(R.dimen.ss_between_offset);
		checkSize = getResources().getDimensionPixelSize(R.dimen.ss_seat_check_size);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mScreenPaint.setColor(Color.LTGRAY);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	/**
	 * 载入座位图
	 * 
	 * @param model 座位数据
	 * @param thumView 缩略图，可为空
	 * @param maxSelect 最多可选座位数
	 */
	public void init(QueryShowsSeatsModel model, SSThumView thumView, int maxSelect) {
		this.mModel = model;
		this.mThumView = thumView;
		this.mMaxSelect = maxSelect;
		mSelected.clear();
		mScale = 1f;
		mTransX = 0;
		mTransY = 0;
		if (mThumView != null) {
			mThumView.init(model, this);
		}
		invalidate();
	}

	/**
	 * 列表中删除的座位，在座位图上取消选中
	 */
	public void seatChecked(int column, int row, QueryShowsSeatsModel.QueryShowsSeatsData data) {
		mSelected.remove(data);
		invalidate();
	}

	boolean isChosen(QueryShowsSeatsModel.QueryShowsSeatsData data) {
		return mSelected.contains(data);
	}

	/** 当前一个座位格的宽度 */
	private float cellWidth() {
		return seatWidth * mScale;
	}

	private float cellHeight() {
		return seatHeight * mScale;
	}

	/** 座位区左上角：左侧留排号，上方留银幕 */
	private float originX() {
		return offset * 2 + mTransX;
	}

	private float originY() {
		return offset * 2 + seatHeight + mTransY;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		if (mThumView != null) {
			mThumView.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mModel == null || mModel.seatsMap == null) {
			return;
		}
		float cw = cellWidth(), ch = cellHeight();
		float ox = originX(), oy = originY();
		//银幕
		float screenW = Math.max(mModel.maxColNum, 1) * cw;
		canvas.drawRect(ox + screenW / 4, offset, ox + screenW * 3 / 4, offset + seatHeight / 2f, mScreenPaint);
		mTextPaint.setTextSize(seatHeight / 2f);
		canvas.drawText("银幕", ox + screenW / 2, offset + seatHeight, mTextPaint);
		mTextPaint.setTextSize(ch / 2);
		for (Integer rowNum : mModel.seatsMap.keySet()) {
			float top = oy + (rowNum - 1) * ch;
			//排号
			canvas.drawText(String.valueOf(rowNum), offset, top + ch * 2 / 3, mTextPaint);
			for (QueryShowsSeatsModel.QueryShowsSeatsData seat : mModel.seatsMap.get(rowNum)) {
				float left = ox + (seat.colNum - 1) * cw;
				int pad = (int) (cw / 10);
				int l = (int) left + pad, t = (int) top + pad, r = (int) (left + cw) - pad, b = (int) (top + ch) - pad;
				Drawable d;
				if (mSelected.contains(seat)) {
					d = seatSelected;
				} else if (seat.status == STATUS_SALE) {
					d = TextUtils.isEmpty(seat.loveCode) ? seatNormal : seatLove;
				} else if (seat.status == STATUS_SOLD) {
					d = seatSold;
				} else {
					d = seatLock;
				}
				d.setBounds(l, t, r, b);
				d.draw(canvas);
				if (mSelected.contains(seat)) {
					int cs = (int) Math.min(checkSize * mScale, r - l);
					seatChecked.setBounds(r - cs, b - cs, r, b);
					seatChecked.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mIsTap = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mIsTap = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mIsTap = false;
			}
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && !mIsTap) {
				mTransX += event.getX() - mLastX;
				mTransY += event.getY() - mLastY;
				invalidate();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mIsTap) {
				clickAt(event.getX(), event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 以(focusX,focusY)为中心缩放，座位宽度限制在最小、最大宽度之间
	 */
	private void zoom(float factor, float focusX, float focusY) {
		float scale = mScale * factor;
		scale = Math.max((float) minWidth / seatWidth, Math.min((float) maxWidth / seatWidth, scale));
		float real = scale / mScale;
		mTransX = focusX - offset * 2 - (focusX - offset * 2 - mTransX) * real;
		mTransY = focusY - offset * 2 - seatHeight - (focusY - offset * 2 - seatHeight - mTransY) * real;
		mScale = scale;
		invalidate();
	}

	private QueryShowsSeatsModel.QueryShowsSeatsData findSeat(float x, float y) {
		if (mModel == null || mModel.seatsMap == null) {
			return null;
		}
		int colNum = (int) Math.floor((x - originX()) / cellWidth()) + 1;
		int rowNum = (int) Math.floor((y - originY()) / cellHeight()) + 1;
		List<QueryShowsSeatsModel.QueryShowsSeatsData> row = mModel.seatsMap.get(rowNum);
		if (row != null) {
			for (QueryShowsSeatsModel.QueryShowsSeatsData seat : row) {
				if (seat.colNum == colNum) {
					return seat;
				}
			}
		}
		return null;
	}

	private void clickAt(float x, float y) {
		QueryShowsSeatsModel.QueryShowsSeatsData seat = findSeat(x, y);
		if (seat == null) {
			return;
		}
		boolean loveInd = !TextUtils.isEmpty(seat.loveCode);
		if (mSelected.contains(seat)) {
			mSelected.remove(seat);
			invalidate();
			if (mOnSeatClickListener != null) {
				mOnSeatClickListener.cancelSelect(seat.colNum - 1, seat.rowNum, loveInd, seat);
			}
		} else if (seat.status == STATUS_SALE) {
			if (mSelected.size() >= mMaxSelect) {
				if (mOnSeatClickListener != null) {
					mOnSeatClickListener.selectOverMax();
				}
				return;
			}
			mSelected.add(seat);
			invalidate();
			// 选座页面按（列序号，排号）接收，列序号从0起；返回值不作否决，选座页面始终返回false
			if (mOnSeatClickListener != null) {
				mOnSeatClickListener.selected(seat.colNum - 1, seat.rowNum, loveInd, seat);
			}
		}
	}

	/**
	 * 可见区域在整个座位区中的位置，以座位数计：{左, 上, 右, 下}
	 */
	float[] getVisibleArea() {
		float cw = cellWidth(), ch = cellHeight();
		float ox = originX(), oy = originY();
		return new float[] { -ox / cw, -oy / ch, (getWidth() - ox) / cw, (getHeight() - oy) / ch };
	}
}
