/*
 * Shows the user's collection list after a task completes and handles taps on it. onPostExecute
 * first lets LoginApi check the result for an authorization code. On success it binds the list
 * held by CollectionFragment.mDatas to the activity's list view and registers this listener for
 * clicks; any other state shows a network error toast. A tap opens the subject screen for that
 * entry. A long press gathers the entry's id, auth token, type and title into a bundle and opens
 * the collection dialog, first fetching current collection details over HTTP when the subject is
 * already collected. Both click handlers rely on activity and appContext, which are set only by a
 * successful onPostExecute.
 */
package tv.bangumi.task.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.SubjectApi;
import tv.bangumi.api.Urls;
import tv.bangumi.db.model.Coll;
import tv.bangumi.db.model.Collection;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskAdapter;
import tv.bangumi.task.TaskResult;
import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.activities.fragments.collection.CollMgtUtil;
import tv.bangumi.ui.activities.fragments.collection.CollectionAdapter;
import tv.bangumi.ui.activities.fragments.collection.CollectionDatas;
import tv.bangumi.ui.activities.fragments.collection.CollectionFragment;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;
import tv.bangumi.util.CompareUtils;
import tv.bangumi.util.HintUtils;
import tv.bangumi.util.ViewUtils;

public class CollectionTaskListener extends TaskAdapter implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = CollectionTaskListener.class
            .getSimpleName();

    private static CollectionTaskListener instance = null;
    private Context mContext;
    private ListView mListView;
    /**
     * Points at the static data held by CollectionFragment and is re-read on each completed task.
     */
    public CollectionDatas mDatas;
    private Collection mCollection = null;
    private FragmentActivity activity;
    private AppContext appContext;
    private CollMgtUtil mCollMgt;
    private Bundle bundle;

    private CollectionTaskListener(Context context) {
        this.mContext = context;
    }

    public static CollectionTaskListener getInstanc(Context context) {
        instance = new CollectionTaskListener(context);
        return instance;
    }

    @Override
    public void onPostExecute(Context context, BaseTask task, TaskResult result) {
        super.onPostExecute(context, task, result);
        // Runs for every result, successful or not, before the state is checked.
        LoginApi.checkCodeAndShowDialog(context, result.getData()); // Unauthorized

        try {
            mDatas = CollectionFragment.mDatas;
            // Only the SUCESS state fills the list; every other state takes the toast branch.
            if (result.getState().equals(TaskResult.STATE.SUCESS)) {
                activity = (FragmentActivity) mContext;
                appContext = (AppContext) activity.getApplication();
                mListView = (ListView) activity.findViewById(android.R.id.list);
                mListView.setOnItemClickListener(this);
                mListView.setOnItemLongClickListener(this);
                // Rows come from mDatas.getLocalCollectionList(), so that list must already be
                // loaded by the time the task reports success.
                mListView.setAdapter(new CollectionAdapter(context, null, mDatas
                        .getLocalCollectionList(),
                        0));
                ViewUtils.setInvisible(mListView, false);
            } else {
                HintUtils.ToastShortStatic(context, R.string.socket_exception_error);
            }
        } catch (Exception e) {
            Log.e(TAG + " >onPostExecute ", e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The entry is read from the list view's own adapter at the tapped position.
        mCollection = (Collection) mListView.getAdapter().getItem(position);
        Bundle bdle = new Bundle();
        bdle.putInt("mSid", mCollection.getId());
        // iscoll tells the subject screen whether this id appears in the app's list of collected
        // subject ids.
        bdle.putBoolean("iscoll",
                CompareUtils.isCollection(mCollection.getId(),
                        appContext.getCollSidList()));
        Intent intent = new Intent();
        intent.setClass(mContext, SubjectFragmentActivity.class);
        intent.putExtras(bdle);
        mContext.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        mCollection = (Collection) mListView.getAdapter().getItem(position);
        final boolean mIsColl = CompareUtils.isCollection(mCollection.getId(),
                appContext.getCollSidList());

        // The loading indicator is shown first. Every branch below, including both network
        // callbacks, closes it before showing a dialog or toast.
        appContext.loading(activity);
        mCollMgt = new CollMgtUtil();
        bundle = new Bundle();
        bundle.putString("sid", String.valueOf(mCollection.getId()));
        bundle.putString("auth", LoginPreferences.getAuth(mContext));
        bundle.putInt("type", mCollection.getType());
        // Prefers getNameCn() unless it is the empty string; for example, an empty getNameCn()
        // makes the title come from getName().
        if (!mCollection.getNameCn().equals(""))
            bundle.putString("title", mCollection.getNameCn());
        else
            bundle.putString("title", mCollection.getName());

        // Only subjects already collected need their current collection state fetched; otherwise
        // the dialog opens with null data and false.
        if (mIsColl) {
            String url = Urls.BASE_URL;
            url += Urls.COLLECTION_AUTH(mCollection.getId(), LoginPreferences
                    .getAuth(mContext));
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    if (content != null) {
                        // A 401 code means the auth token was rejected, so no collection dialog is
                        // shown; any other code is parsed as collection data.
                        int code = LoginApi.checkCodeAndShowDialog(mContext, content);
                        if (code != 401) {
                            Coll coll = SubjectApi.formatJSONDataFromCollMgtApi(mContext, content);
                            appContext.closeLoading();
                            mCollMgt.showCollDialog(activity, coll, bundle, true);
                        } else {
                            appContext.closeLoading();
                            HintUtils.ToastLongStatic(mContext, R.string.unauthorized);
                        }
                    } else {
                        appContext.closeLoading();
                        HintUtils.ToastLongStatic(mContext, R.string.TASK_GET_COLLMGT_FAIL);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    appContext.closeLoading();
                    // The failure's cause is wrapped as a network exception and shown as a toast.
                    AppException.network((Exception) error.getCause()).makeToast(mContext);
                }
            });
        } else {
            appContext.closeLoading();
            mCollMgt.showCollDialog(activity, null, bundle, false);
        }
        // Returning true consumes the long press, so a normal click is not also delivered.
        return true;
    }

}
