/*
 * Abstract Activity base whose onCreate runs the subclass hooks in a fixed order, and only after
 * all of them calls super.onCreate. The order is setDefaultData, getDataFromPreActivity with the
 * intent extras, the no-title feature and setView, a ProgressDialog, then onCreateDo. onResume
 * likewise runs onResumeDo before super.onResume. Subclasses supply the five hooks and share the
 * helpers: find-by-id methods that attach listeners in the content or a given layout, loading tips
 * on one ProgressDialog, short Toasts, and empty-state handling for lists and grids.
 */
package tv.bangumi.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import tv.bangumi.R;
import tv.bangumi.image.SmartImageView;

public abstract class CkBaseAT extends Activity {
	/**
	 * Created in initiView during onCreate, so startTips, loading and closeTips work from
	 * onCreateDo onward but not from setDefaultData or getDataFromPreActivity.
	 */
	private ProgressDialog progressDialog;

	/**
	 * onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * 先初始化数据，然后是视图
		 */
		initiData();
		// initiView runs after initiData, so setView can use fields that the two data hooks have
		// set.
		initiView();
		onCreateDo();
		super.onCreate(savedInstanceState);
	}

	/**
	 * onResume中执行的函数
	 */
	@Override
	protected void onResume() {
		// onResumeDo runs before super.onResume, matching the order used in onCreate.
		onResumeDo();
		super.onResume();
	}

	/**
	 * 初始化视图
	 */
	private void initiView() {
		// requestWindowFeature must be called before content is set, so it comes before setView
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView();
		progressDialog = new ProgressDialog(CkBaseAT.this);
	}

	/**
	 * 初始化Data
	 */
	private void initiData() {
		setDefaultData();
		// getExtras returns null when the launching intent carried no extras, so
		// getDataFromPreActivity must accept null.
		Bundle extras = getIntent().getExtras();
		getDataFromPreActivity(extras);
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
		// The cast throws ClassCastException if the id belongs to another widget type. An id
		// absent from the content view makes findViewById return null, and setOnClickListener then
		// throws.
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
		// Accepts any View, so it covers widgets that no typed helper handles; it returns nothing.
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
	 * 列表框
	 * 
	 * @param ID
	 * @param onItemLis
	 */
	public ListView initiListViewAndAddOnItemClickListener(int ID,
			OnItemClickListener onItemLis) {
		// Item clicks go to onItemLis, and the ListView is returned for further setup by the
		// caller.
		ListView listView = (ListView) findViewById(ID);
		listView.setOnItemClickListener(onItemLis);
		return listView;
	}

	/**
	 * 列表框，设置增加点击和点击长按的listener
	 * 
	 * @param ID
	 * @param onItemLis
	 * @param mListenner
	 */
	public ListView initiListViewAndAddClickAndLongClickListener(int ID,
			OnItemClickListener onItemLis, OnItemLongClickListener mListenner

	) {
		// Sets both the item-click and the item-long-click handler on one ListView with a single
		// lookup.
		ListView mListView = (ListView) findViewById(ID);
		mListView.setOnItemClickListener(onItemLis);
		mListView.setOnItemLongClickListener(mListenner);
		return mListView;
	}

	/**
	 * 网格框
	 * 
	 * @param ID
	 * @param onItemLis
	 */
	public GridView initiGridViewAndAddOnItemClickListener(int ID,
			OnItemClickListener onItemLis) {
		// Attaches only an item click listener; grids have no long-click helper here.
		GridView gridView = (GridView) findViewById(ID);
		gridView.setOnItemClickListener(onItemLis);
		return gridView;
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
		// The ByOtherLayout variants search only inside the given layout view, for views that are
		// not part of the activity's content view. A null layout throws NullPointerException.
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
	 * 初始化SmartIamgeview
	 * 
	 * @param ID
	 * @param onClickLis
	 */
	public SmartImageView initiSmartImageViewAndAddListenerByOtherLayout(
			int ID, View.OnClickListener onClickLis, View layout) {
		// SmartImageView has only this layout-based helper, and the cast requires the id to belong
		// to a SmartImageView.
		SmartImageView ib = (SmartImageView) layout.findViewById(ID);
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
	public RadioButton initiRadioButtonAndAddListenerByOtherLayout(int ID,
			View.OnClickListener onClickLis, View layout) {
		RadioButton rb = (RadioButton) layout.findViewById(ID);
		rb.setOnClickListener(onClickLis);
		return rb;
	}

	/**
	 * 列表框
	 * 
	 * @param ID
	 * @param onItemLis
	 */
	public ListView initiListViewAndAddOnItemClickListenerByOtherLayout(int ID,
			OnItemClickListener onItemLis, View layout) {
		ListView listView = (ListView) layout.findViewById(ID);
		listView.setOnItemClickListener(onItemLis);
		return listView;
	}

	/**
	 * 列表框，设置增加点击和点击长按的listener
	 * 
	 * @param ID
	 * @param onItemLis
	 * @param mListenner
	 */
	public ListView initiListViewAndAddClickAndLongClickListenerByOtherLayout(
			int ID, OnItemClickListener onItemLis,
			OnItemLongClickListener mListenner, View layout) {
		ListView mListView = (ListView) layout.findViewById(ID);
		mListView.setOnItemClickListener(onItemLis);
		mListView.setOnItemLongClickListener(mListenner);
		return mListView;
	}

	/**
	 * 网格框
	 * 
	 * @param ID
	 * @param onItemLis
	 */
	public GridView initiGridViewAndAddOnItemClickListenerByOtherLayout(int ID,
			OnItemClickListener onItemLis, View layout) {
		GridView gridView = (GridView) layout.findViewById(ID);
		gridView.setOnItemClickListener(onItemLis);
		return gridView;
	}

	/* 初始化项目结束 */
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
		// Each call replaces the message on the single shared dialog and shows it. Calls do not
		// stack, so one closeTips hides the dialog whatever number of startTips calls came before.
		progressDialog.setMessage(content);
		progressDialog.show();
	}

	/**
	 * 显示进度条加载
	 */
	public void loading() {
		// Shows the dialog with a fixed message through startTips.
		startTips("少女祈祷中...");
	}

	/**
	 * 提示错误信息
	 * 
	 * @param content
	 *            need to display content
	 */
	public void toastWaring(String content, Context context) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public void toastWaring(int strId, Context context) {
		// Overload that takes a string resource id and resolves it through the given context.
		Toast.makeText(context, (String) context.getText(strId),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 列表为空处理
	 * 
	 * @param data
	 * @param listView
	 * @return
	 */
	public boolean listIsEmpty(List data, ListView listView) {
		// A null list throws NullPointerException. An empty list installs the empty view and
		// returns true; a non-empty list returns false and changes nothing.
		if (data.size() == 0) {
			setEmptyData(listView);
			return true;
		}
		return false;
	}

	/**
	 * 网格为空处理
	 * 
	 * @param data
	 * @param gridView
	 * @return
	 */
	public boolean gridIsEmpty(List data, GridView gridView) {
		// Same rule as listIsEmpty, but using the grid text.
		if (data.size() == 0) {
			setEmptyData(gridView);
			return true;
		}
		return false;
	}

	/**
	 * 设置空列表被使用时显示的空布局
	 * 
	 * @param mListView
	 */
	public void setEmptyData(ListView mListView) {
		View emptyImgL = findViewById(R.layout.empty_layout);
		// The text view is looked up in the activity's content view, so the current layout must
		// contain list_empty_text.
		TextView emptyText = (TextView) findViewById(R.id.list_empty_text);
		emptyText.setText(R.string.list_empty);
		emptyText.setTextColor(getResources().getColor(R.color.black));
		emptyText.setVisibility(View.VISIBLE);
		// setEmptyView makes the list show the given view in its place whenever its adapter is
		// empty.
		mListView.setEmptyView(emptyImgL);
	}

	/**
	 * 设置空网格被使用时显示的空布局
	 * 
	 * @param mGridView
	 */
	public void setEmptyData(GridView mGridView) {
		View emptyImgL = findViewById(R.layout.empty_layout);
		TextView emptyText = (TextView) findViewById(R.id.list_empty_text);
		// Differs from the ListView version only in the grid_empty string and the target view.
		emptyText.setText(R.string.grid_empty);
		emptyText.setTextColor(getResources().getColor(R.color.black));
		emptyText.setVisibility(View.VISIBLE);
		mGridView.setEmptyView(emptyImgL);
	}

	/**
	 * 设置与初始化请求无关的全局数据 在onCreate()中执行，此方法主要作用是用于设置全局各种数据的初始值
	 */
	public abstract void setDefaultData();

	/**
	 * 获取前一个Activity传递的不同参数 在onCreate()中执行
	 */
	public abstract void getDataFromPreActivity(Bundle bundle);

	/**
	 * 设置视图，在onCreate()中执行
	 */
	public abstract void setView();

	/**
	 * onCreat中执行的函数
	 */
	public abstract void onCreateDo();

	/**
	 * onResume中执行的函数
	 */
	public abstract void onResumeDo();
}
