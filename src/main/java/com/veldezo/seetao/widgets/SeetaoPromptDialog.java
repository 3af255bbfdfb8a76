/*
 * Shows a cancelable prompt dialog from the seetao_prompt_dialog layout, with a button that closes
 * it. The content is as wide as the screen in pixels and as tall as its content needs.
 */
package com.veldezo.seetao.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldezo.seetao.util.SeetaoUtils;

public class SeetaoPromptDialog extends Dialog
{

	public SeetaoPromptDialog(Context context)
	{
		super(context , SeetaoUtils.getResourceId(context 
				, "style" , "SeetaoPromptDialogStyle"));
		
		initGlobalParams(context);
	}
	 
	public SeetaoPromptDialog(Context context, int theme)
	{
		super(context, SeetaoUtils.getResourceId(context 
				, "style" , "SeetaoPromptDialogStyle"));
		
		initGlobalParams(context);
	}
	
	private void initGlobalParams(Context context)
	{
		// The width is read once at construction, so a later rotation does not resize a dialog
		// that has already been built.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		
		int layoutId = SeetaoUtils.getResourceId(context , "layout" , "seetao_prompt_dialog");
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		
		View layoutButton = view.findViewById(SeetaoUtils.getResourceId(context , "id" , "seetao_prompt_dialog_button"));
		layoutButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// dismiss is called directly, with no isShowing check.
				SeetaoPromptDialog.this.dismiss();
			}
		});
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(view , new LinearLayout.LayoutParams(width , ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
