/*
 * Relative layout whose first child is a TextView title, which stored shake configuration can
 * override. After inflation it reads the JSON saved under ClientGetShakeConfigKey, falling back to
 * an empty object. If shake_config.title is present and not empty, that text replaces the title
 * from the layout; otherwise the layout's title stays.
 */
package com.veldezo.seetao.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.seetao.util.SeetaoUtils;

import org.json.JSONObject;

public class SeetaoShakeTitleLayout extends RelativeLayout
{
	private TextView mTitleView;
	
	public SeetaoShakeTitleLayout(Context context)
	{
		super(context);
	}

	public SeetaoShakeTitleLayout(Context context, AttributeSet attrSet)
	{
		super(context, attrSet);
	}

	public SeetaoShakeTitleLayout(Context context, AttributeSet attrSet , int defStyle)
	{
		super(context, attrSet, defStyle);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		// Requires the first child to be a TextView; any other view type fails this cast, which is
		// outside the try block.
		mTitleView = (TextView)getChildAt(0);
		setupTitleIfNecessary();
	}
	
	private void setupTitleIfNecessary()
	{
		// Any parse or lookup failure, such as malformed stored JSON, is swallowed and the
		// layout's title is kept.
		try
		{
			JSONObject jsonObj = new JSONObject(SeetaoUtils.getPref("ClientGetShakeConfigKey" , "{}"));
			if(jsonObj.has("shake_config"))
			{
				jsonObj = jsonObj.getJSONObject("shake_config");
				if(jsonObj != null)
				{
					if(jsonObj.has("title"))
					{
						String title = jsonObj.getString("title");
						if(!TextUtils.isEmpty(title))
						{
							mTitleView.setText(title);
						}
					}
				}
			}
		} 
		catch (Exception ex)
		{
			ex.getMessage();
		}
	}
}
