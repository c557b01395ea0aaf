package tv.bangumi.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.AboveActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private LoginActivity login(String account, String password) {
		LoginActivity activity = open();
		((EditText) activity.findViewById(R.id.edt_account)).setText(account);
		((EditText) activity.findViewById(R.id.edt_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void launcherOpensLoginScreenAndAsksForBothFields() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("tv.bangumi");
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

		login("", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensTheMainScreen() {
		LoginActivity activity = login("test@example.com", "test123");
		TestHelper.waitFor(activity::isFinishing);
		assertEquals(1, LoginPreferences.getId(activity));
		assertTrue(LoginPreferences.hasUserInfo(activity));
		assertEquals(AboveActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity activity = login("test@example.com", "wrong");
		TestHelper.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!LoginPreferences.hasUserInfo(activity));
	}
}
