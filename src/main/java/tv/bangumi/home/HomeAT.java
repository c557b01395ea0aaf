/*
 * Main screen: a keyword search over subjects, a notification counter, the user's avatar and a
 * menu. Work goes through ThreadService tasks, each created with a Preference key, and the result
 * comes back to update() under that same key. A search fills the list through SearchAP. A tap
 * opens SubjectAT. A long press shows a loading dialog and fetches data for the collection
 * management dialog. The user's collection list, loaded at start with retries, marks which results
 * are already collected in the list, in SubjectAT and in the management dialog.
 */
package tv.bangumi.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.collection.CollMgtDUT;
import tv.bangumi.comm.CkBaseAT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.CollMgtUT;
import tv.bangumi.comm.util.IntersectionUT;
import tv.bangumi.comm.util.LoadingUT;
import tv.bangumi.comm.util.TipsDialogUT;
import tv.bangumi.datahelp.Search;
import tv.bangumi.image.SmartImageView;
import tv.bangumi.login.LoginUT;
import tv.bangumi.menu.menuUT;
import tv.bangumi.subject.SubjectAT;
import tv.bangumi.thread.LocalTask;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.TaskCollection;
import tv.bangumi.thread.TaskHome;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.update.UpdateDataHelper;
import tv.bangumi.update.UpdateManager;
import tv.bangumi.util.ViewUtils;

