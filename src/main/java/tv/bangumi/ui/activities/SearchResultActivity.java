/*
 * Shows search results for the query delivered with an ACTION_SEARCH intent. onCreate turns on the
 * indeterminate progress indicator and starts two chained requests: getWatchingList fetches the
 * user's collection, stores its ids in AppContext, and only then calls getSearchResult. That
 * response goes to setListViewData, which builds a SearchAP adapter that reads those ids to mark
 * collected entries. Failure of either request shows a toast and closes the activity, and tapping
 * a row opens SubjectFragmentActivity for that entry.
 */
package tv.bangumi.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.SearchApi;
import tv.bangumi.api.Urls;
import tv.bangumi.db.model.Collection;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;
import tv.bangumi.util.CompareUtils;
import tv.bangumi.util.HintUtils;

public class SearchResultActivity extends BaseSherlockActivity implements OnItemClickListener {
    private static final String TAG = SearchResultActivity.class.getSimpleName();
    private Context context;
    private String mQueryString;
    private ListView listView;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; it enables the spinner that the
        // request callbacks later hide.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.list_layout);
        context = this;
        setSupportProgressBarIndeterminateVisibility(true);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        appContext = (AppContext)getApplication();

        Intent intent = getIntent();
        // Only a search intent carries the query; for any other action mQueryString stays null.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            mQueryString = intent.getStringExtra(SearchManager.QUERY);
        }
        setTitle(mQueryString);
        listView = (ListView)findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        getWatchingList();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Up navigation returns to AboveActivity; FLAG_ACTIVITY_CLEAR_TOP removes activities
            // above an existing instance of it, and finish drops this one.
            case android.R.id.home:
                Intent intent = new Intent(this, AboveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onMenuItemSelected(featureId, item);
        }
        return handled;
    }

    private void setListViewData(String content) {
        // Only a non-null body is parsed, and the adapter gets the collection id list that
        // getWatchingList stored beforehand, which is why the search waits for that request.
        if (content != null) {
            ArrayList<Collection> mSerachList = SearchApi.formatJSONDataFromSearchApi(this, content);
            int resource = R.layout.item_search;
            SearchAP adapter = new SearchAP(this, resource, mSerachList, appContext
                    .getCollSidList());
            listView.setAdapter(adapter);
            listView.invalidate();
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The tapped row's entry comes from the adapter; its id is sent as "mSid", and whether
        // that id is in the collection id list is sent as "iscoll".
        Collection mCollection = (Collection)listView.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, SubjectFragmentActivity.class);
        Bundle data = new Bundle();
        data.putInt("mSid", mCollection.getId());
        data.putBoolean("iscoll",
                CompareUtils.isCollection(mCollection.getId(), appContext.getCollSidList()));
        intent.putExtras(data);
        startActivity(intent);
    }

    private void getWatchingList() {
        // 获取用户收藏信息
        String url = "http://api.bgm.tv" + Urls.COLLECTION(LoginPreferences.getId(context));
        // The request targets the collection endpoint for the user id kept in LoginPreferences;
        // the response handler is created on the main thread, so its callbacks run there and may
        // update views.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The search runs only after the collection ids are stored, and not at all when
                // checkCodeAndShowDialog reports 401.
                if (content != null) {
                    // 401: 登录信息无效
                    if (LoginApi.checkCodeAndShowDialog(context, content) != 401) {
                        appContext.setCollSidListFromApi(content);
                        getSearchResult();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Either request's failure hides the spinner, shows a toast and closes the
                // activity, since no list can be shown.
                setSupportProgressBarIndeterminateVisibility(false);
                HintUtils.ToastShortStatic(context, R.string.TASK_GET_COLLECTION_FAIL);
                finish();
            }
        });
    }

    private void getSearchResult() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The query string goes to SearchApi, which builds the request URL.
        client.get(SearchApi.taskGetSearchApi(mQueryString), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                setListViewData(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                setSupportProgressBarIndeterminateVisibility(false);
                HintUtils.ToastShortStatic(context, R.string.TASK_SEARCH_FAIL);
                finish();
            }
        });
    }
}
