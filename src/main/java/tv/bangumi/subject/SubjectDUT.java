/*
 * Turns the JSON of one subject returned by a request into flat string maps for the screens.
 * getData reads the stored return value, copies scalar fields, keeps the eps, crt, staff, topic
 * and blog arrays as raw JSON text, and fills the shared subject field, which MapToJSON serialises
 * into the intro entry. The getListData methods are then handed those raw texts (getListDataPrg
 * takes a whole object with an eps key), and getDataIntro reads the intro text back. Because intro
 * is built from the subject field, getData must run before MapToJSON on the same instance for
 * intro to carry this response's values.
 */
package tv.bangumi.subject;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.NetDataListAndMapNumber;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.TimeUT;
import tv.bangumi.datahelp.Subject;

public class SubjectDUT extends BaseDUT implements NetDataListAndMapNumber {

	/**
	 * Written by getData and read by MapToJSON; until getData has parsed a response it holds none
	 * of that response's values.
	 */
	Subject subject = new Subject();

	public SubjectDUT(Object returnValue, Context context) {
		super(returnValue, context);
	}

	public SubjectDUT(IBangumi iBangumi) {
		super(iBangumi);
	}

	@Override
	public int checkData() {
		// Only the presence of a return value is checked, so a non-null but malformed body still
		// counts as HAS_DATA and only fails later in getData.
		int code;
		if (getReturnValue() != null) {
			code = Preference.DATA_CHECK_CODE.HAS_DATA;
		} else {
			code = Preference.DATA_CHECK_CODE.TIME_OUT;
		}
		return code;
	}

	@Override
	public HashMap<String, String> getData(int select) {
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> intro = new HashMap<String, String>();
		// With no return value the map comes back empty, not null.
		if (getReturnValue() != null) {
			try {
				// The opt getters never throw on a missing key: optInt gives 0 and optString an
				// empty string, so a subject without air_date still yields the air_date key with
				// an empty value.
				JSONObject jsObject = new JSONObject(getReturnValue().toString());

				// 提取subject数据
				datas.put("sid", Integer.toString(jsObject.optInt("id")));
				datas.put("url", jsObject.optString("url"));
				datas.put("type", Integer.toString(jsObject.optInt("type")));
				datas.put("name", jsObject.optString("name"));
				datas.put("name_cn", jsObject.optString("name_cn"));
				datas.put("summary", jsObject.optString("summary"));
				datas.put("air_date", jsObject.optString("air_date"));
				// air_weekday is kept as text in the map but read with optInt for the subject
				// field further down.
				datas.put("air_weekday", jsObject.optString("air_weekday"));

				JSONObject jsImages = jsObject.optJSONObject("images");
				// Without an images object the common and large keys are absent from the map,
				// unlike the collection keys below.
				if (jsImages != null) {
					datas.put("common", jsImages.optString("common"));
					datas.put("large", jsImages.optString("large"));
				}

				JSONObject jsCollection = jsObject.optJSONObject("collection");
				// A missing collection is swapped for an empty object so all five count keys still
				// exist, each holding an empty string.
				if (jsCollection == null) {
					jsCollection = new JSONObject();
				}
				datas.put("collect", jsCollection.optString("collect"));
				datas.put("doing", jsCollection.optString("doing"));
				datas.put("dropped", jsCollection.optString("dropped"));
				datas.put("on_hold", jsCollection.optString("on_hold"));
				datas.put("wish", jsCollection.optString("wish"));

				// 以数组的形式方便解析
				datas.put("eps", jsObject.optString("eps"));
				// These arrays are stored as their JSON text, for example eps as "[{...},{...}]",
				// for the getListData methods to parse; a missing key stores an empty string,
				// which those methods fail to parse and turn into an empty list.
				datas.put("crt", jsObject.optString("crt"));
				datas.put("staff", jsObject.optString("staff"));
				datas.put("topic", jsObject.optString("topic"));
				datas.put("blog", jsObject.optString("blog"));

				// 获取列表简介
				subject.setSid(jsObject.optInt("id"));
				// The same values also go into the shared subject field so MapToJSON can pass the
				// list intro on as one JSON string.
				subject.setType(jsObject.optInt("type"));
				subject.setName(jsObject.optString("name"));
				subject.setName_cn(jsObject.optString("name_cn"));
				subject.setSummary(jsObject.optString("summary"));
				subject.setAir_date(jsObject.optString("air_date"));
				subject.setAir_weekday(jsObject.optInt("air_weekday"));
				if (jsImages != null) {
					subject.setLarge(jsImages.optString("large"));
					subject.setCommon(jsImages.optString("common"));
				}

				// intro ends up shaped like {"subject":{...}}, which is the shape getDataIntro
				// reads.
				datas.put("intro", MapToJSON());

			} catch (JSONException e) {
				// A parse failure is logged and the keys already put are returned; if the body is
				// not a JSON object at all the map stays empty.
				Log.e("SubjectDUT >getData ", e.toString());
				e.printStackTrace();
			}
		}
		return datas;
	}

