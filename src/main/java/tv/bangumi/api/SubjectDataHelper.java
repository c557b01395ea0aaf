/*
 * Reads cached subjects back from the local t_subject table and expands the JSON text stored in a
 * Subject into lists of episode, character, staff, topic and blog models. hasCache and
 * getSubjectIntroData run the same s_id query and take its first row. The list methods each parse
 * one stored field with new JSONArray. Each list method returns an empty list, never null, when
 * the Subject is null or its field is not a JSON array. Missing nested objects inside an item are
 * tolerated either by null checks or by catching the thrown exception.
 */
package tv.bangumi.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.dao.impl.SubjectDaoImpl;
import tv.bangumi.db.model.Blog;
import tv.bangumi.db.model.Crt;
import tv.bangumi.db.model.Eps;
import tv.bangumi.db.model.Staff;
import tv.bangumi.db.model.Subject;
import tv.bangumi.db.model.Topic;
import tv.bangumi.util.Debug;

public class SubjectDataHelper {
	private static final String TAG = SubjectDataHelper.class.getSimpleName();

	public static Boolean hasCache(Context context, int mSid) {
		SubjectDaoImpl subjectDao = new SubjectDaoImpl(context);
		Subject mSubject = null;
		try {
			// An empty result makes get(0) throw. Catching every exception turns that, or any
			// query failure, into a false answer.
			mSubject = subjectDao.rawQuery("select * from t_subject where s_id in (?) ",
					new String[] { String.valueOf(mSid) }).get(0);
		} catch (Exception e) {
			if(Debug.getDebugMode()){
				Log.v(TAG + " >hasCache 木有找到缓存", e.toString());
			}
		}
		return (mSubject != null) ? true : false;
	}

	public static void clearSubjectDb(Context context) {
		SubjectDaoImpl subjectDao = new SubjectDaoImpl(context);
		// Deleting the rows and then zeroing the t_subject entry in sqlite_sequence makes the next
		// inserted row get AUTOINCREMENT id 1 again.
		subjectDao.execSql("delete from t_subject", null);
		subjectDao.execSql("update sqlite_sequence set seq=0 where name='t_subject'", null);
	}

	public static void updateSubjectDb(Context context) {
		// Runs the same two statements as clearSubjectDb, so it empties the whole cache rather
		// than refreshing any row.
		SubjectDaoImpl subjectDao = new SubjectDaoImpl(context);
		subjectDao.execSql("delete from t_subject", null);
		subjectDao.execSql("update sqlite_sequence set seq=0 where name='t_subject'", null);
	}

	public static Subject getSubjectIntroData(Context context, int mSid) {
		SubjectDaoImpl subjectDao = new SubjectDaoImpl(context);
		Subject mSubject = null;
		try {
			// Returns null when no row has this s_id, after logging the exception thrown by
			// get(0).
			mSubject = subjectDao.rawQuery("select * from t_subject where s_id in (?) ",
					new String[] { String.valueOf(mSid) }).get(0);
		} catch (Exception e) {
			Log.e(TAG + " >getSubjectIntroData ", e.toString());
		}
		return mSubject;
	}

