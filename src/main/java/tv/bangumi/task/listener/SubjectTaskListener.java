/*
 * Decides what happens to the subject screen when its loading task ends. Any state other than FAIL
 * makes the activity build its views through setView, and FAIL closes the activity.
 */
package tv.bangumi.task.listener;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskAdapter;
import tv.bangumi.task.TaskResult;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;

public class SubjectTaskListener extends TaskAdapter {
	private static final String TAG = SubjectTaskListener.class.getSimpleName();
	
	private static SubjectTaskListener instance = null;
	private Context mContext;
	private int mSid;
	private ViewPager mPager;
	private TitlePageIndicator mIndicator;

	private FragmentStatePagerAdapter mAdapter = null;
	
	
	/**
	 * Builds a new listener on every call; the context must be a SubjectFragmentActivity, because
	 * onPostExecute casts it to one.
	 */
	public static SubjectTaskListener getInstanc(Context context, int sid){
		instance = new SubjectTaskListener(context, sid);
		return instance;
	}

	private SubjectTaskListener(Context context,int sid) {
		this.mContext = context;
		this.mSid = sid;
	}
	
	@Override
	public void onPostExecute(Context context, BaseTask task, TaskResult result) {
		super.onPostExecute(context, task, result);
        SubjectFragmentActivity fa = ((SubjectFragmentActivity) mContext);

		// Every state except FAIL, not just success, counts as loaded.
		if (!result.getState().equals(TaskResult.STATE.FAIL)) {
			fa.setView();
		} else {
			fa.finish();
		}
	}
}
