/*
 * Shows the welcome loading dialog and decides where the user goes next. If the stored credentials
 * are complete, it restores the user id and auth into Configuration and queues a user-info task;
 * otherwise it opens the login screen and finishes. An update-check task is queued in either case.
 * Results for both task keys are handled in update, which stores the update data or, for user
 * info, opens the main screen on an OK code or shows a toast and records the failure in mCode.
 * Once mCode is set, the options menu offers a retry of the user-info task or exit.
 */
package tv.bangumi.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.R;
import tv.bangumi.comm.BaseAT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.LoadingUT;
import tv.bangumi.login.LoginAT;
import tv.bangumi.main.MainAT;
import tv.bangumi.menu.menuUT;
import tv.bangumi.thread.TaskLogin;
import tv.bangumi.thread.TaskUpdate;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.update.UpdateDataHelper;
import tv.bangumi.web.PostAPI;

/**
 * 开始动画。处理登陆等工作。
 */

public class WelcomeAT extends BaseAT implements IBangumi {
	private LoadingUT dialog;
	private menuUT menu;
	/**
	 * Stays -1 until the first user-info result is handled; onCreateOptionsMenu shows no menu
	 * before then.
	 */
	private int mCode = -1;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.welcome);
		super.onCreate(savedInstanceState);
		dialog = new LoadingUT(this, R.style.Dialog_noFrame);
		menu = new menuUT();

		dialog.startLoadingWelcome();
		if (Configuration.isLogined(this)) {// 有登录成功的凭证
			String mAuth = Configuration.getXmlAuth(this);
			String accStr = Configuration.getXmlAccount(this);
			String pwdStr = Configuration.getXmlPassWord(this);
			// All three stored values must be present; a missing one sends the user back to login
			// as if they had never logged in.
			if (accStr != null && pwdStr != null && mAuth != null) {
				Configuration.setUserId(Configuration.getXmlUserId(this));
				Configuration.setAuth(Configuration.getXmlAuth(this));

				ThreadService.addTask(new TaskLogin(Preference.TASK_GET_USER_INFO, this, null));
			} else {
				Intent intent = new Intent(WelcomeAT.this, LoginAT.class);
				startActivity(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(WelcomeAT.this, LoginAT.class);
			startActivity(intent);
			finish();
		}

		ThreadService.addTask(new TaskUpdate(Preference.TASK_UPDATE, this, null));

	}

	@Override
	public void update(int taskKey, Object returnValue) {
		switch (taskKey) {
		case Preference.TASK_UPDATE:
			if (returnValue != null) {
				UpdateDataHelper
						.setUpdateData(this, returnValue.toString());
			}
			break;
		case Preference.TASK_GET_USER_INFO:
			if (returnValue != null) {
				// optString gives an empty string rather than null when id is absent, so this
				// check only drops replies that are not valid JSON objects.
				if (getId(returnValue) != null) {
					// A reply without an integer code field is read as 200 by PostAPI.getCode.
					switch (getCode(returnValue)) {
					case Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT:
						mCode = Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT;
						dialog.closeLoading();
						Toast.makeText(this, "连接超时，请稍后重试",
								Toast.LENGTH_SHORT).show();
						break;
					case Preference.HTTP_STATUS_CODE.OK:
						mCode = Preference.HTTP_STATUS_CODE.OK;
						dialog.closeLoading();
						Configuration.setAvatarUrl(getAvatarUrl(returnValue));
						Intent intent = new Intent();
						intent.setClass(WelcomeAT.this,
								MainAT.class);
						WelcomeAT.this.startActivity(intent);
						WelcomeAT.this.finish();
						break;
					// Any other code is also recorded as a gateway timeout, so the retry menu
					// becomes available.
					default:
						mCode = Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT;
						dialog.closeLoading();
						Toast.makeText(this, "网络异常，请稍后重试",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

			} else {
				mCode = Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT;
				dialog.closeLoading();
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void finishByThread() {

	}

	// 提取getId() 获取UserID
	private String getId(Object returnValue) {
		JSONObject j = null;
		try {
			j = new JSONObject(returnValue.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (j == null) {
			return null;
		}
		return j.optString("id");
	}

	// 获取UserState
	private int getCode(Object returnValue) {
		JSONObject j = null;
		try {
			j = new JSONObject(returnValue.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PostAPI.getCode(j);
	}

	// 获取UserLargeAvatar
	private String getAvatarUrl(Object returnValue) {
		// Reads avatar.large from the reply; a missing avatar object is caught and leaves the
		// result null.
		String AvatarUrl = null;
		if (returnValue != null) {
			try {
				AvatarUrl = new JSONObject(returnValue.toString())
						.getJSONObject("avatar").optString("large");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.TASK_GET_USER_INFO_FAIL,
					Toast.LENGTH_SHORT).show();
		}
		return AvatarUrl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = false;
		// Returning false keeps the menu hidden until a user-info result has set mCode; pressing
		// KEYCODE_MENU in onKeyDown opens it on demand.
		if (mCode != -1) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.welcome_menu, menu);
			result = true;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_retry:
			// Retry shows the loading dialog again and queues the same user-info task as onCreate,
			// and its result comes back through update.
			dialog.startLoadingWelcome();
			ThreadService.addTask(new TaskLogin(Preference.TASK_GET_USER_INFO, this, null));
			break;
		case R.id.menu_exit:
			menuUT.exitDo(this);
			break;
		default:
			Toast.makeText(this, "default!", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;

	}

}
