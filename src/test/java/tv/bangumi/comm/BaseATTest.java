/*
 * Starts the base screen and four screens built on it, one after another, logged in. Each must
 * return false from onKeyDown for volume up, so keys the screens do not handle fall through to the
 * platform's default handling.
 */
package tv.bangumi.comm;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.bangumi.TestHelper;
import tv.bangumi.calendar.CalendarAT;
import tv.bangumi.collection.CollectionAT;
import tv.bangumi.home.HomeAT;
import tv.bangumi.login.LoginAT;

@RunWith(RobolectricTestRunner.class)
public class BaseATTest {

	@Test
	public void baseScreenLeavesOtherKeysToTheDefaultHandling() {
		TestHelper.loginOlder("test@example.com", "test123");
		for (Class<? extends Activity> screen : Arrays.asList(BaseAT.class, LoginAT.class,
				HomeAT.class, CalendarAT.class, CollectionAT.class)) {
			Activity at = Robolectric.buildActivity(screen).setup().get();
			// The class name is the assertion message, so a failure names the screen that consumed
			// the key.
			assertFalse(screen.getName(), at.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		}
	}
}
