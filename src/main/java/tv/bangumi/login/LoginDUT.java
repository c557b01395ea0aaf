/*
 * Parses a login response held by BaseDUT. checkData gets the status code through PostAPI.getCode
 * and shows a warning toast for UNAUTHORIZED, NOT_FOUND and GATEWAY_TIMEOUT. It returns that code,
 * or 0 when there is no value or the text does not parse. getData copies profile fields into a
 * string map. Because id goes through optInt, a missing id becomes "0".
 */
package tv.bangumi.login;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.NetData;
import tv.bangumi.comm.Preference;
import tv.bangumi.web.PostAPI;

public class LoginDUT extends BaseDUT implements NetData{
	
	public LoginDUT(Object returnValue,Context context) {
		super(returnValue,context);
	}
	public LoginDUT(IBangumi iBangumi){
        super(iBangumi);
    }
	
	@Override
	public int checkData ( ) {
		int code = 0;
		Object returnValue = this.getReturnValue();
		Context context = this.getContext();
		if(returnValue!=null){
			try {
				JSONObject jsObject = new JSONObject(returnValue.toString());
				code = PostAPI.getCode(jsObject);
				switch(code){
				case Preference.HTTP_STATUS_CODE.UNAUTHORIZED:
					// Other codes, including success, return without a toast.
					toastWaring("账号或密码出错", context);
					break;
				case Preference.HTTP_STATUS_CODE.NOT_FOUND:
					toastWaring("找不到文件", context);
					break;
				case Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT:
					toastWaring("连接超时", context);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		return code;
	}
	
	@Override
	public HashMap<String,String> getData ( ) {
		HashMap<String,String> datas = new HashMap<String,String>();
		if ( this.getReturnValue() != null ){
			try {
				JSONObject jsObject = new JSONObject ( this.getReturnValue().toString() );
				JSONObject jsAvatar = jsObject.optJSONObject("avatar");
				datas.put("sign", jsObject.optString("sign"));
				datas.put("id",Integer.toString(jsObject.optInt("id")));
				datas.put("username", jsObject.optString("username"));
				datas.put("nickname", jsObject.optString("nickname"));
				datas.put("auth_encode", jsObject.optString("auth_encode"));
				datas.put("auth", jsObject.optString("auth"));
				datas.put("url", jsObject.optString("url"));
				// A missing "avatar" makes jsAvatar null; the catch then stores "medium" as an
				// empty string and leaves "large" out.
				try {
					datas.put("medium", jsAvatar.optString("medium"));
					datas.put("large", jsAvatar.optString("large"));
				} catch (Exception e) {
					e.printStackTrace();
					datas.put("medium", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
 		// The map is empty when the value is null or fails to parse.
 		return datas;
 	}

}
