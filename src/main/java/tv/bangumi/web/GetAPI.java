/*
 * Sends a GET for a path under the API base URL and parses the reply as a JSON object or a JSON
 * array.
 */
package tv.bangumi.web;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.GetPostUtil;

/**
 * 封装GET JSON数据方法：Url为API主机下的路径
 */
public class GetAPI {

    public static JSONObject getJSONObject(String Url) {
        JSONObject jsResult = null;
        // A failure in either the request or the parse is logged and gives null, so callers must
        // check the result for null.
        try {
            jsResult = new JSONObject(GetPostUtil.sendGet(Preference.API_URL.BASE_URL + Url));
        } catch (Exception e) {
            Log.e("GetAPI >getJSONObject", e.toString());
        }
        return jsResult;
    }

    public static JSONArray getJSONArray(String Url) {
        JSONArray jsResult = null;
        try {
            jsResult = new JSONArray(GetPostUtil.sendGet(Preference.API_URL.BASE_URL + Url));
        } catch (Exception e) {
            Log.e("GetAPI >getJSONArray", e.toString());
        }
        return jsResult;
    }
}
