/*
 * Turns the JSON array returned by the collection request into one string map per subject for the
 * list adapter. checkData only checks that a reply exists. getData walks the array and reads each
 * entry's subject along with its images and collection objects. It writes every value as a string
 * so the maps fit SimpleAdapter. A body that is not a JSON array is logged and yields an empty
 * list.
 */
package tv.bangumi.collection;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.NetDataList;
import tv.bangumi.comm.Preference;

/**
 * 收藏数据层代码
 * 分析json数据
 *
 */
public class CollectionDUT extends BaseDUT implements NetDataList

{
	/**
	 * Read once when the class loads, so changing debug mode later does not affect this class's
	 * printing.
	 */
	private static final boolean Debug = Configuration.getDebugMode();

	/**
	 * 构造方法 
	 * @param returnValue
	 */
	public CollectionDUT(Object returnValue, Context context) {
		super(returnValue, context);
	}
	
	/**
	 * 构造方法
	 */
	public CollectionDUT(IBangumi iBangumi) {
		super(iBangumi);
	}

	@Override
	public int checkData() {
		int code;
		// Only null counts as a timeout. Any non-null reply reports HAS_DATA, even one that is not
		// a JSON array.
		if (getReturnValue() != null) {
			code = Preference.DATA_CHECK_CODE.HAS_DATA;
		} else {
			code=Preference.DATA_CHECK_CODE.TIME_OUT;
		}

		return code;
	}

	@Override
	public List<HashMap<String, String>> getData() {
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		Object returnValue = getReturnValue();
		try {
			if (returnValue != null) {
				JSONArray jarr = new JSONArray(getReturnValue().toString());

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jsObject = jarr.optJSONObject(i);

					JSONObject jsSubject = jsObject.optJSONObject("subject");
					// An entry without a subject has nothing to show, so its row is skipped.
					if (jsSubject == null) {
						continue;
					}
					JSONObject jsImages = jsSubject.optJSONObject("images");
					JSONObject jsCollection = jsSubject
							.optJSONObject("collection");

					// 循环填充数据
					HashMap<String, String> datas = new HashMap<String, String>();
					datas.put("ep_status",
							Integer.toString(jsObject.optInt("ep_status")));

					datas.put("lasttouch",
							Integer.toString(jsObject.optInt("lasttouch")));

					// Missing numbers become "0" and missing strings "". For example, an entry
					// {"subject":{"id":12,"name":"A"}} yields id "12", name "A", name_cn "", eps
					// "0", grid "" and doing "0".
					datas.put("id", Integer.toString(jsSubject.optInt("id")));
					datas.put("type",
							Integer.toString(jsSubject.optInt("type")));

					datas.put("name", jsSubject.optString("name"));
					datas.put("name_cn", jsSubject.optString("name_cn"));
					datas.put("eps", Integer.toString(jsSubject.optInt("eps")));
					datas.put("air_date", jsSubject.optString("air_date"));
					datas.put("air_weekday",
							Integer.toString(jsSubject.optInt("air_weekday")));

					try {
						// jsImages is null when the subject has no images object. The resulting
						// exception is caught here, and the row gets an empty grid url.
						datas.put("grid", jsImages.optString("grid"));
					} catch (Exception e) {
						e.printStackTrace();
						datas.put("grid", "");

					}
					// A subject without a collection object counts "doing" as 0.
					datas.put("doing",
							Integer.toString(jsCollection == null ? 0 : jsCollection.optInt("doing")));

					// Rows keep the array's order, minus any entries skipped for lacking a
					// subject.
					result.add(datas);
				}
				if (Debug) {
					System.out.println("result:" + result.toString());
					System.out.println("result:" + result.size());
				}

			}
		} catch (JSONException e) {
			Log.e("CollectionDUT >getData() ", e.toString());
		}
		return result;

	}

}
