/*
 * Shows the site's mobile pages in a WebView inside an Activity, with a progress bar, a local
 * error page, back-key history handling and an options menu. onCreate inflates the layout and
 * calls createWebView, which installs the error handler, the progress/cookie handler and the
 * settings before loading the URL. When a page finishes loading and mCookieIsNull is still true,
 * goCookieSyncManager runs; getCookie sets that flag to false once a stored cookie exists. Static
 * fields expose the latest instance, its WebView and a running flag to other code.
 */
package tv.bangumi.rakuen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.apache.http.impl.client.DefaultHttpClient;

import tv.bangumi.R;
import tv.bangumi.comm.Configuration;
import tv.bangumi.menu.menuUT;
import tv.bangumi.thread.ThreadService;

public class RakuenAT extends Activity{
	
	private static final String TAG = "RakuenAT";
	private static final boolean Debug = Configuration.getDebugMode();
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static Activity ActivityFrom;
	
	private static final String URL = "http://bgm.tv/m";
	/**
	 * Static, so once getCookie finds a stored cookie the flag stays false for the whole process,
	 * and later finished pages in any instance stop syncing cookies.
	 */
	private static boolean mCookieIsNull=true;
	public static boolean running = false;
	

	/**
	 * Replaced on refresh by the value createWebView returns.
	 */
	public static WebView webView;
	DefaultHttpClient client;
	/**
	 * True after the local error page has been loaded. It is cleared only when the back key steps
	 * two pages back.
	 */
	private boolean showError;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityFrom = this;
		setContentView(R.layout.subject_webview);

		
		webView=createWebView(URL);
		
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * Always finds the same layout view, so calling it again on refresh sets up the existing
	 * WebView again and loads the new URL in it.
	 */
	private WebView createWebView(String url) { // webview相关
		WebView webView = (WebView) findViewById(R.id.subject_wv_webview);// 获得webview的组件

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);// 滚动条不滚动时自动隐藏
		webView.setWillNotCacheDrawing(false);

		setWebViewClient(webView);
		setWebChromeClient(webView);
		setWebSettings(webView);

		webView.loadUrl(url);
		return webView;
	}

	private void setWebViewClient(WebView webview) { // webview客户端相关
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, // 网站链接错误时对应的处理函数
					String description, String failingUrl) {

				// Later errors are ignored until the flag is cleared, so the error page is loaded
				// at most once in that time.
				if (!showError)// 错误提示页面只跳转一次
				{
					view.loadUrl("file:///android_asset/networkerror.html");
					showError = true;
				}

			}
		
		});

	}

	private void setWebChromeClient(WebView webview) { // webview
														// Chrome相关，显示进度用
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) { // 进度条处理函数
				View progressBarWrapper = findViewById(R.id.progressBar_wrapper);
				ProgressBar bar = (ProgressBar) findViewById(R.id.progress);
				bar.setProgress(newProgress);

				// For example, on the first full load with no stored cookie yet, the flag is true
				// and cookies are synced before the bar is hidden.
				if (newProgress == 100)// 当进度等于100时隐藏进度条，cookie为空时同步cookie
				{
					if (Configuration.getDebugMode())
						System.out.println("mCookieIsNull:"+mCookieIsNull);
					if(mCookieIsNull==true){
						goCookieSyncManager(RakuenAT.this);
					}
					progressBarWrapper.setVisibility(View.GONE);
				}
				else
					progressBarWrapper.setVisibility(View.VISIBLE);
			}

		});

	}
	private void setWebSettings(WebView webView) { // webview设置

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setBuiltInZoomControls(true); // 支持缩放
		webSettings.setLoadWithOverviewMode(true);// 这两个参数用于让页面适应屏幕宽度
		webSettings.setUseWideViewPort(true);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 返回键监听事件
		
		// Both the back and menu branches fall through to super.onKeyDown unless the back key is
		// consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())// 按返回键,回到上一页
		{

			// The error page sits in history above the failing URL, so going back one step would
			// reload that URL; going back two steps skips both.
			if (showError)// 从错误页面返回时，返回两页
			{
				if (webView.canGoBackOrForward(-2)) { // 判断上两页不为空
					webView.goBackOrForward(-2);
					showError = false;
				}

				else
					ThreadService.promptExitApp(this);
			}
			else
				webView.goBack();
			
			// Consuming the key keeps the Activity from also handling this back press.
			return true;

		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& !webView.canGoBack())// 按返回键，webview不能返回
		{
			ThreadService.promptExitApp(this);
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) { // 菜单键
			super.openOptionsMenu();

		}

		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { // 菜单键监听
		// Inflate the menu; this adds items to the action bar if it is present.
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // 菜单响应事件

		switch (item.getItemId()) {

		case R.id.menu_logout:
			menuUT.logoutDo(this);
			break;
		
		case R.id.menu_setting:
			menuUT.settingDo(this);
			break;
			
		case R.id.menu_exit:
			menuUT.exitDo(this);
			break;
		case R.id.menu_refresh:
			// Reloads the current URL through createWebView, so the clients and settings are
			// installed again as well.
			String mUrl =webView.getUrl();
			webView =createWebView(mUrl);
			break;
			
		default: // 菜单未命中
			Toast.makeText(this, "default!", Toast.LENGTH_SHORT).show();
		}

		// Returns false for every item, including the ones it handles.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode ,Intent data){//startActivityForResult的结果回调
		super.onActivityResult(requestCode, resultCode, data);

		
	}
	
	/**
	 * Returns the cookie in force for url: the stored one, else js, which it then writes as the
	 * cookie, leaving mCookieIsNull unchanged.
	 */
	public static String getCookie(Context context, String url, String js) {
		 
		CookieManager cookieManager = CookieManager.getInstance();  
		 
		// Example: a stored value is returned as is and clears the flag; with none stored, js is
		// written for url and returned.
		String cookie = cookieManager.getCookie(url);  //取得cookie
		if(Debug)
			System.out.println("RakuenAT >getCookie cookie:"+cookie);
	 
		if (cookie != null)
		{
			mCookieIsNull=false;
		} else {
			cookieManager.setCookie(url, js);  //cookie为空时写入传入的cookie
			cookie = js;
		}
		return cookie;
	}
	public static void goCookieSyncManager(Context context){ //刷新cookie
		// CookieSyncManager.getInstance requires createInstance to have been called first.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();  
		// An empty fallback means that when nothing is stored, an empty cookie is written here and
		// then written again below.
		String cookieString = getCookie(context,URL,"");
		if (Debug)
			System.out.println("cookieString:"+cookieString);
		cookieManager.setCookie(URL, cookieString);
		// Flushes the WebView's in-memory cookies to persistent storage.
		CookieSyncManager.getInstance().sync();  //同步更新cookie
		
	}
	@Override
	public void onStart()
	{
		super.onStart();
		this.running=true;
	
	}
}
