/*
 * Drives LoginAT by filling both fields and pressing the login button, then checks the outcome. On
 * success the screen finishes, opens MainAT, and stores the password, user id and auth for the
 * next start. A wrong password or a blank field leads to a toast instead. One test calls update
 * directly with an error reply while the real reply is still queued, to check that the loading
 * dialog closes.
 */
package tv.bangumi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.comm.Configuration;
import tv.bangumi.main.MainAT;

@RunWith(RobolectricTestRunner.class)
public class LoginATTest {

	@Before
	public void setUp() {
		TestHelper.startThreadService();
	}

	private LoginAT login(String account, String password) {
		LoginAT at = Robolectric.buildActivity(LoginAT.class).setup().get();
		((EditText) at.findViewById(R.id.login_edt_username)).setText(account);
		((EditText) at.findViewById(R.id.login_edt_password)).setText(password);
		at.findViewById(R.id.login_btn_login).performClick();
		return at;
	}

	@Test
	public void rightPasswordStoresTheLoginReadableAgainAndOpensMain() {
		LoginAT at = login("third@example.com", "third789");
		// Login runs in the background, so the test waits until the screen finishes itself.
		TestHelper.waitFor(at::isFinishing);
		assertEquals(MainAT.class.getName(),
				shadowOf(at).getNextStartedActivity().getComponent().getClassName());
		// What WelcomeAT reads back on the next start.
		assertEquals("third789", Configuration.getXmlPassWord(at));
		assertEquals("3", Configuration.getXmlUserId(at));
		// The stored auth is kept raw and the current one URL-encoded, so encoding the stored one
		// must give the current value.
		assertEquals(Configuration.getAuth(), java.net.URLEncoder.encode(Configuration.getXmlAuth(at)));
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginAT at = login("third@example.com", "wrong");
		TestHelper.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login is not recorded as logged in.
		assertFalse(Configuration.isLogined(at));
	}

	@Test
	public void anotherReplyCodeClosesTheLoadingAndSaysSo() {
		LoginAT at = login("third@example.com", "wrong");
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog shows while the request is still outstanding.
		assertTrue(loading.isShowing());
		// Handed over before the stub's own reply, which waits in the main looper.
		at.update(101, "{\"code\":500}");
		assertFalse(loading.isShowing());
		// Any other reply code closes the loading dialog and shows a network error toast.
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// The queued real reply still arrives afterwards and is handled as a wrong password.
		TestHelper.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void blankFieldsAreAskedFor() {
		login("", "");
		// Both fields blank gives one message; only the password blank gives a different one.
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		login("third@example.com", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}
}
