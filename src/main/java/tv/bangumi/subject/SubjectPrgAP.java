/*
 * Supplies one view per episode of a subject's progress list, each a single text button showing
 * the episode's sort number on a background chosen from its status. A row is inflated from
 * subject_prg_item only when no view is recycled; the new view keeps a ViewHolder in its tag so
 * later calls reuse the TextView already found.
 */
package tv.bangumi.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.bangumi.R;
import tv.bangumi.comm.Preference;
import tv.bangumi.datahelp.Prg;

public class SubjectPrgAP extends BaseAdapter {

	private List<Prg> mPrgDatas;
	private Context context;

	public SubjectPrgAP(Context context, List<Prg> mPrgDatas) {
		super();
		this.mPrgDatas = mPrgDatas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mPrgDatas == null ? 0 : mPrgDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrgDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the episode.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Prg item = (Prg) getItem(position);
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.subject_prg_item, null);

			viewHolder = new ViewHolder();
			viewHolder = initiPrgView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Prg.statusToStatusId gives the item's status id; any id other than the six listed falls
		// to the default and is drawn like an aired episode.
		switch (Prg.statusToStatusId(item).getStatus_id()) {
		case Preference.STATUS_ID.QUEUE:
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_queue);
			break;
		case Preference.STATUS_ID.WATCHED:
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_watched);
			break;
		case Preference.STATUS_ID.DROP:
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_drop);
			break;
		case Preference.STATUS_ID.AIR:
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_air);
			break;
		case Preference.STATUS_ID.TODAY:
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_today);
			break;
		case Preference.STATUS_ID.FUTURE:
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_future);
			break;
		default:// 单集没有取得进度信息时
			viewHolder.mSort.setBackgroundResource(R.drawable.prg_btn_air);
			break;
		}

		// The sort number is set on every call because a recycled view still shows the previous
		// episode's number.
		viewHolder.mSort.setText(String.valueOf(item.getSort()));
		return convertView;
	}

	private ViewHolder initiPrgView(View convertView, ViewHolder viewHolder) {
		viewHolder.mSort = (TextView) convertView.findViewById(R.id.tvbtn_ep);
		return viewHolder;
	}

	public class ViewHolder {
		TextView mSort;
	}
}
