/*
 * Adapts one day's calendar entries, each a map of strings, to list rows: SimpleAdapter binds the
 * name, name_cn and doing keys, and getView then adds the cover from the grid key and a love mark
 * that depends on whether items_id is in the user collection list given to the constructor. That
 * list is held by reference, so the marks follow whatever list the caller passed when this adapter
 * was built. The adapter is also a task callback. A collection result fills collList, and a
 * collection-management result opens the collection dialog for mCollId, with its collected state
 * looked up in collList.
 */
package tv.bangumi.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.collection.CollMgtDUT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.CollMgtUT;
import tv.bangumi.comm.util.IntersectionUT;
import tv.bangumi.image.SmartImageView;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.TaskCollection;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.util.ViewUtils;

/**
 * 
 * @name 放送日历ListView数据适配器
 */
public class CalendarAP extends SimpleAdapter implements View.OnClickListener, IBangumi {
	private CollMgtDUT	mgtDUT;		// 同类型Tag：数据处理类 -- 收藏管理
	private CollMgtUT	mgtUT;
	private HashMap<String, Object>	mgtData = null;						// 收藏管理 -- 弹出框返回数据
	private IntersectionUT	interUt;		// 交集判断类
	
	/**
	 * Filled only by a collection result in update and read by the collection-management branch;
	 * the love marks use userCollList instead.
	 */
	private List<String> collList = new ArrayList<String>();			// 用户的收藏列表
	/**
	 * Set by addTask and read back when the collection-management result arrives, so the dialog is
	 * always for the last id queued.
	 */
	private String	mCollId = null;
	private boolean	mIsColl = false;				// 是否已收藏

	private Context	context;
	private IBangumi	activity;

	// 记录ListView中的子项组件
	ListItemView	listItemView = new ListItemView();

	// 数据
	private List<HashMap<String, String>>	listItems;
	/**
	 * The caller's list, not a copy; IsColl reads it each time a row is drawn.
	 */
	private List<String>	userCollList;

	public CalendarAP(Context context, IBangumi activity, List<HashMap<String, String>> items, int resource, String[] from,
						int[] to, List<String> userCollList) {
		super(context, items, resource, from, to);
		this.context = context;
		listItems = items;
		this.activity = activity;
		this.userCollList = userCollList;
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
		// Ids are plain positions, so they do not follow an item if the list is rebuilt in another
		// order.
		return position;
	}

	@SuppressWarnings("all")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 装置View及子项回传
		convertView = super.getView(position, convertView, parent);
		// listItemView is a single holder shared by every row: each getView call overwrites its
		// fields with the views of the row being built, so they are only meaningful during that
		// call.
		listItemView.btnPrgCheckIn = (Button) convertView.findViewById(R.id.btn_checkin);
		listItemView.name = (TextView) convertView.findViewById(R.id.tv_name);
		listItemView.name_cn = (TextView) convertView.findViewById(R.id.tv_name_cn);
		listItemView.doing = (TextView) convertView.findViewById(R.id.tv_do);
		listItemView.cover = (SmartImageView) convertView.findViewById(R.id.iv_pic_grid);
		listItemView.ivLove = (ImageView) convertView.findViewById(R.id.iv_love);

		// The cover is taken from listItemView.cover, which was just set to this row's image view.
		setImgView(position, listItemView.cover);

		// A row's love mark depends only on whether its items_id is in userCollList when the row
		// is drawn.
		if (IsColl(position)) {
			ViewUtils.setGone(listItemView.ivLove, false);
		} else {
			ViewUtils.setGone(listItemView.ivLove, true);
		}

		// super.getView is called again with the row view just filled, so SimpleAdapter rebinds
		// the three text fields on that same view and returns it.
		return super.getView(position, convertView, parent);
	}

	/*---------- 异步下载所需：设置封面图片 ----------*/
	/**
	 * 设置列表中的封面_by{@link SmartImageView}
	 * @param position
	 */
	private void setImgView(int position, ImageView iv) {
		String imgUrl = getImgUrl(position);

		// The two drawables are passed along with the URL, which is "" when the item had no images
		// object.
		listItemView.cover.setImageUrl(imgUrl, R.drawable.no_cover_grid,
										R.drawable.loading_cover_large);
	}

	/**
	 * 获取图片地址
	 * @param position
	 * @return
	 */
	private String getImgUrl(int position) {
		// The grid value written by CalendarDUT; the map is read through an Object-valued cast.
		return (String) ((HashMap<String, Object>) this.getItem(position)).get("grid");
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 新建并启动任务
	 * @param sid
	 */
	private void addTask(String sid) {
		// Stored before the tasks run so update can name the subject when the
		// collection-management result comes back.
		mCollId = sid;
		// 收藏数据
		ParamMap paramMapCollection = new ParamMap();
		paramMapCollection.addPrm("uid", Configuration.getUserId());
		// The collection list and the collection state are requested as two separate tasks, and
		// both report back through update on this adapter.
		ThreadService.addTask(new TaskCollection(Preference.TASK_GET_COLLECTION, this, paramMapCollection));

		// 收藏状态
		ParamMap paramMapCollmgt = new ParamMap();
		paramMapCollmgt.addPrm("key", Preference.TASK_GET_COLLMGT);
		paramMapCollmgt.addPrm("sid", sid);
		paramMapCollmgt.addPrm("auth", Configuration.getAuth());
		ThreadService.addTask(new TaskCollMgt(Preference.TASK_GET_COLLMGT, this, paramMapCollmgt));
	}

	/**
	 * 是否收藏
	 * @param position
	 * @return
	 */
	private boolean IsColl(int position) {
		// items_id is the subject id as a string, "0" when the response item had no id, and it is
		// matched against the list by equals.
		String mSid = listItems.get(position).get("items_id");
		return userCollList.contains(mSid);
	}

	@Override
	public void update(int taskKey, Object returnValue) {
		switch (taskKey) {
			case Preference.TASK_GET_COLLECTION:
				// Replaces collList with the list built from the result.
				interUt = new IntersectionUT(returnValue, context);
				collList = interUt.getList2();
				break;
			case Preference.TASK_GET_COLLMGT:
				// The bundle gives the dialog the subject id and auth it needs to act on the
				// collection.
				Bundle bundle = new Bundle();
				bundle.putString("sid", mCollId);
				bundle.putString("auth", Configuration.getAuth());

				mgtDUT = new CollMgtDUT(returnValue, context);
				mgtData = mgtDUT.getData();
				mgtUT = new CollMgtUT();
				// collList comes from an earlier 105 result; until one arrives it is empty and every
				// item counts as not collected.
				mIsColl = IntersectionUT.IsColl(mCollId, collList);
				mgtUT.showCollDialog(context, this, mgtData, bundle, mIsColl);
				break;
		}
	}

	@Override
	public void finishByThread() {
	}

	// 记录ListView中的子项组件
	public final class ListItemView {
		public Button btnPrgCheckIn;
		public ImageView ivLove;
		public SmartImageView cover;
		public TextView name;
		public TextView name_cn;
		public TextView doing;

	}
}
