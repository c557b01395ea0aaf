package tv.bangumi.web;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.ParamMod;

/** Writes only user 3's collection of subject 111. */
@RunWith(RobolectricTestRunner.class)
public class PostAPITest {

	@Test
	public void loginThenCommentArrivesAsTyped() throws Exception {
		List<ParamMod> login = Arrays.asList(new ParamMod("acc", "third@example.com"),
				new ParamMod("pwd", "third789"));
		String auth = PostAPI.getJSONObject("/auth?source=test", login, 101).getString("auth_encode");

		String comment = "a & b = c+d 好 " + System.currentTimeMillis();
		List<ParamMod> form = Arrays.asList(new ParamMod("key", 107), new ParamMod("sid", "111"),
				new ParamMod("auth", auth), new ParamMod("status", "collect"), new ParamMod("comment", comment),
				new ParamMod("tags", "x"), new ParamMod("rating", 7));
		JSONObject stored = PostAPI.getJSONObject(Preference.API_URL.UPDATE_COLLECTION_AUTH("111", auth), form, 107);
		assertEquals(comment, stored.optString("comment"));
		assertEquals(7, stored.optInt("rating"));
	}
}
