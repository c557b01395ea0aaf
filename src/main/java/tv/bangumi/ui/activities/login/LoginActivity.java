/*
 * Drives sign-in. On creation it asks the application for an update check and wires the fields. If
 * saved credentials exist, it fills them in and then either opens AboveActivity with a fixed user
 * in debug mode or logs in automatically. A login posts the trimmed account and password as HTTP
 * Basic auth. A result code of 200 stores the parsed user in the shared AppContext and in
 * preferences before opening AboveActivity; any other outcome shows a toast.
 */
package tv.bangumi.ui.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.db.model.User;
import tv.bangumi.menu.MenuHelper;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.AboveActivity;
import tv.bangumi.ui.activities.AppContext;
import tv.bangumi.ui.activities.BaseActivity;
import tv.bangumi.util.Debug;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private EditText edtAccount;
	private EditText edtPassword;
	private Button btnLogin;
	/**
	 * Application object, set once in onCreate; the login callback stores the signed-in User on
	 * it, so it must be set before doLogin runs.
	 */
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_login);
		appContext = (AppContext) getApplication();
		appContext.checkUpdate();
		// Views must be bound before the saved credentials are written into them below.
		initView();

		// Auto-login happens only when preferences already hold user info; otherwise the screen
		// waits for the login button.
		if (LoginPreferences.hasUserInfo(this)) {
			edtAccount.setText(LoginPreferences.getAccount(this));
			edtPassword.setText(LoginPreferences.getPassword(this));
			if (Debug.getDebugMode()) {
				// Debug mode: skip the network login and use a fixed test user.
				User mUser = new User();
				mUser.setId(9596);
				mUser.setAvatar("http://avatar.example/pic/user/m/test.jpg");
				mUser.setNickname("TestUser");
				mUser.setSign("this 签名 ｷﾀ━━(ﾟ∀ﾟ)━━!!");
				// Reuses the auth value kept in preferences from an earlier login, since no
				// network call produces a new one here.
				mUser.setAuth(LoginPreferences.getAuth(this));
				appContext.setUser(mUser);
				Intent intent = new Intent();
				intent.setClass(this, AboveActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so going back from AboveActivity does not
				// return here.
				this.finish();
			} else
				doLogin();
		}
	}

	private void initView() {
		edtAccount = (EditText) findViewById(R.id.edt_account);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPassword.setOnClickListener(this);
		edtPassword.setOnFocusChangeListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Hides the keyboard before any toast or loading overlay appears.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			// Both fields are checked after trimming, so input of only spaces counts as empty; for
			// example, account "  " with password "x" takes the missing-account branch.
			if (getCurAccount().equals("") && getCurPassword().equals("")) {
				Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			} else if (getCurAccount().equals("")) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			} else if (getCurPassword().equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else
				doLogin();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edt_password:
			// If the field still holds the saved password filled in by onCreate, focusing it
			// empties the field; any other typed value is kept.
			if (getCurPassword().equals(LoginPreferences.getPassword(this))) {
				edtPassword.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validation and doLogin both read through these getters, so surrounding spaces never reach
	 * the server.
	 */
	private String getCurAccount() {
		return edtAccount.getText().toString().trim();
	}

	private String getCurPassword() {
		return edtPassword.getText().toString().trim();
	}

	/**
	 * Reads the fields at call time, so auto-login from onCreate depends on the fill-in done just
	 * before it; every callback branch closes the overlay that loadingBlack opens.
	 */
	private void doLogin() {
		loadingBlack();
		String makeUrl = "https://api.bgm.tv/auth?source=YOUR_APP_ID";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setBasicAuth(getCurAccount(), getCurPassword());
		client.post(makeUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Branches on the code parsed from the response body, not on the HTTP status: 200
				// is success, 401 is a wrong account or password, and anything else is an unknown
				// error.
				switch (LoginApi.getCode(content)) {
				case 200:
					User mUser;
					mUser = LoginApi.formatJSONDataFromSubjectApi(getApplicationContext(),
							content);
					appContext.setUser(mUser);
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, AboveActivity.class);
					// Saves the credentials with the user, then checks hasUserInfo to confirm the
					// save before leaving; if the save failed, the user stays here and sees a
					// toast.
					LoginPreferences.setAllInfo(getApplicationContext(),
							getCurAccount(), getCurPassword(), mUser);
					if (LoginPreferences.hasUserInfo(getApplicationContext())) {
						closeLoading();
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					} else {
						closeLoading();
						Toast.makeText(getApplicationContext(),
								"保存账号信息出错，请重新登录", Toast.LENGTH_SHORT).show();
					}
					break;
				case 401:
					closeLoading();
					Toast.makeText(getApplicationContext(), "账号或密码错误",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					closeLoading();
					Toast.makeText(getApplicationContext(), "未知错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				closeLoading();
				Toast.makeText(getApplicationContext(), "连接超时，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			MenuHelper.exitDo(this);
			break;
		default:
			break;
		}
		// Returns false in every case, including after the exit item is handled.
		return false;
	}
}
