/*
 * Checks the options menu on RakuenAT. The setting item must open SettingPreference. The logout
 * item must clear the stored login, open LoginAT and finish the current screen. The login flag is
 * set through LoginInfoUT first, so logout has something to clear.
 */
package tv.bangumi.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.R;
import tv.bangumi.comm.Configuration;
import tv.bangumi.login.LoginAT;
import tv.bangumi.login.LoginInfoUT;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.rakuen.RakuenAT;

@RunWith(RobolectricTestRunner.class)
public class menuUTTest {

	@Test
	public void settingOpensSettingsAndLogoutForgetsTheLoginAndOpensLogin() {
		Context context = RuntimeEnvironment.getApplication();
		new LoginInfoUT(context).setLogined(context, true);
		RakuenAT at = Robolectric.buildActivity(RakuenAT.class).setup().get();

		// clickMenuItem runs the screen's menu item handling directly, without opening the menu.
		shadowOf(at).clickMenuItem(R.id.menu_setting);
		assertEquals(SettingPreference.class.getName(),
				shadowOf(at).getNextStartedActivity().getComponent().getClassName());

		shadowOf(at).clickMenuItem(R.id.menu_logout);
		assertFalse(Configuration.isLogined(at));
		assertEquals(LoginAT.class.getName(),
				shadowOf(at).getNextStartedActivity().getComponent().getClassName());
		// Logout also finishes this screen.
		assertTrue(at.isFinishing());
	}
}
