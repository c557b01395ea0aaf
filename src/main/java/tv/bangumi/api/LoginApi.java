/*
 * Reads status codes from API JSON responses and maps user JSON into a User.
 * checkCodeAndShowDialog and getCode both read a "code" field, but their defaults differ.
 * checkCodeAndShowDialog returns -9 for null or non-JSON input and 0 when the field is absent.
 * getCode returns 504 for non-JSON input and 200 when the field is absent or unreadable.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.model.User;
import tv.bangumi.ui.activities.login.LoginHelper;
import tv.bangumi.util.Debug;

public class LoginApi {

    private static final String TAG = LoginApi.class.getSimpleName();

    /**
     * 到了API不方便访问context的函数里可调用本函数显示验证错误信息
     *
     * @param mContext
     * @param returnValue
     * @return 返回的code，无返回值时为-9
     */
    public static int checkCodeAndShowDialog(Context mContext, Object returnValue) {
        // If parsing fails, the exception occurs before code is assigned, so non-JSON input also
        // returns -9. A JSON object without a code field gives 0 through optInt.
        int code = -9;
        if (returnValue != null) {
            try {
                code = new JSONObject(String.valueOf(returnValue)).optInt("code");
                // A 401 response opens the re-login dialog through LoginHelper using the given
                // context, so mContext must be able to show a dialog.
                if (code == 401) {
                    LoginHelper.showMessageDialog(mContext);
                    if (Debug.getDebugMode()) {
                        System.out.println(TAG + " >checkCodeAndShowDialog : 验证码错误，需重新登陆");
                    }
                }
            } catch (JSONException e) {
                if (Debug.getDebugMode()) {
                    Log.v(TAG + " >checkCodeAndShowDialog ", e.toString());
                }
            }
        }
        return code;
    }

    /**
     * 获取访问结果验证码
     *
     * @param returnValue
     * @return
     */
    public static int getCode(String returnValue) {
        // For example, "[]" is not a JSON object and yields 504. {"code":401} yields 401, and
        // {"id":3} has no code and yields 200.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(returnValue);
        } catch (JSONException e) {
            Log.e(TAG + " >getCode ", e.toString());
        }
        int code;
        if (jsonObject == null) {// 说明木有json
            code = 504;
        } else {
            code = 200;
            try {
                code = jsonObject.getInt("code");
            } catch (JSONException e) {
                code = 200;// 返回了错误data，但状态码为200
            }
        }
        if (Debug.getDebugMode()) {
            System.out.println("code:" + code);
        }
        return code;
    }

    /**
     * 将获取的json数据转化为user数据
     *
     * @param context
     * @param content
     * @return
     */
    public static User formatJSONDataFromSubjectApi(Context context, String content) {
        // A null content returns a User with no fields set. A parse failure leaves whatever fields
        // were set before it.
        User mUser = new User();
        if (content != null) {
            try {
                JSONObject jsObject = new JSONObject(content);
                JSONObject jsAvatar = jsObject.optJSONObject("avatar");
                mUser.setSign(jsObject.optString("sign"));
                mUser.setId(jsObject.optInt("id"));
                mUser.setUsername(jsObject.optString("username"));
                mUser.setNickname(jsObject.optString("nickname"));
                mUser.setAuth(jsObject.optString("auth"));
                mUser.setUrl(jsObject.optString("url"));
                try {
                    // The medium avatar URL fills both avatar and medium. Without an avatar
                    // object, jsAvatar is null and optString throws. That is caught here, so the
                    // three avatar fields stay unset while the other fields are kept.
                    mUser.setAvatar(jsAvatar.optString("medium"));
                    mUser.setMedium(jsAvatar.optString("medium"));
                    mUser.setLarge(jsAvatar.optString("large"));
                } catch (Exception e) {
                    Log.v(TAG + " >formatJSONDataFromSubjectApi Exception", e.toString());
                }
            } catch (JSONException e) {
                Log.e(TAG + " >formatJSONDataFromSubjectApi JSONException", e.toString());
            }
        }
        return mUser;
    }


}
