/*
 * Parses a JSON reply and turns its "code" field into a status: a non-zero code is returned as is,
 * zero becomes HAS_DATA, and a parse failure becomes TIME_OUT.
 */
package tv.bangumi.comm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDataDUT {
	/**
	 * Static and shared between calls. On JSONException the method returns 504.
	 */
	private static int code = 0; // 该处的code记录从外层获得的返回代码
	
	public static int checkData(String returnValue) {
		try {
			if (Configuration.getDebugMode()) {
				System.out.println("CheckDataDUT >checkData returnValue:"
						+ returnValue);
			}

			JSONObject jsonObject = new JSONObject(
					returnValue);
			// optInt gives 0 for a missing key, so {"x":1} is treated like {"code":0} and yields
			// HAS_DATA, while {"code":404} returns 404.
			code = jsonObject.optInt("code"); // 返回值是网络返回时的返回代码

			if (code != 0) // 网络上返回错误代码
			{
				return code;
			} else {
				if (code == 0)
					code = Preference.DATA_CHECK_CODE.HAS_DATA; // 转换网络返回的代码
				else
					code = Preference.DATA_CHECK_CODE.TIME_OUT; // 标志
			}
		} catch (JSONException e) {
			Log.e("CheckDataDUT >checkData ", e.toString());
			e.printStackTrace();
			code = Preference.DATA_CHECK_CODE.TIME_OUT; // 标志
		}
		return code; // 返回网络返回代码
	}

}
