/*
 * Grid-based calendar listener. When a task finishes without failing and returns data, it takes
 * the task's list of calendar entries and binds them to the gv_calendar grid through a week
 * adapter. When the result is null, failed or carries no data, the grid still gets an adapter,
 * built over an empty list.
 */
package tv.bangumi.task.listener;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.db.dao.impl.CalendarDaoImpl;
import tv.bangumi.db.model.Calendar;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskAdapter;
import tv.bangumi.task.TaskResult;
import tv.bangumi.ui.activities.fragments.calendar.CalendarWeeksAdapter;

public class CalendarTaskListener_bak extends TaskAdapter {
	private static final String TAG = CalendarTaskListener_bak.class.getSimpleName();
	
	private static CalendarTaskListener_bak instance = null;
	private Context mContext;
	private CalendarWeeksAdapter mAdapter;
	
	
	public static CalendarTaskListener_bak getInstanc(Context context){
        instance = new CalendarTaskListener_bak(context);
		return instance;
	}
	
	private CalendarTaskListener_bak(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void onPostExecute(Context context, BaseTask task, TaskResult result) {
		super.onPostExecute(context, task, result);

    	Activity activity = ((Activity) mContext);
    	GridView view = (GridView) activity.findViewById(R.id.gv_calendar);
    	GridView mGridView = (GridView) activity.findViewById(R.id.gv_calendar);
    	
		// Starts empty so the adapter below always receives a non-null list.
		ArrayList<Calendar> mListCalendar = new ArrayList<Calendar>();
		if (result != null && result.getState() != TaskResult.STATE.FAIL){			
			CalendarDaoImpl mCalendarDaoImpl = new CalendarDaoImpl(activity);
			if (result.getData() != null){
				// The data is cast without a check, so the task must store an ArrayList of
				// Calendar entries or this line throws ClassCastException.
				mListCalendar = (ArrayList<Calendar>) result.getData();
				System.out.println("CalendarTaskListener >onPostExecute mListCalendar.get(0):" + mListCalendar.get(0));
				System.out.println("CalendarTaskListener >onPostExecute mListCalendar.get(5):" + mListCalendar.get(5));
			}

		}
		mAdapter = new CalendarWeeksAdapter(activity.getApplicationContext(), mGridView,mListCalendar);
		mGridView.setAdapter(mAdapter);
	}
}
