/*
 * Sets the calendar title, inflates layout_calendar and starts loading the calendar once the
 * hosting activity exists.
 */
package tv.bangumi.ui.activities.fragments.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import tv.bangumi.R;
import tv.bangumi.api.CalendarApi;

/**
 * The calendar tab: one page a weekday, filled by CalendarTaskListener once the calendar is loaded.
 */
public class CalendarFragment extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSherlockActivity().setTitle("每日放送");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_calendar, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the inflated layout is in place when the load starts.
		CalendarApi.taskGetCalendar(getSherlockActivity(), false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onCreate runs only once, so the title is set again each time the fragment is shown after
		// being hidden.
		if (!hidden) {
			getSherlockActivity().setTitle("每日放送");
		}
	}
}
