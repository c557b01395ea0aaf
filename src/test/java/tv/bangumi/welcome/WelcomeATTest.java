package tv.bangumi.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.bangumi.TestHelper;
import tv.bangumi.login.LoginAT;
import tv.bangumi.login.LoginInfoUT;
import tv.bangumi.main.MainAT;
import tv.bangumi.update.UpdateDataHelper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeATTest {

	@Before
	public void setUp() {
		TestHelper.startThreadService();
	}

	@Test
	public void storedLoginIsCheckedThenMainOpensAndTheUpdateFileIsStored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		JSONObject user = new JSONObject(TestHelper.call("http://api.bgm.tv/auth?source=test",
				"username=test@example.com&password=test123"));
		LoginInfoUT info = new LoginInfoUT(context);
		info.setLogined(context, true);
		info.setAllData(context, "test@example.com", "test123", user.getString("auth"), "1");

		WelcomeAT at = Robolectric.buildActivity(WelcomeAT.class).setup().get();
		TestHelper.waitFor(at::isFinishing);
		assertEquals(MainAT.class.getName(),
				shadowOf(at).getNextStartedActivity().getComponent().getClassName());
		TestHelper.waitFor(() -> UpdateDataHelper.getUpdateData(at) != null);
		assertEquals(TestHelper.getJson("http://updates.example/update.php").getInt("version"),
				new JSONObject(UpdateDataHelper.getUpdateData(at)).getInt("version"));
	}

	@Test
	public void withoutStoredLoginTheLoginScreenOpens() {
		WelcomeAT at = Robolectric.buildActivity(WelcomeAT.class).setup().get();
		assertEquals(LoginAT.class.getName(),
				shadowOf(at).getNextStartedActivity().getComponent().getClassName());
	}
}
