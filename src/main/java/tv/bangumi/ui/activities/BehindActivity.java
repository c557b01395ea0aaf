/*
 * Base for screens reached from the sliding side menu, which sits behind the content and shows the
 * current user's avatar, nickname and sign plus an unread-notification badge. onCreate registers
 * the screen, loads the cached user, sets the behind layout, binds and fills its views, then
 * configures the SlidingMenu and action bar. A missing user triggers an async fetch that refills
 * the header, and each onResume refreshes the badge with another request.
 */
package tv.bangumi.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.Urls;
import tv.bangumi.api.UserDataHelper;
import tv.bangumi.db.model.User;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.widget.image.SmartImageView;
import tv.bangumi.util.ViewUtils;

/**
 * BehindDrawer<br/>
 * 从Behind点击进入的Activity
 */
public abstract class BehindActivity extends SlidingFragmentActivity implements View.OnClickListener {

	private static final String TAG = BehindActivity.class.getSimpleName();

	private AppContext appContext;
	private Context context;
	LayoutInflater inflater;

	/**
	 * Null until the application supplies a user or the user-info request parses one.
	 */
	private User mUser;

	private RelativeLayout rlbtn_home;
	private RelativeLayout rlbtn_calendar;
	private RelativeLayout rlbtn_collection;
	private RelativeLayout rlbtn_rakuen;

	private RelativeLayout rlCount;
	private TextView tvCount;

	private SmartImageView ivAvatar;
	private TextView tvNickname;
	private TextView tvSign;

	protected ListFragment mFrag;
	protected ListView listview;

	/**
	 * Subclasses pass a title string resource, applied by setTitle in onCreate.
	 */
	public BehindActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	private int mTitleRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A registration failure is only logged, so the screen still opens.
		try {
			AppContext.screenManager.addActivity(BehindActivity.this);
		} catch (Exception e) {
			Log.e(TAG, "添加Activity失败");
		}
		context = this;
		appContext = (AppContext) getApplication();
		mUser = appContext.getCurrentUser();
		// 显示ProgressBar
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		// Window features must be requested before any content is set, so the progress request
		// precedes super.onCreate.
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		// Every view that initView looks up lives in this behind layout, so it must be set before
		// initView and setViewData.
		setBehindContentView(R.layout.layout_behind);
		// customize the SlidingMenu
		initView();
		setViewData();
		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		sm.setFadeEnabled(false);
		// A scroll scale of zero keeps the menu still while the content slides over it.
		sm.setBehindScrollScale(0f);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The up indicator sends home taps to onOptionsItemSelected, which toggles the menu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the badge is refreshed each time.
		doGetNotify();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/************************* 初始化函数 ************************/
	private void initView() {

		rlbtn_home = (RelativeLayout) findViewById(R.id.rlbtn_home);
		rlbtn_home.setOnClickListener(this);
		rlbtn_calendar = (RelativeLayout) findViewById(R.id.rlbtn_calendar);
		rlbtn_calendar.setOnClickListener(this);
		rlbtn_collection = (RelativeLayout) findViewById(R.id.rlbtn_collection);
		rlbtn_collection.setOnClickListener(this);
		rlbtn_rakuen = (RelativeLayout) findViewById(R.id.rlbtn_rakuen);
		rlbtn_rakuen.setOnClickListener(this);

		ivAvatar = (SmartImageView) findViewById(R.id.iv_avatar);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvSign = (TextView) findViewById(R.id.tv_sign);
		tvCount = (TextView) findViewById(R.id.tv_count);
		rlCount = (RelativeLayout) findViewById(R.id.rl_count);
		rlCount.setOnClickListener(this);

	}

	private void setViewData() {
		// The fetch is asynchronous, so with a null user the lines below throw and the catch logs
		// it; the success handler later calls setViewData again with the parsed user.
		if (mUser == null) {
			doGetUserInfo();
		}
		try {
			ivAvatar.setBackgroundUrl(mUser.getAvatar(),
					R.drawable.no_avatar_grid, R.drawable.no_avatar_grid);
			tvNickname.setText(mUser.getNickname());
			tvSign.setText(mUser.getSign());
		} catch (Exception e) {
			Log.e(TAG + " >setViewData ", e.toString());
		}
	}

	/**
	 * Builds 30 placeholder items, the title followed by 0 through 29, so for title Item the list
	 * runs Item0 to Item29.
	 */
	public static List<String> getData(String title) {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			data.add(title + i);
		}
		return data;
	}

	/************************* API ************************/

	private void doGetUserInfo() {

		String url = Urls.BASE_URL + Urls.USER_INFO(LoginPreferences.getId(this));

		AsyncHttpClient client = new AsyncHttpClient();

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				mUser = LoginApi.formatJSONDataFromSubjectApi(
						getApplicationContext(), content);
				setViewData();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(),
						"获取用户信息失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void doGetNotify() {
		// Hides an empty or zero badge before the request, so it stays hidden while waiting.
		if (tvCount.getText().equals("") || tvCount.getText().equals("0")) {
			ViewUtils.setGone(rlCount, true);
		}
		String url = Urls.BASE_URL + Urls.NOTIFY(LoginPreferences.getAuth(this));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A code of 401 skips the badge update entirely.
				int code = LoginApi.checkCodeAndShowDialog(context, content);
				if (code != 401) {
					int count = UserDataHelper.formatJSONDataFromNotifyApi(
							context, content);

					if (count != 0) {
						ViewUtils.setGone(rlCount, false);

						// Counts above 99 show N+, so 150 shows N+ while 42 shows 42; a count of
						// zero hides the badge.
						if (count > 99) {
							tvCount.setText("N+");
						} else {
							tvCount.setText(String.valueOf(count));
						}
					} else {
						ViewUtils.setGone(rlCount, true);
					}
				}
			};
		});
	}
}
