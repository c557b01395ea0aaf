/*
 * Checks the CollectionAT screen's watching list, its pull-to-refresh and its tap-through to
 * SubjectAT. It also checks the CollectionDUT, IntersectionUT and CollMgtDUT parsers on partial
 * replies. setUp starts the thread service, signs in through the auth endpoint, and stores the
 * auth value and the logged-in user id where the screen reads them. The touch helper replays raw
 * MotionEvents as a drag. The main test compares the shown ids with the watching reply, pulls,
 * waits for a new adapter and taps the first row.
 */
package tv.bangumi.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.comm.Configuration;
import tv.bangumi.login.LoginInfoUT;
import tv.bangumi.subject.SubjectAT;

/** User 1 watches 101, 103 and 110. */
@RunWith(RobolectricTestRunner.class)
public class CollectionATTest {

	@Before
	public void setUp() throws Exception {
		// Background requests run through the thread service, so it must be started before any
		// screen begins loading.
		TestHelper.startThreadService();
		JSONObject user = new JSONObject(TestHelper.call("http://api.bgm.tv/auth?source=test",
				"username=test@example.com&password=test123"));
		// The auth token from the login reply is what later requests send; setting it here skips
		// the login screen.
		Configuration.setAuth(user.getString("auth"));
		// CollectionAT takes the user id from the stored login, as LoginAT keeps it.
		Context context = RuntimeEnvironment.getApplication();
		new LoginInfoUT(context).setLogined(context, true);
		new LoginInfoUT(context).setCurId(context, user.getString("id"));
	}

	/**
	 * Sends one touch event at x 100 and the given y, with down time and event time both now. A
	 * down at y 10 followed by a move to 400 makes a 390-pixel drag downward.
	 */
	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	@Test
	public void listsTheWatchingSubjectsRefreshesOnPullAndTapOpensTheSubject() throws Exception {
		CollectionAT at = Robolectric.buildActivity(CollectionAT.class).setup().get();
		ListView list = (ListView) at.findViewById(android.R.id.list);
		TestHelper.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);

		JSONArray watching = new JSONArray(TestHelper.call("http://api.bgm.tv/user/1/collection?cat=watching", null));
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < watching.length(); i++) {
			expected.add(String.valueOf(watching.getJSONObject(i).getJSONObject("subject").getInt("id")));
		}
		List<String> shown = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			// Row maps store the subject id as a String under id, while the reply holds an int,
			// hence the String.valueOf above.
			shown.add((String) ((HashMap<?, ?>) adapter.getItem(i)).get("id"));
		}
		assertEquals(expected, shown);

		// Press near the top, drag 390 pixels down and release: the gesture the pull-to-refresh
		// header reacts to.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		// The pull asks the stub again and binds a new list.
		TestHelper.waitFor(() -> list.getAdapter() != adapter);

		// The first position after the headers is the first watching subject; clicking it must
		// pass that subject's id to SubjectAT as the sid extra.
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		Intent next = shadowOf(at).getNextStartedActivity();
		assertEquals(SubjectAT.class.getName(), next.getComponent().getClassName());
		assertEquals(expected.get(0), next.getStringExtra("sid"));
	}

	@Test
	public void longPressOpensOnlyTheCollectionDialog() {
		TestHelper.assertLongPressOpensOnlyTheCollectionDialog(
				Robolectric.buildActivity(CollectionAT.class).setup().get());
	}

	@Test
	public void parsersKeepGoingWhenAReplyLacksAPart() {
		Context c = RuntimeEnvironment.getApplication();
		// An entry without a subject is skipped; a subject without a collection still shows.
		String reply = "[{\"ep_status\":1},{\"subject\":{\"id\":101,\"name\":\"A\"}}]";
		// Of the two entries, only the one with a subject yields a row.
		List<HashMap<String, String>> rows = new CollectionDUT(reply, c).getData();
		// IntersectionUT reads the same reply and its second list holds only 101, from the one
		// entry that has a subject.
		assertEquals(java.util.Arrays.asList("101"), new tv.bangumi.comm.util.IntersectionUT(reply, c).getList2());
		assertEquals(1, rows.size());
		assertEquals("101", rows.get(0).get("id"));
		// The kept entry has no ep_status, so doing falls back to the string 0.
		assertEquals("0", rows.get(0).get("doing"));
		// Collection management: an error reply, and a collected subject without tags.
		assertNull(new CollMgtDUT("{\"code\":401}", c).getData().get("stauts_id"));
		HashMap<String, Object> mgt = new CollMgtDUT("{\"status\":{\"id\":2,\"type\":\"collect\"},\"rating\":7}", c)
				.getData();
		// stauts_id holds the status id as an Integer, and a reply with no tag array yields an
		// empty list, not null.
		assertEquals(2, mgt.get("stauts_id"));
		assertEquals(new ArrayList<String>(), mgt.get("tag"));
	}
}
