/*
 * Shows the weekly airing calendar: on create it checks the radio button for today, then queues a
 * calendar task and a user-collection task whose results come back through update. The calendar
 * result is parsed by CalendarDUT and only stored as dataList. The list is bound with a new
 * CalendarAP when a collection result arrives while dataList is set, so rows get love marks from
 * the fresh userCollList. The day buttons re-slice the stored CalendarDUT without a new request. A
 * long press queues a collection-management task and opens the collection dialog when its result
 * returns; a tap opens SubjectAT with the id and collected flag.
 */
package tv.bangumi.calendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import eu.erikw.PullToRefreshListView;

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
import tv.bangumi.login.LoginUT;
import tv.bangumi.menu.menuUT;
import tv.bangumi.subject.SubjectAT;
import tv.bangumi.thread.TaskCalendar;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.TaskCollection;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.util.ViewUtils;

/**
 * 
 * @file CalendarAT.java
 * @PackageName tv.bangumi.calendar
 * @Description 用户的放送周历，每日更新的动画和播放状态。
 */
public class CalendarAT extends CkBaseAT implements IBangumi, View.OnClickListener, AdapterView.OnItemClickListener,
													AdapterView.OnItemLongClickListener, PullToRefreshListView.OnRefreshListener {

	/**
	 * Created on each long press and closed in update when the collection-management result comes
	 * back, with data or without.
	 */
	private LoadingUT dialogDataLoading;
	
	// 交集判断类、收藏管理返回数据处理类
	private CollMgtDUT mgtDUT; // 收藏管理数据处理类
	/**
	 * Holds the last calendar result; the day buttons call getData on it, which they only do once
	 * dataList is non-null, that is after a calendar result with data.
	 */
	private CalendarDUT dataUT; // 放送日历数据处理类
	private IntersectionUT interUt; // 交集判断类
	private CollMgtUT mgtUT; // 收藏管理 -- 接口调用类

	private boolean mIsColl = false; // 是否被收藏
	/**
	 * While it stays 9 the calendar result is sliced by weekDay; once a day button is pressed,
	 * that day is used for every later calendar result, refreshes included.
	 */
	private int mWhichRbtnCheck = 9; // 记录rbtn被选中状态，默认为9，代表没有选中
	private HashMap<String, Object> mgtData = null; // 收藏管理 -- 返回的数据
	private List<HashMap<String, String>> dataList = null; // 放送日历主数据
	private List<String> list1 = new ArrayList<String>(); // 测试列表1
	/**
	 * Replaced rather than changed in place by each collection result, so adapters built earlier
	 * keep the old list; that is why the collection branch rebuilds the adapter.
	 */
	private List<String> userCollList = new ArrayList<String>(); // 用户收藏列表

	// 周一~周日单选按钮
	private RadioButton rbtn1;
	private RadioButton rbtn2;
	private RadioButton rbtn3;
	private RadioButton rbtn4;
	private RadioButton rbtn5;
	private RadioButton rbtn6;
	private RadioButton rbtn7;

	// 列表Layout
	private LinearLayout llShowLoading;

	private PullToRefreshListView listView;

	private TextView name; // 名字
	private TextView name_cn; // 中文名
	private TextView doing; // 标记在看
	private ImageView cover; // 封面

	/**
	 * Android Time.weekDay, 0 for Sunday through 6 for Saturday, read once in onCreateDo.
	 */
	private int weekDay; // 日期
	private String uid; // 用户ID

	/**
	 * Set in setDefaultData and sent with each collection-management request and in the dialog
	 * bundle.
	 */
	private String auth;

	/**
	 * mSid and mTitle are set on a long press and read when its collection-management result
	 * arrives; a second long press before that result replaces them.
	 */
	private String mSid;
	private String mTitle;

	@Override
	public void onClick(View v) {
		// Buttons one to six pick day indices 1 to 6 and the seventh picks 0, the Time.weekDay
		// value for Sunday, which CalendarDUT.getData maps to the last of its seven day groups.
		switch (v.getId()) {
			case R.id.calendar_rbtn_1:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 1;
					// No request is made here: the day's list is cut again from the calendar
					// response CalendarDUT already holds, and the list is rebound at once with the
					// current userCollList.
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;
			case R.id.calendar_rbtn_2:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 2;
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;
			case R.id.calendar_rbtn_3:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 3;
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;
			case R.id.calendar_rbtn_4:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 4;
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;
			case R.id.calendar_rbtn_5:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 5;
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;
			case R.id.calendar_rbtn_6:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 6;
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;
			case R.id.calendar_rbtn_7:
				if (dataList != null) {
					llShowLoading.setVisibility(View.VISIBLE);
					// 设置被选中的单选按钮
					mWhichRbtnCheck = 0;
					dataList = dataUT.getData(mWhichRbtnCheck);
					listIsEmpty(dataList, listView);
					// 绑定数据
					lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void update(int taskKey, Object returnValue) {
		if (null != returnValue) {
			// Every non-null result goes through the login check first, whatever its task key.
			LoginUT.isAuthorized(this, taskKey, returnValue);
		}

		switch (taskKey) {
			case Preference.TASK_GET_CALENDAR:
				if (null != returnValue) {
					dataUT = new CalendarDUT(returnValue, this);
					switch (dataUT.checkData()) {
						case Preference.DATA_CHECK_CODE.HAS_DATA:
							// 如果有选中的星期，就只显示该星期的数据，反之，显示系统当前时间的数据
							if (mWhichRbtnCheck != 9) {
								// This only stores the day's list; binding waits for the 105
								// result so the love marks can use userCollList.
								dataList = dataUT.getData(mWhichRbtnCheck);
							} else {
								// No button pressed yet, so today decides, e.g. weekDay 3
								// (Wednesday) returns the third day group, element 2 of the
								// response array.
								dataList = dataUT.getData(weekDay);
							}
							break;
						case Preference.DATA_CHECK_CODE.TIME_OUT:
							llShowLoading.setVisibility(View.GONE);
							Toast.makeText(this, "连接超时，请稍后重试...", Toast.LENGTH_LONG).show();
							break;
						default:
							llShowLoading.setVisibility(View.GONE);
							Toast.makeText(this, "网络异常，请稍后重试...", Toast.LENGTH_LONG).show();
							break;
					}
				} else {
					// A null calendar result hides the loading view and shows the calendar
					// warning.
					llShowLoading.setVisibility(View.GONE);
					toastWaring(R.string.TASK_GET_CALENDAR_FAIL, this);
				}
				break;
			case Preference.TASK_GET_COLLECTION: // 获取收藏列表的数据
				if (null != returnValue) {
					interUt = new IntersectionUT(returnValue, this);
					userCollList = interUt.getList2();

					// A new adapter is built so the rows pick up the userCollList just received; without a
					// calendar result there is no list to bind yet.
					if (dataList != null) {
						lstViewBindData(dataList, Preference.TASK_GET_CALENDAR, false);
					}
				} else {
					// Without a collection result the list is not bound here; the loading view is
					// hidden and a warning shown.
					llShowLoading.setVisibility(View.GONE);
					toastWaring(R.string.TASK_GET_COLLECTION_FAIL, this);
				}
				break;
			case Preference.TASK_GET_COLLMGT:
				// Both are needed because the collected state handed to the dialog is looked up in
				// userCollList.
				if ((null != returnValue) && (null != userCollList)) {
					Bundle bundle = new Bundle();
					bundle.putString("sid", mSid);
					bundle.putString("auth", auth);
					bundle.putString("title", mTitle);

					mgtDUT = new CollMgtDUT(returnValue, this);
					mgtData = mgtDUT.getData();
					// mSid comes from the last long press and is checked against the latest
					// collection list.
					mIsColl = IntersectionUT.IsColl(mSid, userCollList);
					mgtUT = new CollMgtUT();

					// The loading dialog from onItemLongClick is closed on both paths, before the
					// collection dialog or the warning appears.
					dialogDataLoading.closeLoading();
					mgtUT.showCollDialog(this, this, mgtData, bundle, mIsColl);
				} else {
					dialogDataLoading.closeLoading();
					toastWaring(R.string.TASK_GET_COLLMGT_FAIL, this);
				}
				break;
			case Preference.TASK_DOWN_IMG:
				// The image task hands back a map with the target ImageView under iv and the
				// Bitmap under bitmap.
				HashMap<String, Object> result = (HashMap<String, Object>) returnValue;
				if (result != null) {
					ImageView iv = (ImageView) result.get("iv");
					Bitmap bitmap = (Bitmap) result.get("bitmap");
					iv.setImageBitmap(bitmap);
				}
				break;
			case Preference.LOCAL_TASK_REFRESH_COLL:
				// A collection refresh reloads both calendar and collection, with the list hidden
				// until the collection result rebinds it.
				listView.setVisibility(View.INVISIBLE);
				llShowLoading.setVisibility(View.VISIBLE);
				firstIntoCalendarTask();
				break;
			default:
				break;
		}
	}

	@Override
	public void finishByThread() {
	}

	@Override
	public void onCreateDo() {
		llShowLoading.setVisibility(View.VISIBLE);

		// 获得系统时间
		Time t = new Time();
		t.setToNow();
		weekDay = t.weekDay;
		// Checking a button here does not touch mWhichRbtnCheck, so the first calendar result is
		// still sliced by weekDay; weekDay 0 (Sunday) checks the seventh button.
		switch (weekDay) {
			case 0:
				rbtn7.setChecked(true);
				break;
			case 1:
				rbtn1.setChecked(true);
				break;
			case 2:
				rbtn2.setChecked(true);
				break;
			case 3:
				rbtn3.setChecked(true);
				break;
			case 4:
				rbtn4.setChecked(true);
				break;
			case 5:
				rbtn5.setChecked(true);
				break;
			case 6:
				rbtn6.setChecked(true);
				break;
		}

		firstIntoCalendarTask();
	}

	@Override
	public void onResumeDo() {
	}

	@Override
	public void setDefaultData() {
		// uid and auth are read once here, and every later task and dialog bundle uses these
		// stored values.
		uid = Configuration.getUserId();
		auth = Configuration.getAuth();
	}

	@Override
	public void getDataFromPreActivity(Bundle data) {
	}

	@Override
	public void setView() {
		// onCreateDo and the task handlers use the views found here, so this has to run before
		// them.
		this.setContentView(R.layout.calendar);

		llShowLoading = (LinearLayout) findViewById(R.id.list_empty_progress);

		// 列表项
		name = (TextView) findViewById(R.id.tv_name);
		name_cn = (TextView) findViewById(R.id.tv_name_cn);
		doing = (TextView) findViewById(R.id.tv_do);
		cover = (ImageView) findViewById(R.id.iv_pic_grid);

		// The list uses the platform list id, and this activity handles its taps, long presses and
		// pull-to-refresh.
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);

		// 单选按钮
		rbtn1 = (RadioButton) findViewById(R.id.calendar_rbtn_1);
		rbtn1.setOnClickListener(this);
		rbtn2 = (RadioButton) findViewById(R.id.calendar_rbtn_2);
		rbtn2.setOnClickListener(this);
		rbtn3 = (RadioButton) findViewById(R.id.calendar_rbtn_3);
		rbtn3.setOnClickListener(this);
		rbtn4 = (RadioButton) findViewById(R.id.calendar_rbtn_4);
		rbtn4.setOnClickListener(this);
		rbtn5 = (RadioButton) findViewById(R.id.calendar_rbtn_5);
		rbtn5.setOnClickListener(this);
		rbtn6 = (RadioButton) findViewById(R.id.calendar_rbtn_6);
		rbtn6.setOnClickListener(this);
		rbtn7 = (RadioButton) findViewById(R.id.calendar_rbtn_7);
		rbtn7.setOnClickListener(this);
	}

	/**
	 * 绑定数据：配置SimpleAdapter
	 * @param items
	 * @param task  根据Task的不同，调用不同的Adapter
	 *            1.主数据使用到的Adapter：
	 * @param MyState 是否新取数据，如果是，是取得刷新后的数据
	 */
	private void lstViewBindData(List<HashMap<String, String>> items, int task, boolean MyState) {
		// 配置列表适配器SimpleAdapter
		int resource = R.layout.list_item_subject;
		// Only these three keys are bound by SimpleAdapter; grid and items_id are read by
		// CalendarAP itself.
		String[] from = { "name", "name_cn", "doing" };
		int[] to = { R.id.tv_name, R.id.tv_name_cn, R.id.tv_do };

		switch (task) {
			case Preference.TASK_GET_CALENDAR:
				// A new adapter each time, so the rows use the userCollList that is current now
				// rather than one captured by an earlier adapter.
				CalendarAP adapter = new CalendarAP(this, this, items, resource, from, to, userCollList);
				listView.setAdapter(adapter);
				// 显示
				listView.setVisibility(View.VISIBLE);
				llShowLoading.setVisibility(View.GONE);
				listView.invalidate();

				// 检查是否是第一次使用pullListView，如果是，则弹出tips，显示使用方法
				Boolean isFirst = Configuration.getIsFirstShowListView(CalendarAT.this);
				if (isFirst) {
					if (listView.isShown()) {
						TipsDialogUT tipsDialog = new TipsDialogUT(this, R.style.Dialog_noFrame_Dim, "showListViewTips");
						tipsDialog.setImgDrawable(R.drawable.list_tips);
						tipsDialog.show();
					}
				}
				break;
		}
	}

	// -----------------------------------------------------------------//

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row map's items_id is the subject id, "0" for an item the response gave no id.
		String sid = ((HashMap<String, String>) listView.getAdapter().getItem(position)).get("items_id");

		Intent intent = new Intent();
		intent.setClass(this, SubjectAT.class);
		Bundle data = new Bundle();

		// 对收藏状态转义，便于在SubjectAT中显示，否则不能显示
		data.putString("sid", sid);
		mIsColl = IntersectionUT.IsColl(sid, userCollList);
		// The collected state is worked out here from userCollList and handed to SubjectAT as "IsColl".
		data.putBoolean("IsColl", mIsColl);

		intent.putExtras(data);
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 弹出框，启动任务：添加到收藏
		dialogDataLoading = new LoadingUT(this, R.style.Dialog_noFrame_Dim);
		dialogDataLoading.startLoadingWhiteCenter();

		HashMap<String, String> item = (HashMap<String, String>) listView.getAdapter().getItem(position);
		mSid = item.get("items_id");
		mTitle = item.get("name_cn");
		// name_cn is "" rather than null when missing, since CalendarDUT stores optString values;
		// in that case the original name becomes the title.
		if (mTitle.equals("")) {
			mTitle = item.get("name");
		}

		// 获得收藏ID后，开启弹出界面收藏显示线程
		ParamMap paramMap = new ParamMap();
		paramMap.addPrm("key", Preference.TASK_GET_COLLMGT);
		paramMap.addPrm("sid", mSid);
		paramMap.addPrm("auth", auth);
		// The dialog opens from update once this result returns; mSid and mTitle carry the subject
		// over to it.
		ThreadService.addTask(new TaskCollMgt(Preference.TASK_GET_COLLMGT, this, paramMap));

		// The long press is consumed, so the item click does not fire as well.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ThreadService.promptExitApp(this);
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		// Back and menu are consumed, so Back goes only through promptExitApp and never through
		// the default finish; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}

	/*----------载入Option Menu及选项选择后的操作---------*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listview_menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_logout:
				// 注销
				menuUT.logoutDo(this);
				break;
			case R.id.menu_setting:
				// 设置
				menuUT.settingDo(this);
				break;
			case R.id.menu_exit:
				// 退出
				menuUT.exitDo(this);
				break;
			case R.id.menu_refresh:
				// 刷新
				firstIntoCalendarTask();
				break;
			default:
				// Any item id not handled above only shows a short toast.
				Toast.makeText(this, "default!", Toast.LENGTH_SHORT).show();
				break;
		}
		// Every item, handled or not, returns false.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/*---------- / 载入Option Menu及选项选择后的操作 ---------*/

	@Override
	public void onRefresh() {
		// 刷新广播更新列表项数据
		ThreadService.addTask(new TaskCalendar(Preference.TASK_GET_CALENDAR, this, null));

		// 载入用户收藏条目：与放送日历的每日条目进行交集运算
		ParamMap paramMap2 = new ParamMap();
		paramMap2.addPrm("uid", uid);
		ThreadService.addTask(new TaskCollection(Preference.TASK_GET_COLLECTION, this, paramMap2));

		// The pull indicator is closed after a fixed 2000 ms, whether or not the two tasks have
		// finished by then.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Call onRefreshComplete when the list has been refreshed.
				listView.onRefreshComplete();
			}
		}, 2000);
	}

	/**
	 * 第一次进入执行任务
	 */
	public void firstIntoCalendarTask() {
		// 隐藏list，等待加载...
		ViewUtils.setGone(listView, true);
		// Shows the loading view only if it is not already visible, after the list has been
		// hidden.
		if (llShowLoading.getVisibility() != View.VISIBLE) {
			llShowLoading.setVisibility(View.VISIBLE);
		}

		// 进入活动的初始数据加载
		ThreadService.addTask(new TaskCalendar(Preference.TASK_GET_CALENDAR, this, null));

		// 载入用户收藏条目：与放送日历的每日条目进行交集运算
		ParamMap paramMap2 = new ParamMap();
		// uid comes from setDefaultData, so that has to have run before this.
		paramMap2.addPrm("uid", uid);
		ThreadService.addTask(new TaskCollection(Preference.TASK_GET_COLLECTION, this, paramMap2));
	}
}
