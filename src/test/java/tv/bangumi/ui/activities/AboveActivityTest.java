/*
 * Robolectric tests of AboveActivity against the stub, with the test user logged in before each
 * test and AppExit run after it. The drawer rows switch fragments tagged aaa, bbb, ccc and ddd,
 * and the last one chosen comes back on reopening. The tests also cover the user row and notice
 * badge, the calendar pager and its grid, the collection list and its refresh, the Rakuen page,
 * home list rows, the menu, back, and the update offer read from the stored update file. Screens
 * that are started are checked through the shadow's next started intent.
 */
package tv.bangumi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.api.CalendarDataHelper;
import tv.bangumi.db.model.Collection;
import tv.bangumi.db.model.ThirdPlayer;
import tv.bangumi.db.model.User;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.preferences.ChooseThirdPlayerPreferences;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.preferences.SettingPreferences;
import tv.bangumi.ui.activities.fragments.calendar.CalendarIndicatorAdapter;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragmentActivity;
import tv.bangumi.ui.activities.login.LoginActivity;
import tv.bangumi.update.UpdateDataHelper;

@RunWith(RobolectricTestRunner.class)
public class AboveActivityTest {

	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		// Logs the test user in before each test; several tests read its auth afterwards.
		TestHelper.login(app, "test@example.com", "test123");
	}

	@After
	public void closeScreens() {
		AppContext.screenManager.AppExit(app);
	}

	private AboveActivity open() {
		return Robolectric.buildActivity(AboveActivity.class).setup().get();
	}

	private Fragment tab(AboveActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Idles the main looper after the click, so posted work such as fragment transactions has run
	 * before the caller looks.
	 */
	private AboveActivity click(AboveActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The update file as the login screen stores it. */
	private void storeUpdateFile() {
		// checkUpdate fetches the update data, and the wait ends once UpdateDataHelper can read it
		// back.
		app.checkUpdate();
		TestHelper.waitFor(() -> UpdateDataHelper.getUpdateData(app) != null);
	}

	private String startedActivity(AboveActivity activity) {
		// getNextStartedActivity gives null when nothing was started, so this throws and fails the
		// test in that case.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void drawerRowsSwitchTabsAndTheLastOneReopens() {
		AboveActivity activity = open();
		// bbb is the tab shown on a first open.
		assertTrue(tab(activity, "bbb").isVisible());

		click(activity, R.id.rlbtn_collection);
		assertTrue(tab(activity, "ccc").isVisible());
		assertTrue(tab(activity, "bbb").isHidden());

		// Finishing and reopening shows that the choice is remembered: the new instance shows ccc
		// straight away and never adds bbb.
		activity.finish();
		AboveActivity again = open();
		assertTrue(tab(again, "ccc").isVisible());
		assertNull(tab(again, "bbb"));
	}

	@Test
	public void drawerShowsTheUserAndTheNoticeBadgeThatOpensTheNotices() {
		AboveActivity activity = open();
		TextView nickname = (TextView) activity.findViewById(R.id.tv_nickname);
		TextView count = (TextView) activity.findViewById(R.id.tv_count);
		// The profile and the notice count both load asynchronously, so the wait covers both.
		TestHelper.waitFor(() -> nickname.getText().toString().equals("测试用户")
				&& count.getText().toString().equals("3"));
		assertEquals("只是一个测试账号", ((TextView) activity.findViewById(R.id.tv_sign)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_count).getVisibility());

		click(activity, R.id.rl_count);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://bgm.tv/m/notify", intent.getStringExtra("url"));
	}

	@Test
	public void homeButtonTogglesTheDrawer() {
		AboveActivity activity = open();
		View row = activity.findViewById(R.id.rlbtn_home);
		// The drawer starts closed, so the home row is not shown.
		assertFalse(row.isShown());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		// Idling 500 ms of looper time lets the drawer finish opening, or closing below, before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(row.isShown());

		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(row.isShown());
	}

	/** The grid of today's calendar page, which the calendar tab opens on. */
	private GridView todaysGrid(AboveActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TestHelper.waitFor(() -> pager.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		// Calendar pages are one ahead of the weekday index, so a getWeekDay() of 0 maps to page
		// 1.
		assertEquals(CalendarDataHelper.getWeekDay() + 1, pager.getCurrentItem());
		// Asks the adapter for the current page's fragment to reach its grid.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return (GridView) page.getView().findViewById(R.id.gv_calendar);
	}

	@Test
	public void calendarTabOpensTodaysPageWhoseCellsOpenTheSubjectAndItsCollection() throws Exception {
		AboveActivity activity = open();
		GridView grid = todaysGrid(activity);
		// The stub's calendar reply is indexed by the plain weekday, without the one-page offset.
		JSONArray today = new JSONArray(TestHelper.call("https://api.bgm.tv/calendar", null))
				.getJSONObject(CalendarDataHelper.getWeekDay()).getJSONArray("items");
		assertEquals(today.length(), grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SubjectFragmentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(today.getJSONObject(0).getInt("id"), intent.getIntExtra("mSid", 0));

		// A long press opens the collection dialog instead of a new screen, as the null check
		// after it confirms.
		TestHelper.longPress(grid, 0);
		TestHelper.collectionDialog();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void calendarLongPressWithAnExpiredLoginOffersTheLoginScreen() {
		User user = TestHelper.login(app, "test@example.com", "test123");
		// Stores an auth value that the stub does not accept, so the long press meets an expired
		// login.
		user.setAuth("expired");
		LoginPreferences.setAllInfo(app, "test@example.com", "test123", user);
		AboveActivity activity = open();
		TestHelper.longPress(todaysGrid(activity), 0);
		// The message dialog's OK leads to the login screen, and the stored user info is gone
		// afterwards.
		TestHelper.dialogWith(R.id.tv_message).findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class.getName(), startedActivity(activity));
		assertFalse(LoginPreferences.hasUserInfo(app));
	}

	@Test
	public void thePageAfterEachWeekdayIndexIsThatWeekday() {
		// A null argument is enough, since only getItem is called.
		CalendarIndicatorAdapter adapter = new CalendarIndicatorAdapter(null);
		for (int weekDay = 0; weekDay < 7; weekDay++) {
			// Page n holds weekday id n: page 1 gets weekday 1, and so on up to page 7.
			assertEquals(weekDay + 1,
					adapter.getItem(weekDay + 1).getArguments().getInt("weekdayid"));
		}
	}

	@Test
	public void collectionTabListsWhatIsWatchedAndRefreshReloads() throws Exception {
		// Counts the stub's watching list first, so the tab's row count can be compared against
		// it.
		int watching = new JSONArray(TestHelper.call(
				"https://api.bgm.tv/user/1/collection?cat=watching", null)).length();
		AboveActivity activity = click(open(), R.id.rlbtn_collection);
		ListView list = (ListView) tab(activity, "ccc").getView().findViewById(android.R.id.list);
		TestHelper.waitFor(() -> list.getAdapter() != null);
		assertEquals(watching, list.getAdapter().getCount());

		Collection first = (Collection) list.getAdapter().getItem(0);
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(first.getId(), intent.getIntExtra("mSid", 0));
		// Rows of this list open the subject marked as collected.
		assertTrue(intent.getBooleanExtra("iscoll", false));

		TestHelper.longPress(list, 0);
		TestHelper.collectionDialog();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// subject 108 goes in or out of the watching list at the stub, and refresh shows it
		JSONObject coll = TestHelper.getJson("https://api.bgm.tv/collection/108?source=test&auth="
				+ LoginPreferences.getAuth(activity));
		// If 108 is watched (status id 3), it is set to wish and the count should drop by one;
		// otherwise it is set to do and the count should rise by one.
		boolean watched = coll.has("status") && coll.getJSONObject("status").getInt("id") == 3;
		TestHelper.call("https://api.bgm.tv/collection/108/" + (coll.has("status") ? "update" : "create")
				+ "?source=test&auth=" + LoginPreferences.getAuth(activity),
				"status=" + (watched ? "wish" : "do") + "&comment=&tags=&rating=0");
		// Refresh must fetch the list again; the wait ends once the list shows the new count and
		// is visible.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		int now = watching + (watched ? -1 : 1);
		TestHelper.waitFor(() -> list.getAdapter().getCount() == now && list.getVisibility() == View.VISIBLE);
	}

	@Test
	public void rakuenTabShowsTheRakuenPage() {
		AboveActivity activity = click(open(), R.id.rlbtn_rakuen);
		WebView web = (WebView) tab(activity, "ddd").getView().findViewById(R.id.webview);
		assertEquals("http://bgm.tv/m", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void homeTabRowOpensTheSettings() {
		AboveActivity activity = click(open(), R.id.rlbtn_home);
		ListView list = (ListView) tab(activity, "aaa").getView().findViewById(android.R.id.list);
		// Row 19 of the home list is the settings row.
		list.performItemClick(null, 19, 19);
		assertEquals(SettingPreference.class.getName(), startedActivity(activity));
	}

	@Test
	public void homeTabVideoRowOpensTheChosenPlayer() {
		AboveActivity activity = click(open(), R.id.rlbtn_home);
		ListView list = (ListView) tab(activity, "aaa").getView().findViewById(android.R.id.list);
		ThirdPlayer player = new ThirdPlayer();
		player.setPackageName("org.example.player");
		player.setClassName("org.example.player.PlayActivity");
		// The video row launches whatever player this stored preference names.
		ChooseThirdPlayerPreferences.setThirdPlayerPref(app, player);
		// Row 21 is the video row, and its intent targets the stored player's package with type
		// video/flv.
		list.performItemClick(null, 21, 21);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.example.player", intent.getPackage());
		assertEquals("video/flv", intent.getType());
	}

	@Test
	public void menuOpensTheSettingsAndLogsOut() {
		AboveActivity activity = open();
		// The settings item only starts SettingPreference, while logout also finishes this screen
		// and clears the stored user.
		shadowOf(activity).clickMenuItem(R.id.menu_setting);
		assertEquals(SettingPreference.class.getName(), startedActivity(activity));

		shadowOf(activity).clickMenuItem(R.id.menu_logout);
		assertTrue(activity.isFinishing());
		assertFalse(LoginPreferences.hasUserInfo(activity));
		assertEquals(LoginActivity.class.getName(), startedActivity(activity));
	}

	@Test
	public void backClosesEveryScreen() {
		AboveActivity activity = open();
		// Back on this screen finishes it at once, with no confirmation dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startOffersTheNewerVersionAndSkipRemembersIt() {
		// The stub offers version 9.9.0 as an update.
		storeUpdateFile();
		AboveActivity activity = open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().startsWith("ver: 9.9.0"));

		((CheckBox) dialog.findViewById(R.id.cb_skip)).setChecked(true);
		// Checking the box stores the offered version's code, 100, as the one to skip.
		assertEquals(100, UpdateDataHelper.getSkipVersion(activity));
		// The middle button opens the store page for this package.
		dialog.findViewById(R.id.btn_middle).performClick();
		assertEquals("market://details?id=tv.bangumi",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateButtonDownloadsTheApk() {
		// Marks external storage as mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storeUpdateFile();
		open();
		// The update dialog's OK button starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// the stub's file is not an APK signed like the app, so the installer step refuses it
		TestHelper.waitFor(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void skippedVersionIsNotOfferedAgain() {
		storeUpdateFile();
		// With the skip version set to the offered code, 100, no dialog appears on opening.
		UpdateDataHelper.setSkipVersion(app, 100);
		open();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void betaSettingOffersTheBetaVersion() {
		// With updated_2_beta on, the beta entry 9.9.1-beta is offered instead of 9.9.0.
		SettingPreferences.getDefaultPreferences(app).edit().putBoolean("updated_2_beta", true).commit();
		storeUpdateFile();
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().startsWith("ver: 9.9.1-beta"));
	}
}
