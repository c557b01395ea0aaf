/*
 * Handles two outcomes of server replies: after a successful login, startLogin copies the user id,
 * auth value and avatar URL from the parsed reply into Configuration and replaces the calling
 * screen with MainAT. For replies to token-based requests, isAuthorized picks the task kinds that
 * need checking and checkCode reads the JSON status code. An unauthorized code opens a dialog
 * whose OK button wipes the stored login and sends the user back to LoginAT.
 */
package tv.bangumi.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.R;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.DialogNormalUT;
import tv.bangumi.main.MainAT;

public class LoginUT
{
	public static void startLogin(Context context, Activity activity, Object returnValue)
	{
		// getData() on this object supplies the id, auth and large values stored into
		// Configuration below.
		LoginDUT dataUT = new LoginDUT(returnValue, context);
		Intent intent = new Intent();

		activity.setResult(Activity.RESULT_CANCELED, intent);

		intent.setClass(context, MainAT.class);
		Configuration.setUserId(dataUT.getData().get("id"));
		Configuration.setAuth(dataUT.getData().get("auth"));
		Configuration.setAvatarUrl(dataUT.getData().get("large"));

		// 开始Activity
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Only the seven token-based task keys listed are checked; every other key returns without
	 * reading returnValue.
	 */
	public static void isAuthorized(Context mContext, int taskKey, Object returnValue)
	{
		switch (taskKey)
		{
		case Preference.TASK_GET_COLLMGT:
			checkCode(mContext, returnValue);
			break;
		case Preference.TASK_UPDATE_COLLECTION_AUTH:
			checkCode(mContext, returnValue);
			break;
		case Preference.TASK_ADD_COLLECTION:
			checkCode(mContext, returnValue);
			break;
		case Preference.TASK_GET_PROGRESS_AUTH:
			checkCode(mContext, returnValue);
			break;
		case Preference.TASK_UPDATE_PROGRESS_AUTH:
			checkCode(mContext, returnValue);
			break;
		case Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH:
			checkCode(mContext, returnValue);
			break;
		case Preference.TASK_GET_NOTIFY:
			checkCode(mContext, returnValue);
			break;
		default:
			break;
		}
	}

	private static void checkCode(Context mContext, Object returnValue)
	{
		try
		{
			if (returnValue != null)
			{
				JSONObject jsonObject = new JSONObject(String.valueOf(returnValue));
				// optInt yields 0 when the reply has no code field, so such replies never match
				// UNAUTHORIZED; a reply that is not JSON throws, and the exception is only logged.
				int code = jsonObject.optInt("code");
				if (code == Preference.HTTP_STATUS_CODE.UNAUTHORIZED)
				{
					showMessageDialog(mContext);
					if (Configuration.getDebugMode())
					{
						System.out.println("LoginUT >checkCode \u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u9700\u91cd\u65b0\u767b\u9646");
					}
				}
			}
		}
		catch (JSONException e)
		{
			Log.e("LoginUT >checkCode ", e.toString());
			e.printStackTrace();
		}
	}

	// Token 过期处理dialog
	private static void showMessageDialog(final Context mContext)
	{
		DialogNormalUT mMessageDialog = new DialogNormalUT(mContext, R.style.Dialog_noFrame_Dim)
		{
			@Override
			public void okButton()
			{
				Intent intent = new Intent();
				intent.setClass(mContext, LoginAT.class);

				// Stored login data is cleared before LoginAT starts, and mContext must be an
				// Activity because it is cast and finished last.
				LoginInfoUT ut = new LoginInfoUT(mContext);
				ut.clearData();

				dismiss();
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}

			@Override
			public void middleButton()
			{
			}

			@Override
			public void cancelButton()
			{

			}
		};
		mMessageDialog.setLayout(R.layout.dialog_message);
		mMessageDialog.show();
	}
}
