/*
 * Reads user-related JSON responses held by BaseDUT. checkData maps "code" the same way as the
 * search parser: nonzero is returned, and zero becomes HAS_DATA. getData copies avatar.medium into
 * a User, and getNotify turns "count" into a short display string.
 */
package tv.bangumi.home;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.comm.BaseDUT;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.Preference;
import tv.bangumi.datahelp.User;

public class UserDUT extends BaseDUT{

	/**
	 * Kept across calls and returned unchanged if parsing fails.
	 */
	private int code = 0;
	
	public UserDUT(Object returnValue,Context context) {
		super(returnValue,context);
	}
	public UserDUT(IBangumi iBangumi){
        super(iBangumi);
    }

	public int checkData ( ){
		try {
				// There is no null check on the return value here, unlike getData below.
				code = (new JSONObject(this.getReturnValue().toString())).optInt("code");
				if(code!=0) return code;
				if(code==0){
					code = Preference.DATA_CHECK_CODE.HAS_DATA;
				}else{
					code = Preference.DATA_CHECK_CODE.TIME_OUT;
				}
		} catch (JSONException e) {
		    Log.e("UserDUT > checkData :", e.toString());
			e.printStackTrace();
		}
		return code;
	}
	
	public User getData ( ) {
		User result = new User();
		Object returnValue = this.getReturnValue();
		try {
			if(returnValue!=null){
				JSONObject js = new JSONObject(this.getReturnValue().toString());
				JSONObject jsAvatar = js.optJSONObject("avatar");
				result.setMedium(jsAvatar.optString("medium"));
			}
		} catch (JSONException e) {
		    Log.e("UserDUT > getData :", e.toString());
		}
 		return result;
 	}
	
	public String getNotify(){
		String result = "0";
		try {
			int count = ( new JSONObject(this.getReturnValue().toString()) ).optInt("count") ;
			// Counts above 99 collapse to "N+": 100 gives "N+" and 99 gives "99". A parse failure
			// leaves "0".
			if(count > 99){
				result = "N+";
			}else{
				result = Integer.toString(count);
			}
		} catch (JSONException e) {
			Log.e("UserDUT > getNotify :", e.toString());
			e.printStackTrace ( );
		}
		return result;
	}
}
