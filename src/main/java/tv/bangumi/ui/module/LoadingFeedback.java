/*
 * Shows the action bar's indeterminate progress spinner while work runs. start turns it on and
 * sets the loading flag. finish and failed turn it off and clear the flag, and failed also shows
 * its message in a long toast on the current screen.
 */
package tv.bangumi.ui.module;

import android.content.Context;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import tv.bangumi.ui.activities.AppContext;

public class LoadingFeedback implements FeedBack{

    /**
     * Starts true, so isAvailable reports true even before start is called; only finish or failed
     * clear it.
     */
    private boolean isLoading=true;
    private Context mContext ;
    private SherlockFragmentActivity activity;
    public LoadingFeedback(Context cnt){
        mContext=cnt;
        // The cast means the context must be a SherlockFragmentActivity.
        activity=(SherlockFragmentActivity)cnt;
    }

    @Override
    public void start(CharSequence msg) {
        isLoading=true;
        activity.setSupportProgressBarIndeterminateVisibility(true);

    }

    @Override
    public void cancle(CharSequence msg) {

    }

    @Override
    public void finish(CharSequence msg) {
        activity.setSupportProgressBarIndeterminateVisibility(false);

        if(isAvailable())isLoading=false;
    }

    @Override
    public void failed(CharSequence msg) {
        activity.setSupportProgressBarIndeterminateVisibility(false);

        if(isAvailable())isLoading=false;
        Toast.makeText(AppContext.screenManager.getCurActivity(),msg,Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean isAvailable() {
        return isLoading;
    }

    @Override
    public void update(Object content) {

    }
}
