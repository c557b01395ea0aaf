/*
 * Turns a list of Collection records into ListView rows, inflating one row layout and caching its
 * child views in a ViewHolder stored as the row's tag. Rows alternate between two view types by
 * position parity, and odd positions get gray backgrounds. Only adapter mode 0 builds rows; for
 * any other mType, getView returns the recycled view exactly as it was passed in.
 */
package tv.bangumi.ui.activities.fragments.collection;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.db.model.Collection;
import tv.bangumi.ui.widget.image.SmartImageView;

public class CollectionAdapter<T> extends BaseAdapter {
	private static final String TAG = CollectionAdapter.class.getSimpleName();

	private Context context;
	private View view;
	private Collection mCollection;
	private ArrayList<Collection> mCollectionList;
	/**
	 * Selects how getView builds a row; only the value 0 is handled.
	 */
	private int mType;

	private final static int TYPE_WHITE = 0;
	private final static int TYPE_GRAY = 1;
	/**
	 * View types must lie in 0 to count minus 1, so GRAY + 1 gives a count of 2 covering both
	 * types.
	 */
	private final static int TYPE_MAX_COUNT = TYPE_GRAY + 1;

	public CollectionAdapter(Context context, View view,
			ArrayList<Collection> mCollectionList, int type) {
		super();
		this.context = context;
		this.mCollectionList = mCollectionList;
		this.mType = type;
		this.view = view;
	}

	/**
	 * Parity picks the type, for example position 3 gives 3 % 2 = 1, which is TYPE_GRAY; the
	 * ListView then recycles even and odd rows from separate pools.
	 */
	public int getItemViewType(int position) {
		return position % 2 == 0 ? TYPE_WHITE : TYPE_GRAY;
	}

	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mCollectionList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing, but a negative position still
		// reaches get and throws.
		return position < mCollectionList.size() ? mCollectionList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		ViewHolder holder = null;
		switch (mType) {
		case 0:
			// The shared mCollection field is overwritten on every call, so it only ever holds the
			// most recently drawn row's record.
			mCollection = mCollectionList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_list_subject, null);
				initData(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setData(type, holder, mCollection);
			break;

		default:
			System.out.println(TAG + " >getView 有多余的ViewType:");
			break;
		}
		return convertView;
	}

	/**
	 * Runs once per inflated row, so the findViewById lookups are not repeated when the row is
	 * recycled.
	 */
	private void initData(View view, ViewHolder holder) {
		holder.rlBackground = (RelativeLayout) view
				.findViewById(R.id.rl_list_item_subject);

		holder.vAvatarGroup = view.findViewById(R.id.view_grid_group);
		holder.ivCover = (SmartImageView) view.findViewById(R.id.iv_grid);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvNameCn = (TextView) view.findViewById(R.id.tv_name_cn);
		holder.tvDoing = (TextView) view.findViewById(R.id.tv_doing);
	}

	private void setData(int type, ViewHolder holder, Collection collect) {
		// White rows keep the layout's default background and are never reset here; this only
		// holds because a gray row's view is recycled only into other odd positions.
		if (type == TYPE_GRAY) {
			// 如果是灰色 还要再设置背景
			holder.rlBackground
					.setBackgroundResource(R.drawable.btn_listview_item_gray);
			holder.vAvatarGroup
					.setBackgroundResource(R.drawable.frame_avatar_group_gray);
		}
		// If any call throws, the exception is logged and the remaining fields keep whatever a
		// recycled row last showed.
		try {
			holder.ivCover.setImageUrl(collect.getGrid(),
					R.drawable.no_avatar_grid,
					R.drawable.loading_cover_large);
			holder.tvName.setText(collect.getName());
			holder.tvNameCn.setText(collect.getNameCn());
			// String.valueOf makes setText receive text; passing a bare int would select the
			// overload that looks up a string resource.
			holder.tvDoing.setText(String.valueOf(collect.getDoing()));
		} catch (Exception e) {
			Log.w(TAG + " >setData ", e.toString());
		}
	}

	public class ViewHolder {
		public RelativeLayout rlBackground;
		public View vAvatarGroup;
		public SmartImageView ivCover;
		public TextView tvName, tvNameCn, tvDoing;
	}
}
