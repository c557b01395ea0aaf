/*
 * Shows one page of a subject's detail pager, chosen by the integer "tag" argument: 0 intro, 1 a
 * hidden grid, 2 episodes, 3 characters, 4 staff, 5 topics, 6 blogs. onCreate loads the Subject
 * through SubjectDataHelper and builds the list data for that tag. onCreateView then inflates the
 * matching layout and attaches a SubjectFragmentAdapter, and onItemClick opens a web page for the
 * tapped row. For episodes, stale cached data is first re-fetched over HTTP, written back through
 * SubjectDaoImpl, and followed by doTaskGetPrgList. The collection menu item opens a collection
 * dialog, fetching the current collection state first when the subject is flagged as collected.
 */
package tv.bangumi.ui.activities.fragments.subject;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.PrgApi;
import tv.bangumi.api.SubjectApi;
import tv.bangumi.api.SubjectDataHelper;
import tv.bangumi.api.Urls;
import tv.bangumi.db.dao.impl.SubjectDaoImpl;
import tv.bangumi.db.model.Blog;
import tv.bangumi.db.model.Coll;
import tv.bangumi.db.model.Crt;
import tv.bangumi.db.model.Eps;
import tv.bangumi.db.model.Staff;
import tv.bangumi.db.model.Subject;
import tv.bangumi.db.model.Topic;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.activities.BaseSherlockFragment;
import tv.bangumi.ui.activities.WebViewHelper;
import tv.bangumi.ui.activities.fragments.collection.CollMgtUtil;
import tv.bangumi.ui.widget.image.SmartImageView;
import tv.bangumi.util.Debug;
import tv.bangumi.util.HintUtils;
import tv.bangumi.util.ImageDialogUtils;
import tv.bangumi.util.LoadingUtils;
import tv.bangumi.util.TimeUtils;

/**
 * Description:one sub-Fragment of SubjectFragmentActivity ,which is one of the
 * pages in SubjectFragmentActivity
 */
