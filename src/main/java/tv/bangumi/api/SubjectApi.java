/*
 * Starts the background load of one subject's details and parses the subject API's JSON answers
 * into model objects. taskGetSubjectInfo builds the subject path, attaches a loading FeedBack and
 * a listener keyed by the subject id, then executes a SubjectTask. formatJSONDataFromSubjectApi
 * maps a subject response into a Subject and writes it to the local t_subject table. It inserts on
 * a first load and updates the cached row on refresh. The other two parsers read the eps text and
 * a user's collection state without touching the database.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.dao.impl.SubjectDaoImpl;
import tv.bangumi.db.model.Coll;
import tv.bangumi.db.model.Subject;
import tv.bangumi.task.TaskParams;
import tv.bangumi.task.detail.CommonTask;
import tv.bangumi.task.detail.SubjectTask;
import tv.bangumi.task.listener.SubjectTaskListener;
import tv.bangumi.ui.module.FeedBack;
import tv.bangumi.ui.module.FeedbackFactory;
import tv.bangumi.util.TimeUtils;

public class SubjectApi {
	private static final String TAG = SubjectApi.class.getSimpleName();

	public static void taskGetSubjectInfo(Context context, int mSid, String mSize, boolean refresh) {
		TaskParams params = new TaskParams();
		FeedBack mFeedBack = FeedbackFactory.createFeedback(context, FeedbackFactory.TYPE.LOADING);
		// The URL is a path plus query with no host; for sid 12 and size small it is /subject/12
		// with source and responseGroup=small as query parameters.
		String makeUrl = Urls.SUBJECT_INFO(mSid, mSize);
		SubjectTask mTask = new SubjectTask(context, CommonTask.TASK.GET_SUBJECT_INFO, makeUrl, mSid, refresh);
		mTask.setFeedBack(mFeedBack);
		mTask.setListener(SubjectTaskListener.getInstanc(context, mSid));
		mTask.execute(params);
	}

	public static Subject formatJSONDataFromSubjectApi(Context context, Object content, boolean refresh) {
		Subject mSubject = new Subject();
		// A null content becomes the text null, which the JSONObject constructor rejects. The
		// caught exception then leaves a default Subject that is not stored.
		String mApiStr = String.valueOf(content);
		if (mApiStr != null) {
			SubjectDaoImpl subjectDao = new SubjectDaoImpl(context);
			try {
				JSONObject jsObject = new JSONObject(mApiStr);
				mSubject.setSid(jsObject.optInt("id"));
				mSubject.setUrl(jsObject.optString("url"));
				mSubject.setType(jsObject.optInt("type"));
				mSubject.setName(jsObject.optString("name"));
				mSubject.setNameCn(jsObject.optString("name_cn"));
				mSubject.setSummary(jsObject.optString("summary"));
				mSubject.setAirDate(jsObject.optString("air_date"));
				mSubject.setAirWeekday(jsObject.optInt("air_weekday"));

				JSONObject jsImages = jsObject.optJSONObject("images");
				if (jsImages != null) {
					mSubject.setCommon(jsImages.optString("common"));
					mSubject.setLarge(jsImages.optString("large"));
				}
				

				JSONObject jsCollection = jsObject.optJSONObject("collection");
				if (jsCollection != null) {
					mSubject.setCollect(jsCollection.optInt("collect"));
					mSubject.setDoing(jsCollection.optInt("doing"));
					mSubject.setDropped(jsCollection.optInt("dropped"));
					mSubject.setOnHold(jsCollection.optInt("on_hold"));
					mSubject.setWish(jsCollection.optInt("wish"));
				}

				// optString turns a nested array into its JSON text, so eps, crt, staff, topic and
				// blog are kept as strings. SubjectDataHelper later parses these back with new
				// JSONArray. A missing key gives an empty string, which that parsing rejects,
				// yielding an empty list.
				String mStr = String.valueOf(jsObject.optString("eps"));
				if (mStr != null)
					mSubject.setEps(mStr);

				mStr = String.valueOf(jsObject.optString("crt"));
				if (mStr != null)
					mSubject.setCrt(mStr);

				mStr = String.valueOf(jsObject.optString("staff"));
				if (mStr != null)
					mSubject.setStaff(mStr);

				mStr = String.valueOf(jsObject.optString("topic"));
				if (mStr != null)
					mSubject.setTopic(mStr);

				mStr = String.valueOf(jsObject.optString("blog"));
				if (mStr != null)
					mSubject.setBlog(mStr);
				
				// Without refresh the subject is inserted as a new row. With refresh the existing
				// row for this s_id is looked up first, so the update keeps that row's primary key
				// id and gets a fresh timestamp.
				if(!refresh){
					subjectDao.insert(mSubject);
				}else{
					String sql = "select * from t_subject where s_id in (?) ";
					String[] args= {String.valueOf(mSubject.getSid())};
					List<Subject>list =  subjectDao.rawQuery(sql, args);
					// Refresh requires a cached row with this s_id. An empty result makes get(0)
					// throw IndexOutOfBoundsException, which the JSONException catch below does
					// not handle.
					Subject dbSubject = list.get(0);
					int id = dbSubject.getId();
					mSubject.setId(id);
					mSubject.setTimestamp(TimeUtils.getTimestamp());
					subjectDao.update(mSubject);
				}
			} catch (JSONException e) {
				Log.e(TAG + " >formatJSONDataFromSubjectApi ", e.toString());
			}
		}
		return mSubject;
	}

	public static String formatJSONDataFromSubjectEpsApi(Context context, String content) {
		String mApiStr = null;
		try {
			JSONObject jsObject = new JSONObject(content);
			// Returns null when content does not parse, and an empty string when the eps key is
			// missing.
			mApiStr = jsObject.optString("eps");
		} catch (JSONException e) {
			Log.e(TAG + " >formatJSONDataFromSubjectEpsApi ", e.toString());
		}
		return mApiStr;
	}

	public static Coll formatJSONDataFromCollMgtApi(Context context, String content) {
		Coll mCollMgt = new Coll();
		try {
			JSONObject jsObject = new JSONObject(content);
			mCollMgt.setRating(jsObject.optInt("rating"));
			mCollMgt.setComment(jsObject.optString("comment"));
			mCollMgt.setEpStatus(jsObject.optInt("ep_status"));
			mCollMgt.setLastTouch(jsObject.optInt("lasttouch"));

			JSONObject jsStatus = jsObject.optJSONObject("status");
			if (jsStatus != null) {
				mCollMgt.setStatusId(jsStatus.optInt("id"));
				mCollMgt.setStatusType(jsStatus.optString("type"));
				mCollMgt.setStatusName(jsStatus.optString("name"));
			}

			JSONArray jsarrTag = jsObject.optJSONArray("tag");
			ArrayList<String> tags = new ArrayList<String>();
			// The null check in the loop guard makes a missing tag array give an empty list rather
			// than null. Adding at index i is an append, since i always equals the list's current
			// size.
			for (int i = 0; jsarrTag != null && i < jsarrTag.length(); i++) {
				tags.add(i, jsarrTag.get(i).toString());
			}
			mCollMgt.setTag(tags);

		} catch (JSONException e) {
			Log.e(TAG + " >formatJSONDataFromCollMgtApi ", e.toString());
		}
		return mCollMgt;
	}
}
