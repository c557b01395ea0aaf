/*
 * Base activity that makes sure ThreadService is started whenever a subclass is created or
 * resumed. It sends the back key to ThreadService's exit prompt and the menu key to the options
 * menu. The start check reads the static ThreadService.isRun flag, so a service that is already
 * running is not started again.
 */
package tv.bangumi.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import tv.bangumi.thread.ThreadService;

public class BaseAT extends Activity {
	/**
	 * 是否检查网络
	 */
	private boolean _checkNet = true;
	private static final boolean Debug = Configuration.getDebugMode();

	/**
	 * onCreate方法，ThreadService未运行时启动它
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume repeats this check, so a stopped service is started again when the activity
		// comes back to the front.
		if (!ThreadService.isRun) {
			Intent startTs = new Intent(BaseAT.this, ThreadService.class);
			startService(startTs);
			if (Debug) {
				System.out.println("已启动BaseAT");
			}
		}
	}

	/**
	 * onCreate方法
	 */
	public void onCreate(Bundle savedInstanceState, boolean checkNet) {
		super.onCreate(savedInstanceState);
		_checkNet = checkNet;
	}

	/**
	 * 与Activity相关的onResume方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!ThreadService.isRun) {
			Intent startTs = new Intent(BaseAT.this, ThreadService.class);
			startService(startTs);
			if (Debug) {
				System.out.println("已启动BaseAT");
			}
		}
	}

	/**
	 * 返回键提示退出程序，菜单键打开选项菜单
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ThreadService.promptExitApp(this);
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			super.openOptionsMenu();
		}
		// Back and menu are consumed; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| super.onKeyDown(keyCode, event);
	}
}
