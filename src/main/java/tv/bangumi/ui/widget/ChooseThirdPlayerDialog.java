/*
 * Lists the third-party player apps held by ChooseThirdPlayerPreferences in a dialog, with each
 * row showing the app's icon and label, and saves the row the user taps as the preferred player.
 * onCreate loads the layout and finds the views through initView. It then turns mPlayerList into
 * maps keyed "icon" and "name", which setData binds through a SimpleAdapter. Clicks find their
 * player in mPlayerList by row position, so the list and the adapter rows must stay in the same
 * order.
 */
package tv.bangumi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.bangumi.R;
import tv.bangumi.db.model.ThirdPlayer;
import tv.bangumi.preferences.ChooseThirdPlayerPreferences;

public class ChooseThirdPlayerDialog extends Dialog implements AdapterView.OnItemClickListener{
	
	private static final String TAG = ChooseThirdPlayerDialog.class.getSimpleName();
	
	TextView mTitle;
	ListView mListView;
	
	/**
	 * Filled in onCreate; row i of the adapter is built from element i, which is how onItemClick
	 * maps a position back to a player.
	 */
	ArrayList<ThirdPlayer> mPlayerList;
	
	public ChooseThirdPlayerDialog(Context context) {
        super(context);
    }

    public ChooseThirdPlayerDialog(Context context, int theme) {
        super(context, theme);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_choose_3rd_player);
        
        // Must follow setContentView, because findViewById searches the content just set; called
        // earlier, both views would be null.
        this.initView();
        
        mPlayerList = ChooseThirdPlayerPreferences.getThirdPlayerList(this.getContext());
        
        List<Map<String,Object>> mListData= new ArrayList<Map<String,Object>>(); 
        for(int i=0; i<mPlayerList.size();i++){
        	Map<String,Object> mData = new HashMap<String, Object>();
        	// Stored as a plain Object; the view binder below draws it only when it is a Drawable.
        	mData.put("icon", mPlayerList.get(i).getIcon());
        	mData.put("name", mPlayerList.get(i).getLabel());
        	
        	mListData.add(mData);
        }

        this.setData(mListData);
	}

	private void initView(){
		mTitle = (TextView)findViewById(R.id.tv_title);
		mListView = (ListView)findViewById(android.R.id.list);
	}
	
	private void setData(List<Map<String,Object>> mListData){
		// The two arrays pair by index, so "icon" fills iv_icon and "name" fills tv_app_name in
		// each item_3rd_player row.
		SimpleAdapter myAdapter = new SimpleAdapter(this.getContext(), mListData, R.layout.item_3rd_player,
				new String[]{"icon","name"},
				new int[]{R.id.iv_icon, R.id.tv_app_name});
		
		mListView.setAdapter(myAdapter);
		
		mListView.setOnItemClickListener(this);
		
		myAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){
			// Returning true means this binder set the image itself; false leaves the value to
			// SimpleAdapter's default binding, which is how the name reaches its TextView.
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean r = false;
				if((view instanceof ImageView) && (data instanceof Drawable)){
					ImageView iv = (ImageView)view;

					iv.setImageDrawable((Drawable)data);					
					r = true;
				}
				return r;
			}
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a row whose root view has the id rlbtn_3rd_player reacts; a tap on a view with any
		// other id does nothing.
		switch(view.getId()){
		case R.id.rlbtn_3rd_player:
			ChooseThirdPlayerPreferences.setThirdPlayerPref(this.getContext(), mPlayerList.get(position));
			// Reads the preference back to confirm the write took; a null package name keeps the
			// dialog open and shows a short error toast instead.
			if(ChooseThirdPlayerPreferences.getThirdPlayerPref(this.getContext()).getPackageName() != null)
				this.dismiss();
			else
				Toast.makeText(this.getContext(), "无法保存设置", Toast.LENGTH_SHORT).show();
		}
	}

}
