/*
 * Parses the calendar response, a JSON array of day groups that each hold an items array, into
 * per-day lists of string maps keyed items_id, name, name_cn, grid and doing. getData rebuilds all
 * seven lists from the stored response on every call and returns the one picked by a
 * Time.weekDay-style index. checkData only tests whether a response is present.
 */
package tv.bangumi.calendar;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.NetDataNumber;
import tv.bangumi.comm.Preference;

/**
 * 
 * @name 放送日历数据处理类
 */
public class CalendarDUT extends BaseDUT implements NetDataNumber {

	public CalendarDUT(Object returnValue, Context context) {
		super(returnValue, context);
	}

	public CalendarDUT(IBangumi iBangumi) {
		super(iBangumi);
	}

	@Override
	public int checkData() {
		// 检测返回数据是否为空
		if (getReturnValue() != null) {
			// Only a null response counts as a timeout; the content is not checked here.
			return Preference.DATA_CHECK_CODE.HAS_DATA;
		} else {
			return Preference.DATA_CHECK_CODE.TIME_OUT;
		}
	}

	@Override
	/**
	 * 如果参数是0~6(周日~周六)，则返回对应数据
	 * 其它参数返回周一的数据
	 * @param param
	 * @return
	 */
	public List<HashMap<String, String>> getData(int param) {
		// result1 to result7 collect the items of response elements 0 to 6; items of any element
		// past index 6 are built but added to no list.
		List<HashMap<String, String>> result1 = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> result2 = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> result3 = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> result4 = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> result5 = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> result6 = new ArrayList<HashMap<String, String>>();
		List<HashMap<String, String>> result7 = new ArrayList<HashMap<String, String>>();
		if (getReturnValue() != null) {
			try {
				// The stored value is parsed from its string form on each call, so every day
				// switch re-parses the whole response.
				JSONArray jarr = new JSONArray(getReturnValue().toString());

				JSONObject jsCalendar;
				JSONArray jsarrItems;
				JSONObject jsItem;
				JSONObject jsImages;
				JSONObject jsCollection;
				for (int i = 0; i < jarr.length(); i++) {
					jsCalendar = jarr.optJSONObject(i);
					jsarrItems = jsCalendar.optJSONArray("items");

					for (int j = 0; j < jsarrItems.length(); j++) {
						HashMap<String, String> dates = new HashMap<String, String>();
						jsItem = jsarrItems.optJSONObject(j);

						jsImages = jsItem.optJSONObject("images");
						jsCollection = jsItem.optJSONObject("collection");

						// optInt gives 0 for a missing id, so such items get items_id "0"; missing
						// strings, and missing images or collection objects, become "".
						dates.put("items_id", Integer.toString(jsItem.optInt("id")));
						dates.put("name", jsItem.optString("name"));
						dates.put("name_cn", jsItem.optString("name_cn"));
						dates.put("grid", jsImages == null ? "" : jsImages.optString("grid"));
						dates.put("doing", jsCollection == null ? "" : jsCollection.optString("doing"));

						switch (i) {
							case 0:
								result1.add(dates);
								break;
							case 1:
								result2.add(dates);
								break;
							case 2:
								result3.add(dates);
								break;
							case 3:
								result4.add(dates);
								break;
							case 4:
								result5.add(dates);
								break;
							case 5:
								result6.add(dates);
								break;
							case 6:
								result7.add(dates);
								break;

						}

					}
				}

			} catch (JSONException e) {
				// On a parse error the exception is only logged, and each list keeps the items
				// added before it, so a day can come back short or empty.
				Log.e("CalendarDUT >getData() ", e.toString());
			}
		}
		// 如果参数为0~6之间，则返回相应数据，其它参数返回周一的数据
		switch (param) {
			case 0:
				result1 = result7;
				break;
			case 2:
				result1 = result2;
				break;
			case 3:
				result1 = result3;
				break;
			case 4:
				result1 = result4;
				break;
			case 5:
				result1 = result5;
				break;
			case 6:
				result1 = result6;
				break;
		}
		// Without a stored response all lists stay empty, so any index returns an empty list.
		return result1;
	}

}
