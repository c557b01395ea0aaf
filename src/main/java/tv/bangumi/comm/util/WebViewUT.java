/*
 * Opens a URL in a WebView inside a dialog and shares a running flag through static fields.
 * goWebSite first puts a cookie in place for the URL, then sets up JavaScript, zoom, in-view
 * navigation and a progress bar. It loads the page, shows the dialog and sets running. Back
 * presses step through page history before closing. webViewStatus combines this flag with
 * RakuenAT's to report which web views are active.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import tv.bangumi.R;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.Preference;
import tv.bangumi.rakuen.RakuenAT;

public class WebViewUT
{
	/**
	 * Set to true right after the dialog is shown; read by webViewStatus.
	 */
	public static boolean running = false;
	/**
	 * Holds the URL of the most recent goWebSite call.
	 */
	private static String geturl;
	/**
	 * Replaced on every goWebSite call; the key listener reads this static, so it always acts on
	 * the latest WebView.
	 */
	public static WebView myWebView;
	public static void goWebSite(final Context context, String url, String cookie)
	{
		geturl = url;
		final View imgEntryView = LayoutInflater.from(context).inflate(R.layout.subject_webview, null);
        Dialog dialog = new Dialog(context, R.style.dialog);
        myWebView = (WebView) imgEntryView.findViewById(R.id.subject_wv_webview);
        
        // createInstance must run before the CookieSyncManager.getInstance() call below, which
        // otherwise throws IllegalStateException.
        CookieSyncManager.createInstance(context);  
        CookieManager cookieManager = CookieManager.getInstance();        
        // getCookie stores the argument only when no cookie exists yet; whichever cookie it
        // returns is then set again before syncing.
        String cookieString = WebViewUT.getCookie(context, url, cookie);
        if(Configuration.getDebugMode()){
        	System.out.println("cookieString:" + (cookieString != null ? "<set>" : null));
        }
        cookieManager.setCookie(url, cookieString);
        CookieSyncManager.getInstance().sync();

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// Returning true after loadUrl keeps every followed link inside this WebView instead of
		// handing it to another app.
		myWebView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		
		//更新进度条
		myWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The views are looked up again on every progress callback, through the inflated
				// root captured above.
				View progressBarWrapper = imgEntryView.findViewById(R.id.progressBar_wrapper);
				ProgressBar progress = (ProgressBar) imgEntryView.findViewById(R.id.progress);

				progress.setProgress(newProgress);
				
				// At 100 the bar wrapper is hidden; any lower value, such as a newly started page,
				// shows it again.
				if(newProgress == 100){
					progressBarWrapper.setVisibility(View.GONE);   //加载完网页进度条消失
				}else {
					progressBarWrapper.setVisibility(View.VISIBLE);   //开始加载网页时显示进度条
				} 
			}
		});
		myWebView.loadUrl(url);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(imgEntryView);
		dialog. show();
		running = true;
		//设置返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Back is consumed only while the page has history, and goes back once, on key
				// down; otherwise false lets the dialog handle it and close.
				boolean bool = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (myWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {        
						myWebView.goBack();        
						bool = true;   
				    }     
				}
				return bool;
			}
		});
    }
	
	/**
	 * Returns the cookie in force for url: the one already stored, else the cookie argument,
	 * which is then stored.
	 */
	public static String getCookie(Context context, String url, String cookie){
        CookieManager cookieManager = CookieManager.getInstance();        
        String storedCookie = cookieManager.getCookie(url);
        if (storedCookie == null)
        {
        	cookieManager.setCookie(url, cookie); 
        	storedCookie = cookie;
        }
        return storedCookie;
	}
	
	/**
	 * Adds one flag per running view: with both running the result is RAKUEN_AT + WEBVIEW_UT, with
	 * neither it is 0.
	 */
	public static int webViewStatus(){
		int status = 0;
		if(RakuenAT.running){
			status += Preference.WEBVIEW.RAKUEN_AT;
		}
		if(WebViewUT.running){
			status += Preference.WEBVIEW.WEBVIEW_UT;
		}
		return status;
	}
}
