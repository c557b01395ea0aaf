/*
 * Fills a list view with one text cell per Prg item. getView inflates item_subject_prg only when
 * no recycled row is given, and keeps its TextView in a ViewHolder stored as the view's tag. It
 * then picks a background drawable from the item's status id and shows the item's sort number. The
 * constructor stores a reference to the caller's list, so the row count and contents follow
 * whatever that list holds when the view asks.
 */
package tv.bangumi.ui.activities.fragments.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.db.model.Prg;

public class PrgAdapter extends BaseAdapter {
	private ArrayList<Prg> mPrgDatas;
	private Context context;
	private static final String TAG = PrgAdapter.class.getSimpleName();

	public PrgAdapter(Context context, ArrayList<Prg> prgDatas) {
		this.mPrgDatas = prgDatas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so no row views are requested for it.
		return (mPrgDatas == null) ? 0 : mPrgDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrgDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only positions, so an id does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Prg item = (Prg) getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_subject_prg, null);
			viewHolder = new ViewHolder();
			viewHolder = initiPrgView(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every branch, default included, sets a background, so a recycled row never keeps the
		// previous item's drawable. Unknown ids get the same drawable as id 10.
		switch (Prg.statusToStatusId(item).getStatusId()) {
		case 2:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_watched);
			break;

		case 10:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_air);
			break;

		case 11:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_today);
			break;

		case 1:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_queue);
			break;

		case 12:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_future);
			break;

		case 3:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_drop);
			break;

		default:
			viewHolder.mSort.setBackgroundResource(R.drawable.btn_prg_air);
			break;
		}

		viewHolder.mSort.setText(String.valueOf(item.getSort()));

		return convertView;
	}

	// ---------helper methods-----------
	private ViewHolder initiPrgView(View convertView, ViewHolder viewHolder) {
		viewHolder.mSort = (TextView) convertView.findViewById(R.id.tvbtn_ep);
		return viewHolder;
	}

	// ---------ViewHolder Object-----------
	public class ViewHolder {
		TextView mSort;
	}
}
