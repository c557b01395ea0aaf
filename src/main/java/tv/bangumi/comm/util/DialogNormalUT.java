/*
 * Base for simple dialogs whose subclasses supply the OK, middle and Cancel actions. Callers set
 * the layout, title, message and button texts first; onCreate then calls setView, which sets the
 * layout, looks up the shared views and wires only the buttons that layout uses. Clicks pass
 * through onClick to the abstract handlers.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.bangumi.R;
import tv.bangumi.util.ViewUtils;

public abstract class DialogNormalUT extends Dialog implements OnClickListener {

	private Context mContext;

	/**
	 * Texts stored by the setters and applied in setView; a null one leaves the layout's own text.
	 */
	private String mTitle = null;
	private String mMessage = null;
	private String mOk = null;
	private String mMiddleBtn = null;
	private String mCancel = null;
	/**
	 * Read by setView, which runs from onCreate, so a later setLayout has no effect unless setView
	 * is called again.
	 */
	private int mLayoutId = R.layout.dialog_normal;
	private RelativeLayout rl;

	private Button btnOk;
	private Button btnMiddle;
	private Button btnCancel;
	public TextView tvTitle;
	public TextView tvMessage;
	public ProgressBar pbProgress;
	public CheckBox cbSkip;

	public abstract void okButton();

	public abstract void middleButton();

	public abstract void cancelButton();

	public DialogNormalUT(Context context) {
		super(context);
		this.mContext = context;
	}

	public DialogNormalUT(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
	}

	public void setView() {
		setContentView(mLayoutId);
		pbProgress = (ProgressBar) findViewById(R.id.update_progress);
		cbSkip = (CheckBox) findViewById(R.id.cb_skip);
		rl = (RelativeLayout) findViewById(R.id.rl_message);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Only the buttons this layout uses are looked up and wired: dialog_message gets OK,
		// dialog_update_progress gets Cancel, dialog_three_btn gets all three, and any other
		// layout, including the default dialog_normal, gets OK and Cancel.
		switch (mLayoutId) {
		case R.layout.dialog_message:
			setOkView();
			break;
		case R.layout.dialog_update_progress:
			setCancelView();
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
		if (mTitle != null) {
			tvTitle.setText(mTitle.toString());
		}
		// rl is changed through ViewUtils only when a message exists; otherwise the layout's own
		// setting stands.
		if (mMessage != null) {
			ViewUtils.setGone(rl, false);
			tvMessage.setText(mMessage.toString());
		}
	}

	/**
	 * Only Cancel dismisses the dialog here; OK and middle leave closing to the subclass's
	 * handler.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			okButton();
			break;
		case R.id.btn_middle:
			middleButton();
			break;
		case R.id.btn_cancel:
			cancelButton();
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Takes effect only if called before setView runs.
	 */
	public void setLayout(int mLayoutId) {
		this.mLayoutId = mLayoutId;
	}

	/**
	 * Overrides Dialog.setTitle without calling it, so the text goes to tvTitle in the layout
	 * during setView and not to the window title.
	 */
	@Override
	public void setTitle(int titleId) {
		this.mTitle = (String) mContext.getText(titleId);
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setMessage(int messageId) {
		this.mMessage = (String) mContext.getText(messageId);
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	/**
	 * Like the title and message setters, the button-text setters only store text for setView, so
	 * they must be called before the dialog is created.
	 */
	public void setOk(int okId) {
		this.mOk = (String) mContext.getText(okId);
	}

	public void setOk(String mOk) {
		this.mOk = mOk;
	}

	public void setMiddleBtn(int middleBtnId) {
		this.mMiddleBtn = (String) mContext.getText(middleBtnId);
	}

	public void setMiddleBtn(String mMiddleBtn) {
		this.mMiddleBtn = mMiddleBtn;
	}

	public void setCancel(int cancelId) {
		this.mCancel = (String) mContext.getText(cancelId);
	}

	public void setCancel(String mCancel) {
		this.mCancel = mCancel;
	}

	private void setOkView() {
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		if (mOk != null) {
			btnOk.setText(mOk);
		}
	}

	private void setMiddleView() {
		btnMiddle = (Button) findViewById(R.id.btn_middle);
		btnMiddle.setOnClickListener(this);
		if (mMiddleBtn != null) {
			btnMiddle.setText(mMiddleBtn);
		}
	}

	private void setCancelView() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		if (mCancel != null) {
			btnCancel.setText(mCancel);
		}
	}

}
