/*
 * Hosts a RakuenFragment in the main layout's content container, passing the launching intent's
 * extras along as the fragment's arguments. The action bar shows an up arrow without the home
 * icon, and pressing it just finishes the activity.
 */
package tv.bangumi.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import tv.bangumi.R;
import tv.bangumi.ui.activities.fragments.rakuen.RakuenFragment;

public class WebViewActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView below; it enables indeterminate
        // progress in the window.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.main);
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, and then the fragment gets no
        // arguments.
        Bundle mBundle = intent.getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction t = fragmentManager.beginTransaction();
        // A fragment instance is built on every onCreate, but on recreation it is never added and
        // goes unused.
        Fragment mFragment = new RakuenFragment();
        mFragment.setArguments(mBundle);
        // A recreated activity gets its RakuenFragment back from the saved state, so one is added
        // only on the first onCreate.
        if (savedInstanceState == null)
            t.add(R.id.content, mFragment);
        t.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Up simply finishes, returning to whichever activity lies beneath in the back stack,
            // unlike the search screen's jump to AboveActivity.
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

}
