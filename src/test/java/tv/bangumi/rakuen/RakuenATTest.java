/*
 * Robolectric tests that drive the Rakuen activity's WebView through its shadow and check what
 * back does. While the WebView history has an earlier entry, back steps to it. From the start
 * page, or from the error page that took the start page's place, back shows a DialogNormalUT exit
 * prompt and leaves the activity running.
 */
package tv.bangumi.rakuen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.bangumi.R;
import tv.bangumi.comm.util.DialogNormalUT;

@RunWith(RobolectricTestRunner.class)
public class RakuenATTest {

	@Test
	public void opensRakuenAndBackWalksTheHistoryThenAsksToExit() {
		RakuenAT at = Robolectric.buildActivity(RakuenAT.class).setup().get();
		WebView web = (WebView) at.findViewById(R.id.subject_wv_webview);
		// setup() has already run the activity through creation, so the start page was requested
		// before this check.
		assertEquals("http://bgm.tv/m", shadowOf(web).getLastLoadedUrl());
		// The page has loaded, with no cookie stored yet: its cookie is synced.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// Progress reaching 100 is what hides the loading wrapper.
		assertEquals(View.GONE, at.findViewById(R.id.progressBar_wrapper).getVisibility());

		// The start page and a topic opened from it, as the WebView's history keeps them.
		shadowOf(web).pushEntryToHistory("http://bgm.tv/m");
		shadowOf(web).pushEntryToHistory("http://bgm.tv/m/topic/group/18269");
		// With two entries pushed, back goes one step to the start page instead of leaving the
		// screen.
		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://bgm.tv/m", web.getUrl());

		// Now on the first history entry, back has nowhere to go, so the exit prompt opens.
		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		DialogNormalUT prompt = (DialogNormalUT) ShadowDialog.getLatestDialog();
		assertEquals(at.getString(R.string.really_exit), prompt.tvTitle.getText().toString());
		// The prompt only asks, and the activity keeps running until the user answers.
		assertFalse(at.isFinishing());
	}

	@Test
	public void backFromTheErrorPageOfTheStartPageOnlyAsksToExit() {
		RakuenAT at = Robolectric.buildActivity(RakuenAT.class).setup().get();
		WebView web = (WebView) at.findViewById(R.id.subject_wv_webview);
		// The start page fails to load, and the error page takes its place.
		shadowOf(web).pushEntryToHistory("http://bgm.tv/m");
		// The failing URL is the start page, so the error page pushed next belongs to it.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "http://bgm.tv/m");
		shadowOf(web).pushEntryToHistory("file:///android_asset/networkerror.html");
		at.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Two history entries would allow goBack, yet none is made: the WebView stays on the error
		// page and only the exit prompt shows.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertEquals("file:///android_asset/networkerror.html", web.getUrl());
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNormalUT);
	}
}
