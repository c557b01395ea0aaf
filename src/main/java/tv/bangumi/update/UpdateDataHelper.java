/*
 * Keeps update-check state in the private SharedPreferences file "update". It stores two things:
 * the version number the user chose to skip, and the raw JSON text of the latest update info. Each
 * setter gets a fresh editor and commits synchronously. Each getter reads the same file directly.
 */
package tv.bangumi.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateDataHelper {

    private static final String XML_FILE_NAME_UPDATE = "update";

    private static final String XML_KEY_SKIP_VERSION = "skip_version";

    private static final String XML_KEY_UPDATE_JSON = "json";

    private static SharedPreferences.Editor getEditor(Context mContext, String xmlFileName) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
        return sharedPreferences.edit();
    }

    public static void setSkipVersion(Context context, int version) {
        SharedPreferences.Editor editor = getEditor(context,XML_FILE_NAME_UPDATE);
        editor.putInt(XML_KEY_SKIP_VERSION, version);
        editor.commit();
    }

    public static int getSkipVersion(Context context) {
        // Returns -1 when nothing is stored; UpdateManager shows the notice whenever the server
        // version exceeds this, so -1 skips no real version.
        return context.getSharedPreferences(XML_FILE_NAME_UPDATE, Context.MODE_PRIVATE).getInt(XML_KEY_SKIP_VERSION, -1);
    }

    public static void setUpdateData(Context context, String returnValue) {
        SharedPreferences.Editor editor = getEditor(context,XML_FILE_NAME_UPDATE);
        editor.putString(XML_KEY_UPDATE_JSON, returnValue);
        editor.commit();
    }

    public static String getUpdateData(Context context) {
        // Returns null until some JSON has been saved; UpdateManager then does no automatic check.
        return context.getSharedPreferences(XML_FILE_NAME_UPDATE, Context.MODE_PRIVATE).getString(XML_KEY_UPDATE_JSON, null);
    }
}
