package tv.bangumi.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.bangumi.R;
import tv.bangumi.calendar.CalendarAT;
import tv.bangumi.collection.CollectionAT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.home.HomeAT;
import tv.bangumi.rakuen.RakuenAT;

/** Robolectric's TabHost keeps the tabs but starts no screen in them. */
@RunWith(RobolectricTestRunner.class)
public class MainATTest {

	@Test
	public void holdsTheFourScreensAsTabsAndTheRadiosSwitchThem() {
		Configuration.setAuth("any");
		MainAT at = Robolectric.buildActivity(MainAT.class).setup().get();
		TabHost host = at.getTabHost();
		String[] tags = { MainAT.TAB_HOME, MainAT.TAB_ONE, MainAT.TAB_TWO, MainAT.TAB_THREE };
		Class<?>[] screens = { HomeAT.class, CalendarAT.class, CollectionAT.class, RakuenAT.class };
		for (int i = 0; i < tags.length; i++) {
			assertEquals(screens[i].getName(), shadowOf(shadowOf(host).getSpecByTag(tags[i]))
					.getContentAsIntent().getComponent().getClassName());
		}

		at.findViewById(R.id.rbtn_collection).performClick();
		assertEquals(MainAT.TAB_TWO, host.getCurrentTabTag());
		at.findViewById(R.id.rbtn_calendar).performClick();
		assertEquals(MainAT.TAB_ONE, host.getCurrentTabTag());
	}
}
