/*
 * Fills the calendar screen once a background task finishes. The hosting activity's pager gets a
 * day-by-day adapter, and the title indicator is tied to that pager and moved to the page for the
 * current week day. Both views are made visible only when calendar data is cached. The week day is
 * read when the listener is built and kept in a static field, so all instances share the last
 * value read. Any exception during view setup is logged and swallowed, which leaves the views as
 * they were.
 */
package tv.bangumi.task.listener;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.viewpagerindicator.TitlePageIndicator;

import tv.bangumi.R;
import tv.bangumi.api.CalendarDataHelper;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskAdapter;
import tv.bangumi.task.TaskResult;
import tv.bangumi.ui.activities.fragments.calendar.CalendarIndicatorAdapter;

public class CalendarTaskListener extends TaskAdapter {
    private static final String TAG = CalendarTaskListener.class.getSimpleName();

    /**
     * getInstanc replaces this on each call, so it holds the most recently built listener rather
     * than one shared instance.
     */
    private static CalendarTaskListener instance = null;
    private Context mContext;

    private ViewPager mPager;
    private TitlePageIndicator mIndicator;
    private static int weekDay;

    private FragmentStatePagerAdapter mAdapter = null;

    private CalendarTaskListener(Context context) {
        this.mContext = context;
        weekDay = CalendarDataHelper.getWeekDay();
    }

    /**
     * Builds a new listener on every call; the context must be a FragmentActivity, because
     * onPostExecute casts it to one.
     */
    public static CalendarTaskListener getInstanc(Context context) {
        instance = new CalendarTaskListener(context);
        return instance;
    }

    @Override
    public void onPostExecute(Context context, BaseTask task, TaskResult result) {
        super.onPostExecute(context, task, result);

        try {
            FragmentActivity fa = ((FragmentActivity) mContext);
            // The adapter is created once per listener and reused if the task completes again, so
            // repeated results do not build another fragment adapter.
            if (mAdapter == null)
                mAdapter = new CalendarIndicatorAdapter(fa.getSupportFragmentManager());
            mPager = (ViewPager) fa.findViewById(R.id.pager);
            mIndicator = (TitlePageIndicator) fa.findViewById(R.id.indicator);
            mPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mPager);
            mIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
            // The page index is the week day plus one; for example, a weekDay of 2 selects page 3.
            // This runs after setViewPager because the indicator moves the pager it is bound to.
            mIndicator.setCurrentItem(weekDay + 1);
            // Visibility is only raised here; with no cache the views keep whatever visibility the
            // layout gave them.
            if (CalendarDataHelper.hasCache(fa.getApplicationContext())) {
                mPager.setVisibility(View.VISIBLE);
                mIndicator.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG + " >onPostExecute ",e.toString());
        }
    }
}
