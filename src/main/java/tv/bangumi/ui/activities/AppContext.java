/*
 * Keeps process-wide state: the signed-in user, a context, the list of collection subject ids and
 * a lazily created loading dialog. Its onCreate sets the static screenManager that AboveActivity
 * registers with and starts SimpleService. It also reads this app's package info and runs an
 * asynchronous update request whose body goes to UpdateDataHelper.
 */
package tv.bangumi.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import tv.bangumi.R;
import tv.bangumi.api.CollectionApi;
import tv.bangumi.db.model.User;
import tv.bangumi.services.SimpleService;
import tv.bangumi.update.UpdateDataHelper;
import tv.bangumi.util.LoadingUtils;

public class AppContext extends Application {
	private User user;
	private Context mContext;
	private List<Integer> collSidList;
	/**
	 * Static so activities reach it without holding this object; it stays null until onCreate
	 * runs.
	 */
	public static ScreenManager screenManager;
	private LoadingUtils loadingUtils;
	
	@Override
    public void onCreate() {
        screenManager = ScreenManager.getInstanc();
        mContext = this;
        
        //启动后台Service
        mContext.startService(new Intent(mContext, SimpleService.class));
        super.onCreate();
    }

	public User getCurrentUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
	
	public void setCollSidListFromApi(String str) {
		// Replaces the whole list with what CollectionApi parses from the string.
		collSidList = CollectionApi.getCollSidListfromString(str);
	}
	
	public List<Integer> getCollSidList() {
		return collSidList;
	}

	public void setCollSidList(List<Integer> collSidList) {
		this.collSidList = collSidList;
	}
	
	public PackageInfo getPackageInfo() {  
        PackageInfo pi = null;  
  
        try {  
            PackageManager pm = getPackageManager(); 
            pi = pm.getPackageInfo(getPackageName(), 0);  
  
        } catch (PackageManager.NameNotFoundException e)  {
            e.printStackTrace(System.err);  
        }  
  
        // Callers never get null: a failed lookup yields an empty PackageInfo whose fields keep
        // their defaults.
        if (pi == null) {
            pi = new PackageInfo();  
        }
  
        return pi;  
    }  
	
	/**
	 * 处理异步请求类的Loading
	 * @param activity
	 */
	public void loading(Activity activity){
		if(loadingUtils == null){
			// Created once with the first activity passed in; later calls reuse it and ignore
			// their activity argument.
			loadingUtils = new LoadingUtils(activity, R.style.Dialog_noFrame_Dim );
		}
		loadingUtils.startLoadingWhiteCenter();
	}
	
	public void closeLoading(){
		// Requires an earlier loading call, since loadingUtils is only created there.
		loadingUtils.closeLoading();
	}
	
	public void checkUpdate(){
		AsyncHttpClient client = new AsyncHttpClient();
    	client.get("http://updates.example/update.php" ,new AsyncHttpResponseHandler(){  				
    		@Override  
			public void onSuccess(int statusCode,String content) {
				super.onSuccess(statusCode, content);
				// Runs asynchronously once the request succeeds and stores the response text; a
				// failure only reaches the base handler.
				UpdateDataHelper.setUpdateData(mContext, content);
			}
    		
    		@Override  
			public void onFailure(Throwable error,String content) {
				super.onFailure(error, content);
			}
    	});
	}
}
