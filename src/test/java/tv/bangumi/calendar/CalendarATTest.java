/*
 * Drives the CalendarAT screen under Robolectric and compares its rows with the calendar and
 * watching-collection replies fetched directly through TestHelper. The ids helper turns the
 * adapter's HashMap rows into subject ids and skips the pull-to-refresh header rows. Tests log in
 * during setUp. They then either wait for the screen's background load to bind an adapter, or call
 * update directly to feed it replies in a chosen order. The last test goes one level lower, to the
 * CalendarDUT parser.
 */
package tv.bangumi.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.format.Time;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.R;
import tv.bangumi.TestHelper;

/** User 1 watches 101 (Monday), 103 and 110. */
@RunWith(RobolectricTestRunner.class)
public class CalendarATTest {

	@Before
	public void setUp() throws Exception {
		// Every test runs logged in as user 1, whose watching list decides which rows show the
		// collected mark.
		TestHelper.loginOlder("test@example.com", "test123");
	}

	/** The subject ids in the list, below its pull-to-refresh header. */
	@SuppressWarnings("unchecked")
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Starts at the header count because adapter positions include header views; each row map
		// keeps the subject id under items_id.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			ids.add(((HashMap<String, String>) adapter.getItem(i)).get("items_id"));
		}
		return ids;
	}

	@Test
	public void showsTodaysSubjectsAndAnotherDayWithCollectedMarks() throws Exception {
		CalendarAT at = Robolectric.buildActivity(CalendarAT.class).setup().get();
		ListView list = (ListView) at.findViewById(android.R.id.list);
		// The list is bound by a background load, so the test polls until it is visible and has an
		// adapter before reading rows.
		TestHelper.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);

		Time t = new Time();
		t.setToNow();
		// Time.weekDay runs from 0 for Sunday to 6 for Saturday, while the calendar reply is
		// ordered Monday first, so Sunday maps to 7. For example, weekDay 3 (Wednesday) reads days
		// index 2.
		int today = t.weekDay == 0 ? 7 : t.weekDay;
		JSONArray days = new JSONArray(TestHelper.call("http://api.bgm.tv/calendar", null));
		List<String> expected = new ArrayList<String>();
		JSONArray items = days.getJSONObject(today - 1).getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			expected.add(String.valueOf(items.getJSONObject(i).getInt("id")));
		}
		assertEquals(expected, ids(list));

		// The rows are read right after the click, so switching days must rebind the list at once
		// from data already loaded.
		at.findViewById(R.id.calendar_rbtn_1).performClick();
		List<String> monday = ids(list);
		assertEquals("[101, 108]", monday.toString());
		// Marked: the subjects in the user's watching list (108 is another area's test subject).
		JSONArray watching = new JSONArray(TestHelper.call("http://api.bgm.tv/user/1/collection?cat=watching", null));
		List<String> watched = new ArrayList<String>();
		for (int i = 0; i < watching.length(); i++) {
			watched.add(String.valueOf(watching.getJSONObject(i).getJSONObject("subject").getInt("id")));
		}
		// Each Monday row's mark must be VISIBLE exactly when its id is in the watching reply, and
		// GONE (not INVISIBLE) otherwise.
		for (int i = 0; i < monday.size(); i++) {
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			assertEquals(watched.contains(monday.get(i)) ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.iv_love).getVisibility());
		}
		// Pins one outcome that does not depend on the loop: the first Monday row, 101, is
		// watched, so its mark must show.
		assertEquals(View.VISIBLE, list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.iv_love).getVisibility());
	}

	@Test
	public void longPressOpensOnlyTheCollectionDialog() {
		TestHelper.assertLongPressOpensOnlyTheCollectionDialog(
				Robolectric.buildActivity(CalendarAT.class).setup().get());
	}

	@Test
	public void aFailedCalendarLoadBindsNoListAndTheNextLoadShowsIt() {
		// Only created: the first load's results wait in the main looper.
		CalendarAT at = Robolectric.buildActivity(CalendarAT.class).create().get();
		ListView list = (ListView) at.findViewById(android.R.id.list);
		// Calls update directly: a null reply under 102, then the watching reply under 105. With
		// the calendar reply missing, no adapter may be bound.
		at.update(102, null);
		at.update(105, TestHelper.call("http://api.bgm.tv/user/1/collection?cat=watching", null));
		assertNull(list.getAdapter());
		// The load queued by create still runs later from the main looper, and that load must bind
		// the list.
		TestHelper.waitFor(() -> list.getAdapter() != null);
	}

	@Test
	public void anItemWithoutImagesOrCollectionIsStillListed() {
		// Only the parser: a Monday item lacking images and collection is still returned, and
		// getData(1) picks the first weekday.
		List<HashMap<String, String>> monday = new CalendarDUT("[{\"items\":[{\"id\":101,\"name\":\"A\"}]}]",
				RuntimeEnvironment.getApplication()).getData(1);
		assertEquals("101", monday.get(0).get("items_id"));
		// A missing image gives an empty grid string rather than no value.
		assertEquals("", monday.get(0).get("grid"));
	}
}
