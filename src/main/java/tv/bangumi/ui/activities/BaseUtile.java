/*
 * Helper holding one loading dialog, created on the first loading call for the given activity and
 * reused afterwards; closeLoading needs that call first.
 */
package tv.bangumi.ui.activities;

import android.app.Activity;

import tv.bangumi.R;
import tv.bangumi.util.LoadingUtils;

public class BaseUtile {

  private LoadingUtils loadingUtils;

  protected void loading(Activity activity) {

    if (loadingUtils == null) {
      loadingUtils = new LoadingUtils(activity, R.style.Dialog_noFrame_Dim);
    }
    loadingUtils.startLoadingWhiteCenter();
  }

  protected void closeLoading() {
    loadingUtils.closeLoading();
  }
}
