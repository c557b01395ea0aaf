/*
 * Keeps login state in the private SharedPreferences file "login_info". Each setter opens its own
 * editor and commits synchronously. The password and auth are stored AES-encrypted with
 * Preference.STRING.SEED and decrypted when read. getCurPwd, getCurAuth and getCurIdStr return
 * stored values only when isLogined holds, which is true whenever auto_login is set and otherwise
 * follows the "logined" flag. clearData removes every key.
 */
package tv.bangumi.login;

import android.content.Context;
import android.content.SharedPreferences;

import tv.bangumi.comm.Preference;
import tv.bangumi.comm.util.AESEncryptor;

/**
 * 用户登录信息
 */
public class LoginInfoUT {
	
	/**
	 * Used only by getCurIdStr and clearData; the other methods use the Context they are given.
	 */
	private Context context;
	
	private final String xmlFileName = "login_info";
	
	private String seed = Preference.STRING.SEED;
	
	public LoginInfoUT(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * 是否已经登录，用户数据是否已经入库
	 * @param context
	 * @return
	 */
	private boolean isLogined(Context context){
		//自动登录
		boolean autoLogin = LoginInfoUT.this.getAutoLogin(context);
		// auto_login being set overrides the "logined" flag entirely.
		if(autoLogin){
			return true;
		}else{
			SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
			boolean isLoggin = sharedPreferences.getBoolean("logined", false);
			return isLoggin;
		}
	}
	/**
	 * 设置是否登录 boolean
	 * @param context
	 * @param logined
	 */
	public void setLogined(Context context,boolean logined){
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		editor.putBoolean("logined", logined);
		editor.commit();
	}
	
	/**
	 * 设置当前的ID String
	 * @param context
	 * @param id
	 */
	public void setCurId(Context context,String id){
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		editor.putString("id", id);
		editor.commit();
	}
	
	/**
	 * 获取当前ID 返回String类型
	 * @return id
	 */
	public String getCurIdStr(){
		boolean logined = isLogined(this.context);
		if(logined){
			SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
			// "unLogged" comes back both when not logged in and when no id has been stored.
			return sharedPreferences.getString("id", "unLogged");
		}else{
			return "unLogged";
		}
	}
	
	/**
	 * 设置记住密码 boolean
	 * @param context
	 * @param rmbPwd
	 */
	public void setRmbPwd(Context context,boolean rmbPwd){
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		editor.putBoolean("remember_pwd", rmbPwd);
		editor.commit();
	}
	
	/**
	 * 获取记住密码选项 boolean
	 * @param context
	 * @return
	 */
	public boolean getRmbPwd(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("remember_pwd", false);
	}
	
	/**
	 * 设置自动登录 boolean
	 * @param context
	 * @param autoLogin
	 */
	public void setAutoLogin(Context context,boolean autoLogin){
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		editor.putBoolean("auto_login", autoLogin);
		editor.commit();
	}
	
	/**
	 * 获取自动登录选项 boolean
	 * @param context
	 * @return
	 */
	public boolean getAutoLogin(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("auto_login", false);
	}
	
	/**
	 * 设置AES加密的密码，空密码直接保存
	 * @param pwd
	 */
	public void setCurPwd(Context context,String pwd){
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		// An empty password is stored as is. If encryption throws, nothing is put, but commit
		// still runs and the old "psw" stays.
		if(pwd.equals("")){
			editor.putString("psw", pwd);
		}
		else{
			try {
				editor.putString("psw", AESEncryptor.encrypt(seed, pwd));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		editor.commit();
	}
	
	/**
	 * 获取解密后的密码
	 * @return pwd String
	 */
	public String getCurPwd(Context context){
		String pw = null;
		boolean logined = isLogined(context);
		if(logined){
			SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
			pw = sharedPreferences.getString("psw", null);
			try {
				// If decryption throws, the raw stored string is returned; when not logged in the
				// result is null.
				pw = AESEncryptor.decrypt(seed, pw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pw;
	}
	
	/**
	 * 获取验证 Auth
	 * @return auth
	 */
	
	public String getCurAuth(Context context){
		String mAuth = null;
		boolean logined = isLogined(context);
		if(logined){
			SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
			mAuth = sharedPreferences.getString("auth", null);
			try {
				// Same fallback as getCurPwd: a failed decrypt returns the stored text unchanged.
				mAuth = AESEncryptor.decrypt(seed, mAuth);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mAuth;
		
	}
	
	/**
	 * 保存当前帐号
	 * @param account
	 */
	public void setCurAcc(Context context,String account){
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		editor.putString("acc", account);
		editor.commit();
	}
	
	public String getCurAcc(Context context){
		String acc = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		// Stored in plain text and returned whatever the login state is; null if never set.
		acc = sharedPreferences.getString("acc", null);	
		return acc;
	}
	
	private SharedPreferences.Editor getEditor(Context context,String xmlFileName){
		SharedPreferences mSharedPreferences = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return mSharedPreferences.edit();
	}
	
	/**
	 * @param acc
	 * @param pwd
	 */
	public void setAllData(Context context,final String acc,final String pwd,final String mAuth,final String id)
	{
		// Uses three separate commits: account first, then password and auth, then id. If
		// encryption throws, acc and id are updated while psw and auth keep their old values.
		SharedPreferences.Editor editor = getEditor(context, xmlFileName);
		editor.putString("acc", acc);
		editor.commit();
		
		editor = getEditor(context, xmlFileName);
		
		// With an empty password both psw and auth are stored unencrypted; otherwise both are
		// encrypted with the same seed.
		if(pwd.equals("")){
			editor.putString("psw", pwd);
			editor.putString("auth", mAuth);
		}
		else{
			try {
				editor.putString("psw", AESEncryptor.encrypt(seed, pwd));
				editor.putString("auth", AESEncryptor.encrypt(seed, mAuth));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		editor.commit();
		
		editor = getEditor(context, xmlFileName);
		editor.putString("id", id);
		editor.commit();
	}
	//清除所有数据  用于注销
	public void clearData(){
		SharedPreferences.Editor editor = getEditor(this.context, xmlFileName);
		// Removes all keys, including auto_login and remember_pwd, not just the credentials.
		editor.clear();
		editor.commit();
	}
}
