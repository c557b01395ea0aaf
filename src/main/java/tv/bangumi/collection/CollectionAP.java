/*
 * Binds the user's collection rows to a list layout. SimpleAdapter fills the name, Chinese name
 * and doing text views from each row map, and getView then points the row's cover image at the
 * map's "grid" url. A single ListItemView holder field serves every row and is refilled from the
 * current row's view on each getView call.
 */
package tv.bangumi.collection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.image.SmartImageView;

/**
 * 收藏适配器
 * 
 */
public class CollectionAP extends SimpleAdapter {

	private Context context;

	private IBangumi activity;

	private List<HashMap<String, String>> listItems;

	private String picType;

	int imgType;

	private int type = 0;

	/**
	 * 构造方法
	 */
	public CollectionAP(Context context, IBangumi activity,
			List<HashMap<String, String>> listItems, int resource,
			String[] from, int[] to) {
		super(context, listItems, resource, from, to);
		this.context = context;
		this.listItems = listItems;
		this.activity = activity;

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This holder is shared and overwritten on every getView call, so its references describe only
	 * the row being bound at that moment.
	 */
	ListItemView listItemView = new ListItemView();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Letting SimpleAdapter inflate or reuse the row first means the text fields are bound
		// before the holder looks up its children.
		View view = super.getView(position, convertView, parent);

		picType = "grid";
		imgType = 210;

		listItemView = initiCollView(view, listItemView);

		setImgView(position, listItemView.cover);

		// The prepared row goes back to SimpleAdapter as convertView, which reuses it and binds
		// the text fields a second time.
		return super.getView(position, view, parent);
	}

	private ListItemView initiCollView(View rowView, ListItemView listItemView) {
		listItemView.name = (TextView) rowView.findViewById(R.id.tv_name);
		listItemView.name_cn = (TextView) rowView.findViewById(R.id.tv_name_cn);
		listItemView.doing = (TextView) rowView.findViewById(R.id.tv_do);
		listItemView.cover = ((SmartImageView) rowView
				.findViewById(R.id.iv_pic_grid));
		return listItemView;
	}

	private void setImgView(int position, ImageView iv) {
		// 获得图像url
		String imgUrl = getImgUrl(position);
		listItemView.cover.setImageUrl(imgUrl, R.drawable.no_cover_grid,
				R.drawable.loading_cover_large);
	}

	/*
	 * 获得 图像url
	 */
	private String getImgUrl(int position) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> item = (HashMap<String, String>) getItem(position);
		// picType is "grid" by the time this runs, so the url comes from the row map's "grid" key.
		// CollectionDUT fills that key with an empty string when the subject has no images.
		return item.get(picType);

	}

	public final class ListItemView {
		public View view;

		public TextView name;

		public TextView name_cn;

		public TextView doing;

		public SmartImageView cover;
	}
}
