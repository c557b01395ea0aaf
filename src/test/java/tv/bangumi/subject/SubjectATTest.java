/*
 * Robolectric tests that run SubjectAT and its parser SubjectDUT against the stub at the
 * api.bgm.tv address. Because results arrive asynchronously, the tests poll with
 * TestHelper.waitFor. A helper opens subject 109 and waits until its Chinese name is filled in.
 * From there the tests check the detail tabs and the pages their rows open, the parsers on replies
 * with missing fields, and the toast for an erroring subject. They also check episode-status and
 * collection writes, read back from the stub, and the cover zoom with and without a cached image.
 */
package tv.bangumi.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.comm.util.WebViewUT;
import tv.bangumi.datahelp.Prg;

/** The older subject screen against the stub; writes use user 3 and subject 109 only. */
@RunWith(RobolectricTestRunner.class)
public class SubjectATTest {

	/**
	 * This is the base of the stub's API, which the tests call directly to set up and read back
	 * server state alongside what the activity does.
	 */
	private static final String API = "http://api.bgm.tv";
	/**
	 * Holds user 3's token, fetched anew before each test and URL-encoded wherever it goes into a
	 * query.
	 */
	private String auth;

	@Before
	public void setUp() throws Exception {
		// TestHelper.loginOlder returns the token that the direct stub calls below pass as auth.
		auth = TestHelper.loginOlder("third@example.com", "third789");
	}

