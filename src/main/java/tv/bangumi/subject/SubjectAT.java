/*
 * Shows one subject, identified by the sid handed over by the previous screen, as a tabbed page:
 * an intro panel, lists of episodes, characters, staff, topics and blogs, and a progress grid.
 * getDataFromPreActivity stores sid and the collection flag, setView wires the tabs, and
 * onCreateDo inflates the intro panel and queues a TaskSubject request. Background results return
 * through update keyed by task key; the subject result builds dataUT, which every tab handler
 * needs before it does anything. Each tab swaps a freshly inflated layout into rl and sets type,
 * which then steers listViewBindData and onItemClick.
 */
package tv.bangumi.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.collection.CollMgtDUT;
import tv.bangumi.comm.CheckDataDUT;
import tv.bangumi.comm.CkBaseAT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.CollMgtUT;
import tv.bangumi.comm.util.DialogImgUT;
import tv.bangumi.comm.util.LoadingUT;
import tv.bangumi.comm.util.PrgMgtUT;
import tv.bangumi.comm.util.WebViewUT;
import tv.bangumi.datahelp.Prg;
import tv.bangumi.image.SmartImageView;
import tv.bangumi.login.LoginUT;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.TaskSubject;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.util.ViewUtils;

public class SubjectAT extends CkBaseAT implements IBangumi,View.OnClickListener,AdapterView.OnItemClickListener{

	
	/**
	 * Read once when the class loads; it only controls whether the sid is shown in the test view.
	 */
	private final static boolean Debug = Configuration.getDebugMode();
	private RadioButton rbtnPrg;
	/**
	 * Sent as "id" in the subject request and as "sid" in collection and progress requests, and
	 * passed to the progress dialog.
	 */
	private String sid;
	/**
	 * Its only use is to decide, in setView, whether the progress tab is shown.
	 */
	private boolean mIsColl = false;
	/**
	 * Stays null until the intro is filled, so tapping the cover before the subject loads opens
	 * nothing.
	 */
	private String large_cover_url;
	/**
	 * Null until a subject result passes the data check; each tab handler tests it, so tabs do
	 * nothing while loading or after a failed load.
	 */
	private SubjectDUT dataUT;
	/**
	 * Current tab; listViewBindData and onItemClick both switch on it, so it must be set before
	 * binding or handling clicks.
	 */
	private int type = 1;
	/**
	 * Filled from Configuration in setDefaultData and sent with collection and progress requests.
	 */
	private String auth;
	/**
	 * Replaced by the parsed "type" field before changeSubjectType reads it; it also goes to the
	 * collection dialog and the character adapter.
	 */
	private int mSubjectType = 9;
	/**
	 * Subject map from dataUT.getData(1); holds the raw per-tab strings under keys such as
	 * "intro", "eps" and "crt", plus the collection counts.
	 */
	private HashMap<String,String> data = null;
	/**
	 * Progress rows from the progress request, merged with the episode rows when the grid is
	 * bound.
	 */
	private List<HashMap<String,String>> mPrgData = null;
	/**
	 * Rows of the list tab on screen; on the progress tab it holds the episode rows.
	 */
	private List<HashMap<String,String>> dataList = null;
	private HashMap<String,Object> mgtData = null;
	private List<Prg> mPrgDataList = null;
	/**
	 * Created on a collection-button click; the TASK_GET_COLLMGT branch of update closes it, so it
	 * must exist by then.
	 */
	private LoadingUT dialogDataLoading;
	private CollMgtUT mgtUT;
	/**
	 * Title for the collection dialog: name_cn, or name when name_cn is empty.
	 */
	private String mTitle;
	private PrgMgtUT prgUT;
	private CollMgtDUT mgtDUT;
	private PrgMgtDUT prgDUT;

