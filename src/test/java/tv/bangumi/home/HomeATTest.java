/*
 * Drives the HomeAT screen: the unread notice badge, the search box and its result list, and the
 * relogin dialog on a rejected auth. It also covers the UserDUT and SearchDUT parsers. setUp logs
 * in as user 1. The search helper fills the query field, gives it focus and presses the go button.
 * Results and counts arrive from background loads, so the tests wait on view visibility. The badge
 * test switches user between pause and resume to check that the count is reloaded.
 */
package tv.bangumi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.util.DialogNormalUT;
import tv.bangumi.datahelp.Search;
import tv.bangumi.login.LoginAT;
import tv.bangumi.subject.SubjectAT;

/** User 1 watches 101, 103 and 110 and has 3 unread notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeATTest {

	@Before
	public void setUp() throws Exception {
		TestHelper.loginOlder("test@example.com", "test123");
	}

	private void search(HomeAT at, String keyword) {
		EditText edit = (EditText) at.findViewById(R.id.search_src_text);
		edit.setText(keyword);
		// Typing leaves the focus in the field.
		shadowOf(at).setCurrentFocus(edit);
		at.findViewById(R.id.search_go_btn).performClick();
	}

	@Test
	public void searchListsResultsMarksCollectedOnesAndTapOpensTheSubject() {
		HomeAT at = Robolectric.buildActivity(HomeAT.class).setup().get();
		TextView notify = (TextView) at.findViewById(R.id.tv_notify);
		// The badge appears once the notice count loads; user 1 has 3 unread.
		TestHelper.waitFor(() -> notify.getVisibility() == View.VISIBLE);
		assertEquals("3", notify.getText().toString());

		search(at, "Hoshiumi");
		ListView list = (ListView) at.findViewById(android.R.id.list);
		TestHelper.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		// The reply holds one match and the list has no header rows, so position 0 is that
		// subject.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星海的旅人", ((TextView) row.findViewById(R.id.tv_name_cn)).getText().toString());
		// The match is subject 101, which is in user 1's watching list, so its mark shows.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_love).getVisibility());

		// A long press opens the collection dialog only, not the subject as well.
		TestHelper.longPress(list, 0);
		TestHelper.collectionDialog();
		assertNull(shadowOf(at).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();

		// A plain click, unlike the long press, starts SubjectAT with the subject id as sid.
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(at).getNextStartedActivity();
		assertEquals(SubjectAT.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("sid"));
	}

	@Test
	public void blankKeywordIsAskedForAndNoResultsShowTheEmptyText() {
		HomeAT at = Robolectric.buildActivity(HomeAT.class).setup().get();
		search(at, "  ");
		// A keyword of only spaces counts as blank, and a toast asks for one.
		assertEquals(at.getString(R.string.pls_enter_search_content), ShadowToast.getTextOfLatestToast());

		search(at, "nothing-matches-this");
		TextView empty = (TextView) at.findViewById(R.id.list_empty_text);
		// A reply with no matches shows the empty text view instead of rows.
		TestHelper.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(at.getString(R.string.list_empty), empty.getText().toString());
	}

	@Test
	public void rejectedAuthOpensTheReloginDialog() {
		// With the rejected auth, the screen's first load ends in a DialogNormalUT.
		Configuration.setAuth("expired");
		HomeAT at = Robolectric.buildActivity(HomeAT.class).setup().get();
		TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogNormalUT);
		// The dialog's OK button must lead to LoginAT so the user can sign in again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginAT.class.getName(),
				shadowOf(at).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreThan99NoticesShowAsNPlus() {
		// A count above 99 shows as N+, as here with 120.
		assertEquals("N+", new UserDUT("{\"count\":120}", RuntimeEnvironment.getApplication()).getNotify());
	}

	@Test
	public void noticeBadgeHidesWhenNoUnreadNoticesAreLeft() {
		ActivityController<HomeAT> controller = Robolectric.buildActivity(HomeAT.class).setup();
		TextView notify = (TextView) controller.get().findViewById(R.id.tv_notify);
		TestHelper.waitFor(() -> notify.getVisibility() == View.VISIBLE);
		// User 2 has no unread notices.
		TestHelper.loginOlder("second@example.com", "second456");
		// Pausing and resuming reloads the count as user 2; with none unread, the badge leaves
		// view.
		controller.pause().resume();
		TestHelper.waitFor(() -> notify.getVisibility() != View.VISIBLE);
	}

	@Test
	public void searchReplyWithoutCollectionCountsParsesAndAMalformedOneIsNoSuccess() {
		SearchDUT ok = new SearchDUT("{\"list\":[{\"id\":105,\"name\":\"a\"}]}", RuntimeEnvironment.getApplication());
		// A reply without collection counts still parses with code 200, while an HTML page gets
		// some other code.
		assertEquals(200, ok.checkData());
		List<Search> found = ok.getData();
		assertEquals(1, found.size());
		assertEquals(105, found.get(0).getId());
		assertNotEquals(200, new SearchDUT("<html></html>", RuntimeEnvironment.getApplication()).checkData());
	}
}
