package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A stand-in for the library SlidingMenu's SlidingFragmentActivity (package com.slidingmenu.lib),
 * written for this project with only the members the app calls.
 *
 * After onCreate it puts the screen into a SlidingMenu: the whole window content with the action
 * bar when setSlidingActionBarEnabled(true) was called, else the content below the action bar.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private View mBehindView;
	private boolean mSlidingActionBarEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		View above = getWindow().getDecorView().findViewById(android.R.id.content);
		if (mSlidingActionBarEnabled) {
			while (above.getParent() != getWindow().getDecorView()) {
				above = (View) above.getParent();
			}
		}
		ViewGroup parent = (ViewGroup) above.getParent();
		int index = parent.indexOfChild(above);
		ViewGroup.LayoutParams lp = above.getLayoutParams();
		parent.removeView(above);
		mSlidingMenu.setContent(above);
		parent.addView(mSlidingMenu, index, lp);
	}

	public void setBehindContentView(int layoutResID) {
		mBehindView = getLayoutInflater().inflate(layoutResID, null);
		mSlidingMenu.setMenu(mBehindView);
	}

	/** The behind view's children are found before the menu joins the window. */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view == null && mBehindView != null) {
			view = mBehindView.findViewById(id);
		}
		return view;
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		mSlidingActionBarEnabled = enabled;
	}

	/** Opens the menu when it is closed, else closes it. */
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
