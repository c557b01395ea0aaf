/*
 * Shows the collection list screen: it inflates a layout holding a ListView and starts a
 * CollectionApi load once the activity exists. Whenever the fragment is resumed while visible or
 * is unhidden, it sets the activity title to "收藏列表". Its options menu refreshes the list by hiding
 * it and reloading with true, opens settings, or exits the app.
 */
package tv.bangumi.ui.activities.fragments.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import tv.bangumi.R;
import tv.bangumi.api.CollectionApi;
import tv.bangumi.db.model.Collection;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.util.ViewUtils;

public class CollectionFragment extends SherlockFragment {
	private static final String TAG = CollectionFragment.class.getSimpleName();

	private Context context;

	private CollectionAdapter<Collection> mAdapter;

	/**
	 * Static, so it is shared by every instance, and each onCreate replaces it with a new holder
	 * whose list is still null.
	 */
	public static CollectionDatas mDatas;

	private ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, rather than the activity, is what the exit menu item later
		// passes to AppExit.
		context = getActivity().getApplicationContext();
		setHasOptionsMenu(true);
		mDatas = new CollectionDatas();

		getSherlockActivity().setTitle("收藏列表");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View currentView = inflater.inflate(
				R.layout.layout_collection,
				container, false);
		listview = (ListView) currentView.findViewById(android.R.id.list);
		return currentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The initial load passes false, while the refresh menu item passes true.
		CollectionApi.taskGetCollectionList(getSherlockActivity(), false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisible()) {
			// 避免重复设定标题
			if (!getSherlockActivity().getTitle().equals("收藏列表")) {
				getSherlockActivity().setTitle("收藏列表");
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 避免重复设定标题
			if (!getSherlockActivity().getTitle().equals("收藏列表")) {
				getSherlockActivity().setTitle("收藏列表");
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getSherlockActivity().getSupportMenuInflater().inflate(
				R.menu.collection_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The list is hidden before the reload starts.
		case R.id.menu_refresh:
			ViewUtils.setInvisible(listview, true);
			CollectionApi.taskGetCollectionList(getSherlockActivity(), true);
			return true;
		case R.id.menu_setting:
			Intent intent = new Intent();
			/* 指定intent要启动的类 */
			intent.setClass(getActivity(), SettingPreference.class);
			startActivity(intent);
			return true;
		case R.id.menu_exit:
			AppContext.screenManager.AppExit(context);
			return true;
		default:
			// Items not handled here fall through to the superclass, which decides whether they
			// are consumed.
			return super.onOptionsItemSelected(item);
		}
	}
}
