/*
 * Starts the launcher activity picked by the app.launcher system property under Robolectric and
 * follows every screen that each one starts. When app.account is set, it fills the first two text
 * fields and clicks the first shown button. The last screen is drawn to a PNG under target and its
 * visible texts are printed. Services the app starts are created once per class and receive every
 * start intent.
 */
package tv.bangumi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (run-app.sh), not part of the test suite: launches the activity that
 * the manifest's MAIN/LAUNCHER filter names, follows the screens it opens, saves a PNG of the last
 * one under target/ and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TestHelper.RealTabActivity.class, TestHelper.RealTabHost.class, TestHelper.RealTabSpec.class })
public class AppStart {

	/** The services the app started, created once each as on a device. */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	@Test
	public void start() throws Exception {
		// This must run before any TabHost starts its screens.
		TestHelper.letTabsStartScreens();
		// The empty default matches every name, since contains("") is true, so the first launcher
		// found is chosen.
		String launcher = System.getProperty("app.launcher", "");
		String account = System.getProperty("app.account", "");
		String password = System.getProperty("app.password", "");

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		ResolveInfo chosen = null;
		for (ResolveInfo info : found) {
			System.out.println("launcher: " + info.activityInfo.name);
			// The match is a case-insensitive substring test and the first match wins, but every
			// candidate is still printed.
			if (chosen == null && info.activityInfo.name.toLowerCase().contains(launcher.toLowerCase())) {
				chosen = info;
			}
		}
		if (chosen == null) {
			throw new AssertionError("no launcher matches \"" + launcher + "\"");
		}
		// An explicit component lets open load the activity class by name.
		Activity activity = open(new Intent(main).setClassName(chosen.activityInfo.packageName,
				chosen.activityInfo.name));
		if (!account.isEmpty()) {
			List<View> views = views(activity.getWindow().getDecorView(), new ArrayList<View>());
			List<EditText> fields = new ArrayList<EditText>();
			for (View v : views) {
				if (v instanceof EditText) {
					fields.add((EditText) v);
				}
			}
			// The first two EditTexts in tree order are taken as account and password; with fewer
			// than two fields this throws.
			fields.get(0).setText(account);
			fields.get(1).setText(password);
			for (View v : views) {
				// Only the first shown Button in tree order is clicked, so hidden buttons are
				// skipped.
				if (v instanceof Button && v.isShown()) {
					System.out.println("login as " + account + " with " + ((Button) v).getText());
					v.performClick();
					break;
				}
			}
			// The login may start a new screen, which follow then opens.
			activity = follow(activity);
		}
		show(activity);
	}

	private Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent()
				.getClassName());
		System.out.println("open: " + cls.getName());
		// setup drives the activity through create, start and resume, after which follow waits for
		// any screen it starts.
		return follow(Robolectric.buildActivity(cls, intent).setup().get());
	}

	/** Lets the screen's work finish, then opens the screen it started, if any. */
	private Activity follow(Activity activity) throws Exception {
		// Each screen gets its own 8-second budget, because open and follow call each other; if no
		// activity is started by then, the current one is returned.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			// Running posted main-thread work comes first, so the service starts and activity
			// starts it queues are seen in the same pass.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			startServices();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return open(next);
			}
			// The pause gives background threads time to post results before the next idle.
			Thread.sleep(100);
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	private void startServices() throws Exception {
		Intent intent;
		// Every queued service start is drained, not just one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// Each class is created only once, as on a device, where a running service gets only
			// onStartCommand for later starts.
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(
						(Class<? extends Service>) Class.forName(name), intent).create());
			}
			services.get(name).withIntent(intent).startCommand(0, 1);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap rejects a width or height
		// of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Scrolling animations move on only as frames are drawn and time passes.
		for (int frame = 0; frame < 5; frame++) {
			// Every pass redraws into the same bitmap, so the saved image is the last frame.
			root.draw(new Canvas(bitmap));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		}
		File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + activity.getClass().getName() + " saved as " + png);
		for (View v : views(root, new ArrayList<View>())) {
			// Only shown views with some area on screen are printed; the text is printed if there
			// is any, otherwise the hint.
			if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
				CharSequence text = ((TextView) v).getText();
				CharSequence hint = ((TextView) v).getHint();
				if (text.length() > 0) {
					System.out.println("text: " + text);
				} else if (hint != null && hint.length() > 0) {
					System.out.println("hint: " + hint);
				}
			}
		}
	}

	// The tree is walked depth first, with each parent before its children, and the login step's
	// field and button picks depend on this order.
	private static List<View> views(View view, List<View> into) {
		into.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}
}
