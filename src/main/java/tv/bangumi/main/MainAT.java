/*
 * Hosts the main tab screen. onCreate loads the tab layout and exits the app when Configuration
 * holds no auth value. onResume fills the TabHost with four tabs (home, calendar, collection,
 * rakuen) and binds the radio group so each checked button switches to its tab by tag. The TabHost
 * is also published in the static tabHost field for code outside this activity.
 */
package tv.bangumi.main;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.TabHost;

import tv.bangumi.R;
import tv.bangumi.calendar.CalendarAT;
import tv.bangumi.collection.CollectionAT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.home.HomeAT;
import tv.bangumi.rakuen.RakuenAT;
import tv.bangumi.thread.ThreadService;

@SuppressWarnings("deprecation")
public class MainAT extends TabActivity
{
	public static final String TAB_HOME = "HomeAT";
	public static final String TAB_ONE = "TabOne";
	public static final String TAB_TWO = "TabTwo";
	public static final String TAB_THREE = "TabThree";
	public static final String TAB_FOUR = "TabFour";

	public TabHost mth;
	public static TabHost tabHost = null;
	public RadioGroup mainbtGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must contain the TabHost that getTabHost returns and the tab_radio group
		// looked up in onResume.
		setContentView(R.layout.tab_home);

		// 用户信息不完整时退出应用
		if (Configuration.getAuth() == null)
		{
			ThreadService.exitApp(this);
		}
	}

	@Override
	public void onResume()
	{
		// 初始化TabHost容器
		mth = this.getTabHost();
		// Refreshed on every resume, so the static copy points at this activity's TabHost.
		tabHost = mth;

		// The tabs are added on the first resume only; later resumes keep them.
		if (mth.getTabWidget().getTabCount() == 0)
		{
			// 第一个Tab Home页
			TabHost.TabSpec tbHome = mth.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
			Intent intent1 = new Intent();
			intent1.setClass(this, HomeAT.class);
			tbHome.setContent(intent1);
			mth.addTab(tbHome);

			// 第二个Tab Calendar
			TabHost.TabSpec tsOne = mth.newTabSpec(TAB_ONE).setIndicator(TAB_ONE);
			Intent intent2 = new Intent(this, CalendarAT.class);
			tsOne.setContent(intent2);
			mth.addTab(tsOne);

			// 第三个Tab Collection
			TabHost.TabSpec tbTwo = mth.newTabSpec(TAB_TWO).setIndicator(TAB_TWO);
			Intent intent3 = new Intent(this, CollectionAT.class);
			tbTwo.setContent(intent3);
			mth.addTab(tbTwo);

			// 第四个Tab Rakuen
			TabHost.TabSpec tbThree = mth.newTabSpec(TAB_THREE).setIndicator(TAB_THREE);
			Intent intent4 = new Intent(this, RakuenAT.class);
			tbThree.setContent(intent4);
			mth.addTab(tbThree);
		}

		mainbtGroup = (RadioGroup)this.findViewById(R.id.tab_radio);
		// A new listener is set on each resume and replaces the previous one rather than stacking.
		// Radio ids map one-to-one to tab tags; for example, rbtn_collection selects TAB_TWO, the
		// collection tab.
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				Log.d("select ID", "---------------" + checkedId);
				switch (checkedId)
				{
				case R.id.rbtn_home:
					mth.setCurrentTabByTag(TAB_HOME);
					break;
				case R.id.rbtn_calendar:
					mth.setCurrentTabByTag(TAB_ONE);
					break;
				case R.id.rbtn_collection:
					mth.setCurrentTabByTag(TAB_TWO);
					break;
				case R.id.rbtn_rakuen:
					mth.setCurrentTabByTag(TAB_THREE);
					break;
				default:
					break;
				}
			}
		});
		super.onResume();
	}
}
