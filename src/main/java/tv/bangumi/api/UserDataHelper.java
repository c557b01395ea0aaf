/*
 * Parses the notification-count response into an int.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataHelper {
    private static final String TAG = UserDataHelper.class.getSimpleName();

    public static int formatJSONDataFromNotifyApi(Context context, String content) {
        // Stays 0 when the text does not parse or has no count key, since optInt defaults to 0.
        int mResult = 0;
        try {
            JSONObject jsObject = new JSONObject(content);
            mResult = jsObject.optInt("count");
        } catch (JSONException e) {
            Log.w("TAG > formatJSONDataFromNotifyApi :", e.toString());
        }
        return mResult;
    }

}
