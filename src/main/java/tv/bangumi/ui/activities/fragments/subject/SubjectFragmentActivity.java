package tv.bangumi.ui.activities.fragments.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TitlePageIndicator;

import tv.bangumi.R;
import tv.bangumi.api.SubjectApi;
import tv.bangumi.api.SubjectDataHelper;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.util.Debug;
import tv.bangumi.util.TestUtils;
import tv.bangumi.util.ViewUtils;

/**
 * Description:the main Activity which setUp a view pager in Subject detail info
 */
public class SubjectFragmentActivity extends SherlockFragmentActivity implements
		ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener {
	// 定义TAG
	private static final String TAG = SubjectFragmentActivity.class
			.getSimpleName();

	// 定义上下文
	private Context context;

	// PageAdapter Pager 核心的，就是管理所有Page的那个类
	private FragmentStatePagerAdapter mAdapter = null;

	// 当前条目的sid
	private int mSid;

	private RequestParams params;

	// 当前页面索引
	private int currentItem = -9;

	// 定义类指针
	private ViewPager mPager;
	private TitlePageIndicator mIndicator;

	// 收藏状态变量
	private boolean mIsColl = false;

	// TYPE分类变量
	private int mSubjectType = 9;

	 /**
	 * 获取当前Item数值
	 * 主要是用来判断从哪个标签开始显示
	 * @return 当前TAG的索引号
	 */
	private int getCurrentItem() {
		return currentItem;
	}

	 /**
	  * 设定当前Item
	  * @param currentItem 整型，表示当前TAG的索引号
	  */
	private void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * 添加AppContext对象 the AppContext also have a ScreenManager screenmanager
		 * can control how many activities on screen
		 */
		try {
			// A failure to register is only logged, and creation continues.
			AppContext.screenManager.addActivity(this);
		} catch (Exception e) {
			Log.e(TAG, "添加Activity失败");
		}
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main_indicator);

		/**
		 * Ensure the Icon of this Activity Going to be Back button and can
		 * response to the onClick event
		 */
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/**
		 * Adjust the title to Loading
		 */
		if (getTitle().equals("Bangumi番组计划")) {
			setTitle("加载中");
		}

		/**
		 * Initial the common use 1.context 2.setup the related data to bundle
		 * 3.get the sid from intent delivering by the ListView Category which
		 * you intend to browse the Subject Class of the item 4.set the view
		 */
		context = this;
		Bundle bundle = this.getIntent().getExtras();
		mSid = bundle.getInt("mSid");
		mIsColl = bundle.getBoolean("iscoll");
		// With no cache the pager is not built here; only the subject fetch is started.
		if (SubjectDataHelper.hasCache(context, mSid)) {
			setView();
		} else {
			SubjectApi.taskGetSubjectInfo(context, mSid, "large",
					false);
		}

	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 当Indicator被拖动的时候，进行的回调
	 * 
	 * @param arg0
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (Debug.getDebugMode()) {
			TestUtils.getMemoryMb();
		}
		// 如果开了DEBUG模式，那么我们就把当前的内存使用情况输出
		// 注意，这个DEBUG是自定义的，不是编译错误调试
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * 在滑动停止的时候，纪录下当前的item索引
	 * 
	 * @param position
	 */
	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	/**
	 * 这是ActionBar事件的处理：返回、刷新、设置、退出程序
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_refresh:
			setSupportProgressBarIndeterminateVisibility(true);
			// The pager and indicator stay hidden while the forced refetch (true) runs.
			ViewUtils.setInvisible(mPager, true);
			ViewUtils.setInvisible(mIndicator, true);
			
			SubjectApi.taskGetSubjectInfo(context, mSid, "large",
					true);
			break;
		case R.id.menu_setting:
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(),
					SettingPreference.class);
			startActivity(intent3);
			break;
		case R.id.menu_exit:
			AppContext.screenManager.AppExit(context);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * 创建ActionBar的menu文件 A call-back for when the user presses
	 * the options menu button.
	 * 
	 * @param menu
	 *            The options menu in which you place your items.
	 * @return You must return true for the menu to be displayed; if you return
	 *         false it will not be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Inflate the options menu from XML
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.subject_menu, menu);
		// The collection icon reflects mIsColl as read at creation.
		if (mIsColl) {
			menu.findItem(R.id.menu_collmgt).setIcon(R.drawable.ic_menu_like_on);
		}

		return true;
	}

	/**
	 * 提交查询时不做处理
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * 查询改变时的回调，不做处理
	 * 
	 * @param newText
	 *            新的查询字符串
	 * @return false 如果SearchView应该执行这个值的默认操作，否则为true
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 *  如下函数设计目的是为了把createIndicator操作加入事件管理，因为我们发现管理内存使用会从这节开始
	 *  今后，涉及到内存的较大改变，都应该放入一个统一管理的事件里面
	 */
	public void setView() {
		if (mAdapter == null) {
			// The adapter is created once and reused when setView runs again.
			mAdapter = new SubjectIndicatorAdapter<String>(
					getSupportFragmentManager(), mSid, mIsColl);
		}
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		mIndicator.setOnPageChangeListener(this);

		// This checks the cache again, so a call before data exists leaves the pager and indicator
		// hidden.
		if (!SubjectDataHelper.hasCache(context, mSid)) {
			mPager.setVisibility(View.INVISIBLE);
			mIndicator.setVisibility(View.INVISIBLE);
		} else {
			mPager.setVisibility(View.VISIBLE);
			mIndicator.setVisibility(View.VISIBLE);
		}
		
		mPager.setAdapter(mAdapter);

		// 以前用的普通fragment是直接用mPager的，这个在fragmentStatePager下不工作
		// 必须要用adapter来管理
		mPager.setOffscreenPageLimit(7);
		mIndicator.setViewPager(mPager);
		mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		// A page recorded by onPageSelected is restored through the indicator, which keeps the
		// pager and indicator in step.
		if (getCurrentItem() != -9) {
			mIndicator.setCurrentItem(getCurrentItem());
		} else {
			mPager.setCurrentItem(0);
		}

	}

}
