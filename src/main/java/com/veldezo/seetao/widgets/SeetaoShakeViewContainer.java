/*
 * Frame layout that rocks its first child back and forth around the child's centre. The rotation
 * runs from -18 to 18 degrees, takes 150 ms per sweep, reverses and repeats without end. It is
 * created once and reused. The child is captured in onFinishInflate, so startAnimation needs a
 * container inflated from XML with at least one child.
 */
package com.veldezo.seetao.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

public class SeetaoShakeViewContainer extends FrameLayout
{
	private View mAnimateView;
	private Animation mRotateAnimation;
	
	public SeetaoShakeViewContainer(Context context)
	{
		super(context);
		initGlobalParams();
	}

	public SeetaoShakeViewContainer(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
		initGlobalParams();
	}

	public SeetaoShakeViewContainer(Context context, AttributeSet attrSet , int defStyle)
	{
		super(context, attrSet, defStyle);
		initGlobalParams();
	}
	
	private void initGlobalParams()
	{
		if(mRotateAnimation == null)
		{
			mRotateAnimation = new RotateAnimation(
					-18f, 18, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setRepeatMode(Animation.REVERSE);
			mRotateAnimation.setInterpolator(
					new AccelerateDecelerateInterpolator());
			mRotateAnimation.setDuration(150l);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		mAnimateView = getChildAt(0);
	}
	
	/**
	 * The initGlobalParams call does nothing once the animation exists. Clearing first makes a
	 * repeated call restart the swing from the beginning.
	 */
	public void startAnimation()
	{
		initGlobalParams();
		stopAnimation();
		mAnimateView.startAnimation(mRotateAnimation);
	}
	
	public void stopAnimation()
	{
		if(mAnimateView != null)
			mAnimateView.clearAnimation();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// INVISIBLE or GONE stops the swing. Becoming visible again does not restart it, so
		// startAnimation has to be called again.
		if(visibility != View.VISIBLE)
		{
			stopAnimation();
		}
	}
}
