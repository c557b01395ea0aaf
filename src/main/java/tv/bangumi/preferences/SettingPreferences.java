package tv.bangumi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The values of the settings screen (R.xml.setting), kept in the default preferences.
 */
public class SettingPreferences {

	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
