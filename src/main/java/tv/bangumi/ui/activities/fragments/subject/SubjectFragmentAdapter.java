/*
 * Binds one kind of subject record (episodes, characters, staff, topics or blogs) to list rows,
 * the kind being fixed by the type code given to the constructor. getView switches on that code
 * and casts the item at the position to the matching model class. On first use it inflates that
 * kind's row layout and caches its child views in a ViewHolder through the matching init method.
 * It then fills the row through the matching set method. Rows alternate by position between two
 * view types, and the set methods give the odd rows gray backgrounds.
 */
package tv.bangumi.ui.activities.fragments.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.comm.util.TimeUT;
import tv.bangumi.db.model.Blog;
import tv.bangumi.db.model.Crt;
import tv.bangumi.db.model.Eps;
import tv.bangumi.db.model.Staff;
import tv.bangumi.db.model.Topic;
import tv.bangumi.ui.widget.image.SmartImageView;

/**
 * T is not constrained, so getView casts each element to the model class implied by mType; a list
 * whose elements don't match that code fails with ClassCastException when its rows are drawn.
 */
public class SubjectFragmentAdapter<T> extends BaseAdapter {
	
	private Context context;
	private ArrayList<T> mList;
	private View view;
	private static final String TAG = SubjectFragmentAdapter.class.getSimpleName();
	
	/**
	 * Chooses the row kind in getView: 2 episodes, 3 characters, 4 staff, 5 topics, 6 blogs. These
	 * values equal the EPS to BLOG page constants of SubjectIndicatorAdapter.
	 */
	private int mType;
	/**
	 * Two alternating row types: TYPE_WHITE for even positions and TYPE_GRAY for odd ones.
	 */
	private static final int TYPE_MAX_COUNT = 2;
	private static final int TYPE_WHITE = 0;
	private static final int TYPE_GRAY = 1;
	
	/**
	 * Each field holds the item last bound by getView for its kind; every call overwrites it, and
	 * it is only read within the call that set it.
	 */
	private Eps mEps;
	private Crt mCrt;
	private Staff mStaff;
	private Topic mTopic;
	private Blog mBlog;
	
	public SubjectFragmentAdapter(Context context, View view, ArrayList<T> list, int type)
	{
		this.context = context;
		this.mList = list;
		this.mType = type;
		this.view = view;
	}
	
	/**
	 * One holder class serves every row layout. Each init method fills only the fields its layout
	 * has and leaves the rest null, so a holder must only be passed to the set method of the same
	 * kind.
	 */
	public class ViewHolder
	{
        public RelativeLayout rlBackground;
        
        public View vAvatarGroup;
        public SmartImageView ivAvatar;
        
        //eps用
        public TextView tvSort;
        public TextView tvAirdate;
        
        //crt用
        public TextView tvRoleName;
        public TextView tvCv;
        
        //staff用
        public TextView tvJob;
        
        //topic用
        public TextView tvNickname;
        public TextView tvTitle;
        public TextView tvTime;
        
      //blog用
        public TextView tvSummary;   
		
		//共用
		public TextView tvName;
		public TextView tvNameCn;
		//eps用
		public TextView tvDesc;	
	}
	@Override
	public int getItemViewType(int position) {
		// Example: position 4 gives 4 % 2 = 0, a white row; position 5 gives 1, a gray row.
		if (position%TYPE_MAX_COUNT == 0){
			return TYPE_WHITE;}
		else {
			return TYPE_GRAY;}
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null instead of throwing; a negative position still
		// reaches ArrayList.get and throws.
		if (position<mList.size())
			return mList.get(position);
		else return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
        ViewHolder viewHolder = null;
        // Computed once and passed to the set method, which applies the gray backgrounds only when
        // it is TYPE_GRAY.
        int type = getItemViewType(position);
        
		switch (mType)
		{
		case 2:	
			mEps = (Eps)mList.get(position);//从arraylist取出当前的eps
			// convertView is null when ListView has no recycled row of this view type. In that
			// case a new row is inflated, its child views are looked up once and stored as the
			// tag, and later recycled rows just read that holder back.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				// Inflated with no parent, so layout parameters declared on the layout's root
				// element are not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_eps, null);
				initEpsData(convertView, viewHolder);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			setEpsData(type, viewHolder, mEps);
			break;
			
		case 3:
			mCrt = (Crt)mList.get(position);
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_crt, null);
				initCrtData(convertView, viewHolder);
				convertView.setTag(viewHolder);
			}
			else viewHolder = (ViewHolder)convertView.getTag();
			setCrtData(type, viewHolder, mCrt);
			break;
			
