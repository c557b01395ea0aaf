package tv.bangumi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.bangumi.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingUtilsTest {

	@Test
	public void okDialogShowsTheMessageAndHandlesItsButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingUtils dialog = new LoadingUtils(activity, R.style.Dialog_noFrame_Dim);
		dialog.showOkDialog(activity, "hello");

		assertTrue(dialog.isShowing());
		assertEquals("hello", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		assertTrue(dialog.findViewById(R.id.btn_ok).hasOnClickListeners());
		assertTrue(dialog.findViewById(R.id.btn_cancel).hasOnClickListeners());
	}
}
