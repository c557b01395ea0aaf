/*
 * Provides an abstract dialog that callers configure with a title, a message, button texts and an
 * optional layout before showing it. On creation, `onCreate` calls `setView`, which inflates the
 * chosen layout, looks up its views and wires only the buttons that layout is expected to hold. It
 * also applies whatever texts were stored by the setters. Button clicks go to the abstract
 * `okButton`, `cancelButton` and `middleButton` callbacks that subclasses implement. The cancel
 * path also dismisses the dialog.
 */
package tv.bangumi.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.bangumi.R;

/**
 * 提示框，弹出一个提示框
 */
public abstract class DialogUtils extends Dialog implements View.OnClickListener {

	private Button btnOk, btnCancel, btnMiddle;
	/**
	 * A null text means the layout's own text is kept; the setters only store values, which
	 * `setView` applies later.
	 */
	private String mTitle = null, mMessage = null, mOk = null, mMiddleBtn = null, mCancel = null;

	/**
	 * `setLayout` can replace this before the dialog is first shown, because `setView` reads it
	 * only once, during `onCreate`.
	 */
	private int mLayoutId = R.layout.dialog_normal; // 若不重写默认布局
	private Context mContext;
	/**
	 * Public so that callers and subclasses can change these views after `setView`, for example to
	 * update the progress bar; a view the current layout lacks stays null.
	 */
	public TextView tvTitle, tvMessage;
	public ProgressBar pbProgress;
	public CheckBox cbSkip;
	
	private RelativeLayout rl; // 有的dialog不需要内容，因为有update

	public DialogUtils(Context context) {
		super(context);
		mContext = context;
	}

	public DialogUtils(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	/**
	 * Set content and bind view
	 */
	public void setView() {
		setContentView(mLayoutId);
		pbProgress = (ProgressBar) findViewById(R.id.update_progress);
		cbSkip = (CheckBox) findViewById(R.id.cb_skip);
		rl = (RelativeLayout) findViewById(R.id.rl_message);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		// This runs for every layout, so any layout passed to `setLayout` needs a `tv_message`
		// view.
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		// 根据不同的布局添加index
		switch (mLayoutId) {
		// The progress layout wires only cancel, the message layout only ok, and the three-button
		// layout all three; any other layout, including the default, gets ok and cancel, each of
		// which must exist in it.
		case R.layout.dialog_update_progress:
			setCancelView();
			break;
		case R.layout.dialog_message:
			setOkView();
			break;
		case R.layout.dialog_three_btn:
			setOkView();
			setCancelView();
			setMiddleView();
			break;
		default:
			setOkView();
			setCancelView();
			break;
		}
		
		// Texts set after the dialog has been created are not applied, because these checks run
		// only inside `setView`.
		if(mTitle != null){
			tvTitle.setText(mTitle.toString());
		}

		// The message container is passed to `ViewUtils.setGone` with false only when a message
		// was set, so dialogs without a message leave it as the layout defines it.
		if(mMessage != null){
			ViewUtils.setGone(rl, false);
			tvMessage.setText(mMessage.toString());
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only cancel dismisses the dialog itself, after its callback has run; ok and middle leave
		// the dialog open, so their callbacks must call `closeDialog` to close it.
		switch (v.getId()) {
		case R.id.btn_ok:
			okButton();
			break;
		case R.id.btn_cancel:
			cancelButton();
			dismiss();
			break;
		case R.id.btn_middle:
			middleButton();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置布局，若要使用非默认布局，在Dialog产生后要执行setLayout，且重写setView
	 * 
	 * @param layoutId
	 */
	public void setLayout(int layoutId) {
		mLayoutId = layoutId;
	}

	@Override
	public void setTitle(int titleId) {
		// `getText` returns a `CharSequence`, which is cast to `String` here and in the other
		// resource-id setters.
		mTitle = (String) mContext.getText(titleId);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(int messageId) {
		mMessage = (String) mContext.getText(messageId);
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setOk(int okId) {
		mOk = (String) mContext.getText(okId);
	}

	public void setOk(String ok) {
		mOk = ok;
	}
	
	public void setMiddleBtn(int middleBtnStr) {
		mMiddleBtn = (String) mContext.getText(middleBtnStr);
	}

	public void setMiddleBtn(String middleBtn) {
		mMiddleBtn = middleBtn;
	}
	
	public void setCancel(int cancelId) {
		mCancel = (String) mContext.getText(cancelId);
	}

	public void setCancel(String cancel) {
		mCancel = cancel;
	}
	
	private void setOkView() {
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		if (mOk != null) {
			btnOk.setText(mOk);
		}
	}
	
	private void setMiddleView(){
		btnMiddle = (Button) findViewById(R.id.btn_middle);
		btnMiddle.setOnClickListener(this);
		if (mMiddleBtn != null) {
			btnMiddle.setText(mMiddleBtn);
		}
	}
	
	private void setCancelView(){
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		if (mCancel != null) {
			btnCancel.setText(mCancel);
		}
	}

	public abstract void okButton();

	public abstract void cancelButton();
	
	public abstract void middleButton();

	public void closeDialog() {
		this.dismiss();
	}

}
