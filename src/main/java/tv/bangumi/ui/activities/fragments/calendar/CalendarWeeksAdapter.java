/*
 * Shows a list of Calendar entries as grid cells whose layout alternates by position and whose
 * height tracks the grid's. Even positions use the left layout and odd positions the right one.
 * Each new cell caches its cover and two text views in a ViewHolder stored in its tag, so recycled
 * cells skip the view lookups. On every bind the cell is resized to half the grid's current height
 * and filled from the entry at that position.
 */
package tv.bangumi.ui.activities.fragments.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.db.model.Calendar;
import tv.bangumi.ui.widget.TextViewVertical;
import tv.bangumi.ui.widget.image.SmartImageView;

public class CalendarWeeksAdapter extends BaseAdapter {

	private static final String TAG = CalendarWeeksAdapter.class.getSimpleName();

	private Context context;
	private ArrayList<Calendar> mListCalendar;
	private LayoutInflater mInflater;
	/**
	 * Used only in getView, to read the grid's height when sizing each cell.
	 */
	private GridView mGridView;

	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;
	private static final int TYPE_MAX_COUNT = 2;

	public CalendarWeeksAdapter(Context context, GridView gv_calendar, ArrayList<Calendar> listCalendar) {
		super();
		this.context = context;
		mListCalendar = listCalendar;
		mGridView = gv_calendar;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemViewType(int position) {
		// Parity picks the layout: positions 0, 2 and 4 get TYPE_LEFT, and 1 and 3 get TYPE_RIGHT.
		// Because getViewTypeCount reports two types, a recycled convertView always comes from the
		// same type, so the cached holder matches its layout.
		return position % 2 == 0 ? TYPE_LEFT : TYPE_RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		// A null list yields a count of zero, so the grid shows no cells.
		return mListCalendar != null ? mListCalendar.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Calendar itself; the fragment's click handlers cast the result back to
		// Calendar.
		return mListCalendar.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		int type = getItemViewType(position);
		// Views are inflated and looked up only when nothing is recycled. Afterwards the holder in
		// the tag replaces findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_LEFT:
				// Inflated with a null parent, so the cell gets its size only from the
				// LayoutParams set further down.
				convertView = mInflater.inflate(
						R.layout.item_calendar_week_left, null);
				viewHolder.ivCover = (SmartImageView) convertView
						.findViewById(R.id.iv_cover);
				viewHolder.tvName = (TextViewVertical) convertView
						.findViewById(R.id.tv_rl_week_left_jp);
				viewHolder.tvNameCn = (TextViewVertical) convertView
						.findViewById(R.id.tv_rl_week_left_cn);
				break;

			case TYPE_RIGHT:
				convertView = mInflater.inflate(
						R.layout.item_calendar_week_right, null);
				viewHolder.ivCover = (SmartImageView) convertView
						.findViewById(R.id.iv_cover);
				viewHolder.tvName = (TextViewVertical) convertView
						.findViewById(R.id.tv_rl_week_right_jp);
				viewHolder.tvNameCn = (TextViewVertical) convertView
						.findViewById(R.id.tv_rl_week_right_cn);
				break;
			default:
				break;
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The grid's height is read at each bind, and each cell gets half of it. For example, an
		// 800 px grid gives 400 px cells, so two rows fill the visible area.
		int pHight = mGridView.getHeight();
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (pHight / 2.0));
		convertView.setLayoutParams(param);
		// The cover comes from the entry's getMedium value, with the two drawables passed along to
		// the image view.
		viewHolder.ivCover.setBackgroundUrl(
				mListCalendar.get(position).getMedium(),
				R.drawable.no_cover_medium,
				R.drawable.loading_cover_medium);
		viewHolder.tvName.setTextColor(context.getResources().getColor(
				R.color.white));
		// Both labels are forced to white on every bind, because a recycled view keeps whatever
		// was set before.
		viewHolder.tvName.setText(mListCalendar.get(position).getName()
				.toString());
		viewHolder.tvNameCn.setTextColor(context.getResources().getColor(
				R.color.white));
		viewHolder.tvNameCn.setText(mListCalendar.get(position).getNameCn()
				.toString());
		return convertView;
	}

	/**
	 * Per-cell cache of the three views the adapter fills, stored with setTag and read back with
	 * getTag.
	 */
	public static class ViewHolder {
		public SmartImageView ivCover;
		public TextViewVertical tvName;
		public TextViewVertical tvNameCn;
	}
}
