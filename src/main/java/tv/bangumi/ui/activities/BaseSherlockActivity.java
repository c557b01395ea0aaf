/*
 * Action-bar activity base that mirrors the plain base activity: on creation it registers itself
 * with the shared screen manager and stores itself as mContext, and it keeps one lazily built
 * loading dialog for the white and black loading styles.
 */
package tv.bangumi.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;

import tv.bangumi.R;
import tv.bangumi.util.LoadingUtils;

public class BaseSherlockActivity extends SherlockActivity {

	private static final String TAG = BaseSherlockActivity.class.getSimpleName();

	protected Context mContext;

	private LoadingUtils loadingUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		_onCreate(savedInstanceState);
		mContext = this;
	}

	/**
	 * Yields false instead of throwing when registration fails, after logging.
	 */
	protected boolean _onCreate(Bundle savedInstanceState) {
		try {
			AppContext.screenManager.addActivity(BaseSherlockActivity.this);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "添加Activity失败");
		}
		return false;
	}

	protected void loading() {

		if (loadingUtils == null) {
			loadingUtils = new LoadingUtils(this, R.style.Dialog_noFrame_Dim);
		}
		loadingUtils.startLoadingWhiteCenter();
	}

	protected void loadingBlack() {
		if (loadingUtils == null) {
			loadingUtils = new LoadingUtils(this, R.style.Dialog_noFrame_Dim);
		}
		loadingUtils.startLoadingBlack();
	}

	/**
	 * Assumes a loading method already built loadingUtils.
	 */
	protected void closeLoading() {
		loadingUtils.closeLoading();
	}
}