	public static ArrayList<Eps> getSubjectEpsData(Subject mSubject) {
		ArrayList<Eps> resultListEps = new ArrayList<Eps>();
		if (mSubject != null) {
			try {
				// getEps holds the eps array as JSON text. Text that is empty or not an array
				// throws here, and the catch then returns the list empty.
				JSONArray jarr = new JSONArray(mSubject.getEps());
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jsItem = jarr.optJSONObject(i);
					Eps mEps = new Eps();
					mEps.setEpsId(jsItem.optInt("id"));
					mEps.setType(jsItem.optInt("type"));
					mEps.setSort(jsItem.optInt("sort"));
					mEps.setComment(jsItem.optInt("comment"));
					mEps.setName(jsItem.optString("name"));
					mEps.setNameCn(jsItem.optString("name_cn"));
					mEps.setAirDate(jsItem.optString("airdate"));
					mEps.setDesc(jsItem.optString("desc"));
					mEps.setStatus(jsItem.optString("status"));
					resultListEps.add(mEps);
				}
				return resultListEps;
			} catch (JSONException e) {
				if (Debug.getDebugMode()) {
					Log.w("SubjectDataHelper > getSubjectEpsData :", e.toString());
				}
			}
		}
		return resultListEps;
	}

	public static ArrayList<Crt> getSubjectCrtData(Subject mSubject) {
		ArrayList<Crt> resultListCrt = new ArrayList<Crt>();
		try {
			if (mSubject != null) {
				JSONArray jarr = new JSONArray(mSubject.getCrt());
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsImages = jsItem.optJSONObject("images");
					JSONArray jsArrActors = jsItem.optJSONArray("actors");
					// A character with actors yields one Crt per actor, each repeating the
					// character fields and carrying that actor's name as cv; two actors give two
					// entries. An empty actors array yields no entry for that character.
					if (jsArrActors != null) {
						int intLength = jsArrActors.length();
						for (int j = 0; j < intLength; j++) {
							Crt mCrt = new Crt();
							JSONObject jsActors = jsArrActors.optJSONObject(j);
							mCrt.setCrtId(jsItem.optInt("id"));
							mCrt.setName(jsItem.optString("name"));
							mCrt.setNameCn(jsItem.optString("name_cn"));
							mCrt.setCv(jsActors.optString("name"));
							mCrt.setRoleName(jsItem.optString("role_name"));
							try {
								// When the character has no images object this throws
								// NullPointerException. The catch logs it in debug mode and keeps
								// the entry without grid or large, since grid is set first.
								mCrt.setGrid(jsImages.optString("grid"));
								mCrt.setLarge(jsImages.optString("large"));
							} catch (Exception e) {
								if (Debug.getDebugMode()) {
									Log.w(TAG + " >getSubjectCrtData ", e.toString());
								}
							}
							resultListCrt.add(mCrt);
						}
					} else {
						// A character without an actors array still gets exactly one entry, with
						// cv left unset.
						Crt mCrt = new Crt();
						mCrt.setCrtId(jsItem.optInt("id"));
						mCrt.setName(jsItem.optString("name"));
						mCrt.setNameCn(jsItem.optString("name_cn"));
						mCrt.setRoleName(jsItem.optString("role_name"));
						try {
							mCrt.setGrid(jsImages.optString("grid"));
							mCrt.setLarge(jsImages.optString("large"));
						} catch (Exception e) {
							if (Debug.getDebugMode()) {
								Log.w(TAG + " >getSubjectCrtData ", e.toString());
							}
						}
						resultListCrt.add(mCrt);
					}
				}
				return resultListCrt;
			}
		} catch (JSONException e) {
			if (Debug.getDebugMode()) {
				Log.w("SubjectDataHelper > getSubjectCrtData :", e.toString());
			}
		}
		return resultListCrt;
	}

	/**
	 * Produces one entry per job. A staff member with jobs ["a","b"] yields two entries that
	 * differ only in jobs; one without "jobs" yields none.
	 */
	public static ArrayList<Staff> getSubjectStaffData(Subject mSubject) {
		ArrayList<Staff> resultListStaff = new ArrayList<Staff>();
		if (mSubject != null) {
			try {
				JSONArray jarr = new JSONArray(mSubject.getStaff());
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jsItem = jarr.optJSONObject(i);
					// images is optional. When it is absent, the image calls below throw and each
					// Staff is added without grid and large.
					JSONObject jsImages = jsItem.optJSONObject("images");
					JSONArray jsArrJobs = jsItem.optJSONArray("jobs");
					for (int j = 0; jsArrJobs != null && j < jsArrJobs.length(); j++) {
						Staff mStaff = new Staff();
						mStaff.setStaffId(jsItem.optInt("id"));
						mStaff.setName(jsItem.optString("name"));
						mStaff.setNameCn(jsItem.optString("name_cn"));
						mStaff.setUrl(jsItem.optString("url"));
						try {
							mStaff.setGrid(jsImages.optString("grid"));
							mStaff.setLarge(jsImages.optString("large"));
						} catch (Exception e) {
							if (Debug.getDebugMode()) {
								Log.w(TAG + " >getSubjectStaffData images", e.toString());
							}
						}
						mStaff.setJobs(jsArrJobs.optString(j));
						resultListStaff.add(mStaff);
					}
				}
				return resultListStaff;
			} catch (JSONException e) {
				if (Debug.getDebugMode()) {
					Log.w(TAG + " >getSubjectStaffData json", e.toString());
				}
			}
		}
		return resultListStaff;
	}

	public static ArrayList<Topic> getSubjectTopicData(Subject mSubject) {
		ArrayList<Topic> resultListTopic = new ArrayList<Topic>();
		if (mSubject != null) {
			try {
				JSONArray jarr = new JSONArray(mSubject.getTopic());
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsUser = jsItem.optJSONObject("user");
					// user and its avatar are both optional. Checking them here lets a topic
					// without a user still produce an entry, with user id, nickname and medium
					// unset.
					JSONObject jsAvatar = (jsUser != null) ? jsUser.optJSONObject("avatar") : null;
					Topic mTopic = new Topic();
					mTopic.setTopicId(jsItem.optInt("id"));
					mTopic.setUrl(jsItem.optString("url"));
					mTopic.setTitle(jsItem.optString("title"));
					mTopic.setTimestamp(jsItem.optInt("timestamp"));
					mTopic.setLastpost(jsItem.optInt("lastpost"));
					mTopic.setReplies(jsItem.optInt("replies"));
					if (jsUser != null) {
						mTopic.setUserId(jsUser.optInt("id"));
						mTopic.setNickname(jsUser.optString("nickname"));
					}
					if (jsAvatar != null)
						mTopic.setMedium(jsAvatar.optString("medium"));
					resultListTopic.add(mTopic);
				}
				return resultListTopic;
			} catch (JSONException e) {
				if (Debug.getDebugMode()) {
					Log.w(TAG + " >getSubjectTopicData ", e.toString());
				}
			}
		}
		return resultListTopic;
	}

	public static ArrayList<Blog> getSubjectBlogData(Subject mSubject) {
		ArrayList<Blog> resultListBlog = new ArrayList<Blog>();
		if (mSubject != null) {
			try {
				JSONArray jarr = new JSONArray(mSubject.getBlog());
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsUser = jsItem.optJSONObject("user");
					JSONObject jsAvatar = (jsUser != null) ? jsUser.optJSONObject("avatar") : null;
					Blog mBlog = new Blog();
					mBlog.setBlogId(jsItem.optInt("id"));
					mBlog.setUrl(jsItem.optString("url"));
					mBlog.setTitle(jsItem.optString("title"));
					mBlog.setSummary(jsItem.optString("summary"));
					mBlog.setTimestamp(jsItem.optInt("timestamp"));
					mBlog.setReplies(jsItem.optInt("replies"));
					if (jsUser != null) {
						mBlog.setUserId(jsUser.optInt("id"));
						mBlog.setNickname(jsUser.optString("nickname"));
					}
					try {
						// A missing avatar is handled here by catching the NullPointerException
						// instead of a null check, with the same result: medium stays unset.
						mBlog.setMedium(jsAvatar.optString("medium"));
					} catch (Exception e) {
						if (Debug.getDebugMode()) {
							Log.w(TAG + " >getSubjectBlogData images", e.toString());
						}
					}
					resultListBlog.add(mBlog);
				}
				return resultListBlog;
			} catch (JSONException e) {
				if (Debug.getDebugMode()) {
					Log.w(TAG + " >getSubjectBlogData json", e.toString());
				}
			}
		}
		return resultListBlog;
	}
}