public class SubjectFragment<T> extends BaseSherlockFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	// 定义TAG
	private static final String TAG = SubjectFragment.class.getSimpleName();

	// 定义上下文
	private Context context;

	// 定义存放视图主体
	private View view;

	// 定义存放ViewHolder
	private ViewHolder holder;

	// 定义各种ListAdapter
	private SubjectFragmentAdapter<Crt> mCrtAdapter;
	private SubjectFragmentAdapter<Staff> mStaffAdapter;
	/**
	 * Set in onCreate only on the tag-2 paths; onCreateView tests it for null to decide whether
	 * the episode list gets an adapter immediately or waits for the network callback.
	 */
	private SubjectFragmentAdapter<Eps> mEpsAdapter;
	private SubjectFragmentAdapter<Topic> mTopicAdapter;
	private SubjectFragmentAdapter<Blog> mBlogAdapter;

	// 定义存放各种ListData
	private ArrayList<Crt> mListCrt;
	private ArrayList<Staff> mListStaff;
	private ArrayList<Eps> mListEps;
	private ArrayList<Topic> mListTopic;
	private ArrayList<Blog> mListBlog;

	// 存放subject元数据
	private Subject mSubject;

	// 基础工具类
	private CollMgtUtil mCollMgt;
	private LoadingUtils loadingUtils;
	private Bundle bundle;
	
	// 类PrgDatas
	public PrgDatas mPrgDatas;

	// 标识是否是私人收藏
	private boolean mIsColl = false;
	// 标识当前fragment
	private int mFragmentTag = -9;
	// 标识当前索引
	private int mSid = -9;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The spinner turned on here is turned off again by the failure handlers below.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
				true);

		// 初始化类PrgDatas
		mPrgDatas = new PrgDatas();

		// 获取Bundle
		Bundle bundle = this.getArguments();
		// Without arguments, tag and sid keep -9, and the default branch below loads intro data
		// for sid -9.
		if (bundle != null) {
			mFragmentTag = bundle.getInt("tag");
			mSid = bundle.getInt("sid");
			mIsColl = bundle.getBoolean("iscoll");
		}

		// 获取上下文
		context = getActivity();

		// 初始化Subject的元数据
		if (mSubject == null) {
			// Loaded for every tag; the per-case null checks retry the same lookup.
			mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
		}

		// 判断当前要加载的是哪个页面
		switch (mFragmentTag) {
		case 0:
			if (mSubject == null) {
				mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			}
			break;
		case 1:
			break;
		case 2:
			if (mSubject == null) {
				mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			}
			// Example: stored timestamp 1000 and current 1061 give a delta of 61 > 60, so episodes
			// are re-fetched; at 1060 the cache is used. A stored timestamp of 0 always takes the
			// cached path.
			final int THRESHOLD_DELTA = 60;
			// 缓存已过期时从网络重新获取章节数据，否则直接使用缓存
			if (mSubject.getTimestamp() != 0
					&& (TimeUtils.getTimestamp() - mSubject.getTimestamp()) > THRESHOLD_DELTA) {
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						// A null result leaves the cached subject and the list unchanged.
						String mApiStr = SubjectApi
								.formatJSONDataFromSubjectEpsApi(context,
										content);

						if (mApiStr != null) {
							SubjectDaoImpl subjectDao = new SubjectDaoImpl(
									context);
							int id = mSubject.getId();
							if (Debug.getDebugMode()) {
								System.out.println(TAG + " >onSuccess id:" + id);
								System.out.println(TAG
										+ " >onSuccess TimeUtils.getTimestamp():"
										+ TimeUtils.getTimestamp());
							}
							// Stamping the time before update() means reopening the page within
							// the threshold reads the stored episodes instead of fetching again.
							mSubject.setTimestamp(TimeUtils.getTimestamp());
							mSubject.setEps(mApiStr);
							subjectDao.update(mSubject);
							mListEps = SubjectDataHelper
									.getSubjectEpsData(mSubject);
							mEpsAdapter = new SubjectFragmentAdapter<Eps>(
									context, view, mListEps, 2);
							// holder.mListView is the list created in onCreateView; the adapter is
							// attached here because on this path onCreateView found mEpsAdapter
							// still null.
							holder.mListView.setAdapter(mEpsAdapter);
							// Progress data is loaded only after the fresh episode list is in
							// place.
							doTaskGetPrgList(false);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Null once the user has left the page.
						if (getSherlockActivity() != null)
							getSherlockActivity()
									.setSupportProgressBarIndeterminateVisibility(
											false);
						// The toast is built from the wrapped cause of the failure, not the
						// Throwable itself.
						AppException.network((Exception) error.getCause())
								.makeToast(context);
					}
				};

				// 定义访问URL
				String mUrl = "http://api.bgm.tv" + Urls.SUBJECT_EP(mSid);

				AsyncHttpClient client = new AsyncHttpClient();
				// Requests the API host plus the subject's episode path; the break skips the
				// cached path below, so the list is filled only by onSuccess.
				client.get(mUrl, handler);
				break;
			}
			mListEps = SubjectDataHelper.getSubjectEpsData(mSubject);
			// view is still null here because onCreate runs before onCreateView; onCreateView
			// replaces this adapter with one built on the inflated view.
			mEpsAdapter = new SubjectFragmentAdapter<Eps>(context, view,
					mListEps, 2);
			doTaskGetPrgList(false);
			break;
		case 3:
			if (mSubject == null) {
				mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			}
			// The list is only prepared here; the adapter is created in onCreateView.
			mListCrt = SubjectDataHelper.getSubjectCrtData(mSubject);
			break;
		case 4:
			if (mSubject == null) {
				mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			}
			mListStaff = SubjectDataHelper.getSubjectStaffData(mSubject);
			break;
		case 5:
			if (mSubject == null) {
				mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			}
			mListTopic = SubjectDataHelper.getSubjectTopicData(mSubject);
			break;
		case 6:
			if (mSubject == null) {
				mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			}
			mListBlog = SubjectDataHelper.getSubjectBlogData(mSubject);
			break;
		default:
			// Any unknown tag, including -9, loads intro data only, and onCreateView returns a
			// null view for it.
			mSubject = SubjectDataHelper.getSubjectIntroData(context, mSid);
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each page sets the activity title to the subject name when it resumes, replacing the
		// placeholder the activity shows while loading.
		if (!getSherlockActivity().getTitle().equals(mSubject.getName())) {
			getSherlockActivity().setTitle(mSubject.getName());
		}

	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset so an unrecognised tag returns null instead of a view from an earlier call.
		view = null;
		holder = new ViewHolder();

		switch (mFragmentTag) {
		case 0:
			view = inflater.inflate(R.layout.layout_subject_intro, container,
					false);
			// initIntroData must run first because setIntroData writes to the widgets it finds.
			initIntroData(inflater, container, view, holder);
			setIntroData(holder);
			break;
		case 1:
			view = inflater.inflate(R.layout.grid_layout, container, false);
			holder.mGridView = (GridView) view.findViewById(R.id.grid);
			// The grid page starts hidden; doTaskGetPrgList hides it again whenever progress is
			// reloaded.
			holder.mGridView.setVisibility(View.GONE);
			break;
		case 2:
			view = inflater.inflate(R.layout.list_layout, container, false);
			holder.mListView = (ListView) view.findViewById(android.R.id.list);
			holder.mListView.setOnItemClickListener(this);
			// Non-null only on the cached path of onCreate; on the network path the adapter is
			// attached later by onSuccess.
			if (mEpsAdapter != null) {
				mEpsAdapter = new SubjectFragmentAdapter<Eps>(context, view,
						mListEps, 2);
				holder.mListView.setAdapter(mEpsAdapter);
			}
			break;
		case 3:
			view = inflater.inflate(R.layout.list_layout, container, false);

			holder.mListView = (ListView) view.findViewById(android.R.id.list);
			holder.mListView.setOnItemClickListener(this);
			mCrtAdapter = new SubjectFragmentAdapter<Crt>(context, view,
					mListCrt, 3);
			holder.mListView.setAdapter(mCrtAdapter);
			break;
		case 4:
			view = inflater.inflate(R.layout.list_layout, container, false);
			holder.mListView = (ListView) view.findViewById(android.R.id.list);
			holder.mListView.setOnItemClickListener(this);
			mStaffAdapter = new SubjectFragmentAdapter<Staff>(context, view,
					mListStaff, 4);
			holder.mListView.setAdapter(mStaffAdapter);
			break;
		case 5:
			view = inflater.inflate(R.layout.list_layout, container, false);
			holder.mListView = (ListView) view.findViewById(android.R.id.list);
			holder.mListView.setOnItemClickListener(this);
			mTopicAdapter = new SubjectFragmentAdapter<Topic>(context, view,
					mListTopic, 5);
			holder.mListView.setAdapter(mTopicAdapter);
			break;
		case 6:
			view = inflater.inflate(R.layout.list_layout, container, false);
			holder.mListView = (ListView) view.findViewById(android.R.id.list);
			holder.mListView.setOnItemClickListener(this);
			mBlogAdapter = new SubjectFragmentAdapter<Blog>(context, view,
					mListBlog, 6);
			holder.mListView.setAdapter(mBlogAdapter);
			break;
		default:
			break;
		}
		return view;

	}

	/**
	 * Looks up the intro widgets in the inflated layout; the cover registers this fragment as its
	 * click listener so onClick can show the large image.
	 */
	private void initIntroData(LayoutInflater inflater, ViewGroup container,
			View view, ViewHolder holder) {
		holder.ivCover = (SmartImageView) view.findViewById(R.id.iv_cover);
		holder.ivCover.setOnClickListener(this);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvNameCn = (TextView) view.findViewById(R.id.tv_name_cn);
		holder.tvScore = (TextView) view.findViewById(R.id.tv_score);
		holder.tvDoing = (TextView) view.findViewById(R.id.tv_doing);
		holder.tvWish = (TextView) view.findViewById(R.id.tv_wish);
		holder.tvCollect = (TextView) view.findViewById(R.id.tv_collect);
		holder.tvOnHold = (TextView) view.findViewById(R.id.tv_on_hold);
		holder.tvDropped = (TextView) view.findViewById(R.id.tv_dropped);
		holder.tvAirDate = (TextView) view.findViewById(R.id.tv_air_date);
		holder.tvAirWeekday = (TextView) view.findViewById(R.id.tv_air_weekday);
		holder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);
	}

	/**
	 * Numeric counts are turned into text with String.valueOf; the cover URL comes from getCommon
	 * with separate drawables for a missing cover and one still loading.
	 */
	private void setIntroData(ViewHolder holder) {
		holder.ivCover.setBackgroundUrl(mSubject.getCommon(),
				R.drawable.no_cover_common, R.drawable.loading_cover_common);
		holder.tvName.setText(mSubject.getName());
		holder.tvNameCn.setText(mSubject.getNameCn());
		holder.tvDoing.setText(String.valueOf(mSubject.getDoing()));
		holder.tvWish.setText(String.valueOf(mSubject.getWish()));
		holder.tvCollect.setText(String.valueOf(mSubject.getCollect()));
		holder.tvOnHold.setText(String.valueOf(mSubject.getOnHold()));
		holder.tvDropped.setText(String.valueOf(mSubject.getDropped()));
		holder.tvAirDate.setText(String.valueOf(mSubject.getAirDate()));
		holder.tvAirWeekday.setText(String.valueOf(mSubject.getAirWeekday()));
		holder.tvSummary.setText(String.valueOf(mSubject.getSummary()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 定义点击后Intent跳转的目的地址
		String mUrl = null;
		// 获取数据
		switch (mFragmentTag) {
		case 2:
			Eps mEps;
			mEps = (Eps) (holder.mListView.getAdapter().getItem(position));
			mUrl = "http://bgm.tv/m/topic/ep/" + mEps.getEpsId();
			doStartActivity(mUrl);
			break;
		case 3:
			Crt mCrt;
			mCrt = (Crt) (holder.mListView.getAdapter().getItem(position));
			mUrl = "http://bgm.tv/m/topic/crt/" + mCrt.getCrtId();
			doStartActivity(mUrl);
			break;
		case 4:
			Staff mStaff;
			mStaff = (Staff) (holder.mListView.getAdapter().getItem(position));
			mUrl = "http://bgm.tv/m/topic/prsn/" + mStaff.getStaffId();
			doStartActivity(mUrl);
			break;
		case 5:
			Topic mTopic;
			mTopic = (Topic) (holder.mListView.getAdapter().getItem(position));
			mUrl = "http://bgm.tv/m/topic/subject/" + mTopic.getTopicId();
			doStartActivity(mUrl);
			break;
		case 6:
			Blog mBlog;
			mBlog = (Blog) (holder.mListView.getAdapter().getItem(position));
			doStartActivity(mBlog.getUrl());
			break;
		default:
			break;
		}
	}

	private void doStartActivity(String mUrl) {
		WebViewHelper.goWebSite(context, mUrl);
	}

	/**
	 * Hides the grid if this fragment has one, then delegates loading to PrgApi; redo is passed
	 * through unchanged.
	 */
	public void doTaskGetPrgList(boolean redo) {
		if (getHolder() != null && getHolder().mGridView != null) {
			getHolder().mGridView.setVisibility(View.GONE);
		}
		PrgApi.taskGetPrgList(context, mPrgDatas, this, mSid, mSubject, redo);
	}

	public int getSid() {
		return mSid;
	}

	public void setSid(int mSid) {
		this.mSid = mSid;
	}

	/**
	 * Null until onCreateView has run, which is why doTaskGetPrgList checks it.
	 */
	public ViewHolder getHolder() {
		return holder;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_collmgt:
			loading();
			mCollMgt = new CollMgtUtil();
			bundle = new Bundle();
			// The bundle carries sid as a string, the stored auth value, the subject type and a
			// title for the collection dialog.
			bundle.putString("sid", String.valueOf(mSid));
			bundle.putString("auth", LoginPreferences.getAuth(context));
			bundle.putInt("type", mSubject.getType());
			// The Chinese name is the title unless it is the empty string, in which case the
			// original name is used.
			if (!mSubject.getNameCn().equals("")) {
				bundle.putString("title", mSubject.getNameCn());
			} else {
				bundle.putString("title", mSubject.getName());
			}

			// For a collected subject the dialog is filled with the current collection entry from
			// the server; otherwise it opens empty.
			if (mIsColl) {
				AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (content != null) {
							// A 401 result shows an unauthorized toast instead of the dialog; the
							// loading indicator is closed on every branch.
							if (LoginApi.checkCodeAndShowDialog(context,
									content) != 401) {
								Coll mColl = SubjectApi.formatJSONDataFromCollMgtApi(
										context, content);
								closeLoading();
								mCollMgt.showCollDialog(getActivity(), mColl,
										bundle, true);
							} else {
								closeLoading();
								HintUtils.ToastLongStatic(context,
										R.string.unauthorized);
							}
						} else {
							closeLoading();
							HintUtils.ToastLongStatic(context,
									R.string.TASK_GET_COLLMGT_FAIL);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						closeLoading();
						// Null once the user has left the page.
						if (getSherlockActivity() != null)
							getSherlockActivity()
									.setSupportProgressBarIndeterminateVisibility(
											false);
						AppException.network((Exception) error.getCause())
								.makeToast(context);
					}
				};

				// 定义访问URL
				String mUrl = Urls.BASE_URL;
				// The request URL is the base URL plus a collection path built from the sid and
				// the auth value.
				mUrl += Urls.COLLECTION_AUTH(mSid,
						LoginPreferences.getAuth(context));

				AsyncHttpClient client = new AsyncHttpClient();
				client.get(mUrl, handler);
			} else {
				closeLoading();
				// No request is made here; the dialog gets a null Coll and false to mark a new
				// collection.
				mCollMgt.showCollDialog(getActivity(), null, bundle, false);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Tapping the cover opens a dialog with the subject's large image.
		case R.id.iv_cover:
			ImageDialogUtils imgDialogUT = new ImageDialogUtils();
			imgDialogUT.showImageDialog(context, mSubject.getLarge());
			break;
		default:
			break;
		}
	}

	/**
	 * One holder type serves every page kind; onCreateView assigns only the fields the current tag
	 * uses, and the rest stay null.
	 */
	public static class ViewHolder {

		public SmartImageView ivCover;
		public TextView tvName, tvNameCn;
		public TextView tvScore;
		public TextView tvDoing;
		public TextView tvWish;
		public TextView tvCollect, tvOnHold, tvDropped;
		public TextView tvAirDate, tvAirWeekday;
		public TextView tvSummary;

		public SmartImageView ivAvatar;
		public TextView tvRoleName;
		public TextView tvCv;

		public GridView mGridView;
		public ListView mListView;

	}

}
