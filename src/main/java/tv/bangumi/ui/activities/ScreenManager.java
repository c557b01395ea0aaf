package tv.bangumi.ui.activities;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open activities in the order they were created, so that the newest one can be reached
 * from code without a context and the whole app can be closed at once.
 */
public class ScreenManager {

	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static ScreenManager getInstanc() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/**
	 * The newest activity that is still open, or null when none is.
	 */
	public Activity getCurActivity() {
		while (!activityStack.isEmpty() && activityStack.lastElement().isFinishing()) {
			activityStack.pop();
		}
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * Finishes every open activity.
	 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
