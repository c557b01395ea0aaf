/*
 * Checks two dialogs on a bare Activity. LoadingUT's OK dialog must show its message and close
 * from its button. The page dialog from WebViewUT.goWebSite must take one back press as a single
 * step back in the WebView's history.
 */
package tv.bangumi.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.bangumi.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsUTTest {

	@Test
	public void okDialogShowsItsMessageAndItsButtonCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingUT dialog = new LoadingUT(activity);
		dialog.showOkDialog(activity, "saved");
		assertEquals("saved", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void oneBackPressGoesBackOnePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens the page in a dialog; the WebView is kept in the static WebViewUT.myWebView field,
		// which the test reaches through its shadow.
		WebViewUT.goWebSite(activity, "http://bgm.tv/m/a", "");
		for (String page : new String[] {"a", "b", "c"}) {
			// Three history entries give the WebView pages to go back through.
			shadowOf(WebViewUT.myWebView).pushEntryToHistory("http://bgm.tv/m/" + page);
		}
		// Both a down and an up event are sent, as a real key press does; together they must cause
		// exactly one goBack, not two.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(WebViewUT.myWebView).getGoBackInvocations());
	}
}
