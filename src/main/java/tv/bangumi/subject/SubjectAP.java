/*
 * Binds rows for several subject lists: episodes, characters, staff, discussion topics and blogs,
 * with the list chosen by the type given to the constructor. getView lets SimpleAdapter create the
 * row and fill it from the from/to mapping. It then looks up that type's widgets into the shared
 * listItemView holder and changes their visibility. For every type except episodes, it also loads
 * an avatar from the row map's URL under the key picType. picType, imgType and the holder are
 * fields that each getView call overwrites, so they describe only the row bound last.
 */
package tv.bangumi.subject;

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
import tv.bangumi.comm.Preference;
import tv.bangumi.image.SmartImageView;
import tv.bangumi.util.ViewUtils;

public class SubjectAP extends SimpleAdapter {

	/**
	 * Set in getView together with picType for every type that shows an image.
	 */
	int imgType;
	/**
	 * Key in the row map that holds the image URL: "grid" for character and staff rows, "medium"
	 * for topic and blog rows.
	 */
	private String picType;

	private IBangumi activity;
	private Context context;
	/**
	 * Chooses the case in getView. A value that matches none of the cases leaves rows with
	 * SimpleAdapter's plain binding.
	 */
	private int type = 0;
	/**
	 * Stays -1 when the constructor without it is used. It is only compared with
	 * Preference.SUBJECT_TYPE.REAL, to decide whether the CV fields are hidden.
	 */
	private int mSubjectType=-1;

	/**
	 * The same list given to SimpleAdapter. The count and the items are read from it directly.
	 */
	private List<HashMap<String, String>> listItems;
	/**
	 * A single holder shared by all rows. Its fields are looked up again on each getView, so
	 * references held from an earlier row go stale.
	 */
	ListItemView listItemView = new ListItemView(); // 创建列表组件

	public SubjectAP(Context context, IBangumi activity, // 受参数type不同而有不同的构造函数
			List<HashMap<String, String>> data, int resource, String[] from,
			int[] to, int type) {
		super(context, data, resource, from, to);
		this.context = context;
		this.listItems = data;
		this.activity = activity;
		this.type = type;

	}

	public SubjectAP(Context context, IBangumi activity, // 受参数type不同而有不同的构造函数
			List<HashMap<String, String>> data, int resource, String[] from,
			int[] to, int type, int mSubjectType) {
		super(context, data, resource, from, to);
		this.context = context;
		this.listItems = data;
		this.activity = activity;
		this.type = type;
		this.mSubjectType=mSubjectType;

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
		// A row's id is simply its position, so ids change when items are added or removed in
		// front of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// SimpleAdapter reuses convertView when one is given and binds the mapped text before the
		// per-type changes below.
		View view = super.getView(position, convertView, parent); // 加载本地的view
		switch (type) {
		case Preference.SUBJECT_RBTN_EPS: // 302为章节视图
			listItemView = initiEpsView(position, view, listItemView);
			break;
		case Preference.SUBJECT_RBTN_CRT: // 303为角色视图
			picType = "grid";
			imgType = Preference.IMG_TYPE_CRT_G;
			listItemView = initiCrtView(view, listItemView);
			// setImgView reads picType, so picType must be set before this call, as each case
			// does.
			setImgView(position, listItemView.avatar);
			break;
		case Preference.SUBJECT_RBTN_STAFF: // 304为STUFF视图
			picType = "grid";
			imgType = Preference.IMG_TYPE_CRT_G;
			listItemView = initiStaffView(view, listItemView);
			setImgView(position, listItemView.avatar);
			break;
		case Preference.SUBJECT_RBTN_TOPIC: // 305为讨论版视图
			picType = "medium";
			imgType = Preference.IMG_TYPE_AVATAR_M;
			listItemView = initiTopicView(view, listItemView);
			setImgView(position, listItemView.avatar);
			break;
		case Preference.SUBJECT_RBTN_BLOG: // 306为日志视图
			picType = "medium";
			imgType = Preference.IMG_TYPE_AVATAR_M;
			listItemView = initiBlogView(view, listItemView);
			setImgView(position, listItemView.avatar);
			break;
		}

		// Passing the changed row back as convertView makes SimpleAdapter bind the mapped values
		// onto it again and return that same view, so the visibility changes are kept.
		return super.getView(position, view, parent);
	}