	//main-viewgroup
	LayoutInflater inflater;
	/**
	 * Reassigned each time a panel is inflated, so it always points at the loading view of the
	 * panel currently in rl.
	 */
	LinearLayout llShowLoading;
	RelativeLayout rl;
	ScrollView sv;
	//introView
	private TextView test,name_cn,name,summary;
	private TextView air_date, air_date_tips, air_weekday, air_weekday_tips;
	private TextView collect,doing,dropped,on_hold,wish;
	private SmartImageView cover;
	//listView
	private ListView listView;
	//Girdview
	private GridView gridView;
	@Override
	public void getDataFromPreActivity(Bundle bundle) {
		this.sid = bundle.getString("sid");
		this.mIsColl = bundle.getBoolean("IsColl");
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; every view that registered this listener lands here.
		switch (v.getId()) {
		case R.id.btn_back://返回按钮
			finish();
			break;
		case R.id.subject_rbtn_intro://主体
			if (dataUT != null) {
				// Must run before the setText calls, because it inflates a new panel and replaces
				// every view field they write to.
				initIntroView();
				this.type = Preference.SUBJECT_RBTN_INTRO;
				// Re-parses the raw intro string instead of reusing data; the counts still come
				// from data inside changeSubjectType.
				HashMap<String, String> dataIntro = dataUT.getDataIntro(data.get("intro"));
				//按条目类型更新显示文字
				mSubjectType = Integer.parseInt(dataIntro.get("type"));
				changeSubjectType();
				name_cn.setText(dataIntro.get("name_cn"));
				name.setText(dataIntro.get("name"));
				summary.setText(dataIntro.get("summary"));
				air_date.setText(dataIntro.get("air_date"));
				air_weekday.setText(dataIntro.get("air_weekday"));
				large_cover_url = dataIntro.get("large");
				String imgUrl = dataIntro.get("common");//获取中等尺寸的图像URL
				cover.setImageUrl(imgUrl, R.drawable.no_cover_common, R.drawable.loading_cover_large);
				// Reverses what initIntroView did: hides the loading view and shows the scroll
				// content.
				llShowLoading.setVisibility(View.GONE);
				sv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.subject_rbtn_prg:

			// Progress tab: refreshPrg requests progress and shows the grid.
			refreshPrg();
			
			break;
			
		case R.id.subject_rbtn_eps:
			//章节
			if (dataUT != null) {
				// List tabs share one pattern: inflate the list, set type, parse the raw string
				// under that tab's key, then bind with TASK_GET_SUBJECT_LIST, the key
				// listViewBindData requires before it attaches an adapter.
				initListView();
				this.type = Preference.SUBJECT_RBTN_EPS;
				dataList = dataUT.getListDataEps(data.get("eps"));
				listIsEmpty(dataList, listView);
				listViewBindData(dataList,Preference.TASK_GET_SUBJECT_LIST,false);
			}
			break;
		case R.id.subject_rbtn_crt:
			//角色
			if (dataUT != null) {
				initListView();
				this.type = Preference.SUBJECT_RBTN_CRT;
				dataList = dataUT.getListDataCrt(data.get("crt"));
				listIsEmpty(dataList, listView);
				listViewBindData(dataList,Preference.TASK_GET_SUBJECT_LIST,false);
			}
			break;
		case R.id.subject_rbtn_staff:
			//制作人员
			if (dataUT != null) {
				initListView();
				this.type = Preference.SUBJECT_RBTN_STAFF;
				dataList = dataUT.getListDataStaff(data.get("staff"));
				listIsEmpty(dataList, listView);
				listViewBindData(dataList,Preference.TASK_GET_SUBJECT_LIST,false);
			}
			break;
		case R.id.subject_rbtn_topic:
			//讨论
			if (dataUT != null) {
				initListView();
				this.type = Preference.SUBJECT_RBTN_TOPIC;
				dataList = dataUT.getListDataTopic(data.get("topic"));
				listIsEmpty(dataList, listView);
				listViewBindData(dataList,Preference.TASK_GET_SUBJECT_LIST,false);
			}
			break;
		case R.id.subject_rbtn_blog:
			//日志
			if (dataUT != null) {
				initListView();
				this.type = Preference.SUBJECT_RBTN_BLOG;
				dataList = dataUT.getListDataBlog(data.get("blog"));
				listIsEmpty(dataList, listView);
				listViewBindData(dataList,Preference.TASK_GET_SUBJECT_LIST,false);
			}
			break;
		case R.id.subject_iv_cover:
			// 显示大图
			if (large_cover_url !=null) {
				DialogImgUT diz = new DialogImgUT();
				diz.showImgZoom(this, data, large_cover_url);
			}

			break;
			
		case R.id.subject_btn_collection:
			//弹出收藏菜单
			if (data !=null) {
				//显示等待
				this.dialogDataLoading = new LoadingUT(SubjectAT.this, R.style.Dialog_noFrame_Dim);
				
				this.dialogDataLoading.startLoadingWhiteCenter();
				//获取数据
				ParamMap paramMapMgt = new ParamMap();// 创建参数映射的对象
				paramMapMgt.addPrm("key", Preference.TASK_GET_COLLMGT);
				paramMapMgt.addPrm("sid", sid);
				paramMapMgt.addPrm("auth", auth);
				//执行任务
				paramMapMgt.addPrm("auth", auth);
				ThreadService.addTask(new TaskCollMgt(Preference.TASK_GET_COLLMGT, SubjectAT.this, paramMapMgt));
				
			}
			break;
		default:
			// Any other registered view shows a short toast.
			Toast.makeText(this, "otherButton", Toast.LENGTH_SHORT).show();		
			break;
		}
	}

	@Override
	public void finishByThread() {
		
	}

	@Override
	public void onCreateDo() {
		// Inflated first, so the loading view and the view fields exist before the subject result
		// arrives in update.
		initIntroView();//初始化主体界面
		//Debug模式下显示sid信息
		if (Debug) {
			test.setText(sid);//测试用
		}
		//获取数据
		ParamMap paramMap = new ParamMap();// 创建参数映射的对象
		// The subject request carries only the sid, under the key "id".
		paramMap.addPrm("id", sid);// 加入其他键值对(请求的参数映射)（如果有的话）
		//执行任务
		ThreadService.addTask(new TaskSubject(Preference.TASK_GET_SUBJECT, this,paramMap));
	}

	@Override
	public void onResumeDo() {

		
	}

	@Override
	public void setDefaultData() {
		this.auth = Configuration.getAuth();
	}

	@Override
	public void setView() {
		// The content view must be set before the findViewById calls below.
		this.setContentView(R.layout.subject);
		initiRadioButtonAndAddListener(R.id.subject_rbtn_intro, this);
		rbtnPrg = initiRadioButtonAndAddListener(R.id.subject_rbtn_prg, this);
		// mIsColl must already be set, or its default false keeps the progress tab hidden.
		if (this.mIsColl) {//进度管理按钮显示
			rbtnPrg.setVisibility(View.VISIBLE);
		}else{
			rbtnPrg.setVisibility(View.GONE);
		}
		initiRadioButtonAndAddListener(R.id.subject_rbtn_eps, this);
		initiRadioButtonAndAddListener(R.id.subject_rbtn_crt, this);
		initiRadioButtonAndAddListener(R.id.subject_rbtn_staff, this);
		initiRadioButtonAndAddListener(R.id.subject_rbtn_topic, this);
		initiRadioButtonAndAddListener(R.id.subject_rbtn_blog, this);
		
		
		initiButtonAndAddListener(R.id.btn_back, this);

		test = (TextView) this.findViewById(R.id.test);//测试用			
		// The test view's visibility is changed through ViewUtils only in debug mode.
		if (Debug) { //Debug模式下显示sid信息
			ViewUtils.setGone(test, false);
		}
		// The inflater created here is used by initIntroView, initListView and initGridView, so
		// setView must run before any of them.
		inflater = LayoutInflater.from(SubjectAT.this);
		rl = (RelativeLayout) findViewById(R.id.subject_rl_body);
	}

	//初始化“主体”界面
	public void initIntroView(){
	
		//用layoutInflater的inflate方法得到相应R.layout资源的View层
		View layout_intro = inflater.inflate(R.layout.subject_intro, null);

		//加载主体界面
		cover =  initiSmartImageViewAndAddListenerByOtherLayout(R.id.subject_iv_cover, this, layout_intro);
		// Each call inflates a new layout, so all these fields are rebound and the previous
		// panel's views are dropped.
		name_cn = (TextView) layout_intro.findViewById(R.id.subject_tv_name_cn);
		name = (TextView) layout_intro.findViewById(R.id.subject_tv_name);
		summary = (TextView) layout_intro.findViewById(R.id.subject_tv_summary);
		
		collect = (TextView) layout_intro.findViewById(R.id.subject_tv_collect);
		doing = (TextView) layout_intro.findViewById(R.id.subject_tv_doing);
		dropped = (TextView) layout_intro.findViewById(R.id.subject_tv_dropped);
		on_hold = (TextView) layout_intro.findViewById(R.id.subject_tv_on_hold);
		wish = (TextView) layout_intro.findViewById(R.id.subject_tv_wish);	
		air_date = (TextView) layout_intro.findViewById(R.id.subject_tv_air_date);
		air_date_tips = (TextView) layout_intro.findViewById(R.id.subject_tv_air_date_tips);
		air_weekday = (TextView) layout_intro.findViewById(R.id.subject_tv_air_weekday);
		air_weekday_tips = (TextView) layout_intro.findViewById(R.id.subject_tv_air_weekday_tips);

		initiButtonAndAddListenerByOtherLayout(R.id.subject_btn_collection, this, layout_intro);
		
		
		llShowLoading = (LinearLayout) layout_intro.findViewById(R.id.list_empty_progress);
		sv = (ScrollView) layout_intro.findViewById(R.id.sv_1);
		
		
		
		//绑定到main（显示出来）
		rl.removeAllViews();
		// rl is cleared first, so only one panel is ever attached.
		rl.addView(layout_intro);
		// Content stays hidden behind the loading view until setIntroContent or the intro tab
		// fills it.
		sv.setVisibility(View.GONE);
		llShowLoading.setVisibility(View.VISIBLE);
		
	}
	

	public void setIntroContent(){
		if (dataUT != null) {
			// Called from update right after dataUT is built from a result that passed the data
			// check.
			this.data = dataUT.getData(1);
			// Integer.parseInt throws NumberFormatException if "type" is missing or not numeric.
			mSubjectType = Integer.parseInt(data.get("type"));
			
			// Title fallback: name_cn "" makes mTitle take the name field instead.
			mTitle = data.get("name_cn");
			if (mTitle.equals("")) {
				mTitle = data.get("name");
			}
			//按条目类型更新显示文字
			changeSubjectType();
			name_cn.setText(data.get("name_cn"));
			name.setText(data.get("name"));
			summary.setText(data.get("summary"));
			air_date.setText(data.get("air_date"));
			air_weekday.setText(data.get("air_weekday"));
			large_cover_url = data.get("large");
			String imgUrl = data.get("common");//获取中等尺寸的图像URL
			cover.setImageUrl(imgUrl, R.drawable.no_cover_common, R.drawable.loading_cover_large);
			llShowLoading.setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
		}else{
			// Without parsed data, only the loading view is hidden and a network-error toast is
			// shown.
			llShowLoading.setVisibility(View.GONE);
			Toast.makeText(this, "网络异常，请稍后重试...", Toast.LENGTH_LONG).show();
		}
	}
	//初始化列表界面
	public void initListView(){
				//初始化listview的layout
				rl = (RelativeLayout) findViewById(R.id.subject_rl_body);
				
				//用layoutInflater的inflate方法得到相应R.layout资源的View层
				View layout_list = inflater.inflate(R.layout.list_layout, null);				
				//初始化界面声明
				llShowLoading = (LinearLayout) layout_list.findViewById(R.id.list_empty_progress);
				// Rows are clickable; onItemClick uses type to decide what a row opens.
				listView = initiListViewAndAddOnItemClickListenerByOtherLayout(android.R.id.list, this, layout_list);

				//绑定到main（显示出来）
				rl.removeAllViews();
				// Replaces whatever panel was showing, as initIntroView does.
				rl.addView(layout_list);
				llShowLoading.setVisibility(View.VISIBLE);
	}
	//初始化进度网格界面
	public void initGridView(){
				//初始化gridview的layout
				rl = (RelativeLayout) findViewById(R.id.subject_rl_body);
				
				//用layoutInflater的inflate方法得到相应R.layout资源的View层
				View layout_grid = inflater.inflate(R.layout.subject_prg, null);				
				//初始化界面声明
				llShowLoading = (LinearLayout) layout_grid.findViewById(R.id.list_empty_progress);
				// Grid cells go to the same onItemClick, where the progress branch reads Prg
				// items.
				gridView = initiGridViewAndAddOnItemClickListenerByOtherLayout(R.id.grid, this, layout_grid);

				
				//绑定到main（显示出来）
				rl.removeAllViews();
				rl.addView(layout_grid);
				// The loading view stays visible until listViewBindData hides it in the progress
				// branch.
				llShowLoading.setVisibility(View.VISIBLE);
	}
	//任务更新UI与数据
	@Override
	public void update(int taskKey, Object attachedObject) {
		if (attachedObject != null) {
			// Every non-null result goes through LoginUT.isAuthorized before the task-specific
			// handling.
			LoginUT.isAuthorized(SubjectAT.this, taskKey, attachedObject);//验证
		}
		switch (taskKey) {
		case Preference.TASK_GET_SUBJECT://解析JSON返回的信息，显示界面
			if (attachedObject != null) {
				//显示界面
				if (CheckDataDUT.checkData(attachedObject.toString()) == Preference.DATA_CHECK_CODE.HAS_DATA) {
					this.dataUT = new SubjectDUT(attachedObject, this);
					setIntroContent();
				}else{
					llShowLoading.setVisibility(View.GONE);
					Toast.makeText(this, "网络异常，请稍后重试...", Toast.LENGTH_LONG).show();
				}
				
				
			}else{
				llShowLoading.setVisibility(View.GONE);
				// A null result means the request failed; the loading view is hidden so it does
				// not spin forever.
				toastWaring(R.string.TASK_GET_SUBJECT_FAIL, this);		
				}
			
			break;
		case Preference.TASK_GET_COLLMGT:
			if (attachedObject != null) {
				//传递数据
				Bundle dataFormMain = new Bundle();
				// The bundle hands the collection dialog the sid, auth, subject type and title.
				dataFormMain.putString("sid", sid);
				dataFormMain.putString("auth", auth);
				dataFormMain.putInt("type", mSubjectType);
				dataFormMain.putString("title", mTitle);
				//转换数据
				this.mgtDUT = new CollMgtDUT(attachedObject, this);
				this.mgtData = mgtDUT.getData();
				this.mgtUT = new CollMgtUT();
				// The loading dialog is closed before the collection dialog is shown.
				this.dialogDataLoading.closeLoading();//取消等待
				//弹出菜单
				this.mgtUT.showCollDialog(this,this,mgtData,dataFormMain,true);
				
			}else{
				this.dialogDataLoading.closeLoading();//取消等待
				toastWaring(R.string.TASK_GET_COLLMGT_FAIL, this);		
				
			}
			break;

		case Preference.TASK_GET_PROGRESS_AUTH:
			//进度
			if (attachedObject !=null) {
				//转换数据
				mPrgData = dataUT.getListDataPrg(attachedObject.toString());
				// dataUT is non-null here, since refreshPrg queues this request only after
				// checking it.
				gridIsEmpty(dataList, gridView);
				//显示
				listViewBindData(dataList,Preference.TASK_GET_SUBJECT_LIST,false);
			}else{
				llShowLoading.setVisibility(View.GONE);
				toastWaring(R.string.TASK_GET_PROGRESS_AUTH_FAIL, this);		
				
			}
			break;
		case Preference.LOCAL_TASK_REFRESH_PRG://进度刷新
			// Re-runs refreshPrg, fetching progress again and rebuilding the grid.
			refreshPrg();
			break;
		default:
			break;
		}
		

	}

	//更新列表数据
	private void listViewBindData(List<HashMap<String, String>> dataList,int taskKey,boolean zero) {
		SubjectAP adapter;

		// Switches on the field type, not a parameter; the from and to arrays pair by index, so
		// "sort" fills subject_list_eps_item_tv_sort and so on.
		switch (type) {
		case Preference.SUBJECT_RBTN_EPS:
			int resourceEps = R.layout.subject_list_eps_item;//子布局的代码
			String[] fromEps = { "sort", "name", "name_cn","desc","airdate" };// 需要显示的数据项目
			int[] toEps = { R.id.subject_list_eps_item_tv_sort, R.id.subject_list_eps_item_tv_title, R.id.subject_list_eps_item_tv_title_cn,R.id.subject_list_eps_item_tv_desc,R.id.subject_list_eps_item_tv_airdate };// 需要显示数据项目的对应id
			// The adapter is only attached when taskKey is TASK_GET_SUBJECT_LIST.
			if (taskKey ==Preference.TASK_GET_SUBJECT_LIST) {
				adapter = new SubjectAP(SubjectAT.this,this, dataList, resourceEps, fromEps, toEps,type);
				listView.setAdapter(adapter);
				llShowLoading.setVisibility(View.GONE);
				listView.invalidate();
			}
			break;
		case Preference.SUBJECT_RBTN_CRT:
			int resourceCrt = R.layout.subject_list_crt_item;//子布局的代码
			String[] fromCrt = { "crt_name", "crt_name_cn", "act_name" ,"role_name"};// 需要显示的数据项目
			int[] toCrt = { R.id.subject_list_crt_item_tv_name, R.id.subject_list_crt_item_tv_name_cn, R.id.subject_list_crt_item_tv_cv,R.id.tv_role_name};// 需要显示数据项目的对应id
			if (taskKey ==Preference.TASK_GET_SUBJECT_LIST) {
				System.out.println("SubjectAT >listViewBindData "+"type:"+type);
				// Only the character adapter also receives mSubjectType.
				adapter = new SubjectAP(SubjectAT.this,this, dataList, resourceCrt, fromCrt, toCrt,type,mSubjectType);
				listView.setAdapter(adapter);
				llShowLoading.setVisibility(View.GONE);
				listView.invalidate();
			}
			break;
			
		case Preference.SUBJECT_RBTN_STAFF:
			int resourceStaff = R.layout.subject_list_staff_item;//子布局的代码
			String[] fromStaff = new String[]{"name", "name_cn","jobs"};// 需要显示的数据项目
			int[] toStaff = new int[]{R.id.subject_list_staff_item_tv_name, R.id.subject_list_staff_item_tv_name_cn, R.id.subject_list_staff_item_tv_job};// 需要显示数据项目的对应id
			if (taskKey ==Preference.TASK_GET_SUBJECT_LIST) {
				adapter = new SubjectAP(SubjectAT.this,this, dataList, resourceStaff, fromStaff, toStaff,type);
				listView.setAdapter(adapter);
				llShowLoading.setVisibility(View.GONE);
				listView.invalidate();
			}
			break;

		case Preference.SUBJECT_RBTN_TOPIC:
			int resourceTopic = R.layout.subject_list_topic_item;//子布局的代码
			String[] fromTopic = new String[]{"nickname", "title","timestamp"};// 需要显示的数据项目
			int[] toTopic = new int[]{R.id.subject_list_topic_item_tv_nickname, R.id.subject_list_topic_item_tv_title, R.id.subject_list_topic_item_tv_time};// 需要显示数据项目的对应id
			if (taskKey ==Preference.TASK_GET_SUBJECT_LIST) {
				adapter = new SubjectAP(SubjectAT.this,this, dataList, resourceTopic, fromTopic, toTopic,type);
				listView.setAdapter(adapter);
				llShowLoading.setVisibility(View.GONE);
				listView.invalidate();
			}
			break;
		case Preference.SUBJECT_RBTN_BLOG:
			int resourceBlog = R.layout.subject_list_blog_item;//子布局的代码
			String[] fromBlog = new String[]{"nickname", "title","timestamp","summary"};// 需要显示的数据项目
			int[] toBlog = new int[]{R.id.subject_list_blog_item_tv_nickname, R.id.subject_list_blog_item_tv_title, R.id.subject_list_blog_item_tv_time,R.id.subject_list_blog_item_tv_summary};// 需要显示数据项目的对应id
			if (taskKey ==Preference.TASK_GET_SUBJECT_LIST) {
				adapter = new SubjectAP(SubjectAT.this,this, dataList, resourceBlog, fromBlog, toBlog,type);
				listView.setAdapter(adapter);
				llShowLoading.setVisibility(View.GONE);
				listView.invalidate();
			}
			break;
		// The progress branch ignores taskKey; PrgMgtDUT combines the episode rows with the
		// progress rows into Prg items for SubjectPrgAP.
		case Preference.SUBJECT_RBTN_PRG:
			//进度
			prgDUT = new PrgMgtDUT();
			this.mPrgDataList = prgDUT.getData(dataList, mPrgData);

			gridView.setAdapter(new SubjectPrgAP(this,mPrgDataList));
			llShowLoading.setVisibility(View.GONE);
			gridView.invalidate();
			break;


		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> itemEps;
		String cookie ="";
		// Switches on type, so a click is interpreted for the tab currently shown.
		switch (type) {
		case Preference.SUBJECT_RBTN_EPS://章节
			
			itemEps = (HashMap<String, String>) this.listView.getAdapter().getItem(position);//获得选中项的HashMap对象
			// Each tab stores its id under a different key: eps_id, crt_id, id or topic_id; the
			// blog tab holds a full "url" instead.
			String eps_id = itemEps.get("eps_id");
			String eps_url = "http://bgm.tv/m/topic/ep/"+eps_id;
			// Pages open in the web view helper with an empty cookie string.
			WebViewUT.goWebSite(SubjectAT.this, eps_url, cookie);
			break;
			
		case Preference.SUBJECT_RBTN_CRT://角色
			String crt_id = ((HashMap<String, String>) this.listView.getAdapter().getItem(position)).get("crt_id");
			String crt_url = "http://bgm.tv/m/topic/crt/"+crt_id;
			WebViewUT.goWebSite(SubjectAT.this, crt_url, cookie);
			break;
			case Preference.SUBJECT_RBTN_STAFF://制作人员
				itemEps = (HashMap<String, String>) this.listView.getAdapter().getItem(position);//获得选中项的HashMap对象
				String staff_id = itemEps.get("id");
				String staff_url = "http://bgm.tv/m/topic/prsn/"+staff_id;
				WebViewUT.goWebSite(SubjectAT.this, staff_url, cookie);
				break;
			case Preference.SUBJECT_RBTN_TOPIC://讨论
				itemEps = (HashMap<String, String>) this.listView.getAdapter().getItem(position);//获得选中项的HashMap对象
				String topic_id = itemEps.get("topic_id");
				String topic_url = "http://bgm.tv/m/topic/subject/"+topic_id;
				WebViewUT.goWebSite(SubjectAT.this, topic_url, cookie);
				break;	
			case Preference.SUBJECT_RBTN_BLOG://日志
				String blog_url = ((HashMap<String, String>) this.listView.getAdapter().getItem(position)).get("url");
				WebViewUT.goWebSite(SubjectAT.this, blog_url, cookie);
				break;	
			case Preference.SUBJECT_RBTN_PRG://进度管理
				// Grid items are Prg objects, not maps; the dialog also gets this screen and the
				// sid.
				Prg itemPrg = (Prg) this.gridView.getAdapter().getItem(position);//获得选中的Prg对象
				this.prgUT = new PrgMgtUT();
				this.prgUT.showPrgDialog(SubjectAT.this,itemPrg,true,this,this.sid);
				break;	

		default:
			break;
		}
	}

	//刷新进度
	public void refreshPrg() {
		// Does nothing until the subject has loaded.
		if (dataUT !=null) {
			// Set before the request so the result in update binds the grid branch.
			this.type = Preference.SUBJECT_RBTN_PRG;
			//获取数据
			ParamMap paramMapPrg = new ParamMap();// 创建参数映射的对象
			paramMapPrg.addPrm("key", Preference.TASK_GET_PROGRESS_AUTH);// 加入键值对（请求映射的键用于映射到需要的响应标识）
			paramMapPrg.addPrm("sid", sid);// 加入其他键值对(请求的参数映射)（如果有的话）
			paramMapPrg.addPrm("auth", auth);
			//执行任务
			ThreadService.addTask(new TaskCollMgt(Preference.TASK_GET_PROGRESS_AUTH, this,paramMapPrg));
			// Reloads the episode rows, since the grid merges them with the progress result.
			dataList = dataUT.getListDataEps(data.get("eps"));
			// The grid panel replaces the current one and shows its loading view until the
			// progress result is bound.
			initGridView();
			
		}
	}
	public void changeSubjectType() {

		// Book, music and game switch the date label to release date and hide the weekday fields;
		// anime and real keep them. A type matching no case leaves all labels untouched.
		switch (this.mSubjectType) {
		case Preference.SUBJECT_TYPE.BOOK://书籍
			air_date_tips.setText(R.string.release_date);
			air_weekday.setVisibility(View.INVISIBLE);
			air_weekday_tips.setVisibility(View.INVISIBLE);
			// Each count gets a verb prefix for the type; for a book, collect "120" becomes
			// "读过120". data must be non-null here.
			collect.setText("读过" + data.get("collect"));
			doing.setText("在读" + data.get("doing"));
			dropped.setText("抛弃" + data.get("dropped"));
			on_hold.setText("搁置" + data.get("on_hold"));
			wish.setText("想读" + data.get("wish"));
			break;
		case Preference.SUBJECT_TYPE.ANIME://动画
			// Anime keeps the air-date label and weekday fields, changing only the count labels.
			collect.setText("看过" + data.get("collect"));
			doing.setText("在看" + data.get("doing"));
			dropped.setText("抛弃" + data.get("dropped"));
			on_hold.setText("搁置" + data.get("on_hold"));
			wish.setText("想看" + data.get("wish"));
			break;
		case Preference.SUBJECT_TYPE.MUSIC://音乐
			air_date_tips.setText(R.string.release_date);
			air_weekday.setVisibility(View.INVISIBLE);
			air_weekday_tips.setVisibility(View.INVISIBLE);
			collect.setText("听过" + data.get("collect"));
			doing.setText("在听" + data.get("doing"));
			dropped.setText("抛弃" + data.get("dropped"));
			on_hold.setText("搁置" + data.get("on_hold"));
			wish.setText("想听" + data.get("wish"));
			break;
		case Preference.SUBJECT_TYPE.GAME://游戏
			air_date_tips.setText(R.string.release_date);
			air_weekday.setVisibility(View.INVISIBLE);
			air_weekday_tips.setVisibility(View.INVISIBLE);
			// The game labels follow the same pattern as book and music, with their own verbs.
			collect.setText("玩过" + data.get("collect"));
			doing.setText("在玩" + data.get("doing"));
			dropped.setText("抛弃" + data.get("dropped"));
			on_hold.setText("搁置" + data.get("on_hold"));
			wish.setText("想玩" + data.get("wish"));
			break;

		case Preference.SUBJECT_TYPE.REAL://三次元
			// Real uses the same count labels as anime.
			collect.setText("看过" + data.get("collect"));
			doing.setText("在看" + data.get("doing"));
			dropped.setText("抛弃" + data.get("dropped"));
			on_hold.setText("搁置" + data.get("on_hold"));
			wish.setText("想看" + data.get("wish"));
			break;
		}
	}
}
