/*
 * Hosts the main screen and switches which of four fragments fills android.R.id.content, finding
 * each by its tag "aaa" to "ddd", adding it on first use and hiding the others. The shared
 * fragmentTransaction is opened by setCurrentFragment. On start-up that method picks the saved tab
 * and commits the transaction itself. A menu tap instead sets CURRENT_TAB, lets that method hide
 * the old fragment, then adds or shows the new one, saves the tab through UIPreferences and
 * commits. The options menu adds a search view and routes logout, settings and exit to MenuHelper,
 * and the back key also goes to exit.
 */
package tv.bangumi.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import tv.bangumi.R;
import tv.bangumi.menu.MenuHelper;
import tv.bangumi.preferences.UIPreferences;
import tv.bangumi.ui.activities.fragments.calendar.CalendarFragment;
import tv.bangumi.ui.activities.fragments.collection.CollectionFragment;
import tv.bangumi.ui.activities.fragments.rakuen.RakuenFragment;
import tv.bangumi.update.UpdateManager;

public class AboveActivity extends BehindActivity {
	/**
	 * Tab numbers are what UIPreferences stores as the last module and what setCurrentFragment
	 * reads back; any other stored value falls to the calendar.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_CALENDAR = 1;
	public static final int TAB_COLLECTION = 2;
	public static final int TAB_RAKUEN = 3;
	/**
	 * 9 matches no tab and means none has been chosen in this instance; setCurrentFragment picks
	 * and commits a fragment itself only while it still holds 9, and onClick replaces it with 0 to
	 * 3.
	 */
	private int CURRENT_TAB = 9;
	private static final String TAG = AboveActivity.class.getSimpleName();
	/**
	 * Refreshed from the fragment manager by tag on each setCurrentFragment call, so a fragment
	 * just added stays null here until the next call.
	 */
	private ActityOne aFragment;
	private CalendarFragment bFragment;
	private CollectionFragment cFragment;
	private RakuenFragment dFragment;
	private MenuItem searchItem;
	/**
	 * Opened in setCurrentFragment and committed by whichever caller finishes the switch; the
	 * isFragment methods only add to it, so they need it open and uncommitted.
	 */
	private FragmentTransaction fragmentTransaction;


	public AboveActivity() {
		super(R.string.title_bar_slide);
	}

	/*
	 * Activity manage
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		//添加Activity堆栈
		try{
			// Any exception here is only logged, so the activity still starts without being
			// recorded by the screen manager.
			AppContext.screenManager.addActivity(this);
		}catch(Exception e){
			Log.e(TAG, "添加Activity失败");
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		setCurrentFragment();

		setSlidingActionBarEnabled(true);
		
		setSupportProgressBarIndeterminateVisibility(false);
		
		// check for update
		UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate(this, true);
	}

	/*
	 * 各Fragment判断是否初始化、显示
	 */
	private void isFragmentA() {
		// Null means no fragment tagged "aaa" exists yet, so a new one is added under that tag for
		// later lookup; otherwise the existing one is shown again.
		if (aFragment == null) {
			fragmentTransaction.add(android.R.id.content, new ActityOne(), "aaa");
		} else {
			fragmentTransaction.show(aFragment);
		}
	}

	private void isFragmentB() {
		if (bFragment == null) {
			fragmentTransaction.add(android.R.id.content, new CalendarFragment(), "bbb");
		} else {
			fragmentTransaction.show(bFragment);
		}
	}

	private void isFragmentC() {
		if (cFragment == null) {
			fragmentTransaction.add(android.R.id.content, new CollectionFragment(), "ccc");
		} else {
			fragmentTransaction.show(cFragment);
		}
	}

	private void isFragmentD() {
		if (dFragment == null) {
			fragmentTransaction.add(android.R.id.content, new RakuenFragment(), "ddd");
		} else {
			fragmentTransaction.show(dFragment);
		}
	}


