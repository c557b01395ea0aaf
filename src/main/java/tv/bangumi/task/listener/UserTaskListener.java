/*
 * Stores the logged-in user's profile when the login check task succeeds. For a non-null,
 * non-failed result whose task key is CHECK_LOGIN, the result data is parsed as a JSON object. Its
 * fields and nested avatar URLs are copied into a User, which is inserted through UserDaoImpl;
 * other keys and failed results leave storage untouched.
 */
package tv.bangumi.task.listener;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.db.dao.impl.UserDaoImpl;
import tv.bangumi.db.model.User;
import tv.bangumi.task.BaseTask;
import tv.bangumi.task.TaskAdapter;
import tv.bangumi.task.TaskResult;
import tv.bangumi.task.detail.CommonTask;

public class UserTaskListener extends TaskAdapter{
	private static final String TAG = UserTaskListener.class.getSimpleName();
	
	private static UserTaskListener instance = null;
	private Context mContext;
	
	
	public static UserTaskListener getInstanc(Context context) {
		instance = new UserTaskListener(context);
		return instance;
	}
	private UserTaskListener(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void onPostExecute(Context context, BaseTask task, TaskResult result) {
		super.onPostExecute(context, task, result);
		
		if (result != null && result.getState() != TaskResult.STATE.FAIL){
			int taskKey = task.getTaskKey();
            Activity activity = ((Activity) mContext);
    		switch (taskKey) {
    		// Only the login task is handled; every other key does nothing.
    		case CommonTask.TASK.CHECK_LOGIN:
    			// Save the fetched user profile locally
    			UserDaoImpl mUserDaoImpl = new UserDaoImpl(activity);
    			try {
    				// The data is turned into text with toString before parsing, so it may be a
    				// String or any object whose text form is JSON.
    				JSONObject jsObject = new JSONObject(result.getData().toString());
    				// The avatar object must be present: optJSONObject returns null otherwise, and
    				// the avatar reads below would then throw NullPointerException rather than
    				// JSONException.
    				JSONObject avatar = jsObject.optJSONObject("avatar");
    				User user = new User();
    				// opt reads do not throw for a missing key: a missing id gives 0 and a missing
    				// string gives the empty string.
    				user.setId(jsObject.optInt("id"));
    				user.setUrl(jsObject.optString("url"));
    				user.setUsername(jsObject.optString("username"));
    				user.setNickname(jsObject.optString("nickname"));
    				// The large avatar URL fills both the avatar and large fields.
    				user.setAvatar(avatar.optString("large"));
    				user.setLarge(avatar.optString("large"));
    				user.setMedium(avatar.optString("medium"));
    				user.setSmall(avatar.optString("small"));
    				user.setSign(jsObject.optString("sign"));
    				user.setAuth(jsObject.optString("auth"));
    				// insert returns the new row id, which is narrowed to an int to read the row
    				// back.
    				Long rowId = mUserDaoImpl.insert(user);
    				User rowUser = mUserDaoImpl.get(rowId.intValue());
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			break;
    		default:
    			break;
    		}
		}
	}
}
