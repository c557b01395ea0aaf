/*
 * Robolectric tests of SearchResultActivity, started with the ACTION_SEARCH intent while a test
 * user is logged in and the stub answers. A helper starts the activity with the query and waits
 * for the result list's adapter. One test checks a partial-name match, where only the collected
 * subject shows a heart and tapping it opens that subject. The other checks an empty result, whose
 * up button returns to AboveActivity.
 */
package tv.bangumi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.db.model.Collection;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		TestHelper.login(app, "test@example.com", "test123");
	}

	@After
	public void closeScreens() {
		AppContext.screenManager.AppExit(app);
	}

	/** The search as the search box hands it over. */
	private SearchResultActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// Waits until the list has an adapter, by which time the results are in place.
		TestHelper.waitFor(() -> list(activity).getAdapter() != null);
		return activity;
	}

	private ListView list(SearchResultActivity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	@Test
	public void findsSubjectsByPartOfTheNameAndMarksTheCollectedOne() {
		SearchResultActivity activity = search("eiji");
		ListView list = list(activity);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		int collected = -1;
		// "eiji" gives two results; only subject 103 may show the heart, and the loop records its
		// position.
		for (int i = 0; i < 2; i++) {
			boolean heart = adapter.getView(i, null, list).findViewById(R.id.iv_love).getVisibility() == View.VISIBLE;
			assertEquals(((Collection) adapter.getItem(i)).getId() == 103, heart);
			if (heart) {
				collected = i;
			}
		}

		// Taps the collected row wherever the stub placed it, not a fixed position.
		list.performItemClick(null, collected, collected);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubjectFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(103, intent.getIntExtra("mSid", 0));
		// Because subject 103 is collected, it opens with iscoll true.
		assertTrue(intent.getBooleanExtra("iscoll", false));
	}

	@Test
	public void findsNothingAndUpReturnsToTheMainScreen() {
		SearchResultActivity activity = search("zzzz");
		// There are zero rows, yet the screen stays open instead of closing itself.
		assertEquals(0, list(activity).getAdapter().getCount());
		assertFalse(activity.isFinishing());

		// Up starts AboveActivity and finishes this screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(AboveActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
