/*
 * Login screen activity. onCreate binds the account and password fields and pre-fills them from
 * LoginInfoUT. A click on the login button checks that neither field is blank, shows a loading
 * dialog and queues a TaskLogin on ThreadService with this activity as the callback. update then
 * gets the response for TASK_CHECK_LOGIN and closes the dialog. On OK it saves the login flag,
 * account, password, auth and id, then hands over to LoginUT.startLogin; other status codes or a
 * null response show an error toast.
 */
package tv.bangumi.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.R;
import tv.bangumi.comm.BaseAT;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.LoadingUT;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.menu.menuUT;
import tv.bangumi.thread.TaskLogin;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.web.PostAPI;

public class LoginAT extends BaseAT implements IBangumi , OnClickListener{

	/**
	 * Self-reference passed to TaskLogin so the background result comes back through update.
	 */
	IBangumi iBangumi = this;
	
	Context context = this;
	
	/** 用户登录信息 **/
	LoginInfoUT infoUT = new LoginInfoUT(this.context);
	
	/** 加载核心 **/
	private LoadingUT dialog;
	
	private EditText edtAcc,edtPwd;
	
	private Button loginBtn,registerBtn;
	
	private boolean autoLogin = true;
	
	/** 判断是手动还是自动输入 **/
	private boolean isResInputPwd = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView ( R.layout.login );
	
		super.onCreate(savedInstanceState);
		
		this.setView ();
		setDefaultData();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	public void setDefaultData(){
		// getCurPwd returns null unless LoginInfoUT reports a login, and the password field then
		// shows empty.
		edtAcc.setText(infoUT.getCurAcc(context));
		edtPwd.setText(infoUT.getCurPwd(context));
	}
	
	public void setView(){
		
		edtAcc =  (EditText)findViewById(R.id.login_edt_username);
		edtPwd = (EditText)findViewById(R.id.login_edt_password);
		
		edtPwd.setOnClickListener(this);
		// When the password field gains or loses focus while it still holds the stored password,
		// the text is cleared so the user types it afresh.
		edtPwd.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch(v.getId()){
				case R.id.login_edt_password:
					if(getPwd().equals(infoUT.getCurPwd(context))){
						edtPwd.setText("");
					}
					break;
				}
			}
		});
		
		loginBtn = (Button)findViewById(R.id.login_btn_login);
		
		loginBtn.setOnClickListener(this);
	}


	@Override
	public void finishByThread() {
	}

	@Override
	public void update(int taskKey, Object returnValue) {
		// dialog is created only in userLogin, so this callback relies on a login having been
		// started from this activity.
		switch(taskKey){
		case Preference.TASK_CHECK_LOGIN:
			if( returnValue != null ){
				switch(getCode(returnValue)){
				case Preference.HTTP_STATUS_CODE.OK:
					infoUT.setLogined(context, true);
					
					// Account and password are read again from the fields at response time; auth
					// and id come from the response.
					infoUT.setAllData(context, getAcc(), getPwd(), getAuth(returnValue), getId(returnValue));
					
					dialog.closeLoading();
					// On success control passes to LoginUT with the raw response.
					LoginUT.startLogin(this, this, returnValue);
					break;
				case Preference.HTTP_STATUS_CODE.UNAUTHORIZED:
					dialog.closeLoading();
					Toast.makeText(this.context, "账号或密码错误", Toast.LENGTH_SHORT).show();
					break;
				case Preference.HTTP_STATUS_CODE.GATEWAY_TIMEOUT:
					dialog.closeLoading();
					Toast.makeText(this.context, "连接超时，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					dialog.closeLoading();
					Toast.makeText(this.context, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
			}else{
				dialog.closeLoading();
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_btn_login:
			// Both getters trim, so input of only spaces counts as empty.
			if(getAcc().equals("")&&getPwd().equals("")){
				Toast.makeText(this.context, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			}
			else if(getAcc().equals("")){
				Toast.makeText(this.context, "请输入账号", Toast.LENGTH_SHORT).show();
			}
			else if (getPwd().equals("")){
				Toast.makeText(this.context, "请输入密码", Toast.LENGTH_SHORT).show();
			}
			else{
				userLogin();
			}
			break;
		}
	}
	
	/**
	 * Parses the response text and lets PostAPI extract the status code that update switches on.
	 */
	private int getCode(Object returnValue){
		JSONObject j = null;
		try {
			j = new JSONObject(returnValue.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PostAPI.getCode(j);
	}
	
	private void userLogin(){
		// A new dialog is made for each attempt, and update closes that latest one.
		dialog = new LoadingUT(this,R.style.Dialog_noFrame);
		dialog.startLoadingBlack();
		String accStr = getAcc();
		String pwdStr = getPwd();
		ParamMap paramMap = new ParamMap();
		paramMap.addPrm("acc", accStr).addPrm("pwd", pwdStr);
        // The login runs as a queued task, and its result arrives in update under
        // TASK_CHECK_LOGIN.
        ThreadService.addTask(new TaskLogin(Preference.TASK_CHECK_LOGIN,this.iBangumi,paramMap));
	}
	
	private String getPwd(){
		return edtPwd.getText().toString().trim();
	}
	
	private String getAcc(){
		return edtAcc.getText().toString().trim();
	}

	/**
	 * Each of these helpers parses the response text again and reads a single key; optString gives
	 * "" when the key is absent.
	 */
	private String getId(Object returnValue){
		JSONObject j = null;
		try {
			j = new JSONObject(returnValue.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j.optString("id");
	}
	
	private String getAuth(Object returnValue){
		JSONObject j = null;
		try {
			j = new JSONObject(returnValue.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j.optString("auth");
	}
	
	private String getNickname(Object returnValue){
		JSONObject j = null;
		try {
			j = new JSONObject(returnValue.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j.optString("nickname");
	}
	
	public boolean AccAndPwdIsNull(String acc, String pwd){
		return acc.equals("") || acc.equals(null) || pwd.equals("") || pwd.equals(null);
	}
	
	/**
	 * 实现按两次back退出选项
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK goes to promptExitApp, and MENU opens the options menu; both keys are reported as
		// handled.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) //按BACK退出菜单
			ThreadService.promptExitApp(this);
		if ( (keyCode == KeyEvent.KEYCODE_MENU) ) //按MENU弹出Option菜单
			super.openOptionsMenu();
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 菜单选择
	 */
 	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.login_menu, menu);
        // Returning true lets the inflated login_menu show.
        return true; //返回为true，则显示系统menu
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId ( )) {
		case R.id.menu_exit:
			menuUT.exitDo(this);
			break;
		case R.id.menu_about:
			SettingPreference sp = new SettingPreference ( );
			sp.aboutDo(this);
			break;
		default:Toast.makeText(this, "default!", Toast.LENGTH_SHORT).show(); break;
		}
		// Returns false even after handling an item.
		return false;
	}
}
