package tv.bangumi.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import tv.bangumi.db.model.User;

/**
 * The stored login: account and password as typed, and the id and auth token that the server
 * handed out for them.
 */
public class LoginPreferences {

	private static final String XML_FILE_NAME_LOGIN = "login";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_ID = "id";
	private static final String KEY_AUTH = "auth";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(XML_FILE_NAME_LOGIN, Context.MODE_PRIVATE);
	}

	public static void setAllInfo(Context context, String account, String password, User user) {
		getPreferences(context).edit().putString(KEY_ACCOUNT, account)
				.putString(KEY_PASSWORD, password).putInt(KEY_ID, user.getId())
				.putString(KEY_AUTH, user.getAuth()).commit();
	}

	/**
	 * True when an account, a password and an auth token are stored.
	 */
	public static boolean hasUserInfo(Context context) {
		return !getAccount(context).equals("") && !getPassword(context).equals("")
				&& !getAuth(context).equals("");
	}

	public static String getAccount(Context context) {
		return getPreferences(context).getString(KEY_ACCOUNT, "");
	}

	public static String getPassword(Context context) {
		return getPreferences(context).getString(KEY_PASSWORD, "");
	}

	public static int getId(Context context) {
		return getPreferences(context).getInt(KEY_ID, 0);
	}

	public static String getAuth(Context context) {
		return getPreferences(context).getString(KEY_AUTH, "");
	}

	public static boolean clearData(Context context) {
		return getPreferences(context).edit().clear().commit();
	}
}