	/*
	 * 主页菜单管理：
	 * 	根据情况显示相应Fragment
	 * 	各Fragment间切换时相互隐藏
	 */
	private void setCurrentFragment() {

		FragmentManager fm = getSupportFragmentManager();
		aFragment = (ActityOne) fm.findFragmentByTag("aaa");
		bFragment = (CalendarFragment) fm.findFragmentByTag("bbb");
		cFragment = (CollectionFragment) fm.findFragmentByTag("ccc");
		dFragment = (RakuenFragment) fm.findFragmentByTag("ddd");
		fragmentTransaction = fm.beginTransaction();

		//隐藏前一个fragment
		if(UIPreferences.getLastModule(this) != CURRENT_TAB){
			if(aFragment != null){
				fragmentTransaction.hide(aFragment);
			}
			if(bFragment != null){
				fragmentTransaction.hide(bFragment);
			}
			if(cFragment != null){
				fragmentTransaction.hide(cFragment);
			}
			if(dFragment != null){
				fragmentTransaction.hide(dFragment);
			}
		}
		//记录当前选中的menu
		if(CURRENT_TAB == 9){
			//如果History中记录的菜单不是当前菜单
			if(UIPreferences.getLastModule(this) != CURRENT_TAB){
				switch(UIPreferences.getLastModule(this)){
				case TAB_HOME:
					isFragmentA();
					fragmentTransaction.commit();
					break;
				case TAB_CALENDAR:
					isFragmentB();
					fragmentTransaction.commit();
					break;
				case TAB_COLLECTION:
					isFragmentC();
					fragmentTransaction.commit();
					break;
				case TAB_RAKUEN:
					isFragmentD();
					fragmentTransaction.commit();
					break;
				default:
					isFragmentB();
					fragmentTransaction.commit();
					break;
				}
			}else{
				//如果History中记录的菜单是当前菜单
				isFragmentB();
				fragmentTransaction.commit();
			}
		}

	}


	/*
	 * 首页Menu切换
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.rlbtn_home :
			// Order matters: setCurrentFragment compares the saved tab with the new CURRENT_TAB,
			// so saving the tab before that call would make them equal, skip the hiding and leave
			// the old fragment visible under the new one.
			CURRENT_TAB = TAB_HOME;
			setCurrentFragment();
			isFragmentA();
			toggle();
			UIPreferences.setLastModule(this,CURRENT_TAB);
			fragmentTransaction.commit();
			break;
		case R.id.rlbtn_calendar :
			CURRENT_TAB = TAB_CALENDAR;
			setCurrentFragment();
			isFragmentB();
			toggle();
			UIPreferences.setLastModule(this,CURRENT_TAB);
			fragmentTransaction.commit();
			break;
		case R.id.rlbtn_collection:
			CURRENT_TAB = TAB_COLLECTION;
			setCurrentFragment();
			isFragmentC();
			
			toggle();
			UIPreferences.setLastModule(this,CURRENT_TAB);
			fragmentTransaction.commit();
			break;
		case R.id.rlbtn_rakuen :
			CURRENT_TAB = TAB_RAKUEN;
			setCurrentFragment();
			isFragmentD();
			toggle();
			UIPreferences.setLastModule(this,CURRENT_TAB);

			fragmentTransaction.commit();
			break;
		// This entry changes no fragment and leaves the saved tab as it is; it only passes a fixed
		// notification page to WebViewHelper.
		case R.id.rl_count:
			WebViewHelper.goWebSite(this, "http://bgm.tv/m/notify");
			break;
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        addSearchView(inflater,menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
		case R.id.menu_logout:
			MenuHelper.logoutDo(this);
			return true;
        case R.id.menu_setting:
        	MenuHelper.settingDo(this);
            return true;
        case R.id.menu_exit:
        	MenuHelper.exitDo(this);
        	return true;
        default:	
            return super.onOptionsItemSelected(item);
        }

    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// With no break, back runs the exit helper and then falls through, so the key also goes to
		// the base handler, whose result is returned.
		case KeyEvent.KEYCODE_BACK:
			MenuHelper.exitDo(this);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void addSearchView(MenuInflater flater,Menu menu){
        // The SearchView is the action view of the menu_search item, so that menu must be inflated
        // first; its searchable configuration comes from this activity's component name.
        flater.inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);  
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();  
        
        
        //设置是否显示搜索框展开时的提交按钮
        searchView.setSubmitButtonEnabled(true);  
        //输入框内提示语
        searchView.setQueryHint(getResources().getText(R.string.pls_enter_search_content));  
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));  
        
	}
}
