/*
 * Opens the collection dialog by long-pressing a row of the calendar's Sunday list, then reads the
 * collection endpoint with the same auth to see what was stored. One test sets a new rating and
 * comment and submits; the stored values must match, and the calendar must rebind its list. The
 * other replaces the current auth with a rejected one. The change must then be refused, the dialog
 * must stay open and the stored comment must be unchanged.
 */
package tv.bangumi.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.calendar.CalendarAT;

/** Writes only user 3's collection of subject 107 (a Sunday subject). */
@RunWith(RobolectricTestRunner.class)
public class CollMgtUTTest {

	/**
	 * The auth returned at login, kept so stored() can read the collection as this user even after
	 * a test replaces the current auth.
	 */
	private String auth;

	@Before
	public void setUp() throws Exception {
		auth = TestHelper.loginOlder("third@example.com", "third789");
	}

	private JSONObject stored() {
		// The auth value is URL-encoded because it goes into a query string.
		return TestHelper.getJson("http://api.bgm.tv/collection/107?source=test&auth="
				+ java.net.URLEncoder.encode(auth));
	}

	/** The calendar's Sunday list, whose first row is subject 107. */
	private static ListView sundayList() {
		CalendarAT at = Robolectric.buildActivity(CalendarAT.class).setup().get();
		ListView list = (ListView) at.findViewById(android.R.id.list);
		TestHelper.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		at.findViewById(R.id.calendar_rbtn_7).performClick();
		return list;
	}

	@Test
	public void changeMadeInTheDialogReachesTheStubAndTheCalendarReloads() throws Exception {
		// A rating unlike the stored one and within 1 to 10: a stored 7 becomes 8, a stored 10
		// becomes 1, and no rating (0) becomes 1.
		int rating = stored().optInt("rating") % 10 + 1;
		// The current time in the comment makes it differ from whatever an earlier run stored.
		String comment = "note" + System.currentTimeMillis();

		ListView list = sundayList();
		int row = list.getHeaderViewsCount();
		assertEquals("107", ((HashMap<?, ?>) list.getAdapter().getItem(row)).get("items_id"));
		// Calls the listener directly with a null view, which opens the dialog for subject 107.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);

		Dialog dialog = TestHelper.collectionDialog();
		// Picks the collect status, which the endpoint then reports as status id 2.
		dialog.findViewById(R.id.rbtn_collect).performClick();
		((RatingBar) dialog.findViewById(R.id.ratingbar_score)).setRating(rating);
		((EditText) dialog.findViewById(R.id.edt_comment)).setText(comment);
		// The current adapter is kept so the wait below can tell when a reload has bound a new
		// one.
		Object before = list.getAdapter();
		dialog.findViewById(R.id.btn_submit).performClick();

		// After the change the calendar loads again and binds a new list.
		TestHelper.waitFor(() -> list.getAdapter() != before);
		JSONObject now = stored();
		assertEquals(rating, now.optInt("rating"));
		assertEquals(comment, now.optString("comment"));
		assertEquals(2, now.getJSONObject("status").getInt("id"));
	}

	@Test
	public void refusedChangeKeepsTheDialogOpen() throws Exception {
		String comment = stored().optString("comment");
		// Only the app's current auth is replaced; stored() still reads with the auth from setUp.
		tv.bangumi.comm.Configuration.setAuth("expired");
		ListView list = sundayList();
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		Dialog dialog = TestHelper.collectionDialog();
		((EditText) dialog.findViewById(R.id.edt_comment)).setText("refused");
		dialog.findViewById(R.id.btn_submit).performClick();

		// A toast shows that the refused reply was handled; only then are the dialog and the
		// stored value checked.
		TestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(dialog.isShowing());
		assertEquals(comment, stored().optString("comment"));
	}
}
