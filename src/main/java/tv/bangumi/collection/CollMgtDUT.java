/*
 * Parses the JSON body returned for one subject's collection entry into a flat map that feeds the
 * collection-management dialog. checkData reads the top-level "code" and stores its verdict in the
 * shared code field. getData calls checkData first and parses only when that field is not the
 * bad-request status. The resulting map holds rating, comment, episode status and last-touch time
 * as strings, the status id, type and name, and the list of tags.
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
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.NetDatasIFObject;
import tv.bangumi.comm.Preference;

/**
 * 收藏管理DUT
 *
 */
public class CollMgtDUT extends BaseDUT implements NetDatasIFObject {

	/**
	 * Holds the result of the last checkData call, which getData reads. It stays 0 until checkData
	 * runs, and it keeps its old value when the body is not a JSON object.
	 */
	private int code = 0;

	/**
	 * 构造方法
	 * 
	 * @param returnValue
	 */
	public CollMgtDUT(Object returnValue, Context context) {
		super(returnValue, context);
	}

	/**
	 * 构造方法
	 */
	public CollMgtDUT(IBangumi iBangumi) {
		super(iBangumi);
	}

	@Override
	public int checkData() {
		try {
			JSONObject jsObject = new JSONObject(getReturnValue().toString());
			// optInt gives 0 when "code" is absent, so a normal entry body falls through to
			// HAS_DATA. Any other value, such as 401, is stored and returned as is.
			code = jsObject.optInt("code");
			if (code != 0) {
				return code;
			} else {
				if (code == 0) {

					code = Preference.DATA_CHECK_CODE.HAS_DATA;
				} else {
					code = Preference.DATA_CHECK_CODE.TIME_OUT;
				}
			}
		} catch (JSONException e) {
			Log.e("CollMgtDUT > checkData :", e.toString());
			e.printStackTrace();
		}
		return code;

	}

	@Override
	public HashMap<String, Object> getData() {
		checkData();
		HashMap<String, Object> datas = new HashMap<String, Object>();
		if (code != Preference.HTTP_STATUS_CODE.BAD_REQUEST) {
			if (getReturnValue() != null) {
				try {
					JSONObject jsObject = new JSONObject(getReturnValue()
							.toString());

					// The four scalar fields are stored before status is read, so when status is
					// missing the map still holds them but has no status or tag entries.
					datas.put("rating",
							Integer.toString(jsObject.optInt("rating")));
					datas.put("comment", jsObject.optString("comment"));
					datas.put("ep_status",
							Integer.toString(jsObject.optInt("ep_status")));
					datas.put("lasttouch",
							Integer.toString(jsObject.optInt("lasttouch")));
					// 收藏状态
					// An error body such as {"code":401} has no status; getJSONObject then throws
					// and the handler below ends the parse.
					JSONObject jsStatus = jsObject.getJSONObject("status");
					datas.put("stauts_id", jsStatus.optInt("id"));
					datas.put("type", jsStatus.optString("type"));
					datas.put("name", jsStatus.optString("name"));

					JSONArray jsarrTag = jsObject.optJSONArray("tag");
					List<String> tags = new ArrayList<String>();
					// A missing tag array gives an empty tag list.
					for (int i = 0; jsarrTag != null && i < jsarrTag.length(); i++) {
						// Each tag is stored by its toString, so a tag that is not a string still
						// ends up as text.
						tags.add(i, jsarrTag.get(i).toString());
					}
					datas.put("tag", tags);

				} catch (JSONException e) {
					Log.e("CollMgtDUT > getData :", e.toString());
					e.printStackTrace();
				}

			}
		}
		return datas;

	}
}
