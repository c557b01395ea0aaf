/*
 * Binds search results, a list of Collection entries, into rows of the item_search layout. getView
 * inflates a row once and caches its child views in a ViewHolder through initiSearchView, then
 * fills in the names, the doing and collect counts, the cover image and a heart icon. The heart
 * shows only when the entry's id is in the user's collection id list passed to the constructor.
 * The entry's type is copied into mSubjectType before changeSubjectType picks the per-type labels
 * and icon, so that call must follow the copy.
 */
package tv.bangumi.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.bangumi.R;
import tv.bangumi.db.model.Collection;
import tv.bangumi.ui.widget.image.SmartImageView;
import tv.bangumi.util.ViewUtils;

public class SearchAP extends ArrayAdapter<Collection> {
    private Context context;
    private int resourceId;
    private ArrayList<Collection> mSearchDatas;
    private String mSid;
    private List<Integer> userCollList;
    /**
     * Holds the type of the row currently being bound; getView sets it for each row before
     * changeSubjectType reads it.
     */
    private int mSubjectType = 9;

    public SearchAP(Context context, int textViewResourceId,
            ArrayList<Collection> mSearchDatas, List<Integer> userCollList) {
        super(context, textViewResourceId, mSearchDatas);
        this.context = context;
        this.resourceId = textViewResourceId;
        this.mSearchDatas = mSearchDatas;
        this.userCollList = userCollList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than a crash.
        return (mSearchDatas == null) ? 0 : mSearchDatas.size();
    }

    @Override
    public Collection getItem(int position) {
        return mSearchDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions and are not tied to entries.
        return position;
    }

    /**
     * Looks up each child view of a freshly inflated row once, so recycled rows can skip
     * findViewById.
     */
    private ViewHolder initiSearchView(View convertView, ViewHolder viewHolder) {
        viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
        viewHolder.tvName_cn = (TextView)convertView.findViewById(R.id.tv_name_cn);
        viewHolder.tvDo = (TextView)convertView.findViewById(R.id.tv_do);
        viewHolder.tvDo_tips = (TextView)convertView.findViewById(R.id.tv_do_tips);
        viewHolder.tvCollect = (TextView)convertView.findViewById(R.id.tv_collect);
        viewHolder.tvCollect_tips = (TextView)convertView
                .findViewById(R.id.tv_collect_tips);
        viewHolder.sivCover = (SmartImageView)convertView.findViewById(R.id.iv_grid);// 封面
        viewHolder.ivSubjectType = (ImageView)convertView.findViewById(R.id.iv_subject_type);
        viewHolder.ivLove = (ImageView)convertView.findViewById(R.id.iv_love);
        viewHolder.btnPrgCheckIn = (Button)convertView.findViewById(R.id.btn_checkin);

        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Collection items = getItem(position);
        mSubjectType = items.getType();
        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle: one is inflated and its holder
        // attached as the tag; otherwise the holder stored in that tag is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
            viewHolder = new ViewHolder();
            viewHolder = initiSearchView(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Both branches set the heart's visibility because a recycled row may still carry the
        // previous row's state.
        if (IsColl(position, items)) {
            ViewUtils.setGone(viewHolder.ivLove, false);
        } else { ViewUtils.setGone(viewHolder.ivLove, true); }

        // 修改各种状态的文字内容显示
        changeSubjectType(viewHolder);
        setImgView(position, viewHolder.sivCover, viewHolder);// 设置封面，异步
        viewHolder.tvName.setText(items.getName());
        viewHolder.tvName_cn.setText(items.getNameCn());
        // Counts are turned into strings so that a numeric value is never taken by setText as a
        // string resource id.
        viewHolder.tvDo.setText(String.valueOf(items.getDoing()));
        viewHolder.tvCollect.setText(String.valueOf(items.getCollect()));
        return convertView;
    }

    /**
     * Returns the entry's grid image reference, which setImgView hands to the SmartImageView.
     */
    private String getImgUrl(int position) {
        final Collection items = getItem(position);
        String imgName = items.getGrid();
        return imgName;
    }

    private void setImgView(int position, ImageView iv, ViewHolder viewHolder) {
        String imgUrl = getImgUrl(position);
        viewHolder.sivCover.setImageUrl(imgUrl, R.drawable.no_cover_grid,
                R.drawable.loading_cover_large);
    }

    /**
     * 查询sid是否在收藏列表里，如果有返回true
     */
    private boolean IsColl(int position, Collection coll) {
        // The lookup is by the entry's id through List.contains, so each bound row costs one pass
        // over the collection list.
        return userCollList.contains(coll.getId());
    }

    /**
     * 更改类型状态
     *
     * @param viewHolder 对应项的view
     */
    public void changeSubjectType(ViewHolder viewHolder) {
        // Types 1 to 4 each get their own strings and icon, and 6 reuses the anime strings and
        // icon of type 2; any other type leaves these views as they were.
        switch (mSubjectType) {
            case 1:
                viewHolder.tvDo_tips.setText(R.string.book_isdoing);
                viewHolder.tvCollect_tips.setText(R.string.book_iscollect);
                viewHolder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_book);
                break;
            case 2:
                viewHolder.tvDo_tips.setText(R.string.anime_isdoing);
                viewHolder.tvCollect_tips.setText(R.string.anime_iscollect);
                viewHolder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_anime);
                break;
            case 3:
                viewHolder.tvDo_tips.setText(R.string.music_isdoing);
                viewHolder.tvCollect_tips.setText(R.string.music_iscollect);
                viewHolder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_music);
                break;
            case 4:
                viewHolder.tvDo_tips.setText(R.string.game_isdoing);
                viewHolder.tvCollect_tips.setText(R.string.game_iscollect);
                viewHolder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_game);
                break;
            case 6:
                viewHolder.tvDo_tips.setText(R.string.anime_isdoing);
                viewHolder.tvCollect_tips.setText(R.string.anime_iscollect);
                viewHolder.ivSubjectType.setImageResource(R.drawable.ico_subject_type_anime);
                break;
        }
    }

    /**
     * Caches one row's child views; stored as the row's tag so that a recycled row is rebound
     * without lookups.
     */
    public class ViewHolder {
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
}
