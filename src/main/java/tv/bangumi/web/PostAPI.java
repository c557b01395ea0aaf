/*
 * Sends form-encoded POST requests for a few task types and unpacks the JSON replies.
 * getJSONObject picks form fields from fixed positions in the parameter list according to the task
 * key, posts them to the base URL plus the given path, and parses the reply. getCode, getJSONArray
 * and getSingleJsObject then read the code field or the data member from that parsed reply.
 * Failures are logged and turned into null or a fallback code instead of being thrown.
 */
package tv.bangumi.web;

import android.util.Log;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.GetPostUtil;
import tv.bangumi.comm.util.ParamMod;

/**
 * 封装POST JOSN数据方法
 */
public class PostAPI {

    private static final boolean Debug = Configuration.getDebugMode();

    /**
     * The key decides which list indexes are read: the collection tasks need at least seven
     * entries, login needs two, and the progress update needs four. Any other key leaves result
     * null, so the toString call throws, is caught, and null is returned.
     */
    public static JSONObject getJSONObject(String Url, List<ParamMod> params,
            int key) {
        JSONObject jsResult = null;
        String result = null;
        try {
            for (ParamMod param : params) {
                if (Debug) {
                    System.out.println("postParamName is :" + param.getParamName());
                    System.out.println("postParamValue is : " + param.getParamValue());
                }
            }
            switch (key) {
            case Preference.TASK_UPDATE_COLLECTION_AUTH:
            case Preference.TASK_ADD_COLLECTION: {
                // Positions 3 to 6 hold status, comment, tags and rating. Each value is
                // URL-encoded as UTF-8 so that characters such as & or = cannot split the form
                // body.
                String status = params.get(3).getParamValue().toString();
                String comment = params.get(4).getParamValue().toString();
                String tags = params.get(5).getParamValue().toString();
                String rating = params.get(6).getParamValue().toString();
                result = GetPostUtil.sendPost(Preference.API_URL.BASE_URL + Url,
                        "status=" + URLEncoder.encode(status, "UTF-8") +
                                "&comment=" + URLEncoder.encode(comment, "UTF-8") +
                                "&tags=" + URLEncoder.encode(tags, "UTF-8") + "&rating=" + URLEncoder.encode(rating, "UTF-8"));
                break;
            }
            case Preference.TASK_CHECK_LOGIN: {
                result = GetPostUtil.sendPost(Preference.API_URL.BASE_URL + Url,
                        "username=" + URLEncoder.encode(String.valueOf(params.get(0).getParamValue()), "UTF-8")
                                + "&password=" + URLEncoder.encode(String.valueOf(params.get(1).getParamValue()), "UTF-8"));
                break;
            }
            case Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH: {
                String sort = params.get(3).getParamValue().toString();
                result = GetPostUtil.sendPost(Preference.API_URL.BASE_URL + Url, "watched_eps=" + URLEncoder.encode(sort, "UTF-8"));
            }
            default:
                break;

            }

            jsResult = new JSONObject(result.toString());

            if (Debug) System.out.println("jsResutl+" + jsResult.toString());
        } catch (Exception e) {
            Log.e("ck at webs", e.toString());
        }
        return jsResult;
    }

    /**
     * Returns 504 when there is no reply object, and 200 when the reply lacks an integer code
     * field, for example a plain payload without a code.
     */
    public static int getCode(JSONObject jsObj) {
        int code = 504;
        try {
            if (jsObj != null) {
                code = jsObj.getInt("code");
            } else {
                code = 504;
            }
        } catch (JSONException e) {
            code = 200;
        }
        if (Debug) System.out.println("code:" + code);
        return code;
    }

    public static JSONArray getJSONArray(JSONObject jsObj) {
        JSONArray array = null;
        try {
            // Returns null when data is missing or is not an array, so callers must check the
            // result.
            array = jsObj.getJSONArray("data");
        } catch (JSONException e) {
            Log.e("ck", e.toString());
        }
        return array;

    }

    public static JSONObject getSingleJsObject(JSONObject jsObj) {
        JSONObject jsonObject = null;
        try {
            jsonObject = jsObj.getJSONObject("data");
        } catch (JSONException e) {
            Log.e("ck", e.toString());
        }

        return jsonObject;
    }

}
