/*
 * Frame layout that lets the user drag a container view vertically by pressing on a designated
 * drag view. Both views are supplied through setDragView and setDragViewContainer, and until both
 * are set no dragging happens. A press that starts on the drag view and then moves vertically
 * beyond the touch slop makes onInterceptTouchEvent take over the gesture. onTouchEvent then moves
 * the container by setting its translationY while the finger stays inside the allowed band.
 */
package com.veldezo.seetao.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

@SuppressLint("NewApi")
public class SeetaoViewDragContainer extends FrameLayout
{
	private int mDownX;
	private int mDownY;
	private View mDragView;
	private View mDragViewContainer;
	/**
	 * Static, so all instances share one value, and each construction refreshes it.
	 */
	private static int mTouchSlop;
	/**
	 * Set once the gesture has been taken over; it makes every later move in the same gesture
	 * intercepted.
	 */
	private boolean shouldDragView;
	/**
	 * Records whether the last down landed on the drag view; only then can a move start a drag.
	 */
	private boolean shouldInterceptEvent;
	
	public SeetaoViewDragContainer(Context context)
	{
		super(context);
		initGlobalParams();
	}

	public SeetaoViewDragContainer(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
		initGlobalParams();
	}

	public SeetaoViewDragContainer(Context context, AttributeSet attrSet , int defStyle)
	{
		super(context, attrSet, defStyle);
		initGlobalParams();
	}
	
	private void initGlobalParams()
	{
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if(mDragView != null && mDragViewContainer != null)
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Down coordinates are relative to this container; isViewHit converts them to
				// screen space.
				mDownX = (int)event.getX();
				mDownY = (int)event.getY();
				shouldDragView = false;
				shouldInterceptEvent = shouldIntercepterEvent(event);
				break;
				
			case MotionEvent.ACTION_UP:
				shouldDragView = false;
				shouldInterceptEvent = false;
				break;
				
			case MotionEvent.ACTION_MOVE:
				if(!shouldDragView)
				{
					// Only vertical travel counts. With a slop of 8 pixels, a move of 10 pixels
					// down is taken over, while 30 pixels sideways and 5 down is not.
					if(shouldInterceptEvent && Math.abs(event.getY() - mDownY) > mTouchSlop)
					{
						shouldDragView = true;
						return true;
					}
				}
				else
					return true;
				break;
			}
		}
		return super.onInterceptHoverEvent(event);
	}
	
	private boolean shouldIntercepterEvent(MotionEvent event)
	{
		return isViewHit(mDragView , mDownX , mDownY);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(mDragView != null && mDragViewContainer != null)
		{
			switch(event.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				// The translation is the finger's y inside this view minus the container's layout
				// top, so the container's top edge follows the finger. A container laid out at top
				// 100 with the finger at y 350 gets a translation of 250.
				float deltaY = event.getY() 
						- mDragViewContainer.getTop();
				
				int[] location = new int[2];
				getLocationOnScreen(location);
				
				// Movement applies only while the finger's screen y lies between this view's top
				// and its bottom minus the container's height. That stops the container from going
				// past the lower edge.
				if(event.getRawY() >= location[1] 
						&& event.getRawY() <= location[1] + getMeasuredHeight() 
							- mDragViewContainer.getMeasuredHeight())
				{
					mDragViewContainer.setTranslationY(deltaY);
				}
				break;
			}
		}
		// Always consumes the event, so the parent's onTouchEvent does not receive it.
		return true;
	}
	
	/**
	 * Hit test in screen coordinates. The right and bottom edges are exclusive, so a point exactly
	 * at left plus width misses.
	 */
	private boolean isViewHit(View view , int x , int y)
	{
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		int[] parentLocation = new int[2];
		this.getLocationOnScreen(parentLocation);
		int screenX = parentLocation[0] + x;
		int screenY = parentLocation[1] + y;
		
		return screenX >= viewLocation[0] 
				&& screenX < viewLocation[0] + view.getWidth() 
				&& screenY >= viewLocation[1] 
				&& screenY < viewLocation[1] + view.getHeight();
	}
	
	public void setDragView(View dragView)
	{
		mDragView = dragView;
	}

	public void setDragViewContainer(View dragViewContainer)
	{
		mDragViewContainer = dragViewContainer;
	}
}
