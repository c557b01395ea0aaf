/*
 * Robolectric tests of SubjectFragmentActivity against the stub API, logged in as the second
 * account before each test. open() builds the screen with the "mSid" and "iscoll" extras and waits
 * until the header name and the episode grid's adapter exist, so every test starts from a fetched
 * subject. progressStatus and collection read the stub's state directly over HTTP. This lets the
 * tests check what the screen posted and pick an action that differs from whatever an earlier run
 * left. Covered are the seven tabs and refresh, episode status in the grid, the collection dialog,
 * the zoomable cover, and an episode row opening its web page.
 */
package tv.bangumi.ui.activities.fragments.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.api.SubjectDataHelper;
import tv.bangumi.db.model.User;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.WebViewActivity;
import tv.bangumi.ui.widget.image.SmartImageView;
import tv.bangumi.util.LoadingUtils;

/** The subject screen against the stub: user 2 writes only to subject 105. */
@RunWith(RobolectricTestRunner.class)
public class SubjectFragmentActivityTest {
	/**
	 * The subject whose progress and collection the tests change; open(boolean) opens it.
	 */
	private static final int SID = 105;
	/**
	 * The same host that TestHelper.login posts to.
	 */
	private static final String API = "https://api.bgm.tv";
	private Context context;
	private User user;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Runs before every test and stores account, password, id and auth in LoginPreferences;
		// user keeps the auth token that the direct reads below put in their URLs.
		user = TestHelper.login(context, "second@example.com", "second456");
	}

	/** Opens the screen as the calendar or a list does, and waits for the fetched subject. */
	private SubjectFragmentActivity open(boolean isColl) {
		return open(SID, isColl);
	}

	private SubjectFragmentActivity open(int sid, boolean isColl) {
		Intent intent = new Intent(context, SubjectFragmentActivity.class).putExtra("mSid", sid)
				.putExtra("iscoll", isColl);
		SubjectFragmentActivity activity = Robolectric.buildActivity(SubjectFragmentActivity.class, intent)
				.setup().get();
		// setup() returns before the subject is fetched, so this waits, idling the main looper,
		// for up to 20 seconds.
		TestHelper.waitFor(() -> activity.findViewById(R.id.tv_name_cn) != null
				&& grid(activity).getAdapter() != null);
		return activity;
	}

	private static ViewPager pager(SubjectFragmentActivity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	private static GridView grid(SubjectFragmentActivity activity) {
		return (GridView) activity.findViewById(R.id.grid);
	}

	private static View tab(SubjectFragmentActivity activity, int position) {
		ViewPager pager = pager(activity);
		// instantiateItem hands back the fragment for that page, creating it if needed; its view
		// holds the tab's content.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private int progressStatus(int epId) throws Exception {
		// Scans the "eps" array of the progress reply for the episode id and returns its status id
		// (1 queue, 2 watched). It returns 0 when the episode has no entry or the reply has no
		// "eps".
		JSONObject progress = TestHelper.getJson(API + "/user/2/progress?source=test&auth=" + user.getAuth()
				+ "&subject_id=" + SID);
		JSONArray eps = progress.optJSONArray("eps");
		for (int i = 0; eps != null && i < eps.length(); i++) {
			if (eps.getJSONObject(i).getInt("id") == epId) {
				return eps.getJSONObject(i).getJSONObject("status").getInt("id");
			}
		}
		return 0;
	}

	private JSONObject collection() {
		// When the user has no collection of the subject yet, the reply carries a "code" key in
		// place of "status", which the collection test checks for.
		return TestHelper.getJson(API + "/collection/" + SID + "?source=test&auth=" + user.getAuth());
	}

	@Test
	public void showsTheFetchedSubjectInSevenTabsAndRefreshes() {
		SubjectFragmentActivity activity = open(false);
		// The pager has seven pages, and the episode tab lists five rows for this subject.
		assertEquals(7, pager(activity).getAdapter().getCount());
		assertEquals("夜之图书馆", ((TextView) activity.findViewById(R.id.tv_name_cn)).getText().toString());
		assertEquals("Yoru no Toshokan", activity.getTitle().toString());
		assertEquals(5, ((ListView) tab(activity, SubjectIndicatorAdapter.EPS).findViewById(android.R.id.list))
				.getAdapter().getCount());
		// The stored intro's timestamp is 0 right after opening; a non-zero value after
		// menu_refresh is how the test sees that a refresh stored new data.
		assertEquals(0, SubjectDataHelper.getSubjectIntroData(activity, SID).getTimestamp());
		ListView topics = (ListView) tab(activity, SubjectIndicatorAdapter.TOPIC).findViewById(android.R.id.list);
		TextView time = (TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.tv_time);
		// The topic time must read as a four-digit year, then two-digit month, day, hour and
		// minute.
		assertTrue(time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// Refresh is done when the stored timestamp is set and the pager shows.
		TestHelper.waitFor(() -> SubjectDataHelper.getSubjectIntroData(activity, SID).getTimestamp() != 0
				&& pager(activity).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aScreenRefreshesItsOwnSubjectAfterAnotherOpened() {
		SubjectFragmentActivity activity = open(false);
		// Opening subject 101 in a second screen before refreshing the first checks that the first
		// screen still refreshes 105, not the subject opened last.
		open(101, false);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		TestHelper.waitFor(() -> SubjectDataHelper.getSubjectIntroData(activity, SID).getTimestamp() != 0
				&& pager(activity).getVisibility() == View.VISIBLE);
	}

	@Test
	public void collectionSubmitWithAnExpiredLoginClosesTheLoadingHint() {
		// The stored auth is replaced before the screen opens, so the collection post carries it.
		user.setAuth("expired");
		LoginPreferences.setAllInfo(context, "second@example.com", "second456", user);
		SubjectFragmentActivity activity = open(false);
		shadowOf(activity).clickMenuItem(R.id.menu_collmgt);
		Dialog dialog = TestHelper.dialogWith(R.id.edt_comment);
		dialog.findViewById(R.id.rbtn_wish).performClick();
		dialog.findViewById(R.id.btn_submit).performClick();
		// Once the message dialog shows, no LoadingUtils dialog may still be showing.
		TestHelper.dialogWith(R.id.tv_message);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof LoadingUtils && shown.isShowing());
		}
	}

	@Test
	public void changedEpisodeStatusIsPostedAndShownInTheGrid() throws Exception {
		// Read before opening, so the test flips between watched (2) and queue (1), whichever
		// differs from what an earlier run left.
		boolean watched = progressStatus(10501) == 2;
		SubjectFragmentActivity activity = open(false);
		// Submitting the fifth cell's dialog with no status picked only toasts; cancel then closes
		// it.
		grid(activity).performItemClick(null, 4, 4);
		Dialog unaired = TestHelper.dialogWith(R.id.rbtn_queue);
		unaired.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择收视状态", ShadowToast.getTextOfLatestToast());
		unaired.findViewById(R.id.btn_cancel).performClick();

		// The first cell is episode 10501, the one progressStatus checks.
		grid(activity).performItemClick(null, 0, 0);
		Dialog dialog = TestHelper.dialogWith(R.id.rbtn_queue);
		dialog.findViewById(watched ? R.id.rbtn_queue : R.id.rbtn_watched).performClick();
		dialog.findViewById(R.id.btn_submit).performClick();
		int background = watched ? R.drawable.btn_prg_queue : R.drawable.btn_prg_watched;
		// Passes once the dialog closes and the first cell's background was made from the drawable
		// of the chosen status.
		TestHelper.waitFor(() -> !dialog.isShowing() && grid(activity).getChildCount() > 0
				&& shadowOf(grid(activity).getChildAt(0).getBackground()).getCreatedFromResId() == background);
		// For example, if it was watched before, the queue button was picked and the stub now
		// holds 1.
		assertEquals(watched ? 1 : 2, progressStatus(10501));
	}

	@Test
	public void savedCollectionIsPostedAndShownWhenTheDialogOpensAgain() throws Exception {
		JSONObject before = collection();
		// doing is true only when a collection exists (no "code" key) and its type is "do"; the
		// test then picks wish, otherwise do, so the saved type always changes. The millisecond
		// comment cannot match one from an earlier run.
		boolean doing = !before.has("code") && before.getJSONObject("status").getString("type").equals("do");
		String comment = "c" + System.currentTimeMillis();

		SubjectFragmentActivity activity = open(false);
		shadowOf(activity).clickMenuItem(R.id.menu_collmgt);
		Dialog dialog = TestHelper.dialogWith(R.id.edt_comment);
		dialog.findViewById(R.id.btn_submit).performClick();
		// Submitting before a status is picked only toasts, and the dialog stays open.
		assertEquals("请选择收藏状态", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(doing ? R.id.rbtn_wish : R.id.rbtn_doing).performClick();
		((RatingBar) dialog.findViewById(R.id.ratingbar_score)).setRating(7);
		((EditText) dialog.findViewById(R.id.edt_comment)).setText(comment);
		dialog.findViewById(R.id.btn_submit).performClick();
		TestHelper.waitFor(() -> !dialog.isShowing());
		JSONObject saved = collection();
		assertEquals(comment, saved.getString("comment"));
		assertEquals(7, saved.getInt("rating"));
		assertEquals(doing ? "wish" : "do", saved.getJSONObject("status").getString("type"));

		// A second screen, opened with iscoll true, fills the dialog's comment field after
		// opening, so the test waits for the saved text before reading the rating.
		SubjectFragmentActivity again = open(true);
		shadowOf(again).clickMenuItem(R.id.menu_collmgt);
		Dialog shown = TestHelper.dialogWith(R.id.edt_comment);
		TestHelper.waitFor(() -> comment.equals(((EditText) shown.findViewById(R.id.edt_comment)).getText().toString()));
		assertEquals(7, (int) ((RatingBar) shown.findViewById(R.id.ratingbar_score)).getRating());
	}

	@Test
	public void tappingTheCoverShowsTheLargeImageZoomable() {
		SubjectFragmentActivity activity = open(false);
		activity.findViewById(R.id.iv_cover).performClick();
		// The cover click opens a dialog holding another SmartImageView with the id iv_cover; a
		// non-null mAttacher shows it was loaded through setPhotoViewUrl.
		SmartImageView image = (SmartImageView) TestHelper.dialogWith(R.id.iv_cover).findViewById(R.id.iv_cover);
		assertNotNull(image.mAttacher);
		// A resource id of -1 means the drawable did not come from a resource, so the loaded
		// picture has replaced the fallback or loading image.
		TestHelper.waitFor(() -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
	}

	@Test
	public void episodeRowOpensItsPageInTheWebView() {
		SubjectFragmentActivity activity = open(false);
		ListView list = (ListView) tab(activity, SubjectIndicatorAdapter.EPS).findViewById(android.R.id.list);
		// The first row is episode 10501; its topic page goes to WebViewActivity in the "url"
		// extra, and building that activity shows the WebView loaded it.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://bgm.tv/m/topic/ep/10501", intent.getStringExtra("url"));

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://bgm.tv/m/topic/ep/10501", shadowOf(view).getLastLoadedUrl());
	}
}
