/*
 * Fetches the logged-in user's collection and turns it into data the app can use.
 * taskGetCollectionList starts a CollectionTask with a loading feedback and the shared
 * CollectionTaskListener. formatJSONDataFromCollectionApi maps each entry's subject into a
 * Collection. The two getCollSidList methods produce the same kind of List<Integer> of subject
 * ids, one from the raw JSON string and one from an already parsed list.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.model.Collection;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.detail.CollectionTask;
import tv.bangumi.task.detail.CommonTask;
import tv.bangumi.task.listener.CollectionTaskListener;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.ui.module.FeedbackFactory;
import tv.bangumi.util.Debug;

public class CollectionApi {

    private static final String TAG = CollectionApi.class.getSimpleName();

    /**
     * 用户收藏
     *
     * @param context
     * @param refresh 是否刷新
     */
    public static void taskGetCollectionList(Context context, boolean refresh) {
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = FeedbackFactory.createFeedback(context, FeedbackFactory.TYPE.LOADING);
        // The path comes from the stored login id.
        String makeUrl = Urls.COLLECTION(LoginPreferences.getId(context));
        CollectionTask mTask = new CollectionTask(context, CommonTask.TASK.GET_COLLECTION, makeUrl, refresh);
        mTask.setFeedBack(mFeedBack);
        CollectionTaskListener mListener = CollectionTaskListener.getInstanc(context);
        mTask.setListener(mListener);
        mTask.execute(params);
    }

    /**
     * 格式化
     *
     * @param content
     * @return
     */
    public static ArrayList<Collection> formatJSONDataFromCollectionApi(Context context, Object content) {
        ArrayList<Collection> mListCollection = new ArrayList<>();
        // String.valueOf never yields null, so a null content becomes "null". That makes the
        // JSONArray constructor throw, and the method returns an empty list.
        String mApiStr = String.valueOf(content);
        try {
            if (mApiStr != null) {
                // Only this constructor can throw JSONException, since the opt calls do not. So
                // the list is either fully built or empty when it is returned.
                JSONArray jsArray = new JSONArray(mApiStr);
                for (int i = 0; i < jsArray.length(); i++) {
                    // Each element must hold a subject object, which is not null-checked; only
                    // JSONException is caught. A subject without a collection object leaves doing
                    // unset.
                    JSONObject jsSubject = jsArray.optJSONObject(i).optJSONObject("subject");
                    JSONObject jsImages = jsSubject.optJSONObject("images");
                    JSONObject jsCollection = jsSubject.optJSONObject("collection");
                    Collection mCollection = new Collection();
                    mCollection.setId(jsSubject.optInt("id"));
                    mCollection.setName(jsSubject.optString("name"));
                    mCollection.setNameCn(jsSubject.optString("name_cn"));
                    // When the subject has no images object, jsImages is null and optString
                    // throws. The broad catch logs this and leaves grid unset, and the entry is
                    // still added.
                    try {
                        mCollection.setGrid(jsImages.optString("grid"));
                    } catch (Exception e) {
                        Log.v(TAG + " >formatJSONDataFromCollectionApi jsImages 木有头像", e.toString());
                    }
                    if (jsCollection != null)
                        mCollection.setDoing(jsCollection.optInt("doing"));

                    mListCollection.add(mCollection);
                }
                if (Debug.getDebugMode()) {
                }

                return mListCollection;
            }
        } catch (JSONException e) {
            Log.e(TAG + " >formatJSONDataFromCollectionApi JSONException", e.toString());
        }
        return mListCollection;
    }

    /**
     * 得到收藏的Sid list
     *
     * @param mApiStr
     * @return
     */
    public static List<Integer> getCollSidListfromString(String mApiStr) {
        List<Integer> list = new ArrayList<Integer>();
        try {
            if (mApiStr != null) {
                // A null string returns an empty list. Ids keep the order of the JSON array, and a
                // subject without an id contributes 0 through optInt. Entries lacking a subject
                // object raise an uncaught NullPointerException.
                JSONArray jsArray = new JSONArray(mApiStr);
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject jsSubject = jsArray.optJSONObject(i).optJSONObject("subject");
                    list.add(jsSubject.optInt("id"));
                }
                return list;
            }
        } catch (JSONException e) {

            Log.w(TAG + " >getCollSidList ", e.toString());
        }
        return list;
    }

    /**
     * 得到收藏的Sid list
     *
     * @param localCollectionList
     * @return
     */
    public static List<Integer> getCollSidListfromCollectionList(ArrayList<Collection> localCollectionList) {
        // Ids keep list order: collections with ids 5 and 9 give [5, 9]. A null list gives an
        // empty list rather than null.
        List<Integer> list = new ArrayList<Integer>();
        if (localCollectionList != null) {
            for (int i = 0; i < localCollectionList.size(); i++) {
                list.add(localCollectionList.get(i).getId());
            }
            return list;
        } else
            return list;
    }
}
