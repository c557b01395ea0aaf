/*
 * Runs on the IntentService worker thread for each started intent. When the extras carry an "info"
 * string, it logs that string and the thread name in debug mode, then blocks for five seconds.
 * Without that extra it only logs a debug message.
 */
package tv.bangumi.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import tv.bangumi.util.Debug;

public class SimpleService extends IntentService {
	public static final String TAG = "SimpleServices";
	private static final String NAME = "SimpleService";

	public SimpleService() {
		super(NAME);
	}

	/**
	 * 使用后台线程，执行intent请求
	 * 
	 * @param intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
	
			Bundle data = intent.getExtras();
			// getExtras() returns null when the intent has no extras, so that case is checked
			// before the key lookup.
			if (data != null&&data.containsKey("info")) {
				if (Debug.getDebugMode())
					System.out.println("info is :"+data.getString("info"));
				String curThreadName = Thread.currentThread().getName();
				if (Debug.getDebugMode())
				System.out.println("curThread name is :"+curThreadName);
				try {
					// The sleep runs on the worker thread, so later intents wait in the queue
					// instead of blocking the main thread.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace(); 
				}
			} else {
				if (Debug.getDebugMode())
					System.out
							.println("SimpleService->onHandleIntent  runing data is null");
			}
		}
	}

	/**
	 * 使用super.onBind版本，同父类一样，返回null,即不与任何Activity发生绑定
	 */
	@Override
	public IBinder onBind(Intent intent) {
	
		return super.onBind(intent);
	}

	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}
}
