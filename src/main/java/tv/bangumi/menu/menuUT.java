/*
 * Menu actions of the older screens: log out to LoginAT, open SettingPreference, or leave through
 * ThreadService.exitApp.
 */
package tv.bangumi.menu;

import android.app.Activity;
import android.content.Intent;

import tv.bangumi.login.LoginAT;
import tv.bangumi.login.LoginInfoUT;
import tv.bangumi.main.SettingPreference;
import tv.bangumi.thread.ThreadService;

/**
 * 旧版各界面菜单的操作：注销、设置、退出
 */
public class menuUT {

	/**
	 * 清除保存的登录信息，关闭当前界面（在Tab中时连同MainAT），打开登录界面
	 */
	public static void logoutDo(Activity activity) {
		new LoginInfoUT(activity).clearData();
		activity.startActivity(new Intent(activity, LoginAT.class));
		// Finishing after starting LoginAT removes this screen, so Back from the login screen does
		// not return to it.
		activity.finish();
	}

	public static void settingDo(Activity activity) {
		activity.startActivity(new Intent(activity, SettingPreference.class));
	}

	/**
	 * 关闭所有界面并停止线程服务
	 */
	public static void exitDo(Activity activity) {
		ThreadService.exitApp(activity);
	}
}
