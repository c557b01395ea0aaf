package tv.bangumi.menu;

import android.app.Activity;
import android.content.Intent;

import tv.bangumi.main.SettingPreference;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.ui.activities.login.LoginActivity;

/**
 * What the newer screens' menus do: log out, open the settings, leave the app.
 */
public class MenuHelper {

	/**
	 * Forgets the stored login and goes back to the login screen.
	 */
	public static void logoutDo(Activity activity) {
		LoginPreferences.clearData(activity);
		AppContext.screenManager.AppExit(activity);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public static void settingDo(Activity activity) {
		activity.startActivity(new Intent(activity, SettingPreference.class));
	}

	/**
	 * Closes every open screen.
	 */
	public static void exitDo(Activity activity) {
		AppContext.screenManager.AppExit(activity);
	}
}
