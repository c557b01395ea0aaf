/*
 * Screen that lists the logged-in user's collection and lets them open or manage each subject.
 * Work runs as tasks on ThreadService, and results come back through update, keyed by task id. The
 * collection task fills the list through CollectionDUT and CollectionAP. The collection-management
 * task, started by a long press, feeds CollMgtDUT's map into the management dialog. userCollList
 * is filled by the collection task and decides whether a subject counts as collected when it is
 * opened or managed.
 */
package tv.bangumi.collection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.comm.CkBaseAT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.CollMgtUT;
import tv.bangumi.comm.util.IntersectionUT;
import tv.bangumi.comm.util.LoadingUT;
import tv.bangumi.comm.util.TipsDialogUT;
import tv.bangumi.login.LoginInfoUT;
import tv.bangumi.login.LoginUT;
import tv.bangumi.menu.menuUT;
import tv.bangumi.subject.SubjectAT;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.TaskCollection;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.util.ViewUtils;

/**
 * 收藏试图
 * 
 *     实现一般试图通用接口的方法 自定义功能相关方法
 */
public class CollectionAT extends CkBaseAT implements IBangumi,
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener,
		AdapterView.OnItemLongClickListener {
	private LoadingUT dialogDataLoading;

	private PullToRefreshListView listView;

	private LinearLayout llShowLoading;

	/**
	 * 用于判断是否收藏过
	 */
	private boolean mIsColl = false;

	LoginInfoUT infoUT = new LoginInfoUT(this);

	private String uid;
	private String auth;
	private String mSid;

	private String mTitle;

	private CollectionDUT dataUT;

	private CollMgtUT mgtUT;

	private CollMgtDUT mgtDUT;

	// 数据
	private List<HashMap<String, String>> dataList = null;

	private HashMap<String, Object> mgtData = null;

	/**
	 * Starts empty, so every subject is treated as not collected until the first collection result
	 * arrives.
	 */
	private List<String> userCollList = new ArrayList<String>();
	
	@Override
	public void finishByThread() {

	}
	
	@Override
	public void onCreateDo() {
		firstInCollectionTask();
	}
	
	@Override
	public void onResumeDo() {
	}

	@Override
	public void setDefaultData() {
		// Every collection and management request reads these two fields at the moment it is
		// queued.
		uid = infoUT.getCurIdStr();
		auth = Configuration.getAuth();

	}

	@Override
	public void getDataFromPreActivity(Bundle getExData) {

	}

	@Override
	public void setView() {
		setContentView(R.layout.collection);

		llShowLoading = (LinearLayout) findViewById(R.id.list_empty_progress);

		// 实例化listview
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);

	}

	@Override
	public void update(int taskKey, Object returnValue) {
		if (returnValue != null) {
			// Every non-null result, including downloaded images, first goes through the login
			// check along with its task key.
			LoginUT.isAuthorized(this, taskKey, returnValue);
		}

		switch (taskKey) {
		// 获得用户收藏
		case Preference.TASK_GET_COLLECTION:
			if (returnValue != null) {
				IntersectionUT interUt = new IntersectionUT(returnValue, this);
				// Kept for the IsColl lookups made by the item click and the management case
				// below.
				userCollList = interUt.getList2();

				dataUT = new CollectionDUT(returnValue, this);
				int flag = dataUT.checkData();
				if (flag == Preference.DATA_CHECK_CODE.HAS_DATA) {
					dataList = dataUT.getData();
					listIsEmpty(dataList, listView);

					listViewBindData(dataList, Preference.TASK_GET_COLLECTION, false);

				} else if (flag == Preference.DATA_CHECK_CODE.TIME_OUT) {
					llShowLoading.setVisibility(View.GONE);

					Toast.makeText(this, "连接超时，请稍后重试...", Toast.LENGTH_LONG)
							.show();
				} else {
					llShowLoading.setVisibility(View.GONE);

					Toast.makeText(this, "网络异常，请稍后重试...", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				llShowLoading.setVisibility(View.GONE);

				toastWaring(R.string.TASK_GET_COLLECTION_FAIL, this);
			}
			break;
		// 收藏管理
		case Preference.TASK_GET_COLLMGT:
			if (returnValue != null) {
				// sid and title come from the fields that the long press set when it queued this
				// task.
				Bundle mBundle = new Bundle();
				mBundle.putString("sid", mSid);
				mBundle.putString("auth", auth);
				mBundle.putString("title", mTitle);

				mgtDUT = new CollMgtDUT(returnValue, this);
				mgtData = mgtDUT.getData();

				mIsColl = IntersectionUT.IsColl(mSid, userCollList);

				mgtUT = new CollMgtUT();
				// onItemLongClick creates this loading dialog and is the only place that queues
				// this task, so the dialog exists here. It is closed before the management dialog
				// opens, and also on the failure path.
				dialogDataLoading.closeLoading();

				mgtUT.showCollDialog(this, this, mgtData, mBundle, mIsColl);
			} else {
				dialogDataLoading.closeLoading();
				toastWaring(R.string.TASK_GET_COLLMGT_FAIL, this);
			}

			break;

		// 设置图像
		case Preference.TASK_DOWN_IMG:

			@SuppressWarnings("unchecked")
			HashMap<String, Object> result = (HashMap<String, Object>) returnValue;
			if (result != null) {

				ImageView iv = (ImageView) result.get("iv");

				Bitmap bitmap = (Bitmap) result.get("bitmap");
				iv.setImageBitmap(bitmap);
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row maps come from CollectionDUT, so "id" is the subject id as a decimal string.
		String sid = (String) ((HashMap<?, ?>) listView.getAdapter().getItem(
				position)).get("id");

		// 根据选择的项的ID参数转向条目界面
		Intent intent = new Intent();
		intent.setClass(CollectionAT.this, SubjectAT.class);
		Bundle data = new Bundle();
		data.putString("sid", sid);
		data.putString("auth", auth);
		// The same auth value is sent under both keys.
		data.putString("auth_encode", auth);
		mIsColl = IntersectionUT.IsColl(sid, userCollList);
		// Collected status is looked up again on each click, against the current userCollList.
		data.putBoolean("IsColl", mIsColl);
		intent.putExtras(data);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 数据绑定
	 * 
	 * @param list
	 *            传入的list
	 * @param type
	 *            传入type 用于区别接口实现方法
	 * @param isValid
	 */
	private void listViewBindData(List<HashMap<String, String>> list, int type,
			boolean isValid) {
		// 绑定数据
		if (type == Preference.TASK_GET_COLLECTION) {
			int resource = R.layout.list_item_subject;
			// Keys and view ids pair by index: name goes to tv_name, name_cn to tv_name_cn, and
			// doing to tv_do.
			String[] from = new String[] { "name", "name_cn", "doing" };
			int[] to = new int[] { R.id.tv_name, R.id.tv_name_cn, R.id.tv_do };
			CollectionAP adapter = new CollectionAP(this, this, list, resource,
					from, to);

			listView.setAdapter(adapter);
			llShowLoading.setVisibility(View.GONE);

			// Undoes the hiding done by firstInCollectionTask, so the filled list replaces the
			// spinner.
			ViewUtils.setGone(listView, false);

			listView.invalidate();

			// 判断是否首次运行
			if (Configuration.getIsFirstShowListView(this)) {
				// 判断列表组件是否显示
				if (listView.isShown()) {
					TipsDialogUT tipsDialog = new TipsDialogUT(this,
							R.style.Dialog_noFrame_Dim, "showListViewTips");
					tipsDialog.setImgDrawable(R.drawable.list_tips);
					tipsDialog.show();
				}
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes the activity directly; it goes through the exit prompt, and
			// returning true below consumes back and menu.
			ThreadService.promptExitApp(this);
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		// For any key other than back and menu, the default handling decides.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.listview_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_logout:
			menuUT.logoutDo(this);
			break;

		case R.id.menu_setting:
			menuUT.settingDo(this);
			break;

		case R.id.menu_exit:
			menuUT.exitDo(this);
			break;
		case R.id.menu_refresh:
			// Refreshing from the menu takes the full path and shows the spinner, unlike
			// pull-to-refresh.
			firstInCollectionTask();
			break;
		default:
			Toast.makeText(this, "default!", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		ParamMap parm = new ParamMap();
		parm.addPrm("uid", uid);
		// Pull-to-refresh queues the same collection task but leaves the current list and spinner
		// as they are.
		ThreadService.addTask(new TaskCollection(Preference.TASK_GET_COLLECTION, this, parm));

		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The pull header closes after a fixed 2000 ms, whether or not the collection
				// reply has arrived.
				listView.onRefreshComplete();
			}
		}, 2000);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// 尝试显示
		dialogDataLoading = new LoadingUT(this, R.style.Dialog_noFrame_Dim);
		dialogDataLoading.startLoadingWhiteCenter();

		@SuppressWarnings("unchecked")
		HashMap<String, String> item = (HashMap<String, String>) listView
				.getAdapter().getItem(position);
		if (Configuration.getDebugMode()) {
			System.out.println("CollectionAT >onItemLongClick item:" + item);
		}

		mSid = item.get("id");
		mTitle = item.get("name_cn");
		// CollectionDUT stores an empty Chinese name when the field is absent, and in that case
		// the dialog title falls back to the original name.
		if (mTitle.equals("")) {

			mTitle = item.get("name");
		}
		ParamMap params = new ParamMap();
		params.addPrm("key", Preference.TASK_GET_COLLMGT);
		params.addPrm("sid", mSid);
		params.addPrm("auth", auth);
		ThreadService.addTask(new TaskCollMgt(Preference.TASK_GET_COLLMGT, this, params));

		// The long press is consumed, so the item click does not fire as well.
		return true;
	}
	public void firstInCollectionTask() {
		// Hides the list and shows the spinner. The collection case in update hides the spinner
		// again on each of its paths.
		ViewUtils.setGone(listView, true);

		llShowLoading.setVisibility(View.VISIBLE);

		ParamMap parm = new ParamMap();
		parm.addPrm("uid", uid);
		ThreadService.addTask(new TaskCollection(Preference.TASK_GET_COLLECTION, this, parm));
	}
}
