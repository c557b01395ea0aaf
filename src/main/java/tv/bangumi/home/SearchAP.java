/*
 * Adapts a list of Search results into rows for an Android list. getView reuses rows through a
 * ViewHolder kept in each view's tag and stores the row item's type in mSubjectType. It then shows
 * or hides ivLove depending on whether the item's id, as a string, is in userCollList, and sets
 * type-specific tips and icon through changeSubjectType. Finally it loads the cover through
 * SmartImageView and fills in the name, name_cn, doing and collect counts. mSubjectType is shared
 * between getView and changeSubjectType, so it must be set before changeSubjectType runs.
 */
package tv.bangumi.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.bangumi.R;
import tv.bangumi.datahelp.Search;
import tv.bangumi.image.SmartImageView;
import tv.bangumi.util.ViewUtils;

public class SearchAP extends ArrayAdapter<Search>
{
	private Context context;

	/**
	 * Same list that is handed to the ArrayAdapter superclass; getCount and getItem read it
	 * directly.
	 */
	private List<Search> mSearchDatas;

	private String mSid;
	/**
	 * Type of the row most recently bound in getView; the starting value 9 matches no case in
	 * changeSubjectType, so it changes no tips or icon.
	 */
	private int mSubjectType = 9;

	/** 已收藏条目列表 **/
	private List<String> userCollList;

	public SearchAP(Context context, int resource, List<Search> objects, List<String> userCollList)
	{
		super(context, resource, objects);
		this.context = context;
		this.mSearchDatas = objects;
		this.userCollList = userCollList;
	}

	// 计算list中的最大数目
	@Override
	public int getCount()
	{
		// A null list yields zero rows instead of throwing.
		return mSearchDatas == null ? 0 : mSearchDatas.size();
	}

	// 返回指定的条目值
	@Override
	public Search getItem(int position)
	{
		return mSearchDatas.get(position);
	}

	// 返回条目ID
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow list order rather than the item.
		return position;
	}

	/**
	 * Caches the child views of one search_item row so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder
	{
		public TextView tvName;
		public TextView tvName_cn;
		public TextView tvDo;
		public TextView tvDo_tips;
		public TextView tvCollect;
		public TextView tvCollect_tips;
		public SmartImageView sivCover;
		public ImageView ivSubjectType;
		public ImageView ivLove;
		public Button btnPrgCheckIn;
	}

	/**
	 * Fills the passed holder in place and returns that same holder.
	 */
	private ViewHolder initiSearchView(View v, ViewHolder holder)
	{
		holder.tvName = (TextView) v.findViewById(R.id.tv_name);
		holder.tvName_cn = (TextView) v.findViewById(R.id.tv_name_cn);
		holder.tvDo = (TextView) v.findViewById(R.id.tv_do);
		holder.tvDo_tips = (TextView) v.findViewById(R.id.tv_do_tips);
		holder.tvCollect = (TextView) v.findViewById(R.id.tv_collect);
		holder.tvCollect_tips = (TextView) v.findViewById(R.id.tv_collect_tips);
		holder.sivCover = (SmartImageView) v.findViewById(R.id.iv_pic_grid);
		holder.ivSubjectType = (ImageView) v.findViewById(R.id.iv_subject_type);
		
		holder.ivLove = (ImageView) v.findViewById(R.id.iv_love);
		holder.btnPrgCheckIn = (Button) v.findViewById(R.id.btn_checkin);
		return holder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 获取数据
		Search items = getItem(position);
		// Must be set before changeSubjectType below, which reads it rather than taking the item.
		mSubjectType = items.getType();

		// 获得View（对应于每个list的item)
		View v = convertView;
		ViewHolder holder;
		// 如果当前返回为空
		if (v == null)
		{
			// Only a fresh row is inflated and tagged with a new holder; a recycled convertView
			// already carries its holder.
			v = LayoutInflater.from(context).inflate(R.layout.search_item, null);
			holder = new ViewHolder();
			holder = initiSearchView(v, holder);
			v.setTag(holder);
		}
		else
		{
			// 如果不为空， getTag从View获取出之前存入的数据
			holder = (ViewHolder) v.getTag();
		}
		
		// 判断从服务器传过来的收藏条目中是否含有当前ID的条目
		if (IsColl(position, items))
		{
			// A recycled row keeps the previous item's ivLove state, so both branches call setGone
			// explicitly.
			ViewUtils.setGone (holder.ivLove,false);
		}
		else
		{
			ViewUtils.setGone (holder.ivLove,true);
		}
		
		// 更改收藏状态的文字描述
		changeSubjectType(holder);
		
		// 设置 封面图片
		setImgView(position, holder.sivCover, holder);

		holder.tvName.setText(items.getName());
		holder.tvName_cn.setText(items.getName_cn());
		// Counts go through String.valueOf because setText(int) would treat the int as a string
		// resource id.
		holder.tvDo.setText(String.valueOf(items.getDoing()));
		holder.tvCollect.setText(String.valueOf(items.getCollect()));

		return v;
	}

	// 载入搜索图片
	private String getImgUrl(int position)
	{
		Search item = getItem(position);
		return item.getGrid();
	}

	private void setImgView(int position, ImageView iv, ViewHolder holder)
	{
		String imgUrl = getImgUrl(position);
		// The cover URL comes from the item's grid field; two drawable resources are passed along
		// with it.
		holder.sivCover.setImageUrl(imgUrl, R.drawable.no_cover_grid,
		        R.drawable.loading_cover_large);
	}

	// 判断条目是否已收藏
	private boolean IsColl(int position, Search items)
	{
		// 获得对于getview当前的条目进行条目ID
		String mSid = String.valueOf(items.getId());
		// Ids are compared as strings: item id 42 matches only the entry "42".
		return userCollList.contains(mSid);
	}

	// 更改SubjectType的类型
	public void changeSubjectType(ViewHolder holder)
	{
		// Types 2 and 6 share the anime tips and icon. Any other type, e.g. 5, leaves the tips and
		// icon as they were, which on a recycled row are the earlier item's.
		switch (mSubjectType)
		{
		case 1:
			holder.tvDo_tips.setText(R.string.book_isdoing);
			holder.tvCollect_tips.setText(R.string.book_iscollect);
			holder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_book);
			break;
		case 2:
			holder.tvDo_tips.setText(R.string.anime_isdoing);
			holder.tvCollect_tips.setText(R.string.anime_iscollect);
			holder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_anime);
			break;
		case 3:
			holder.tvDo_tips.setText(R.string.music_isdoing);
			holder.tvCollect_tips.setText(R.string.music_iscollect);
			holder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_music);
			break;
		case 4:
			holder.tvDo_tips.setText(R.string.game_isdoing);
			holder.tvCollect_tips.setText(R.string.game_iscollect);
			holder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_game);
			break;
		case 6:
			holder.tvDo_tips.setText(R.string.anime_isdoing);
			holder.tvCollect_tips.setText(R.string.anime_iscollect);
			holder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_anime);
			break;
		}
	}
}
