/*
 * Abstract Activity base that runs a fixed setup sequence in firstDo: subclass default data, then
 * bundle data, then the view, then a ProgressDialog. firstDo reads the stored bundle and context
 * fields, so both must be set beforehand, through getBundle and through the two-argument
 * constructor or setContext. It also offers loading-tip helpers around that dialog. Other helpers
 * find a widget by id, either in the activity's content or in a given layout, attach a listener
 * and return the widget.
 */
package tv.bangumi.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public abstract class BaseUT extends Activity {
	/**
	 * Set only by the one-argument constructor; getiBangumi returns null otherwise.
	 */
	private IBangumi iBangumi;
	/**
	 * Created in initiView, and startTips, loading and closeTips all use it, so firstDo must have
	 * run before any of them.
	 */
	private ProgressDialog progressDialog;
	private Object returnValue;
	private Context context;
	/**
	 * Stored by getBundle and passed to getDataFromPreActivity during firstDo; it is null if
	 * getBundle was never called.
	 */
	private Bundle bundle;

	public BaseUT() {
	}

	public BaseUT(IBangumi iBangumi) {
		this.iBangumi = iBangumi;
	}

	public BaseUT(Object returnValue, Context context) {
		this.returnValue = returnValue; // 外层返的参数
		this.context = context;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public IBangumi getiBangumi() {
		return iBangumi;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Stores the bundle for the next firstDo call and returns nothing.
	 */
	public void getBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Nothing in this class calls it from a lifecycle method, so a subclass must call it itself.
	 */
	public void firstDo() {
		initiData();
		initiView();
	}

	/**
	 * 初始化数据
	 */
	private void initiData() {
		setDefaultData();
		// Receives the stored bundle field, which may be null.
		getDataFromPreActivity(bundle);
	}

	/**
	 * 初始化视图及加载提示框
	 */
	private void initiView() {
		setView();
		// Built on the stored context field rather than on this activity, so that field must be
		// set before firstDo.
		progressDialog = new ProgressDialog(context);
	}

	/**
	 * 设置与初始化请求无关的全局数据 在firstDo()中执行，此方法主要作用是用于设置全局各种数据的初始值
	 */
	public abstract void setDefaultData();

	/**
	 * 获取前一个Activity传递的不同参数 在firstDo()中执行
	 */
	public abstract void getDataFromPreActivity(Bundle bundle);

	/**
	 * 设置视图，在firstDo()中执行
	 */
	public abstract void setView();

	/**
	 * 提示错误信息
	 * 
	 * @param content
	 *            need to display content
	 */
	public void toastWaring(String content, Context context) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭加载中的提示
	 */
	public void closeTips() {
		progressDialog.dismiss();
	}

	/**
	 * 开始加载中的等待提示
	 * 
	 * @param content
	 */
	public void startTips(String content) {
		// Reuses the one dialog: each call replaces the message and shows the dialog again.
		progressDialog.setMessage(content);
		progressDialog.show();
	}

	/**
	 * 显示进度条加载
	 */
	public void loading() {
		// Shows the dialog with a fixed message and requires initiView to have created it.
		startTips("少女祈祷中...");
	}

	/* 初始化项目 */

	/**
	 * 初始化按钮
	 * 
	 * @param buttonId
	 * @param onClickLis
	 * @return
	 */
	public Button initiButtonAndAddListener(int buttonId,
			View.OnClickListener onClickLis) {
		// The cast throws ClassCastException if the id names a view that is not a Button. An id
		// missing from the content view makes findViewById return null, and setOnClickListener
		// then throws NullPointerException.
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(onClickLis);
		return button;
	}

	/**
	 * 初始化CheckBox开关
	 * 
	 * @param ID
	 * @param onChecked
	 */
	public void initiCBAndAddListener(int ID,
			CompoundButton.OnCheckedChangeListener onChecked) {
		CheckBox cb = (CheckBox) findViewById(ID);
		cb.setOnCheckedChangeListener(onChecked);
	}

	/**
	 * 初始化view
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public void initiViewAndAddListener(int ID, View.OnClickListener onClickLis) {
		View view = findViewById(ID);
		view.setOnClickListener(onClickLis);
	}

	/**
	 * 初始化视图框
	 * 
	 * @param ID
	 * @param onClickLis
	 * @return
	 */
	public TextView initiTextViewAndAddListener(int ID,
			View.OnClickListener onClickLis) {
		TextView textview = (TextView) findViewById(ID);
		textview.setOnClickListener(onClickLis);
		return textview;
	}

	/**
	 * 初始化Imagebutton
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public ImageButton initiImgBtnAndAddListener(int ID,
			View.OnClickListener onClickLis) {
		ImageButton ib = (ImageButton) findViewById(ID);
		ib.setOnClickListener(onClickLis);
		return ib;
	}

	/**
	 * 初始化Iamgeview
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public ImageView initiImageViewAndAddListener(int ID,
			View.OnClickListener onClickLis) {
		ImageView ib = (ImageView) findViewById(ID);
		ib.setOnClickListener(onClickLis);
		return ib;
	}

	/**
	 * 单选按钮
	 * 
	 * @param ID
	 * @param onClickLis
	 * @return
	 */
	public RadioButton initiRadioButtonAndAddListener(int ID,
			View.OnClickListener onClickLis) {
		RadioButton rb = (RadioButton) findViewById(ID);
		rb.setOnClickListener(onClickLis);
		return rb;
	}

	/**
	 * 根据已开的视图来初始化各项控件
	 */

	/**
	 * 初始化按钮
	 * 
	 * @param buttonId
	 * @param onClickLis
	 * @return
	 */
	public Button initiButtonAndAddListenerByOtherLayout(int buttonId,
			View.OnClickListener onClickLis, View layout) {
		// Searches only the subtree of the given layout rather than the activity's content view.
		Button button = (Button) layout.findViewById(buttonId);
		button.setOnClickListener(onClickLis);
		return button;
	}

	/**
	 * 初始化CheckBox开关
	 * 
	 * @param ID
	 * @param onChecked
	 */
	public void initiCBAndAddListenerByOtherLayout(int ID,
			CompoundButton.OnCheckedChangeListener onChecked, View layout) {
		CheckBox cb = (CheckBox) layout.findViewById(ID);
		cb.setOnCheckedChangeListener(onChecked);
	}

	/**
	 * 初始化view
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public void initiViewAndAddListenerByOtherLayout(int ID,
			View.OnClickListener onClickLis, View layout) {
		View view = layout.findViewById(ID);
		view.setOnClickListener(onClickLis);
	}

	/**
	 * 初始化视图框
	 * 
	 * @param ID
	 * @param onClickLis
	 * @return
	 */
	public TextView initiTextViewAndAddListenerByOtherLayout(int ID,
			View.OnClickListener onClickLis, View layout) {
		TextView textview = (TextView) layout.findViewById(ID);
		textview.setOnClickListener(onClickLis);
		return textview;
	}

	/**
	 * 初始化Imagebutton
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public ImageButton initiImgBtnAndAddListenerByOtherLayout(int ID,
			View.OnClickListener onClickLis, View layout) {
		ImageButton ib = (ImageButton) layout.findViewById(ID);
		ib.setOnClickListener(onClickLis);
		return ib;
	}

	/**
	 * 初始化Iamgeview
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public ImageView initiImageViewAndAddListenerByOtherLayout(int ID,
			View.OnClickListener onClickLis, View layout) {
		ImageView ib = (ImageView) layout.findViewById(ID);
		ib.setOnClickListener(onClickLis);
		return ib;
	}

	/**
	 * 单选按钮
	 * 
	 * @param ID
	 * @param onClickLis
	 * @return
	 */
	public RadioButton initiRadioButtonAndAddListener(int ID,
			View.OnClickListener onClickLis, View layout) {
		// Overloads the two-argument version above by taking a layout, and searches that view
		// instead of the activity.
		RadioButton rb = (RadioButton) layout.findViewById(ID);
		rb.setOnClickListener(onClickLis);
		return rb;
	}
}
