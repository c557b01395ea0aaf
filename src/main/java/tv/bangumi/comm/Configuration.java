/*
 * Holds session values in a static in-memory Properties table and reads saved login data from the
 * private "login_info" SharedPreferences file. The in-memory setters and getters share keys such
 * as "auth", "uid" and "sid"; the table starts empty after the static initializer and lasts only
 * as long as the process. The Xml getters read the saved file and decrypt the stored password and
 * auth with AESEncryptor and the seed from Preference. Guide flags are delegated to GuideUT.
 */
package tv.bangumi.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;
import java.util.Properties;

import tv.bangumi.comm.util.AESEncryptor;
import tv.bangumi.comm.util.GuideUT;

public class Configuration {
	// 设置配置文件名字，XML形式
	private final static String xmlFileName = "login_info";


	private static Properties defaultProperties;
	private static final String TAG = "Configuration";
	private static String seed = Preference.STRING.SEED; // 加密种子

	/**
	 * Always returns false, so each debug print that checks it is skipped.
	 */
	public static Boolean getDebugMode() {
		return false;
	}

	
	/**
	 * Also always false. GAhelper passes it to the tracker, so tracker debug stays off and
	 * dispatch always runs.
	 */
	public static Boolean getGADebugMode() {
		return false;
	}

	static {
		// Runs once at class load, so the Properties table exists before any setter or getter is
		// called.
		init();
	}

	static void init() {
		defaultProperties = new Properties();
	}

	/**
	 * 设置认证字符串
	 * 
	 * @param auth
	 */
	public static void setAuth(String auth) {
		// The value is URL-encoded before storage, so getAuth returns the encoded form; for
		// example, "a b" comes back as "a+b". A null auth throws NullPointerException.
		defaultProperties.setProperty("auth", URLEncoder.encode(auth));
	}

	public static String getAuth() {
		// Returns null until setAuth has been called in this process.
		return defaultProperties.getProperty("auth");
	}

	/**
	 * 设置认证编码字符串
	 * 
	 * @param auth_encode
	 */
	public static void setAuth_Encode(String auth_encode) {
		// Stored unchanged, unlike setAuth.
		defaultProperties.setProperty("auth_encode", auth_encode);
	}

	public static String getAuth_Encode() {
		return defaultProperties.getProperty("auth_encode");
	}

	/**
	 * 设置登陆用户id号
	 * 
	 * @param uid
	 */
	public static void setUserId(String uid) {
		defaultProperties.setProperty("uid", uid);
	}

	public static String getUserId() {
		return defaultProperties.getProperty("uid");
	}
	
	/**
	 * 设置登陆用户账号
	 * 
	 * @param acc
	 */
	public static void setAccount(String acc) {
		defaultProperties.setProperty("acc", acc);
	}

	public static String getAccount() {
		return defaultProperties.getProperty("acc");
	}
	
	/**
	 * 设置用户想要评论的subject id
	 * 
	 * @param mSubId
	 */

	public static void setSubjectId(String mSubId) {
		defaultProperties.setProperty("sid", mSubId);
	}

	public static String getSubjectId() {
		return defaultProperties.getProperty("sid");
	}

	/**
	 * 设置用户想要评论的ep id
	 * 
	 * @param mEpId
	 */

	public static void setEpId(String mEpId) {
		defaultProperties.setProperty("ep_id", mEpId);
	}

	public static String getEpId() {
		return defaultProperties.getProperty("ep_id");
	}

	/**
	 * 设置测试密码
	 * 
	 * @param code
	 */
	public static void setTestCode(String code) {
		defaultProperties.setProperty("testcode", code);
	}

	public static String getTestCode() {
		return defaultProperties.getProperty("testcode");
	}

	/********** 个人信息 *************/
	/**
	 * 设置用户头像url
	 * 
	 * @param url
	 */
	public static void setAvatarUrl(String url) {
		defaultProperties.setProperty("avatar_url", url);
	}

	public static String getAvatarUrl() {
		return defaultProperties.getProperty("avatar_url");
	}

	/**
	 * 获取是否在easiness guide时是否第一次加载listview的显示
	 * 
	 * @return
	 */
	public static boolean getIsFirstShowListView(Context mContext) {
		// The result comes from GuideUT under the key "showListViewTips"; the image-zoom variant
		// below uses its own key.
		return GuideUT.getIsFirstLoad(mContext, "showListViewTips");
	}

	public static boolean getIsFirstShowImageZoomView(Context mContext) {
		return GuideUT.getIsFirstLoad(mContext, "showImageZoomViewTips");
	}

	/**
	 * the user id get from xml file
	 * 
	 * @param context
	 * @return
	 */
	public static String getXmlUserId(Context context) {
		// The key here is "id", unlike "uid" in the in-memory store.
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return share.getString("id", null);
	}

	/**
	 * the account get from xml file
	 * 
	 * @param context
	 * @return
	 */
	public static String getXmlAccount(Context context) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		return share.getString("acc", null);
	}

	/**
	 * the password get from xml file
	 * 
	 * @param context
	 * @return
	 */
	public static String getXmlPassWord(Context context) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		// Null means no password was saved; a non-null value is AES-decrypted with the seed. If
		// decryption throws, the exception is printed and the still-encrypted text is returned.
		String pw = share.getString("psw", null);
		try {
			if (pw != null) {
				pw = AESEncryptor.decrypt(seed, pw);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pw;
	}

	/**
	 * get auth string fro the xml file
	 * 
	 * @param context
	 * @return
	 */
	public static String getXmlAuth(Context context) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		String mAuth = share.getString("auth", null);
		try {
			if (mAuth != null) {
				// Same rule as the password: on failure the stored, undecrypted value is returned.
				mAuth = AESEncryptor.decrypt(seed, mAuth);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAuth;
	}

	public static boolean isLogined(Context context) {
		SharedPreferences share = context.getSharedPreferences(xmlFileName, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written.
		return share.getBoolean("logined", false);
	}

	private static SharedPreferences.Editor getEditor(Context context, String xmlFileName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				xmlFileName, Context.MODE_PRIVATE);
		return sharedPreferences.edit();
	}
}