	/**
	 * Starts SubjectAT with the extras it reads: the subject id as a string, and IsColl, which
	 * decides whether the progress tab is visible (hidden for false, shown for true in the tests
	 * below).
	 */
	private SubjectAT open(String sid, boolean isColl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectAT.class)
				.putExtra("sid", sid).putExtra("IsColl", isColl);
		return Robolectric.buildActivity(SubjectAT.class, intent).setup().get();
	}

	private SubjectAT openLoaded(boolean isColl) {
		final SubjectAT at = open("109", isColl);
		// Waits until the Chinese name shows, the sign that subject 109's detail reply has been
		// applied.
		TestHelper.waitFor(() -> "雪街物语".equals(text(at, R.id.subject_tv_name_cn)));
		return at;
	}

	/**
	 * Returns null when the view is absent, so waits can poll before the layout holds it.
	 */
	private static String text(SubjectAT at, int id) {
		TextView tv = (TextView) at.findViewById(id);
		return tv == null ? null : tv.getText().toString();
	}

	@Test
	public void detailFillsIntroAndTabs() {
		SubjectAT at = openLoaded(false);
		assertEquals("Yuki Machi Monogatari", text(at, R.id.subject_tv_name));
		assertEquals("2025-01-08", text(at, R.id.subject_tv_air_date));
		assertEquals("看过128", text(at, R.id.subject_tv_collect));
		// The subject was opened with IsColl false, so the progress tab stays hidden.
		assertEquals(View.GONE, at.findViewById(R.id.subject_rbtn_prg).getVisibility());

		int[] tabs = { R.id.subject_rbtn_eps, R.id.subject_rbtn_crt, R.id.subject_rbtn_staff,
				R.id.subject_rbtn_topic, R.id.subject_rbtn_blog };
		// These are the row counts per tab; tabs, rows, firstText and expected must stay aligned
		// index by index.
		int[] rows = { 5, 2, 4, 1, 1 };
		int[] firstText = { R.id.subject_list_eps_item_tv_title_cn, R.id.subject_list_crt_item_tv_name_cn,
				R.id.subject_list_staff_item_tv_job, R.id.subject_list_topic_item_tv_title,
				R.id.subject_list_blog_item_tv_title };
		String[] expected = { "第1话", "佐久间葵", "导演", "【讨论】雪街物语 第一话感想", "雪街物语 观后感" };
		for (int i = 0; i < tabs.length; i++) {
			at.findViewById(tabs[i]).performClick();
			// The list is looked up after each click, so whichever list the tab shows is the one
			// checked.
			ListView list = (ListView) at.findViewById(android.R.id.list);
			assertEquals(rows[i], list.getAdapter().getCount());
			// Only the first row is built, with no recycled view, to read its first text field.
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(expected[i], ((TextView) row.findViewById(firstText[i])).getText().toString());
		}
	}

	@Test
	public void parsersTakeRepliesWithoutOptionalObjects() {
		// A SubjectDUT built from null serves only to call the list parsers, which take their JSON
		// as an argument.
		SubjectDUT dut = new SubjectDUT(null, RuntimeEnvironment.getApplication());
		// A subject without collection counts.
		HashMap<String, String> subject = new SubjectDUT("{\"id\":109,\"type\":2,\"name\":\"a\"}",
				RuntimeEnvironment.getApplication()).getData(0);
		// With no collection object in the reply, the count comes back as an empty string.
		assertEquals("", subject.get("collect"));
		// The intro entry is handed to getDataIntro, which recovers the name "a" from it.
		assertEquals("a", dut.getDataIntro(subject.get("intro")).get("name"));
		// An unwatched episode has no status.
		List<HashMap<String, String>> prg = dut.getListDataPrg("{\"subject_id\":109,\"eps\":[{\"id\":10901}]}");
		// Without a status object, status_id defaults to "0".
		assertEquals("0", prg.get(0).get("status_id"));
		// A staff member without jobs, then one with a job.
		assertEquals(1, dut.getListDataStaff("[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"jobs\":[\"导演\"]}]").size());
		// Topics and blogs whose user has no avatar, or that have no user.
		String rows = "[{\"id\":1,\"user\":{\"id\":3,\"nickname\":\"n\"}},{\"id\":2}]";
		List<HashMap<String, String>> topics = dut.getListDataTopic(rows);
		assertEquals(2, topics.size());
		// A user with no avatar gives an empty medium, while the nickname still comes through.
		assertEquals("", topics.get(0).get("medium"));
		assertEquals("n", topics.get(0).get("nickname"));
		// The second row, which has no user at all, is still kept, giving two rows for blogs as
		// for topics.
		assertEquals(2, dut.getListDataBlog(rows).size());
	}

	@Test
	public void errorReplyShowsToastAndLeavesTabsIdle() {
		// Subject 999 is one that the stub answers with an error.
		final SubjectAT at = open("999", false);
		TestHelper.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络异常，请稍后重试...", ShadowToast.getTextOfLatestToast());
		// The loading spinner is hidden on failure, not left running.
		assertEquals(View.GONE, at.findViewById(R.id.list_empty_progress).getVisibility());
		at.findViewById(R.id.subject_rbtn_eps).performClick();
		// With no data loaded, clicking a tab adds no list at all.
		assertNull(at.findViewById(android.R.id.list));
	}

	@Test
	public void episodeMarkedWatchedComesBackOnGridAndAtStub() throws Exception {
		// Episode 4 starts without a status, whatever earlier runs left.
		String query = "?source=test&auth=" + URLEncoder.encode(auth, "UTF-8");
		// Clears the status of episode 10904 at the stub first, so marking it watched below is a
		// real change.
		TestHelper.call(API + "/ep/10904/status/remove" + query, null);

		final SubjectAT at = openLoaded(true);
		assertEquals(View.VISIBLE, at.findViewById(R.id.subject_rbtn_prg).getVisibility());
		at.findViewById(R.id.subject_rbtn_prg).performClick();
		final GridView grid = (GridView) at.findViewById(R.id.grid);
		// The grid is ready at five cells, one per episode of subject 109.
		TestHelper.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
		// Keeps the first adapter so the wait below can tell the reloaded grid from this one.
		final Object before = grid.getAdapter();
		// Status 2 is what the watched choice stores, as the checks after the submit show, so the
		// cell must not hold it yet.
		assertNotEquals(2, ((Prg) grid.getAdapter().getItem(3)).getStatus_id());

		// Position 3, the fourth cell, is episode 10904, the one checked at the stub afterwards.
		grid.performItemClick(null, 3, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rbtn_watched).performClick();
		dialog.findViewById(R.id.btn_submit).performClick();

		// 110, then LocalTask 601 reloads the progress into a new grid.
		TestHelper.waitFor(() -> {
			GridView g = (GridView) at.findViewById(R.id.grid);
			// The old grid also has five cells, so only a different adapter shows that the reload
			// happened.
			return g != null && g.getAdapter() != null && g.getAdapter() != before
					&& g.getAdapter().getCount() == 5;
		});
		GridView reloaded = (GridView) at.findViewById(R.id.grid);
		assertEquals(2, ((Prg) reloaded.getAdapter().getItem(3)).getStatus_id());
		View cell = reloaded.getAdapter().getView(3, null, reloaded);
		// The cell's background must come from the watched drawable, so the new status reaches the
		// view as well as the data.
		assertEquals(R.drawable.prg_btn_watched,
				shadowOf(cell.findViewById(R.id.tvbtn_ep).getBackground()).getCreatedFromResId());

		// Reads progress back from the stub directly, showing that the write reached the server
		// and did not only change the grid.
		JSONArray eps = TestHelper.getJson(API + "/user/3/progress" + query + "&subject_id=109")
				.getJSONArray("eps");
		boolean found = false;
		for (int i = 0; i < eps.length(); i++) {
			JSONObject ep = eps.getJSONObject(i);
			// Any entry for episode 10904 with status id 2 sets found; the loop does not stop at
			// the first match.
			found |= ep.getInt("id") == 10904 && ep.getJSONObject("status").getInt("id") == 2;
		}
		assertTrue(found);
	}

	@Test
	public void collectionDialogSubmitsToStub() throws Exception {
		String url = API + "/collection/109?source=test&auth=" + URLEncoder.encode(auth, "UTF-8");
		JSONObject first = TestHelper.getJson(url);
		// Picks whichever of do and wish differs from the current state, so each run changes the
		// stub whatever earlier runs left.
		final String target = first.optJSONObject("status") != null
				&& "do".equals(first.getJSONObject("status").optString("type")) ? "wish" : "do";

		SubjectAT at = openLoaded(false);
		at.findViewById(R.id.subject_btn_collection).performClick();
		// Waits for the dialog holding the doing radio button, which is the collection dialog.
		Dialog dialog = TestHelper.dialogWith(R.id.rbtn_doing);
		dialog.findViewById("do".equals(target) ? R.id.rbtn_doing : R.id.rbtn_wish).performClick();
		dialog.findViewById(R.id.btn_submit).performClick();

		// Polls the stub until its status type is the chosen one.
		TestHelper.waitFor(() -> {
			JSONObject now = TestHelper.getJson(url).optJSONObject("status");
			return now != null && target.equals(now.optString("type"));
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coverOpensZoomWithDownloadedImageThenWithTheCachedOne() {
		// No cached copy (FileUT's folder), so the image comes through TaskDownImgZoom.
		File cached = new File("/sdcard/Bangumi/pic/cover/l/109.jpg");
		// Deleting the cached cover forces the first open to download; File.delete on an absent
		// file simply returns false.
		cached.delete();
		SubjectAT at = openLoaded(false);
		at.findViewById(R.id.subject_iv_cover).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final View zoom = dialog.findViewById(R.id.zoomview);
		assertTrue(zoom instanceof tv.bangumi.zoom.ImageZoomView);
		// The download is done once the zoom view shows and a non-empty file sits in the cache.
		TestHelper.waitFor(() -> zoom.getVisibility() == View.VISIBLE && cached.length() > 0);
		assertEquals(View.GONE, dialog.findViewById(R.id.list_empty_progress).getVisibility());
		dialog.dismiss();

		// Now the cover is read from the cache at once.
		at.findViewById(R.id.subject_iv_cover).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// No wait is needed here, because the cached file lets the dialog show the image at once.
		assertEquals(View.VISIBLE, again.findViewById(R.id.zoomview).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.list_empty_progress).getVisibility());
	}

	@Test
	public void tabRowsOpenTheirWebPages() throws Exception {
		SubjectAT at = openLoaded(false);
		// The blog row's address is read from the stub's large detail reply instead of being
		// written out like the others.
		JSONObject subject = TestHelper.getJson(API + "/subject/109?source=test&responseGroup=large");
		int[] tabs = { R.id.subject_rbtn_eps, R.id.subject_rbtn_crt, R.id.subject_rbtn_staff,
				R.id.subject_rbtn_topic, R.id.subject_rbtn_blog };
		String[] urls = { "http://bgm.tv/m/topic/ep/10901", "http://bgm.tv/m/topic/crt/21090",
				"http://bgm.tv/m/topic/prsn/7003", "http://bgm.tv/m/topic/subject/9109",
				subject.getJSONArray("blog").getJSONObject(0).getString("url") };
		for (int i = 0; i < tabs.length; i++) {
			at.findViewById(tabs[i]).performClick();
			ListView list = (ListView) at.findViewById(android.R.id.list);
			list.performItemClick(null, 0, 0);
			// Row taps load into the static WebViewUT.myWebView, whose last loaded URL is the page
			// opened.
			assertEquals(urls[i], shadowOf(WebViewUT.myWebView).getLastLoadedUrl());
		}
	}
}
