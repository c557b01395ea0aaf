/*
 * Fetches a user's watch progress for one subject and merges it with locally stored episodes.
 * taskGetPrgList starts a PrgTask with a loading feedback and a PrgTaskListener bound to the given
 * PrgDatas and SubjectFragment. getPrgDatas turns each local Eps into a Prg carrying a 1-based
 * order, then parses the online progress with formatJSONDataFromPrgApi. It folds every progress
 * entry into each episode through Prg.compare and returns one Prg per episode built.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.model.Eps;
import tv.bangumi.db.model.Prg;
import tv.bangumi.db.model.Subject;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.detail.CommonTask;
import tv.bangumi.task.detail.PrgTask;
import tv.bangumi.task.listener.PrgTaskListener;
import tv.bangumi.ui.activities.fragments.subject.PrgDatas;
import tv.bangumi.ui.activities.fragments.subject.SubjectFragment;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.ui.module.FeedbackFactory;
import tv.bangumi.util.Debug;

public class PrgApi {

    private static final String TAG = PrgApi.class.getSimpleName();

    /**
     * 在线执行的情况
     * @param context
     * @param mPrgDatas
     * @param mFragment
     * @param mSid
     * @param mSubject
     * @param redo
     */
    public static void taskGetPrgList(Context context, PrgDatas mPrgDatas, SubjectFragment mFragment, int mSid, Subject mSubject, boolean redo) {
        TaskParams params = new TaskParams();
        FeedBack mFeedBack = FeedbackFactory.createFeedback(context, FeedbackFactory.TYPE.LOADING);
        // The URL carries the stored user id, the subject id and the auth token.
        String makeUrl = Urls.GET_PROGRESS_AUTH(LoginPreferences.getId(context), mSid, LoginPreferences.getAuth(context));
        PrgTask mTask = new PrgTask(context, mPrgDatas, CommonTask.TASK.GET_PROGRESS_AUTH, makeUrl, mSubject, redo);
        mTask.setFeedBack(mFeedBack);
        mTask.setListener(PrgTaskListener.getInstanc(context, mPrgDatas, mFragment));
        mTask.execute(params);
    }

    /**
     * Change Json Data From PrgApi
     *
     * @param content
     * @return ArrayList Prg
     */
    private static ArrayList<Prg> formatJSONDataFromPrgApi(String content) {
        ArrayList<Prg> mListPrg = new ArrayList<Prg>();
        // content must not be null; "{}" means no progress and gives an empty list, as does
        // malformed JSON.
        if (!content.equals("{}")) {
            try {
                JSONObject jsObject = new JSONObject(content);
                // The eps value is read as a string and parsed again as an array. When eps is
                // missing, optString gives "" and the JSONArray constructor throws, so the method
                // returns an empty list.
                JSONArray jsArray = new JSONArray(jsObject.optString("eps"));
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject jsItem = jsArray.optJSONObject(i);
                    Prg mPrg = new Prg();
                    // Every eps entry needs a status object. A missing one raises a
                    // NullPointerException, which is not caught here.
                    JSONObject jsStatus = jsItem.optJSONObject("status");
                    // subject_id is read from the top-level object, so every Prg from one response
                    // carries the same subject id.
                    mPrg.setSubjectId(jsObject.optInt("subject_id"));
                    mPrg.setEpsId(jsItem.optInt("id"));
                    mPrg.setStatusId(jsStatus.optInt("id"));
                    mPrg.setCssName(jsStatus.optString("css_name"));
                    mPrg.setUrlName(jsStatus.optString("url_name"));
                    mPrg.setCnName(jsStatus.optString("cn_name"));
                    mListPrg.add(mPrg);
                }
                return mListPrg;
            } catch (JSONException e) {
                if (Debug.getDebugMode()) {
                    Log.w(TAG + " >formatJSONDataFromPrgApi ", e.toString());
                }
            }
        }
        return mListPrg;
    }

    /**
     * 从数据库和在线数据拼装总的数据
     *
     * @param mListEps   本地Eps
     * @param content 在线PrgString
     * @return
     */
    public static ArrayList<Prg> getPrgDatas(ArrayList<Eps> mListEps, String content) {

        ArrayList<Prg> resultListPrg = new ArrayList<Prg>();// 最终结果集
        ArrayList<Prg> mEpsList = new ArrayList<Prg>();
        // The order is the episode's index in mListEps plus 1, independent of its sort value. When
        // building an item throws NumberFormatException, that item is skipped but later items keep
        // their index-based order. For example, if the second of three fails, the orders 1 and 3
        // remain.
        for (int i = 0; i < mListEps.size(); i++) {
            Prg mEpsItems = new Prg();
            try {
                mEpsItems.setEpsId(mListEps.get(i).getEpsId());
                mEpsItems.setSort(mListEps.get(i).getSort());
                mEpsItems.setOrder(i + 1);
                mEpsItems.setComment(mListEps.get(i).getComment());
                mEpsItems.setType(mListEps.get(i).getType());
                mEpsItems.setName(mListEps.get(i).getName());
                mEpsItems.setNameCn(mListEps.get(i).getNameCn());
                mEpsItems.setStatus(mListEps.get(i).getStatus());
                mEpsItems.setAirDate(mListEps.get(i).getAirDate());
                mEpsList.add(mEpsItems);
            } catch (NumberFormatException e) {
                Log.w(TAG + " >formatJSONDataFromCollectionApi ", e.toString());
            }
        }
        // 将在线进度逐条与本地Eps数据合并
        ArrayList<Prg> mListPrg = formatJSONDataFromPrgApi(content);
        // Reassigning mPrgA does not modify mEpsList; only resultListPrg receives the merged
        // value. Each episode is passed through compare once per online entry in turn, and the
        // value kept is what the last call returns. The result therefore has exactly as many
        // entries as mEpsList.
        for (Prg mPrgA : mEpsList) {
            for (Prg mPrgB : mListPrg) {
                mPrgA = Prg.compare(mPrgA, mPrgB);
            }
            resultListPrg.add(mPrgA);
        }
        return resultListPrg;
    }
}
