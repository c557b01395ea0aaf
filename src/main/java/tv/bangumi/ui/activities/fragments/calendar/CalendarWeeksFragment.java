/*
 * Shows one weekday's calendar entries in a grid and handles taps and long presses on them.
 * onCreate reads the weekday id from the arguments and loads that day's list through
 * CalendarDataHelper. onCreateView then wraps the list in a CalendarWeeksAdapter on the grid. A
 * tap opens the subject screen with the entry's id and whether it is already collected. A long
 * press asks the server for the entry's collection record, then opens a CollMgtUtil dialog, either
 * filled in for editing or empty for a new entry, depending on the response.
 */
package tv.bangumi.ui.activities.fragments.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.api.CalendarDataHelper;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.SubjectApi;
import tv.bangumi.api.Urls;
import tv.bangumi.db.model.Calendar;
import tv.bangumi.db.model.Coll;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.activities.BaseSherlockFragment;
import tv.bangumi.ui.activities.fragments.collection.CollMgtUtil;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;
import tv.bangumi.util.CompareUtils;
import tv.bangumi.util.Debug;
import tv.bangumi.util.HintUtils;

public class CalendarWeeksFragment extends BaseSherlockFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = CalendarWeeksFragment.class
			.getSimpleName();

	private Context context;
	private GridView mGridView;
	private CalendarWeeksAdapter mAdapter;
	private List<Calendar> mListCalendar;

	/**
	 * Rebuilt on each long press and read later from inside the asynchronous response. A second
	 * long press before the first response arrives replaces it.
	 */
	private Bundle bundle;
	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	private int mWeekdayId;

	private CollMgtUtil mCollMgt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This local shadows the bundle field and is used only to read the arguments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mWeekdayId = bundle.getInt("weekdayid");
		} else {
			if (Debug.getDebugMode())
				System.out.println(TAG + " >onCreate : bundle = null");
		}

		// The application context outlives the activity. It is used for data loading, preferences
		// and toasts, including from the async callbacks.
		context = getActivity().getApplicationContext();
		// The current list, which is null on first creation, is handed to the helper, and its
		// result replaces the field.
		mListCalendar = CalendarDataHelper.getWeekDayData(context, mWeekdayId,
				mListCalendar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_calendar_week, container,
				false);
		mGridView = (GridView) view.findViewById(R.id.gv_calendar);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		// The cast succeeds only if the helper returned an ArrayList (or null); any other List
		// type throws ClassCastException here.
		mAdapter = new CalendarWeeksAdapter(context, mGridView,
				(ArrayList<Calendar>) mListCalendar);
		mGridView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Calendar mCalendar = (Calendar) mGridView.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.setClass(getActivity().getApplicationContext(),
				SubjectFragmentActivity.class);
		Bundle data = new Bundle();
		// The subject screen gets the id under "mSid". "iscoll" is computed by checking the id
		// against the collected-id list held by appContext.
		data.putInt("mSid", mCalendar.getsId());
		data.putBoolean("iscoll", CompareUtils.isCollection(mCalendar.getsId(),
				appContext.getCollSidList()));
		intent.putExtras(data);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final Calendar mCalendar = (Calendar) mGridView.getAdapter().getItem(
				position);
		// The loading hint stays up until the response or failure branch below closes it.
		loading();
		// A fresh CollMgtUtil per long press, so selection and rating state from an earlier dialog
		// is not reused.
		mCollMgt = new CollMgtUtil();
		bundle = new Bundle();
		bundle.putString("sid", String.valueOf(mCalendar.getsId()));
		bundle.putString("auth", LoginPreferences.getAuth(context));
		bundle.putInt("type", mCalendar.getType());
		// The title prefers getNameCn and falls back to getName when getNameCn is empty.
		if (!mCalendar.getNameCn().equals("")) {
			bundle.putString("title", mCalendar.getNameCn());
		} else {
			bundle.putString("title", mCalendar.getName());
		}
		// The request URL is the base URL plus the collection path for this id and the stored auth
		// value.
		String makeUrl = Urls.BASE_URL;
		makeUrl += Urls.COLLECTION_AUTH(mCalendar.getsId(),
				LoginPreferences.getAuth(context));
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(makeUrl, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (content != null) {
					// The response code decides the dialog mode. 400 opens an empty dialog with
					// isColl false. 401 shows the unauthorized toast. Any other code parses a Coll
					// and opens the dialog prefilled with isColl true. checkCodeAndShowDialog is
					// called twice on the same content. Every branch calls closeLoading before
					// showing anything.
					if (LoginApi.checkCodeAndShowDialog(getActivity(), content) != 400) {
						if (LoginApi.checkCodeAndShowDialog(getActivity(), content) != 401) {
							Coll mColl = SubjectApi.formatJSONDataFromCollMgtApi(
									context, content);
							closeLoading();
							mCollMgt.showCollDialog(getActivity(), mColl,
									bundle, true); // 已收藏
						} else {
							closeLoading();
							HintUtils.ToastLongStatic(context,
									R.string.unauthorized); // 出错
						}
					} else {
						closeLoading();
						mCollMgt.showCollDialog(getActivity(), null, bundle,
								false); // 未收藏
					}
				} else {
					// A null body counts as a fetch failure, with its own toast.
					closeLoading();
					HintUtils.ToastLongStatic(context,
							R.string.TASK_GET_COLLMGT_FAIL); // 出错
				}
			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				closeLoading();
				// Null once the user has left the page.
				if (getSherlockActivity() != null)
					getSherlockActivity()
							.setSupportProgressBarIndeterminateVisibility(false);
				// The toast is built from the cause of the failure, not from the failure itself.
				AppException.network(
						(Exception) error.getCause()).makeToast(context);
			}
		});
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
}
