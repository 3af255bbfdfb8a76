/*
 * Shows a cancelable dialog built from the seetao_net_dialog layout. The layout holds a prompt
 * text and either an animated GIF view or a still image. Construction inflates the layout, finds
 * its child views by resource name through SeetaoUtils.getResourceId, and wires a close view that
 * dismisses the dialog. Callers then fill the dialog through the setters, and setInputStream
 * chooses which of the two image views is visible. dismiss calls destory on the GIF view before
 * the dialog itself closes.
 */
package com.veldezo.seetao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.seetao.util.SeetaoUtils;
import com.veldezo.seetao.widgets.gif.SeetaoGifView;

import java.io.InputStream;

public class SeetaoNetDialog extends Dialog
{
	/**
	 * Root of the inflated layout; setBackgroundColor paints this view rather than the dialog
	 * window.
	 */
	private LinearLayout mContentView;
	private SeetaoGifView mGifView;
	private ImageView mImgView;
	private TextView mPromptView;

	public SeetaoNetDialog(Context context)
	{
		super(context , SeetaoUtils.getResourceId(context 
		        , "style" , "SeetaoPromptDialogStyle"));
		initGlobalParams(context);
	}
	
	public SeetaoNetDialog(Context context , int theme)
	{
		super(context , SeetaoUtils.getResourceId(context 
		        , "style" , "SeetaoPromptDialogStyle"));
		initGlobalParams(context);
	}
	
	/**
	 * Inflating with a null parent leaves the root without layout parameters from the XML, so
	 * explicit WRAP_CONTENT parameters are passed to setContentView at the end.
	 */
	private void initGlobalParams(Context context)
	{
		int layoutid = SeetaoUtils.getResourceId(context , "layout" , "seetao_net_dialog");
		
		LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(layoutid, null);
		mContentView = layout;
		
		mGifView = (SeetaoGifView)layout.findViewById(SeetaoUtils.getResourceId(context, "id", "seetao_net_dialog_gif_view"));
		mPromptView = (TextView)layout.findViewById(SeetaoUtils.getResourceId(context, "id", "seetao_net_dialog_prompt_vew"));
		
		View closeView = layout.findViewById(SeetaoUtils.getResourceId(context, "id", "seetao_net_dialog_image_view"));
		closeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The isShowing check stops a tap on an already hidden dialog from running
				// dismiss, and with it the GIF teardown, a second time.
				if(SeetaoNetDialog.this.isShowing())
				{
					SeetaoNetDialog.this.dismiss();
				}
			}
		});
		
		mImgView = (ImageView)layout.findViewById(SeetaoUtils.getResourceId(context, "id", "seetao_net_dialog_img_view"));
		
		// Gives the GIF view a fixed 560 by 465 display size before any image is loaded into it.
		mGifView.setShowDimension(560f, 465f);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		android.widget.LinearLayout.LayoutParams params 
		        = new LinearLayout.LayoutParams(
		                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
		        		, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setContentView(layout , params);
	}
	
	public void setPromptText(String content)
	{
		if(mPromptView != null)
		{
			mPromptView.setText(content);
		}
	}
	
	public void setTextColor(int color)
	{
		if(mPromptView != null)
		{
			mPromptView.setTextColor(color);
		}
	}
	
	public void setBackgroundColor(int color)
	{
		if(mContentView != null)
			mContentView.setBackgroundColor(color);
	}
	
	public void setGifImage(InputStream input)
	{
		if(null != mGifView)
		{
			mGifView.setGifImage(input);
		}
	}
	
	
	/**
	 * type 0 takes the GIF path: the stream goes to the GIF view, its animation starts and the
	 * still image is hidden. Any other type, for example 1, decodes the stream once with
	 * BitmapFactory into the ImageView and hides the GIF view. The stream is not closed here, so
	 * the caller keeps ownership of it.
	 */
	public void setInputStream(InputStream is , int type)
	{
		if(type == 0)
		{
			if(mGifView != null)
			{
				mGifView.setVisibility(View.VISIBLE);
				mGifView.setGifImage(is);
				mGifView.showAnimation();
			}
			if(mImgView != null)
			{
				mImgView.setVisibility(View.GONE);
			}
		}
		else
		{
			if(mImgView != null)
			{
				mImgView.setVisibility(View.VISIBLE);
				// decodeStream returns null for data it cannot decode, and setting that null
				// leaves the ImageView empty.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				mImgView.setImageBitmap(bitmap);
			}
			
			if(mGifView != null)
			{
				mGifView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Runs for the close view, the back key and outside taps alike, because Dialog cancellation
	 * ends in dismiss. The GIF view is torn down first, and then the window closes.
	 */
	@Override
	public void dismiss()
	{
		mGifView.destory();
		super.dismiss();
	}
}
