package tv.bangumi.ui.activities.fragments.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The calendar's pages: Sunday, then Monday to Sunday, so page N is the weekday with id N (Monday
 * 1 ... Sunday 7), the page CalendarTaskListener opens for today.
 */
public class CalendarIndicatorAdapter extends FragmentStatePagerAdapter {

	private static final String[] TITLES = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六", "星期日" };

	public CalendarIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		CalendarWeeksFragment fragment = new CalendarWeeksFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("weekdayid", position == 0 ? 7 : position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
}
