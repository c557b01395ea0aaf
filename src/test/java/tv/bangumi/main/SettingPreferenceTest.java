/*
 * Clicks two entries of the SettingPreference screen by their keys through onPreferenceTreeClick.
 * Checking for updates must end in a dialog that offers version 9.9.0. The licence entry must load
 * the bundled licence page into WebViewUT's WebView.
 */
package tv.bangumi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tv.bangumi.R;
import tv.bangumi.TestHelper;
import tv.bangumi.comm.util.WebViewUT;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferenceTest {

	@Test
	public void checkForUpdatesOffersTheNewerVersion() {
		SettingPreference activity = Robolectric.buildActivity(SettingPreference.class).setup().get();
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("check_update"));
		// The update check answers in the background; the wait ends only on a showing dialog that
		// has a middle button, so a dialog without one shown earlier does not end it.
		TestHelper.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_middle) != null;
		});
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
		// The message must begin with the offered version.
		assertTrue(message.getText().toString().startsWith("ver: 9.9.0"));
	}

	@Test
	public void licenceEntryOpensItsPage() {
		SettingPreference activity = Robolectric.buildActivity(SettingPreference.class).setup().get();
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("open_source_license"));
		// The page comes from the app's assets; WebViewUT keeps the WebView in a static field that
		// the test reads.
		assertEquals("file:///android_asset/licenses.html", shadowOf(WebViewUT.myWebView).getLastLoadedUrl());
	}
}