	@Override
	public HashMap<String, String> getDataIntro(String result) {
		// Stays null unless both the outer object and its subject entry parse, so a null or
		// unparsable result gives null.
		HashMap<String, String> datas = null;
		if (result != null) {
			try {
				JSONObject jsObject = new JSONObject(result);
				// The subject entry is read as text and parsed again; when the key is missing the
				// empty text fails to parse and the result stays null.
				JSONObject jsSubject = new JSONObject(jsObject
						.optString("subject"));
				datas = new HashMap<String, String>();

				// The subject's id goes under eps_id here, not under sid as in getData.
				datas.put("eps_id", Integer.toString(jsSubject.optInt("id")));
				datas.put("type", Integer.toString(jsSubject.optInt("type")));
				datas.put("name", jsSubject.optString("name"));
				datas.put("name_cn", jsSubject.optString("name_cn"));
				datas.put("summary", jsSubject.optString("summary"));
				datas.put("air_date", jsSubject.optString("air_date"));
				// air_weekday comes back as the text of an int, e.g. 3 becomes "3", and "0" when
				// absent.
				datas.put("air_weekday",
						Integer.toString(jsSubject.optInt("air_weekday")));
				
				datas.put("large", jsSubject.optString("large"));
				datas.put("common", jsSubject.optString("common"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	@Override
	public List<HashMap<String, String>> getListDataPrg(String result) {
		List<HashMap<String, String>> resultListMap = new ArrayList<HashMap<String, String>>();
		// The literal "{}" short-circuits to an empty list; result must not be null because equals
		// is called on it.
		if (!result.equals("{}")) {
			try {
				JSONObject jsObject = new JSONObject(result);
				// 以数组的形式方便解析
				JSONArray jarr = new JSONArray(jsObject.optString("eps"));
				// eps is read as text and reparsed as an array; if it is missing, the empty text
				// fails to parse and the list stays empty.
				int intLength = jarr.length();
				for (int i = 0; i < intLength; i++) {

					JSONObject jsItem = jarr.optJSONObject(i);

					HashMap<String, String> datas = new HashMap<String, String>();

					JSONObject jsStatus = jsItem.optJSONObject("status");
					// An episode without progress has no status object; it counts as status 0.
					if (jsStatus == null) {
						jsStatus = new JSONObject();
					}

					// The outer object's subject_id is copied into every episode row.
					datas.put("subject_id",
							Integer.toString(jsObject.optInt("subject_id")));

					datas.put("eps_id", Integer.toString(jsItem.optInt("id")));
					datas.put("status_id",
							Integer.toString(jsStatus.optInt("id")));
					// These three names come from the status object and are empty strings when it
					// was missing.
					datas.put("css_name", jsStatus.optString("css_name"));
					datas.put("url_name", jsStatus.optString("url_name"));
					datas.put("cn_name", jsStatus.optString("cn_name"));

					resultListMap.add(datas);
				}
			} catch (JSONException e) {
				Log.e("SubjectDUT > getListDataPrg :", e.toString());
				e.printStackTrace();
			}
		}
		return resultListMap;

	}

	@Override
	public List<HashMap<String, String>> getListDataEps(String result) {
		List<HashMap<String, String>> resultListMap = new ArrayList<HashMap<String, String>>();
		try {
			// Expects a top-level JSON array such as the eps text from getData; a null result or
			// text that is not an array gives an empty list.
			if (result != null) {
				// 以数组的形式方便解析
				JSONArray jarr = new JSONArray(result);
				for (int i = 0; i < jarr.length(); i++) {

					JSONObject jsItem = jarr.optJSONObject(i);

					HashMap<String, String> datas = new HashMap<String, String>();

					// Number fields become decimal text and read "0" when absent; status is copied
					// with optString, so an object value is stored as its JSON text.
					datas.put("eps_id", Integer.toString(jsItem.optInt("id")));
					datas.put("type", Integer.toString(jsItem.optInt("type")));
					datas.put("sort", Integer.toString(jsItem.optInt("sort")));
					datas.put("comment",
							Integer.toString(jsItem.optInt("comment")));
					datas.put("name", jsItem.optString("name"));
					datas.put("name_cn", jsItem.optString("name_cn"));
					datas.put("airdate", jsItem.optString("airdate"));
					datas.put("desc", jsItem.optString("desc"));
					datas.put("status", jsItem.optString("status"));

					resultListMap.add(datas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultListMap;

	}

	@Override
	public List<HashMap<String, String>> getListDataCrt(String result) {
		List<HashMap<String, String>> resultListMap = new ArrayList<HashMap<String, String>>();
		try {
			if (result != null) {
				JSONArray jarr = new JSONArray(result);
				for (int i = 0; i < jarr.length(); i++) {

					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsImages = jsItem.optJSONObject("images");

					// One row per actor: a character with two actors gives two rows sharing
					// crt_id, crt_name and role_name and differing only in act_name.
					JSONArray jsArrActors = jsItem.optJSONArray("actors");
					if (jsArrActors != null) {
						int intLength = jsArrActors.length();
						for (int j = 0; j < intLength; j++) {

							HashMap<String, String> datas = new HashMap<String, String>();

							datas.put("act_name", jsArrActors.optJSONObject(j)
									.optString("name"));
							datas.put("crt_id",
									Integer.toString(jsItem.optInt("id")));

							datas.put("crt_name", jsItem.optString("name"));
							datas.put("crt_name_cn",
									jsItem.optString("name_cn"));
							datas.put("role_name",
									jsItem.optString("role_name"));

							// A character without images leaves jsImages null, so this call fails
							// and the catch stores empty grid and large values instead.
							try {
								datas.put("grid", jsImages.optString("grid"));
								datas.put("large", jsImages.optString("large"));
							} catch (java.lang.Exception e) {
								e.printStackTrace();
								datas.put("grid", "");
								datas.put("large", "");
							}

							resultListMap.add(datas);
						}
					} else {
						// A character with no actors key still gets one row, without an act_name
						// key; an actors array that is present but empty yields no row at all.
						HashMap<String, String> datas = new HashMap<String, String>();

						datas.put("crt_id",
								Integer.toString(jsItem.optInt("id")));
						datas.put("crt_name", jsItem.optString("name"));
						datas.put("crt_name_cn", jsItem.optString("name_cn"));
						datas.put("role_name", jsItem.optString("role_name"));
						try {
							datas.put("grid", jsImages.optString("grid"));
							datas.put("large", jsImages.optString("large"));
						} catch (java.lang.Exception e) {
							e.printStackTrace();
							datas.put("grid", "");
							datas.put("large", "");
						}
						resultListMap.add(datas);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultListMap;

	}

	@Override
	public List<HashMap<String, String>> getListDataStaff(String result) {
		List<HashMap<String, String>> resultListMap = new ArrayList<HashMap<String, String>>();
		try {
			if (result != null) {
				JSONArray jarr = new JSONArray(result);
				for (int i = 0; i < jarr.length(); i++) {

					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsImages = jsItem.optJSONObject("images");

					JSONArray jsArrJobs = jsItem.optJSONArray("jobs");

					// One row per job: a person with jobs ["A","B"] yields two rows identical
					// except for jobs, while a missing or empty jobs array yields no row for that
					// person.
					for (int j = 0; jsArrJobs != null && j < jsArrJobs.length(); j++) {

						HashMap<String, String> datas = new HashMap<String, String>();

						datas.put("id", Integer.toString(jsItem.optInt("id")));
						datas.put("name", jsItem.optString("name"));
						datas.put("name_cn", jsItem.optString("name_cn"));
						datas.put("url", jsItem.optString("url"));
						// As in getListDataCrt, a missing images object ends in the catch, which
						// stores an empty grid.
						try {
							datas.put("grid", jsImages.optString("grid"));
						} catch (java.lang.Exception e) {
							e.printStackTrace();
							datas.put("grid", "");
						}
						datas.put("jobs", jsArrJobs.optString(j));

						resultListMap.add(datas);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultListMap;

	}

	@Override
	public List<HashMap<String, String>> getListDataTopic(String result) {
		List<HashMap<String, String>> resultListMap = new ArrayList<HashMap<String, String>>();
		try {
			if (result != null) {
				// 以数组的形式方便解析
				JSONArray jarr = new JSONArray(result);
				for (int i = 0; i < jarr.length(); i++) {

					// 提取数据
					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsUser = jsItem.optJSONObject("user");
					// A missing user becomes an empty object, so its row gets user_id "0" and an
					// empty nickname.
					if (jsUser == null) {
						jsUser = new JSONObject();
					}
					JSONObject jsAvatar = jsUser.optJSONObject("avatar");

					HashMap<String, String> datas = new HashMap<String, String>();

					datas.put("topic_id", Integer.toString(jsItem.optInt("id")));
					datas.put("url", jsItem.optString("url"));
					datas.put("title", jsItem.optString("title"));
					// timestamp and lastpost are read as ints and handed to TimeUT.getStrTime as
					// decimal text, so an absent value is passed as "0".
					datas.put("timestamp", TimeUT.getStrTime(Integer
							.toString(jsItem.optInt("timestamp"))));
					datas.put("lastpost", TimeUT
							.getStrTime(Integer.toString(jsItem
									.optInt("lastpost"))));
					datas.put("replies",
							Integer.toString(jsItem.optInt("replies")));

					datas.put("user_id", Integer.toString(jsUser.optInt("id")));
					datas.put("nickname", jsUser.optString("nickname"));

					// Without an avatar object the medium key is still present, holding an empty
					// string.
					datas.put("medium", jsAvatar != null ? jsAvatar.optString("medium") : "");
					resultListMap.add(datas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultListMap;

	}

	@Override
	public List<HashMap<String, String>> getListDataBlog(String result) {
		List<HashMap<String, String>> resultListMap = new ArrayList<HashMap<String, String>>();
		try {
			if (result != null) {
				JSONArray jarr = new JSONArray(result);
				for (int i = 0; i < jarr.length(); i++) {

					// 提取数据
					JSONObject jsItem = jarr.optJSONObject(i);
					JSONObject jsUser = jsItem.optJSONObject("user");
					if (jsUser == null) {
						jsUser = new JSONObject();
					}
					JSONObject jsAvatar = jsUser.optJSONObject("avatar");

					HashMap<String, String> datas = new HashMap<String, String>();

					datas.put("blog_id", Integer.toString(jsItem.optInt("id")));
					datas.put("url", jsItem.optString("url"));
					datas.put("title", jsItem.optString("title"));
					datas.put("summary", jsItem.optString("summary"));
					// Blog rows carry summary and a single timestamp, but no lastpost.
					datas.put("timestamp", TimeUT.getStrTime(Integer
							.toString(jsItem.optInt("timestamp"))));
					datas.put("replies",
							Integer.toString(jsItem.optInt("replies")));

					datas.put("user_id", Integer.toString(jsUser.optInt("id")));
					datas.put("nickname", jsUser.optString("nickname"));

					// A missing avatar leaves jsAvatar null, so this call fails and the catch
					// stores an empty medium.
					try {
						datas.put("medium", jsAvatar.optString("medium"));
					} catch (java.lang.Exception e) {
						e.printStackTrace();
						datas.put("medium", "");
					}
					resultListMap.add(datas);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultListMap;

	}

	/**
	 * Wraps the shared subject in a one-entry map under the key subject and serialises it with
	 * Gson, giving text like {"subject":{...}} whose inner keys are the field names Gson takes
	 * from Subject.
	 */
	public String MapToJSON() {
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();// 将map型变量转换成json类型
		Map<String, Subject> map = new LinkedHashMap<String, Subject>();
		map.put("subject", subject);
		return gson.toJson(map);
	}

}
