/*
 * Shows a full-window tip image that closes when tapped. It records that the tip was seen only
 * when the tip was a first-time one for the activity named in the constructor. The order matters:
 * setImgDrawable must come before show(), since the layout, image and first-show flag are all
 * loaded in onCreate. The image click then stores the seen state through GuideUT under a key
 * chosen by which drawable was shown.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import tv.bangumi.R;

public class TipsDialogUT extends Dialog implements android.view.View.OnClickListener
{	
	private String mATname;

	private Context mContext;
	private int mTipsDrawable;
	
	/**
	 * Read once in setView, so it reflects GuideUT's state at the moment the dialog is first
	 * created.
	 */
	private boolean mIsFistrShow;
	
	public TipsDialogUT(Context context)
	{
		super(context);
		mContext = context;
	}
	
	public TipsDialogUT(Context context, int style, String FirstByAT)
	{  
		super(context, style);
		mContext = context;
		mATname = FirstByAT;
	}
	
	/**
	 * Runs only on the first show(); if setImgDrawable was not called before, mTipsDrawable is
	 * still 0 and no drawable can be found for it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setView();
	}
	
	public void setView()
	{
		setContentView(R.layout.tips_dialog);
		mIsFistrShow = GuideUT.getIsFirstLoad(mContext, mATname);
		
		ImageView iv = (ImageView) findViewById(R.id.tips_dialog_iv_pic);
		Drawable drawable = mContext.getResources().getDrawable(mTipsDrawable);
		iv.setImageDrawable(drawable);
		iv.setOnClickListener(this);
		// Tapping outside cancels without reaching onClick, so the tip is not marked as seen.
		setCanceledOnTouchOutside(true);
	}
	
	public void setImgDrawable(int drawable)
	{
		mTipsDrawable = drawable;
	}

	@Override
	public void onClick(View v)
	{
		if(mIsFistrShow){
			// Only list_tips and zoom_tips map to a stored key; any other drawable just dismisses.
			switch(mTipsDrawable){
			case R.drawable.list_tips:
				GuideUT.setNotFirstIn(mContext, "showListViewTips");
				break;
			case R.drawable.zoom_tips:
				GuideUT.setNotFirstIn(mContext, "showImageZoomViewTips");
				break;
			}
		}
		dismiss();
	}
}