		case 4:
			mStaff = (Staff)mList.get(position);
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_staff, null);
				initStaffData(convertView, viewHolder);
				convertView.setTag(viewHolder);
			}
			else viewHolder = (ViewHolder)convertView.getTag();
			setStaffData(type, viewHolder, mStaff);
			break;
			
		case 5:
			mTopic = (Topic)mList.get(position);
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_topic, null);
				initTopicData(convertView, viewHolder);
				convertView.setTag(viewHolder);
			}
			else viewHolder = (ViewHolder)convertView.getTag();
			setTopicData(type, viewHolder, mTopic);
			break;
			
		case 6:
			mBlog = (Blog)mList.get(position);
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_subject_blog, null);
				initBlogData(convertView, viewHolder);
				convertView.setTag(viewHolder);
			}
			else viewHolder = (ViewHolder)convertView.getTag();
			setBlogData(type, viewHolder, mBlog);
			break;
			
		default:
			System.out.println(TAG + " >getView 有多余的ViewType:");
			break;
		}
		return convertView;  
	}
	
	private void initEpsData(View convertView, ViewHolder viewHolder)
	{
        // Each kind's layout has its own root id, but child ids such as tv_name recur across
        // layouts, so the same holder field can serve every kind.
        viewHolder.rlBackground = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_eps);

        viewHolder.tvSort = (TextView)convertView.findViewById(R.id.tv_sort);
        viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
        viewHolder.tvNameCn = (TextView)convertView.findViewById(R.id.tv_name_cn);
        viewHolder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
        viewHolder.tvAirdate = (TextView)convertView.findViewById(R.id.tv_airdate);
	}
	
	/**
	 * The mType parameter here is the row view type from getItemViewType, not the adapter's kind
	 * code, and it shadows that field.
	 */
	private void setEpsData(int mType, ViewHolder viewHolder, Eps mEps)
	{
		// Only gray rows get a background here; white rows keep the one their layout defines,
		// which per-type recycling keeps consistent.
		if (mType == TYPE_GRAY)
		{
	        viewHolder.rlBackground.setBackgroundResource(R.drawable.btn_listview_item_gray);
		}
        // String.valueOf turns the sort value into text before it reaches setText.
        viewHolder.tvSort.setText(String.valueOf(mEps.getSort()));
        viewHolder.tvName.setText(mEps.getName());
        viewHolder.tvNameCn.setText(mEps.getNameCn());
        viewHolder.tvDesc.setText(mEps.getDesc());
        viewHolder.tvAirdate.setText(mEps.getAirDate());
	}
	
	private void initCrtData(View convertView, ViewHolder viewHolder)
	{
        viewHolder.rlBackground = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_crt);
        
        viewHolder.vAvatarGroup = convertView.findViewById(R.id.view_avatar_group);
        viewHolder.ivAvatar = (SmartImageView)convertView.findViewById(R.id.iv_avatar);
        
        viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
        viewHolder.tvNameCn = (TextView)convertView.findViewById(R.id.tv_name_cn);
        viewHolder.tvRoleName = (TextView)convertView.findViewById(R.id.tv_role_name);
        viewHolder.tvCv = (TextView)convertView.findViewById(R.id.tv_cv);
	}
	
	private void setCrtData(int mType, ViewHolder viewHolder, Crt mCrt)
	{
		if (mType == TYPE_GRAY)
		{
	        viewHolder.rlBackground.setBackgroundResource(R.drawable.btn_listview_item_gray);
	        // Characters, staff, topics and blogs also recolor the frame around the avatar on gray
	        // rows.
	        viewHolder.vAvatarGroup.setBackgroundResource(R.drawable.frame_avatar_group_gray);
		}
        // The grid image URL goes to SmartImageView together with two drawable resources it can
        // show in place of the image.
        viewHolder.ivAvatar.setImageUrl(mCrt.getGrid(), R.drawable.no_avatar_grid, R.drawable.loading_cover_large);
        
        viewHolder.tvName.setText(mCrt.getName());
        viewHolder.tvNameCn.setText(mCrt.getNameCn());
        viewHolder.tvCv.setText(mCrt.getCv());
        viewHolder.tvRoleName.setText(mCrt.getRoleName());
	}
	
	private void initStaffData(View convertView, ViewHolder viewHolder)
	{
        viewHolder.rlBackground = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_staff);
        
        viewHolder.vAvatarGroup = convertView.findViewById(R.id.view_avatar_group);
        viewHolder.ivAvatar = (SmartImageView)convertView.findViewById(R.id.iv_avatar);
        
        viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
        viewHolder.tvNameCn = (TextView)convertView.findViewById(R.id.tv_name_cn);
        viewHolder.tvJob = (TextView)convertView.findViewById(R.id.tv_job);
	}
	
	private void setStaffData(int mType, ViewHolder viewHolder, Staff mStaff)
	{
		if (mType == TYPE_GRAY)
		{
	        viewHolder.rlBackground.setBackgroundResource(R.drawable.btn_listview_item_gray);
	        viewHolder.vAvatarGroup.setBackgroundResource(R.drawable.frame_avatar_group_gray);
		}
        viewHolder.ivAvatar.setImageUrl(mStaff.getGrid(), R.drawable.no_avatar_grid, R.drawable.loading_cover_large);
        
        viewHolder.tvName.setText(mStaff.getName());
        viewHolder.tvNameCn.setText(mStaff.getNameCn());
        viewHolder.tvJob.setText(mStaff.getJobs());
	}
	
	private void initTopicData(View convertView, ViewHolder viewHolder)
	{
        viewHolder.rlBackground = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_topic);
        
        viewHolder.vAvatarGroup = convertView.findViewById(R.id.view_avatar_group);
        viewHolder.ivAvatar = (SmartImageView)convertView.findViewById(R.id.iv_avatar);
        
        viewHolder.tvNickname = (TextView)convertView.findViewById(R.id.tv_nickname);
        viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
	}
	
	private void setTopicData(int mType, ViewHolder viewHolder, Topic mTopic)
	{
		if (mType == TYPE_GRAY)
		{
	        viewHolder.rlBackground.setBackgroundResource(R.drawable.btn_listview_item_gray);
	        viewHolder.vAvatarGroup.setBackgroundResource(R.drawable.frame_avatar_group_gray);
		}
		
        // Topics and blogs load the medium image URL instead of the grid one used by characters
        // and staff.
        viewHolder.ivAvatar.setImageUrl(mTopic.getMedium(), R.drawable.no_avatar_grid, R.drawable.loading_cover_large);
        
        viewHolder.tvNickname.setText(mTopic.getNickname());
        viewHolder.tvTitle.setText(mTopic.getTitle());
        // The timestamp is turned into a string and formatted by TimeUT.getStrTime before it is
        // shown.
        viewHolder.tvTime.setText(TimeUT.getStrTime(String.valueOf(mTopic.getTimestamp())));
	}
	
	private void initBlogData(View convertView, ViewHolder viewHolder)
	{
        // Same views as a topic row, plus tv_summary.
        viewHolder.rlBackground = (RelativeLayout)convertView.findViewById(R.id.rl_subject_item_blog);
        
        viewHolder.vAvatarGroup = convertView.findViewById(R.id.view_avatar_group);
        viewHolder.ivAvatar = (SmartImageView)convertView.findViewById(R.id.iv_avatar);
        
        viewHolder.tvNickname = (TextView)convertView.findViewById(R.id.tv_nickname);
        viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
        viewHolder.tvSummary = (TextView)convertView.findViewById(R.id.tv_summary);
	}
	
	private void setBlogData(int mType, ViewHolder viewHolder, Blog mBlog)
	{
		if (mType == TYPE_GRAY)
		{
	        viewHolder.rlBackground.setBackgroundResource(R.drawable.btn_listview_item_gray);
	        viewHolder.vAvatarGroup.setBackgroundResource(R.drawable.frame_avatar_group_gray);
		}
		
        viewHolder.ivAvatar.setImageUrl(mBlog.getMedium(), R.drawable.no_avatar_grid, R.drawable.loading_cover_large);
        
        viewHolder.tvNickname.setText(mBlog.getNickname());
        viewHolder.tvTitle.setText(mBlog.getTitle());
        viewHolder.tvTime.setText(TimeUT.getStrTime(String.valueOf(mBlog.getTimestamp())));
        viewHolder.tvSummary.setText(mBlog.getSummary());
	}
}
