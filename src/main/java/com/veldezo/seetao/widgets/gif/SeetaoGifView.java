/*
 * View that plays a GIF with android.graphics.Movie. setGifImage reads the whole stream into
 * memory and decodes it, and showAnimation turns playback on. onDraw picks the frame from the time
 * elapsed since the first frame drawn and invalidates itself while playing, which keeps the
 * animation looping. destory stops playback and drops the movie. The size comes from
 * setShowDimension if both values are positive, otherwise from the movie's own size.
 */
package com.veldezo.seetao.widgets.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 播放GIF图片的View：setGifImage 读入整个GIF流，showAnimation 开始循环播放，
 * 按 setShowDimension 给出的尺寸（像素）缩放显示，destory 停止播放并释放图片。
 */
public class SeetaoGifView extends View {

	private Movie mMovie;
	private long mMovieStart;
	private boolean mPlaying;
	private float mShowWidth;
	private float mShowHeight;

	public SeetaoGifView(Context context) {
		super(context);
	}

	public SeetaoGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeetaoGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示尺寸（像素）。
	 */
	public void setShowDimension(float width, float height) {
		mShowWidth = width;
		mShowHeight = height;
		requestLayout();
	}

	public void setGifImage(InputStream input) {
		// The old movie is cleared before reading, so a null stream or a failed decode leaves
		// nothing to draw.
		mMovie = null;
		mMovieStart = 0;
		if (input == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			input.close();
			byte[] bytes = out.toByteArray();
			// A null result means nothing is drawn, because onDraw checks mMovie.
			mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Log.e("SeetaoSDK", "gif: " + e.getMessage());
		}
		requestLayout();
		invalidate();
	}

	public void showAnimation() {
		mPlaying = true;
		// Zero means not started, so the next onDraw restarts the animation from its first frame.
		mMovieStart = 0;
		invalidate();
	}

	public void destory() {
		mPlaying = false;
		mMovie = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mShowWidth > 0 && mShowHeight > 0) {
			// resolveSize lets the parent's measure spec shrink or override the requested size.
			setMeasuredDimension(resolveSize((int) mShowWidth, widthMeasureSpec),
					resolveSize((int) mShowHeight, heightMeasureSpec));
		} else if (mMovie != null) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The first draw after loading or after showAnimation marks the starting moment.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// 单帧GIF的duration为0，始终画第一帧
		mMovie.setTime(mPlaying && duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		canvas.save();
		// Stretches the movie to fill the view without keeping its aspect ratio: 100x50 in a
		// 200x200 view scales by 2 and 4.
		canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (mPlaying) {
			// Asking for the next draw straight away is what drives the animation forward.
			invalidate();
		}
	}
}
