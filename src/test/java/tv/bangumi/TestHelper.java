package tv.bangumi;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.InputStream;
import java.time.Duration;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import tv.bangumi.api.LoginApi;
import tv.bangumi.db.model.User;
import tv.bangumi.preferences.LoginPreferences;

/** Shared by the tests: waiting for the app's background work, and talking to the stub server. */
public final class TestHelper {

	private TestHelper() {
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates the older version's ThreadService once per JVM, as BaseAT's startService would on a device. */
	public static void startThreadService() {
		if (!tv.bangumi.thread.ThreadService.isRun) {
			org.robolectric.Robolectric.buildService(tv.bangumi.thread.ThreadService.class).create();
		}
	}

	/*
	 * Robolectric's default shadows of TabActivity, TabHost and its TabSpec keep the tabs but start
	 * no screen in them; these empty shadows take their place, so the framework's own code runs.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Lets a TabHost start its screens: SDK 35 launches them with a context that it asks the SDK
	 * sandbox for, which Robolectric leaves null, unless that flag is off.
	 */
	public static void letTabsStartScreens() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** One request to the stub server; body null means GET. Returns the reply's text. */
	public static String call(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = conn.getInputStream();
					Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return s.hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			throw new AssertionError("stub server: " + url, e);
		}
	}

	/** Logs in at the stub and stores the login as the newer version's login screen does. */
	public static User login(Context context, String account, String password) {
		String reply = call("https://api.bgm.tv/auth?source=test",
				"username=" + account + "&password=" + password);
		User user = LoginApi.formatJSONDataFromSubjectApi(context, reply);
		LoginPreferences.setAllInfo(context, account, password, user);
		return user;
	}

	/**
	 * Logs in at the stub and keeps the login as the older version's login does; starts its
	 * ThreadService. Returns the auth token.
	 */
	public static String loginOlder(String account, String password) {
		startThreadService();
		try {
			JSONObject user = new JSONObject(call("http://api.bgm.tv/auth?source=test",
					"username=" + account + "&password=" + password));
			tv.bangumi.comm.Configuration.setUserId(user.getString("id"));
			tv.bangumi.comm.Configuration.setAuth(user.getString("auth"));
			return user.getString("auth");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The JSON object that the stub answers for a GET. */
	public static JSONObject getJson(String url) {
		try {
			return new JSONObject(call(url, null));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A long press by touch on a shown row: down, held past the tap and long-press timeouts, then up. */
	public static void longPress(AbsListView list, int child) {
		View row = list.getChildAt(child);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog that holds the view, once it is showing. */
	public static Dialog dialogWith(int id) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the collection dialog that a long press opens, and returns it. */
	public static Dialog collectionDialog() {
		return dialogWith(R.id.btn_submit);
	}

	/** Long-presses the first row of the screen's list: the collection dialog opens, and no screen. */
	public static void assertLongPressOpensOnlyTheCollectionDialog(Activity at) {
		ListView list = (ListView) at.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > list.getHeaderViewsCount());
		longPress(list, list.getHeaderViewsCount());
		assertNull(shadowOf(at).getNextStartedActivity());
		collectionDialog();
	}
}