	private ListItemView initiEpsView(int position, View rowView,
			ListItemView listItemView) {
		listItemView.title = (TextView) rowView
				.findViewById(R.id.subject_list_eps_item_tv_title);
		listItemView.title_cn = (TextView) rowView
				.findViewById(R.id.subject_list_eps_item_tv_title_cn);
		listItemView.sort = (TextView) rowView
				.findViewById(R.id.subject_list_eps_item_tv_sort);
		listItemView.airdate = (TextView) rowView
				.findViewById(R.id.subject_list_eps_item_tv_airdate);
		listItemView.airdate_tips = (TextView) rowView
				.findViewById(R.id.subject_list_eps_item_tv_airdate_tips);

		// Every episode row map must have an "airdate" key. An empty date hides the date but keeps
		// its space, and removes the tips view from the layout; any other value shows both.
		if (listItems.get(position).get("airdate").equals("")) {
			ViewUtils.setInvisible(listItemView.airdate, true);
			ViewUtils.setGone(listItemView.airdate_tips, true);
		} else {
			ViewUtils.setInvisible(listItemView.airdate, false);
			ViewUtils.setInvisible(listItemView.airdate_tips, false);
		}

		return listItemView;
	}

	private ListItemView initiCrtView(View rowView, ListItemView listItemView) {
		listItemView.name = (TextView) rowView
				.findViewById(R.id.subject_list_crt_item_tv_name);
		listItemView.name_cn = (TextView) rowView
				.findViewById(R.id.subject_list_crt_item_tv_name_cn);
		listItemView.cv = (TextView) rowView
				.findViewById(R.id.subject_list_crt_item_tv_cv);
		listItemView.tcCvTips = (TextView) rowView
				.findViewById(R.id.subject_list_crt_item_tv_cv_tips);
		listItemView.avatar = (SmartImageView) rowView
				.findViewById(R.id.subject_list_crt_item_iv_avatar);
		// For this subject type, both the CV text and its explanation are hidden but still take up
		// space.
		if(mSubjectType==Preference.SUBJECT_TYPE.REAL){ // 条目类型为6时不显示CV
			ViewUtils.setInvisible(listItemView.cv, true);
			ViewUtils.setInvisible(listItemView.tcCvTips, true);
		}

		return listItemView;
	}

	private ListItemView initiStaffView(View rowView, ListItemView listItemView) {
		listItemView.name = (TextView) rowView
				.findViewById(R.id.subject_list_staff_item_tv_name);
		listItemView.name_cn = (TextView) rowView
				.findViewById(R.id.subject_list_staff_item_tv_name_cn);
		listItemView.job = (TextView) rowView
				.findViewById(R.id.subject_list_staff_item_tv_job);
		listItemView.avatar = (SmartImageView) rowView
				.findViewById(R.id.subject_list_staff_item_iv_avatar);

		return listItemView;
	}

	private ListItemView initiTopicView(View rowView, ListItemView listItemView) {
		listItemView.nickname = (TextView) rowView
				.findViewById(R.id.subject_list_topic_item_tv_nickname);
		listItemView.title = (TextView) rowView
				.findViewById(R.id.subject_list_topic_item_tv_title);
		listItemView.time = (TextView) rowView
				.findViewById(R.id.subject_list_topic_item_tv_time);
		listItemView.avatar = (SmartImageView) rowView
				.findViewById(R.id.subject_list_topic_item_iv_avatar);

		return listItemView;
	}

	private ListItemView initiBlogView(View rowView, ListItemView listItemView) {
		listItemView.nickname = (TextView) rowView
				.findViewById(R.id.subject_list_blog_item_tv_nickname);
		listItemView.title = (TextView) rowView
				.findViewById(R.id.subject_list_blog_item_tv_title);
		listItemView.time = (TextView) rowView
				.findViewById(R.id.subject_list_blog_item_tv_time);
		listItemView.summary = (TextView) rowView
				.findViewById(R.id.subject_list_blog_item_tv_summary);
		listItemView.avatar = (SmartImageView) rowView
				.findViewById(R.id.subject_list_blog_item_iv_avatar);

		return listItemView;
	}

	private void setImgView(int position, ImageView iv) { // 设置视图中的图片
		String imgUrl = getImgUrl(position);
		// Loads the image into the holder's avatar, which the init method called just before has
		// set to the current row's view. Two drawable resources are passed along with the URL.
		listItemView.avatar.setImageUrl(imgUrl, R.drawable.no_avatar_grid,
				R.drawable.loading_cover_large);
	}

	private String getImgUrl(int position) { // 取得图片地址
		// The cast holds because every item comes from listItems. If the map has no entry for
		// picType, this returns null.
		HashMap<String, String> item = (HashMap<String, String>) getItem(position);
		return item.get(picType);
	}

	// 视图列表组件类
	public final class ListItemView {
		public TextView title; // 标题
		public TextView title_cn; // 标题_中文
		public TextView cv; // 配音
		public TextView tcCvTips; // 筛选CV是真配音的说明
		public TextView name; // 名字
		public TextView name_cn; // 名字_中文
		public TextView job; // 职务
		public TextView sort; // 标题标号
		public TextView airdate; // 播放日期
		public TextView airdate_tips; // 播放日期修饰符
		public TextView nickname;
		public TextView time;

		public TextView summary; // 概要

		public SmartImageView avatar; // 头像
		public View view;
	}
}
