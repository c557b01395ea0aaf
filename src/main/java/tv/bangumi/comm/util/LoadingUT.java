/*
 * Provides a dialog that can show one of several loading layouts or a simple message box with OK
 * and Cancel buttons. Each show path follows the same order: set the content view, position the
 * window through windowDeploy, then call show(). The loading variants differ only in layout and
 * placement. In the message box, both buttons route to onClick, which dismisses the dialog.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.bangumi.R;

public class LoadingUT extends Dialog implements android.view.View.OnClickListener
{
	private Context context;
	/**
	 * Fetched again from getWindow() on every windowDeploy call.
	 */
	private Window window = null;
	
	/**
	 * Assigned only by setView, which only showOkDialog calls.
	 */
	private Button btnOK, btnCancle;

	public LoadingUT(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public LoadingUT(Context context, int theme)
	{  
		super(context, theme); 
		this.context = context;
	}
	
	/**
	 * Content must be set before the window is positioned and shown; x and y go straight into the
	 * window's layout params as offsets.
	 */
	public void showDialog(int layoutResID, int x, int y, Boolean lower_right)
	{
		setContentView(layoutResID);
		windowDeploy(x, y, lower_right);
		show();
	}
	
	public void windowDeploy(int x, int y, Boolean lower_right)
	{
		window = getWindow(); // 得到对话框  
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = x;
		wl.y = y;

		// Gravity changes only when lower_right is true, pinning the dialog to the bottom-right
		// corner with the x/y offsets; with false the window keeps its existing gravity. A null
		// Boolean here throws NullPointerException on unboxing.
		if(lower_right){
			// 设置重力  
			wl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		window.setAttributes(wl);
	}
	 
	 /**
	  * The five start methods differ only in layout and placement: White, Black and Welcome use
	  * the bottom-right corner with zero offset, and the Center variants keep the window's default
	  * gravity.
	  */
	 public void startLoadingWhite()
	 {
		 showDialog(R.layout.dialog_login_tips_white, 0, 0, true);
	 }
	 
	 public void startLoadingWhiteCenter()
	 {
		 showDialog(R.layout.dialog_login_tips_white, 0, 0, false);
	 }
	 
	 public void startLoadingBlack()
	 {
		 showDialog(R.layout.dialog_login_tips_black, 0, 0, true);
	 }
	 
	 public void startLoadingBlackCenter()
	 {
		 showDialog(R.layout.dialog_login_tips_black, 0, 0, false);
	 }
	 
	 public void startLoadingWelcome()
	 {
		 showDialog(R.layout.dialog_login_tips_welcome, 0, 0, true);
	 }
	
	public void closeLoading()
	{
		dismiss();
	}
	
	public void showOkDialog(Context context, String message)
	{
		// The inflated layout must contain tv_message, btn_ok and btn_cancel, because setView
		// looks up both buttons and calls methods on them.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
		setContentView(view);
		windowDeploy(0, 0, false);
		
		((TextView) view.findViewById(R.id.tv_message)).setText(message);
		setView(view);

		show();
	}
	
	public void setView(View view)
	{
		btnOK = (Button) view.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);

		btnCancle = (Button) view.findViewById(R.id.btn_cancel);
		btnCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Both buttons simply dismiss, and neither reports which one was pressed.
		dismiss();
	}
}
