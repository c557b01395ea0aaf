/*
 * Drives WebViewActivity through Robolectric with the "url" extra and checks the RakuenFragment
 * inside it. When the activity is rebuilt, R.id.content still holds a single page showing the same
 * URL. A back key steps the WebView back one history entry. A mailto: link that no app can take
 * shows a dialog. Each test gets a fresh activity from open().
 */
package tv.bangumi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.bangumi.R;
import tv.bangumi.ui.activities.fragments.rakuen.RakuenFragment;

/** The web page screen and the RakuenFragment it holds. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * The same episode topic page that the first episode row of subject 105 opens in
	 * SubjectFragmentActivityTest.
	 */
	private static final String URL = "http://bgm.tv/m/topic/ep/10501";

	private ActivityController<WebViewActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", URL);
		// setup() runs create, start and resume, so the fragment's WebView exists before a test
		// looks it up.
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	private static WebView web(WebViewActivity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	@Test
	public void recreatedScreenHoldsOnePage() {
		// recreate() destroys and rebuilds the activity; a count of 1 checks that the container is
		// left with exactly one page view.
		ActivityController<WebViewActivity> controller = open().recreate();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.content)).getChildCount());
		assertEquals(URL, web(controller.get()).getUrl());
	}

	@Test
	public void backKeyStepsBackOnePage() {
		WebViewActivity activity = open().get();
		WebView web = web(activity);
		// After three pushes, group/2 is current; onKey returning true shows the fragment took the
		// key, and one step back lands on group/1.
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory("http://bgm.tv/m/topic/group/1");
		shadowOf(web).pushEntryToHistory("http://bgm.tv/m/topic/group/2");
		RakuenFragment page = (RakuenFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(page.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://bgm.tv/m/topic/group/1", web.getUrl());
	}

	@Test
	public void mailLinkWithoutAMailAppShowsTheNoAppDialog() {
		WebView web = web(open().get());
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, as on
		// a device with no mail app; the true result keeps the WebView from loading the link
		// itself.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:test@example.com"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("没有能打开此链接的程序：mailto:test@example.com", shadowOf(dialog).getMessage().toString());
	}
}