public class HomeAT extends CkBaseAT implements IBangumi, View.OnClickListener, 
											AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextWatcher
{
	private static final boolean Debug = Configuration.getDebugMode();
	
	/**
	 * Static reference to the most recently created HomeAT, assigned in onCreateDo.
	 */
	public static Activity ActivityFrom;
	
	/*<!-- 界面布局类 -->*/
	private LinearLayout llShowLoading;
	private EditText edtSearch;
	private ImageButton ibtnGo;
	private TextView tvEmptyText, tvNotify, test;
	private Button btnTest, btnDel;
	private ListView listView;
	
	private SmartImageView sivAvatar;
	
	/*<!-- 数据解析类 -->*/
	private CollMgtDUT mgtDUT;
	private SearchDUT dataDUT;
	private IntersectionUT interUt;
	/*<!-- 数据加载进度条（弹窗） -->*/
	private LoadingUT dialogDataLoading;
	/*<!-- 集合管理类 -->*/
	private CollMgtUT mgtUT;
	
	/*用户ID*/
	private String mAuth, mUid;
	/*条目相关数据*/
	private String mSid;
	
	/**
	 * mRetryCount starts at 1 and the collection fetch is repeated while it is below 5. That
	 * allows at most five requests in total: after the fifth null result the count is 5 and
	 * retrying stops.
	 */
	private int mSubjectType, mRetryCount = 1;
	
	/*  记录条目点击时是否为收藏条目 */
	private boolean mIsColl = false;
	/*条目的名字*/
	private String mTitle;
	
	/**已搜收藏数据成员*/
	private List<String> userCollList = new ArrayList<String>();
	/**条目管理数据*/
	private HashMap<String, Object> mgtData = null;
	
	/**条目搜索数据*/
	private List<Search> dataList = null;
	
	/**
	 * Tracks whether the clear button is shown, so afterTextChanged only unhides it when the text
	 * turns non-empty.
	 */
	Boolean isDelVisible = false;
	
	/**
	 * Relies on setView having assigned sivAvatar and on setDefaultData having set mUid, which
	 * doTaskCollection sends.
	 */
	@Override
	public void onCreateDo()
	{
		//获取Activity页面
		ActivityFrom = this;
		//更新检测
		LocalTask update = new LocalTask(Preference.LOCAL_TASK_CHECK_UPDATE, this, null);
		ThreadService.addTask(update);
		
		this.doTaskCollection();
		sivAvatar.setImageUrl(Configuration.getAvatarUrl());
	}
	
	@Override
	public void onResumeDo()
	{
		// Runs on every resume, so the unread count is refreshed each time the screen returns.
		TaskHome task = new TaskHome(Preference.TASK_GET_NOTIFY, this, null);
		ThreadService.addTask(task);
	}
	
	@Override
	public void setDefaultData()
	{
		this.mAuth = Configuration.getAuth();
		this.mUid = Configuration.getUserId();
	}
	
	@Override
	public void getDataFromPreActivity(Bundle data)
	{
		
	}
	
	@Override
	public void setView()
	{
		//主界面
		setContentView(R.layout.home);
		
		// 进度条
		llShowLoading = (LinearLayout) findViewById(R.id.list_empty_progress);
		
		// 用户头像
		sivAvatar = (SmartImageView) findViewById(R.id.iv_avatar);
		
		// 搜索框
		edtSearch = (EditText) findViewById(R.id.search_src_text);
		edtSearch.setHint("请输入关键字");
		edtSearch.addTextChangedListener(this);
		
		// 未读通知
		tvNotify = (TextView) findViewById(R.id.tv_notify);
		
		test = (TextView) findViewById(R.id.test);
		
		btnTest = (Button) findViewById(R.id.button1);
		// The test button is wired only in debug mode; otherwise it is removed from the layout.
		if(Debug){
			btnTest.setOnClickListener(this);
		}else{
			ViewUtils.setGone(btnTest, true);
		}
		
		btnDel = (Button) findViewById(R.id.btn_del);
		btnDel.setOnClickListener(this);
		// 提示文字
		tvEmptyText = (TextView) findViewById(R.id.list_empty_text);

		// 控件监听
		ibtnGo = initiImgBtnAndAddListener(R.id.search_go_btn, this);
		
		listView = initiListViewAndAddClickAndLongClickListener(android.R.id.list, this, this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		
		case R.id.button1:
			// Debug-only preview of the list tip; because it uses list_tips, tapping it marks
			// showListViewTips as seen.
			TipsDialogUT tipsDialog = new TipsDialogUT(this, R.style.Dialog_noFrame_Dim, "showListViewTips");
			tipsDialog.setImgDrawable(R.drawable.list_tips);
			tipsDialog.show();
			break;
			
		case R.id.btn_del:
			// Clearing the search also hides the list; INVISIBLE keeps its space, while the empty
			// text is removed with GONE.
			edtSearch.setText(null);
			ViewUtils.setGone(tvEmptyText, true);
			ViewUtils.setInvisible(listView, true);
			break;
		case R.id.search_go_btn:
			this.test.setVisibility(View.GONE);
			String mKeywords = edtSearch.getText().toString();
			// Blank or whitespace-only keywords only show a warning and start no task.
			if (mKeywords.trim().equals("")){
				this.toastWaring(R.string.pls_enter_search_content, this);
			} else {
				ViewUtils.setGone(tvEmptyText, true);
				// The list stays hidden and the spinner shown until the TASK_SEARCH result arrives
				// in update.
				listView.setVisibility(View.INVISIBLE);
				llShowLoading.setVisibility(View.VISIBLE);
				
				ParamMap pmapSearch = new ParamMap();
				pmapSearch.addPrm("Keywords", mKeywords);
				TaskHome taskSearch = new TaskHome(Preference.TASK_SEARCH, this, pmapSearch);
				ThreadService.addTask(taskSearch);
			}
			
			// 搜索后 -- 虚拟键盘消失
			InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE); 
			// Runs in both branches, so the keyboard closes even when the keyword was blank.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
                        InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:break;
		}
	}

	@Override
	public void update(int taskKey, Object returnValue)
	{
		// Every result passes the authorization check before being dispatched by key.
		LoginUT.isAuthorized(this, taskKey, returnValue);// 授权判断 
		switch (taskKey){
		
		case Preference.TASK_GET_COLLECTION:
			if(returnValue != null){
				interUt = new IntersectionUT(returnValue, this);
				// userCollList stays empty until this result arrives, so earlier search results show no
				// item as collected.
				userCollList = interUt.getList2();
			}else{
				// A null collection result triggers another fetch until the retry limit is
				// reached; after that userCollList stays as it was.
				if(mRetryCount < 5){
					mRetryCount++;
					this.doTaskCollection();
				}
			}
			break;
		case Preference.TASK_GET_COLLMGT:
			if(returnValue != null){
				// Carries the long-pressed subject's id, type and title, recorded in
				// onItemLongClick, into the management dialog.
				Bundle bdata = new Bundle();
				bdata.putString("sid", this.mSid);
				bdata.putString("auth", Configuration.getAuth());
				bdata.putInt("type", this.mSubjectType);
				bdata.putString("title", mTitle);
				
				mgtDUT = new CollMgtDUT(returnValue, this);
				mgtData = mgtDUT.getData();
				
				/*<!-- 判断返回条目是否已收藏 -->*/
				mIsColl = IntersectionUT.IsColl(this.mSid, this.userCollList);
				
				mgtUT = new CollMgtUT();
				// dialogDataLoading is created in onItemLongClick, so this branch expects a long
				// press to have started the request; the loading dialog closes before the
				// management dialog opens.
				dialogDataLoading.closeLoading();
				mgtUT.showCollDialog(this, this, mgtData, bdata, mIsColl);
			}else{
				dialogDataLoading.closeLoading();
				this.toastWaring(R.string.TASK_GET_COLLMGT_FAIL, this);
			}
			break;
		case Preference.TASK_SEARCH:
			if(returnValue != null){
				dataDUT = new SearchDUT(returnValue, this);
					// 返回数据解析
					int flag = dataDUT.checkData();
					if(Configuration.getDebugMode()){
						System.out.println("flag:"+flag);
					}
					switch (flag){
					case Preference.DATA_CHECK_CODE.HAS_DATA: //flag 为200  -- 请求成功
						// The spinner is hidden before binding, and lstViewBindData hides it again
						// and shows the list.
						dataList = dataDUT.getData();
						llShowLoading.setVisibility(View.GONE);
						listIsEmpty(dataList, listView);
						this.lstViewBindData(dataList, Preference.TASK_SEARCH, false);
						break;
					case Preference.DATA_CHECK_CODE.NO_RESULTS:
						llShowLoading.setVisibility(View.GONE);
						Toast.makeText(this, R.string.TASK_SEARCH_NO_RESULTS, Toast.LENGTH_LONG).show();
						break;
					case Preference.DATA_CHECK_CODE.NOT_FOUND: // flag 为 404 -- 搜索无结果
						// Whatever getData returns is still bound, so listIsEmpty and the adapter
						// decide what the user sees.
						dataList = dataDUT.getData();
						listIsEmpty(dataList, listView);
						this.lstViewBindData(dataList, Preference.TASK_SEARCH, false);
						break;
					case Preference.DATA_CHECK_CODE.TIME_OUT:
						llShowLoading.setVisibility(View.GONE);
						Toast.makeText(this, "连接超时，请稍后重试...", Toast.LENGTH_LONG).show();
						break;
					default: // 其他 -- 网络异常
						llShowLoading.setVisibility(View.GONE);
						Toast.makeText(this, "网络异常，请稍后重试...", Toast.LENGTH_LONG).show();
						break;
					}

			} else {
				llShowLoading.setVisibility(View.GONE);
				this.toastWaring(R.string.TASK_SEARCH_FAIL, this);
			}
			break;
		case Preference.TASK_GET_NOTIFY:
			if(returnValue != null){
				UserDUT ud = new UserDUT(returnValue, this);
				// "0" means no unread notices; the counter is hidden.
				if(!ud.getNotify().equals("0")){
					tvNotify.setText(ud.getNotify());
					ViewUtils.setInvisible(tvNotify, false);
				}else{
					ViewUtils.setInvisible(tvNotify, true);
				}
			}else{
				// A failed notification fetch also hides the search spinner, besides showing a
				// warning.
				llShowLoading.setVisibility(View.GONE);
				this.toastWaring(R.string.TASK_GET_NOTIFY_FAIL, this);
			}
			break;
		case Preference.LOCAL_TASK_CHECK_UPDATE://软件版本自动检测
			UpdateManager app = new UpdateManager(this);
			// The update check runs only when WelcomeAT has stored the update file.
			if(UpdateDataHelper.getUpdateData(this) != null){
				app.checkUpdate(this, true);
			}
			
			break;
			
		default:break;
		}
		
	}
	
	/** 绑定数据 */
	private void lstViewBindData(List<Search> dataList, int taskKey, boolean IsFromSubItemClick)
	{
		// Only search results are bound here; any other key does nothing.
		if(taskKey == Preference.TASK_SEARCH){
			if(Debug){
				System.out.println("HomeAT >lstViewBindData dataList:"+dataList.toString());
			}
			// The adapter gets the current userCollList, so collected marks reflect what had
			// loaded at bind time.
			SearchAP sap = new SearchAP(this, R.layout.search_item, dataList, userCollList);
			listView.setAdapter(sap);
			
			llShowLoading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.invalidate();
			// The tip is offered only while the first-show setting holds and the list is actually
			// visible.
			if(Configuration.getIsFirstShowListView(this) && listView.isShown()){
				TipsDialogUT tipsDialog = new TipsDialogUT(this, R.style.Dialog_noFrame_Dim, "showListViewTips");
				tipsDialog.setImgDrawable(R.drawable.list_tips_home);
				tipsDialog.show();
			}
		}
	}
	
	/** 列表中的条目被单击 -- 进入条目信息界面*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		/*<!-- 获取list中的ID数据 -->*/
		Search se = (Search) listView.getAdapter().getItem(position);
		// mSid is shared with the long-press flow and overwritten by each tap.
		this.mSid = String.valueOf(se.getId());
		
		Intent intent = new Intent();
		intent.setClass(this, SubjectAT.class);
		Bundle data = new Bundle();
		data.putString("sid", this.mSid);
		/*<!-- 判断单击条目是否是已收藏条目（显示标识红点用）-->*/
		this.mIsColl = IntersectionUT.IsColl(this.mSid, this.userCollList);
		data.putBoolean("IsColl", this.mIsColl);
		intent.putExtras(data);
		
		startActivity(intent);
	}
	
	/** 列表中的条目被长按 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A new loading dialog is made per long press; update closes it when the TASK_GET_COLLMGT
		// result arrives.
		dialogDataLoading = new LoadingUT(this, R.style.Dialog_noFrame_Dim);
		dialogDataLoading.startLoadingWhiteCenter();
		
		/*<!-- 获取list中的ID数据 -->*/
		Search se = (Search) listView.getAdapter().getItem(position);
		this.mSid = String.valueOf(se.getId());
		this.mSubjectType = se.getType();
		this.mTitle = se.getName_cn();
		// When the Chinese name is empty the original name is used, so the dialog title is never
		// blank for a subject that has one.
		if(mTitle.equals("")){
			mTitle = se.getName();
		}
		
		/*<!-- 获取当前长按条目的集合管理数据 -->*/
		ParamMap pmapLstCollMgt = new ParamMap();
		// The task key is also sent as a parameter, alongside the subject id and the auth value.
		pmapLstCollMgt.addPrm("key", Preference.TASK_GET_COLLMGT);
		pmapLstCollMgt.addPrm("sid", this.mSid);
		pmapLstCollMgt.addPrm("auth", Configuration.getAuth());
		TaskCollMgt taskCollMgt = new TaskCollMgt(Preference.TASK_GET_COLLMGT, this, pmapLstCollMgt);
		ThreadService.addTask(taskCollMgt);
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
	
	@Override
	public void finishByThread()
	{
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks through promptExitApp whether to leave the app.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			//退出程序
			ThreadService.promptExitApp(this);
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			//显示系统menu
			super.openOptionsMenu();
		}
		// Back and menu are consumed here, so Back asks to exit instead of closing the activity;
		// other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}
	
	/** 菜单项 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// home的菜单
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}
	
	/** 菜单的选择事件 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		// 菜单按钮：账号登出
		case R.id.menu_logout:
			menuUT.logoutDo(this);
			break;
		case R.id.menu_setting:
			menuUT.settingDo(this);
			break;
		case R.id.menu_exit:
			menuUT.exitDo(this);
			break;
		default: 
			Toast.makeText(this, "default!", Toast.LENGTH_SHORT).show();
			break;
		}
		// False is returned for every item, including handled ones.
		return false;
}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
			super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void afterTextChanged(Editable s) {
		// An empty field hides the clear button; non-empty text shows it once, and later edits
		// skip the call while isDelVisible is true.
		if (edtSearch.getText().toString().equals("")) {
			isDelVisible = false;
			ViewUtils.setGone(btnDel, true);
		} else {
			if (!isDelVisible) {
				isDelVisible = true;
				ViewUtils.setGone(btnDel, false);
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Sends the user id taken in setDefaultData; called at start and again by each retry in
	 * update.
	 */
	private void doTaskCollection(){
		
		ParamMap pmapCollection = new ParamMap();
		pmapCollection.addPrm("uid", mUid);
		TaskCollection taskCollection = new TaskCollection(Preference.TASK_GET_COLLECTION, this, pmapCollection);		
		ThreadService.addTask(taskCollection);
	}
	
}
