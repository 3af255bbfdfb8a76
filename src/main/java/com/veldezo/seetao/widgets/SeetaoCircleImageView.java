/*
 * ImageView that draws its bitmap as a circle, centre-cropped, with an optional shadow disc
 * beneath it and an optional ring border on top. setImageUrl runs the download on the shared
 * TaskExecutor pool and hands the bitmap to the UI thread with post. A result is shown only if its
 * URL still equals mImageUrl, so a reused view never shows an older request's image. Every style
 * setter calls invalidate, so changes show on the next onDraw.
 */
package com.veldezo.seetao.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.veldezo.seetao.util.TaskExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 圆形图片：自己下载 setImageUrl 给出的图片，可加边框与阴影。
 */
public class SeetaoCircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw to place the bitmap shader; it is reset by setScale each time.
	 */
	private final Matrix mShaderMatrix = new Matrix();

	private boolean mHasBorder;
	/**
	 * Width in pixels after the dp conversion in setBorderWidth; 0 means no ring is drawn even
	 * when mHasBorder is set.
	 */
	private int mBorderWidth;
	private int mBorderColor = Color.WHITE;
	private boolean mHasShadow;
	private int mShadowColor = Color.TRANSPARENT;
	/**
	 * The last requested URL. It serves both to skip repeated requests and to reject downloads
	 * that finish after a newer request.
	 */
	private String mImageUrl;

	public SeetaoCircleImageView(Context context) {
		super(context);
	}

	public SeetaoCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeetaoCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 下载并显示图片；空地址清空图片。列表复用时只显示最后一次设置的地址的图片。
	 */
	public void setImageUrl(final String url) {
		// The same URL again, including null after null, keeps the current image and starts no
		// download.
		if (TextUtils.equals(url, mImageUrl)) {
			return;
		}
		mImageUrl = url;
		// The old image is cleared at once, so it never stays visible while the new one loads.
		setImageDrawable(null);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection c = null;
				try {
					c = (HttpURLConnection) new URL(url).openConnection();
					// A 5-second connect timeout and a 20-second read timeout; either one ends in
					// the catch below with the view left empty.
					c.setConnectTimeout(5000);
					c.setReadTimeout(20000);
					InputStream in = c.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// The bitmap is decoded on the pool thread, but the view may only be changed
					// on the UI thread, hence post.
					post(new Runnable() {
						@Override
						public void run() {
							// For example, set A then B: if A finishes last, mImageUrl is already
							// B, so A's bitmap is dropped.
							if (url.equals(mImageUrl)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					Log.e("SeetaoSDK", "image " + url + ": " + e.getMessage());
				} finally {
					if (c != null) c.disconnect();
				}
			}
		});
	}

	public void hasBorder(boolean hasBorder) {
		mHasBorder = hasBorder;
		invalidate();
	}

	/** 边框宽度，单位dp */
	public void setBorderWidth(int width) {
		// Converts dp to pixels with rounding: 2 dp at density 1.5 gives 3.0 + 0.5, which
		// truncates to 3 px.
		mBorderWidth = (int) (width * getResources().getDisplayMetrics().density + 0.5f);
		invalidate();
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	public void hasShadow(boolean hasShadow) {
		mHasShadow = hasShadow;
		invalidate();
	}

	public void setShadowColor(int color) {
		mShadowColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The shadow takes 3 dp off the radius so the shadow disc still fits inside the view.
		float shadow = mHasShadow ? 3f * getResources().getDisplayMetrics().density : 0f;
		// Example: a 100x80 view at density 2 with shadow gives 40 - 6 = 34. A zero or negative
		// radius (an unmeasured or tiny view) draws nothing.
		float radius = Math.min(getWidth(), getHeight()) / 2f - shadow;
		if (radius <= 0) {
			return;
		}
		if (mHasShadow) {
			mShadowPaint.setColor(mShadowColor);
			// The shadow disc is shifted down and enlarged by half the shadow, so it shows mostly
			// below the picture.
			canvas.drawCircle(cx, cy + shadow / 2f, radius + shadow / 2f, mShadowPaint);
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// 按较短边缩放，居中裁成圆形
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			mShaderMatrix.setScale(scale, scale);
			// Moves the scaled bitmap so its centre sits on the view centre.
			mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		} else if (drawable != null) {
			// Drawables that are not bitmaps are drawn the ordinary rectangular way, without
			// clipping.
			super.onDraw(canvas);
		}
		if (mHasBorder && mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// Drawing at radius minus half the stroke keeps the whole ring inside the circle's
			// edge.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
