/*
 * Holds the week as one flat list in which separator rows and subject rows are both Calendar
 * entries, and mSeparators records the positions that are separators. Callers add a separator
 * before a weekday's subjects and then the subjects, and each add refreshes the list.
 */
package tv.bangumi.ui.activities.fragments.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.bangumi.db.model.Calendar;

/**
 * List of the whole week: each weekday opens with a separator row, followed by its subjects.
 */
public class CalendarAllWeekAdapter extends BaseAdapter {

	/**
	 * Index 0 is empty so that weekday ids 1 to 7, Monday to Sunday, index the names directly.
	 */
	private static final String[] WEEKDAYS = { "", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六", "星期日" };
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private Context context;
	private ArrayList<Calendar> mList = new ArrayList<Calendar>();
	private ArrayList<Integer> mSeparators = new ArrayList<Integer>();

	public CalendarAllWeekAdapter(Context context) {
		this.context = context;
	}

	public void addItem(Calendar calendar) {
		mList.add(calendar);
		notifyDataSetChanged();
	}

	/**
	 * Adds a separator row headed with the weekday of the given entry.
	 */
	public void addSeparatorItem(Calendar calendar) {
		mList.add(calendar);
		// This is the index of the entry just added; positions never shift, because entries are
		// only appended.
		mSeparators.add(mList.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparators.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Separator rows cannot be clicked or selected.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Both row kinds use the same layout, so a recycled view of either kind fits.
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		Calendar calendar = mList.get(position);
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		if (getItemViewType(position) == TYPE_SEPARATOR) {
			tv.setText(WEEKDAYS[calendar.getWeekdayid()]);
		} else {
			// An empty nameCn falls back to name.
			tv.setText(calendar.getNameCn().equals("") ? calendar.getName() : calendar.getNameCn());
		}
		return convertView;
	}
}
