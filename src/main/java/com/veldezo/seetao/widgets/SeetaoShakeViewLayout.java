/*
 * Shows a background image with a shake icon laid over it at a configurable spot, and swings the
 * icon with a rotation animation. Both bitmaps are reloaded on every layout pass. During shake
 * time, as reported by SeetaoUtils.isInShakeTime, they come from disk-cached images named after
 * URLs in the stored shake_config; otherwise they come from drawable resources. The icon's size
 * and position are then scaled by the ratio between this view's measured size and the background
 * bitmap's size, so the icon stays over the same spot of the background at any view size. The
 * first child must be the background ImageView and the second the icon ImageView.
 */
package com.veldezo.seetao.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldezo.seetao.SeetaoSDK;
import com.veldezo.seetao.util.SeetaoUtils;

import java.io.File;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SeetaoShakeViewLayout extends RelativeLayout
{
	private ImageView mShakeView;
	private ImageView mBackgroundView;
	
	private Animation mRotateAnimation;
	
	private Bitmap mShakeBitmap;
	private Bitmap mBackgroundBitmap;
	
	public SeetaoShakeViewLayout(Context context)
	{
		super(context);
		initGlobalParams();
	}

	public SeetaoShakeViewLayout(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
		initGlobalParams();
	}

	public SeetaoShakeViewLayout(Context context, AttributeSet attrSet , int defStyle)
	{
		super(context, attrSet, defStyle);
		initGlobalParams();
	}
	
	private void initGlobalParams()
	{
		if(mRotateAnimation == null)
		{
			// Swings the icon between -20 and 20 degrees around its centre, 120 ms per sweep,
			// reversing without end.
			mRotateAnimation = new RotateAnimation(
					-20f, 20, 
					Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			mRotateAnimation.setRepeatMode(Animation.REVERSE);
			mRotateAnimation.setInterpolator(
					new AccelerateDecelerateInterpolator());
			mRotateAnimation.setDuration(120l);
		}
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Child order is fixed: index 0 is the background and index 1 is the icon, which
		// RelativeLayout draws above it.
		mBackgroundView = (ImageView)getChildAt(0);
		mShakeView = (ImageView)getChildAt(1);
	}
	
	public void startAnimation()
	{
		initGlobalParams();
		stopAnimation();
		// mShakeView is assigned only in onFinishInflate, so starting needs a layout inflated from
		// XML.
		mShakeView.startAnimation(mRotateAnimation);
	}
	
	public void stopAnimation()
	{
		if(mShakeView != null)
			mShakeView.clearAnimation();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		if(visibility != View.VISIBLE)
		{
			stopAnimation();
		}
	}
	
	@SuppressLint("DrawAllocation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Runs after the normal layout, so the manual placement of the icon below replaces the
		// spot RelativeLayout chose.
		relayoutShakeBitmap();
	}

	@SuppressLint("NewApi")
	private void relayoutShakeBitmap()
	{
		// Both bitmaps are decoded again on each layout pass and replace whatever
		// setBackgroundBitmap or setShakeBitmap stored.
		mShakeBitmap = getShakeBitmap();
		if(mShakeBitmap != null)
			mShakeView.setImageBitmap(mShakeBitmap);
		
		mBackgroundBitmap = getBackgroundBitmap();
		// Without a background bitmap the icon keeps the place and size RelativeLayout gave it.
		if(mBackgroundBitmap != null)
		{
			mBackgroundView.setImageBitmap(mBackgroundBitmap);
			
			float bgWidth = mBackgroundBitmap.getWidth();
			float bgHeight = mBackgroundBitmap.getHeight();
			float width = getMeasuredWidth();
			float height = getMeasuredHeight();
			
			// Example: a 1000 by 1000 background in a view measured 500 by 800 gives scaleX 0.5
			// and scaleY 0.8. With the fallback fractions, left is about 352.8 and top about
			// 262.2, so the icon is placed at 176, 209.
			float scaleX = width / bgWidth;
			float scaleY = height / bgHeight;
			
			// The tip_position x and y values are fractions of the background's width and height,
			// counted from its top left corner.
			float left = bgWidth * getInternalCoordinate(1);
			float top = bgHeight * getInternalCoordinate(-1);
			
			LayoutParams params = (LayoutParams)mShakeView.getLayoutParams();
			// The icon is scaled by the same factors as the background, so it keeps its relative
			// size. Without a bitmap it keeps the layout's icon and size.
			if(mShakeBitmap != null)
			{
				params.width = (int)(mShakeBitmap.getWidth() * scaleX);
				params.height = (int)(mShakeBitmap.getHeight() * scaleY);
			}
			mShakeView.setLayoutParams(params);
			
			int scaledLeft = (int)(left * scaleX);
			int scaledTop = (int)(top * scaleY);
			
			// The edges use the icon's measured size from the last measure pass. Params set just
			// above therefore apply at the next measure, not to this placement.
			int right = mShakeView.getMeasuredWidth() + scaledLeft; 
			int bottom = mShakeView.getMeasuredHeight() + scaledTop;
			
			mShakeView.layout(scaledLeft, scaledTop, right, bottom);
		}
	}
	
	/**
	 * axis 1 reads x and any other value reads y. Stored values apply only during shake time and
	 * when tip_position exists; otherwise fixed fallback fractions are used. If parsing fails, for
	 * example on a non-numeric x, the exception is swallowed and 1.0 is returned. That puts the
	 * icon's corner at the background's right or bottom edge.
	 */
	private float getInternalCoordinate(int axis)
	{
		float value = 1.f;
		
		try
		{
			if(SeetaoUtils.isInShakeTime())
			{
				JSONObject jsonObject 
						= new JSONObject(
								SeetaoUtils.getPref("ClientGetShakeConfigKey" , "{}"));
				if(jsonObject.has("shake_config"))
				{
					jsonObject = jsonObject.getJSONObject("shake_config");
					if(jsonObject.has("tip_position"))
					{
						jsonObject = jsonObject.getJSONObject("tip_position");
						if(axis == 1)
						{
							value = Float.valueOf(jsonObject.getString("x"));
						}
						else
							value = Float.valueOf(jsonObject.getString("y"));
						
						return value;
					}
				}
			}
			
			if(axis == 1)
				value = 0.35277778f;
			else
				value = 0.2621528f;
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		
		return value;
	}
	
	/**
	 * The cache file is named with the MD5 hex of the URL plus the URL's extension, so a URL
	 * ending in .png maps to that hash followed by .png in the image cache directory. This method
	 * only reads the file. A missing file falls through to the seetao_shake_bg drawable. A URL
	 * without a dot makes substring throw, and the catch then returns null.
	 */
	private Bitmap getBackgroundBitmap()
	{
		Bitmap bitmap = null;
		
		try
		{
			if(SeetaoUtils.isInShakeTime())
			{
				JSONObject jsonObject 
						= new JSONObject(
								SeetaoUtils.getPref("ClientGetShakeConfigKey" , "{}"));
				if(jsonObject.has("shake_config"))
				{
					jsonObject = jsonObject.getJSONObject("shake_config");
					if(jsonObject.has("bg_image"))
					{
						String imageUrl = jsonObject.getString("bg_image");
						
						if(!TextUtils.isEmpty(imageUrl))
						{
							String md5 = SeetaoUtils.md5Hex(imageUrl, "UTF-8");
							
							StringBuffer sb = new StringBuffer();
							sb.append(md5);
							sb.append(imageUrl.substring(imageUrl.lastIndexOf(".")));
							
							File cacheDir 
							        = SeetaoUtils.getImageCacheDir(
							        		SeetaoSDK.getInstance().getContext());
							
							if(!cacheDir.exists())
							{
								cacheDir.mkdirs();
							}
								
							File file = new File(cacheDir , sb.toString());
							if(file.exists())
							{
								return BitmapFactory.decodeFile(file.getAbsolutePath());
							}
						}
					}
				}
			}
			
			Context context = SeetaoSDK.getInstance().getContext();
			int resourceId 
			        = SeetaoUtils.getResourceId(context , "drawable" , "seetao_shake_bg");
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		
		return bitmap;
	}
	
	/**
	 * Same lookup as getBackgroundBitmap, but using tip_image and falling back to the
	 * seetao_scan_animate_icon drawable.
	 */
	private Bitmap getShakeBitmap()
	{
		Bitmap bitmap = null;
		
		try
		{
			if(SeetaoUtils.isInShakeTime())
			{
				JSONObject jsonObject 
						= new JSONObject(
								SeetaoUtils.getPref("ClientGetShakeConfigKey" , "{}"));
				if(jsonObject.has("shake_config"))
				{
					jsonObject = jsonObject.getJSONObject("shake_config");
					if(jsonObject.has("tip_image"))
					{
						String imageUrl = jsonObject.getString("tip_image");
						
						if(!TextUtils.isEmpty(imageUrl))
						{
							String md5 = SeetaoUtils.md5Hex(imageUrl, "UTF-8");
							
							StringBuffer sb = new StringBuffer();
							sb.append(md5);
							sb.append(imageUrl.substring(imageUrl.lastIndexOf(".")));
							
							File cacheDir 
							        = SeetaoUtils.getImageCacheDir(
							        		SeetaoSDK.getInstance().getContext());
							
							if(!cacheDir.exists())
							{
								cacheDir.mkdirs();
							}
								
							File file = new File(cacheDir , sb.toString());
							if(file.exists())
							{
								return BitmapFactory.decodeFile(file.getAbsolutePath());
							}
						}
					}
				}
			}
			
			Context context = SeetaoSDK.getInstance().getContext();
			int resourceId 
			        = SeetaoUtils.getResourceId(context , "drawable" , "seetao_scan_animate_icon");
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		
		return bitmap;
	}

	/**
	 * Ignores null or recycled bitmaps. A stored bitmap is replaced at the next layout pass.
	 */
	public void setBackgroundBitmap(Bitmap bitmap)
	{
		if(bitmap != null && !bitmap.isRecycled())
		{
			mBackgroundBitmap = bitmap;
		}
	}
	
	/**
	 * Also ignored until onFinishInflate has bound the icon view.
	 */
	public void setShakeBitmap(Bitmap bitmap)
	{
		if(bitmap != null && !bitmap.isRecycled() 
				&& mShakeView != null)
		{
			mShakeBitmap = bitmap;
		}
	}
}
