/*
 * Runs MainAT with TestHelper's shadows, so its tab host starts real child screens. It then checks
 * that the home screen shows first and that each radio button switches to the tab with the
 * matching tag and screen. shown reads the current child through the LocalActivityManager. choose
 * taps a radio, checks the tab tag and screen class, and waits until a view from that screen is on
 * screen, since each screen loads in the background.
 */
package tv.bangumi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.calendar.CalendarAT;
import tv.bangumi.collection.CollectionAT;
import tv.bangumi.home.HomeAT;
import tv.bangumi.rakuen.RakuenAT;

/** The four screens run inside MainAT's tabs, as on a device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TestHelper.RealTabActivity.class, TestHelper.RealTabHost.class, TestHelper.RealTabSpec.class })
public class MainATTest {

	private static Activity shown(MainAT at) {
		return at.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the radio, then waits until its tab's screen shows the view. */
	private static void choose(MainAT at, int radio, Class<?> screen, String tag, int view) {
		at.findViewById(radio).performClick();
		assertEquals(tag, at.getTabHost().getCurrentTabTag());
		assertEquals(screen, shown(at).getClass());
		// isShown is true only when the view and all its ancestors are visible, so it proves the
		// screen is really showing inside the tab.
		TestHelper.waitFor(() -> shown(at).findViewById(view).isShown());
	}

	@Test
	public void eachRadioShowsItsScreenInsideTheMainScreen() {
		TestHelper.letTabsStartScreens();
		TestHelper.loginOlder("test@example.com", "test123");
		ActivityController<MainAT> controller = Robolectric.buildActivity(MainAT.class).setup();
		MainAT at = controller.get();
		assertEquals(HomeAT.class, shown(at).getClass());
		TextView notify = (TextView) shown(at).findViewById(R.id.tv_notify);
		// The home screen inside the tab loads the notice count; user 1 has 3 unread.
		TestHelper.waitFor(() -> notify.isShown() && notify.getText().toString().equals("3"));
		assertTrue(shown(at).findViewById(R.id.search_src_text).isShown());

		choose(at, R.id.rbtn_calendar, CalendarAT.class, MainAT.TAB_ONE, android.R.id.list);
		choose(at, R.id.rbtn_collection, CollectionAT.class, MainAT.TAB_TWO, android.R.id.list);
		choose(at, R.id.rbtn_rakuen, RakuenAT.class, MainAT.TAB_THREE, R.id.subject_wv_webview);

		// Back from another screen: the same four tabs, on the same one.
		controller.pause().resume();
		assertEquals(4, at.getTabHost().getTabWidget().getTabCount());
		assertEquals(MainAT.TAB_THREE, at.getTabHost().getCurrentTabTag());
	}
}
