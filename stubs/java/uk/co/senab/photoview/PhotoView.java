// Stand-in for PhotoView (uk.co.senab.photoview.PhotoView): an ImageView that fits its picture
// in the view (FIT_CENTER, or CENTER_CROP / CENTER_INSIDE when set), zooms on a double tap
// (1x -> 1.75x -> 3x -> 1x) or a pinch, pans a zoomed picture by dragging, and reports a single
// tap to OnPhotoTapListener: onPhotoTap with the tap's place on the picture (0~1), or
// onOutsidePhotoTap when the tap misses the picture.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	// ImageView 的构造方法会先调用 setScaleType / setImageDrawable，故以下字段不在声明处赋值
	private ScaleType mScaleType;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		if (mScaleType == null) {
			mScaleType = ScaleType.FIT_CENTER;
		}
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				reportTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				// The zoom jumps straight to its target here, while the library's PhotoView
				// animates a double-tap zoom.
				zoomBy(target / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// Drags move the picture only while the finger moves; a quick swipe does not fling
				// it on as it does in the library.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 图片始终用矩阵绘制，这里记下的是未缩放时的摆放方式
		if (scaleType != ScaleType.MATRIX) {
			mScaleType = scaleType;
			resetMatrix();
		}
	}

	@Override
	public ScaleType getScaleType() {
		return mScaleType;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// 放大时自己处理拖动，不让外层（如 ViewPager）翻页
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private void reportTap(float x, float y) {
		if (mPhotoTapListener == null || getDrawable() == null) {
			return;
		}
		RectF rect = getDisplayRect();
		if (rect.contains(x, y)) {
			mPhotoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
		} else {
			mPhotoTapListener.onOutsidePhotoTap();
		}
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 按视图大小重新摆放图片，并回到未缩放状态 */
	private void resetMatrix() {
		if (mSuppMatrix == null) {
			return;
		}
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale;
			if (mScaleType == ScaleType.CENTER_CROP) {
				scale = Math.max(viewWidth / dw, viewHeight / dh);
			} else if (mScaleType == ScaleType.CENTER_INSIDE) {
				scale = Math.min(1.0f, Math.min(viewWidth / dw, viewHeight / dh));
			} else {
				scale = Math.min(viewWidth / dw, viewHeight / dh);
			}
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate(getPaddingLeft() + (viewWidth - dw * scale) / 2f,
					getPaddingTop() + (viewHeight - dh * scale) / 2f);
		}
		applyMatrix();
	}

	/** 限制拖动范围：图片比视图小时居中，比视图大时不露出空白 */
	private void applyMatrix() {
		if (mSuppMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = getDisplayRect();
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float dx = 0, dy = 0;
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
