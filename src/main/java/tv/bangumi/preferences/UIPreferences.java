package tv.bangumi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the main screen keeps between starts: the tab last picked in the drawer.
 */
public class UIPreferences {

	private static final String XML_FILE_NAME_UI = "ui";
	private static final String KEY_LAST_MODULE = "last_module";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(XML_FILE_NAME_UI, Context.MODE_PRIVATE);
	}

	/**
	 * The tab last picked, or 9 when none has been picked yet.
	 */
	public static int getLastModule(Context context) {
		return getPreferences(context).getInt(KEY_LAST_MODULE, 9);
	}

	public static void setLastModule(Context context, int module) {
		getPreferences(context).edit().putInt(KEY_LAST_MODULE, module).commit();
	}
}
