/*
 * Fragment base that, on creation, takes the application object from the screen manager's current
 * activity and offers a lazily created loading dialog tied to its host activity.
 */
package tv.bangumi.ui.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

import tv.bangumi.R;
import tv.bangumi.util.LoadingUtils;

public class BaseSherlockFragment extends SherlockFragment {

  protected AppContext appContext;

  private LoadingUtils loadingUtils;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    appContext = (AppContext) AppContext.screenManager.getCurActivity().getApplication();
  }


  protected void loading() {
    if (loadingUtils == null) {
      loadingUtils = new LoadingUtils(getSherlockActivity(), R.style.Dialog_noFrame_Dim);
    }
    loadingUtils.startLoadingWhiteCenter();
  }

  /**
   * Only valid after loading has created the dialog helper.
   */
  protected void closeLoading() {
    loadingUtils.closeLoading();
  }

}
