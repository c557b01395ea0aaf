/*
 * Drives the settings screen built from R.xml.setting: onPreferenceTreeClick dispatches on the
 * clicked preference's key to confirmation dialogs, the about dialog, in-app web pages or the
 * update check. Clearing the cache and reinitializing run only from a dialog's OK button. Clearing
 * deletes cached files and WebView state, then returns to LoginAT; reinitializing deletes the
 * app's data and storage folders and kills its own process. The about dialog is kept in the dialog
 * field so this activity, as its click listener, can close it and toggle its texts.
 */
package tv.bangumi.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.TextView;

import tv.bangumi.R;
import tv.bangumi.comm.util.DialogNormalUT;
import tv.bangumi.comm.util.FileUT;
import tv.bangumi.comm.util.WebViewUT;
import tv.bangumi.home.HomeAT;
import tv.bangumi.image.SmartImageView;
import tv.bangumi.login.LoginAT;
import tv.bangumi.rakuen.RakuenAT;
import tv.bangumi.thread.ThreadService;
import tv.bangumi.ui.TiltTextView;
import tv.bangumi.update.UpdateManager;
import tv.bangumi.util.ViewUtils;

@SuppressWarnings("deprecation")
public class SettingPreference extends PreferenceActivity implements View.OnClickListener
{
	private DialogNormalUT dialogut;
	public Dialog dialog;
	private Button btnClose;
	private TextView tvVersion, tvTrJobs, tvCopyright, tvThx;
	private TiltTextView ttvTrVocation;
	private SmartImageView sivTr, sivSai, sivRuocaled;
	private String mMessage;
	private int mClickFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		// Keys are compared in order and at most one branch runs; every click, handled or not, is
		// still passed to the superclass.
		if (preference.getKey().equals("clear_cache"))
		{
			// The dialog is kept in dialogut so okButton can dismiss it before the clearing
			// starts; the cancel and middle buttons do nothing.
			dialogut = new DialogNormalUT(this, R.style.Dialog_wrap)
			{
				@Override
				public void okButton()
				{
					dialogut.dismiss();
					clearCacheDo();
				}

				@Override
				public void cancelButton()
				{
				}

				@Override
				public void middleButton()
				{
				}
			};
			dialogut.setTitle(R.string.clear_cache);
			dialogut.setOk(R.string.clear);
			dialogut.show();
		}
		else if (preference.getKey().equals("initialization"))
		{
			dialogut = new DialogNormalUT(this, R.style.Dialog_wrap)
			{
				@Override
				public void okButton()
				{
					dialogut.dismiss();
					initializationDo();
				}

				@Override
				public void cancelButton()
				{
				}

				@Override
				public void middleButton()
				{
				}
			};
			dialogut.setTitle(R.string.initialization_bgm);
			dialogut.setOk(R.string.initialization);
			dialogut.show();
		}
		else if (preference.getKey().equals("about"))
		{
			aboutDo(this);
		}
		else if (preference.getKey().equals("feedback"))
		{
			// The feedback, license and update history pages all open through WebViewUT.goWebSite
			// with an empty third argument.
			String Url = "http://bgm.tv/m/topic/group/18269";
			WebViewUT.goWebSite(this, Url, "");
		}
		else if (preference.getKey().equals("check_update"))
		{
			checkUpdate();
		}
		else if (preference.getKey().equals("open_source_license"))
		{
			String Url = "file:///android_asset/licenses.html";
			WebViewUT.goWebSite(this, Url, "");
		}
		else if (preference.getKey().equals("update_history"))
		{
			String Url = "file:///android_asset/update_history.html";
			WebViewUT.goWebSite(this, Url, "");
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * 清理缓存
	 */
	public void clearWebViewData()
	{
		// webViewStatus selects what is cleared: 0 deletes the app's cache and database folders, 1
		// and 3 clear only the RakuenAT WebView, and 2 clears only the WebViewUT one; any other
		// value clears nothing.
		switch (WebViewUT.webViewStatus())
		{
		// 未使用WebView
		case 0:
			FileUT.delAllFile("/data/data/tv.bangumi/cache");
			FileUT.delAllFile("/data/data/tv.bangumi/databases");
			break;
		// RakuenAT.webView 状态：已使用/使用中
		case 1:
			clearRakuen();
			break;
		// WebViewUT.webView状态：已使用
		case 2:
			clearWebView();
			break;
		// WebViewUT.webView + RakuenAT.webView 状态：已使用+使用中
		case 3:
			clearRakuen();
			break;
		}
	}

	public void clearRakuen()
	{
		try
		{
			// Cookies and saved WebView credentials are removed app-wide before the RakuenAT
			// WebView's own state is reset. Any exception is only logged, so the steps after a
			// failing one are skipped.
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeExpiredCookie();
			CookieManager.getInstance().removeSessionCookie();
			WebViewDatabase.getInstance(this).clearUsernamePassword();
			WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
			RakuenAT.webView.clearSslPreferences();
			RakuenAT.webView.clearView(); // 清除当前页面显示的数据
			RakuenAT.webView.clearFormData();
			RakuenAT.webView.clearHistory();
			RakuenAT.webView.clearCache(true);
			RakuenAT.webView.freeMemory(); // 加上执行GC，记得提醒用户重启应用
		}
		catch (Exception e)
		{
			Log.e("SettingPreference > clearRakuen :", e.toString());
			e.printStackTrace();
		}
	}

	public void clearWebView()
	{
		try
		{
			// Same steps as clearRakuen, applied to WebViewUT.myWebView.
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeExpiredCookie();
			CookieManager.getInstance().removeSessionCookie();
			WebViewDatabase.getInstance(this).clearUsernamePassword();
			WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
			WebViewUT.myWebView.clearSslPreferences();
			WebViewUT.myWebView.clearView(); // 清除当前页面显示的数据
			WebViewUT.myWebView.clearFormData();
			WebViewUT.myWebView.clearHistory();
			WebViewUT.myWebView.clearCache(true);
			WebViewUT.myWebView.freeMemory(); // 加上执行GC，记得提醒用户重启应用
		}
		catch (Exception e)
		{
			Log.e("SettingPreference > clearWebView :", e.toString());
			e.printStackTrace();
		}
	}

	public void setAboutView(View view)
	{
		btnClose = (Button)view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		tvVersion = (TextView)view.findViewById(R.id.tv_version);
		tvTrJobs = (TextView)view.findViewById(R.id.Tr_jobs);
		ttvTrVocation = (TiltTextView)view.findViewById(R.id.Tr_vocation);
		ttvTrVocation.setOnClickListener(this);
		sivTr = (SmartImageView)view.findViewById(R.id.Tr_avatar);
		sivRuocaled = (SmartImageView)view.findViewById(R.id.Ruocaled_avatar);
		sivSai = (SmartImageView)view.findViewById(R.id.Sai_avatar);
		tvCopyright = (TextView)view.findViewById(R.id.tv_copyright);
		tvCopyright.setOnClickListener(this);
		tvThx = (TextView)view.findViewById(R.id.tv_thx_my_team);
	}

	public void setAboutData(Activity activity)
	{
		// Each of the three avatar views loads its image from a fixed URL.
		sivTr.setImageUrl("http://avatars.example/pic/user/a.jpg");
		sivRuocaled.setImageUrl("http://avatars.example/pic/user/b.jpg");
		sivSai.setImageUrl("http://avatars.example/pic/user/c.jpg");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_close:
			// dialog is the one aboutDo created, so this click only arrives while the about dialog
			// is open.
			dialog.cancel();
			break;
		case R.id.tv_copyright:
			// Each tap flips tvThx between shown and hidden.
			if (tvThx.getVisibility() != View.VISIBLE)
			{
				ViewUtils.setGone(tvThx, false);
			}
			else
			{
				ViewUtils.setGone(tvThx, true);
			}
			break;
		case R.id.Tr_vocation:
			// mClickFlag counts taps: the first two only raise it from 0 to 2. From then on each
			// tap sets the fixed text, unless the text already equals it; in that case
			// R.string.Tr_jobs comes back and the count resets to 0, so three more taps are needed
			// to swap again.
			if (mClickFlag == 2)
			{
				if (tvTrJobs.getText().equals("_(:3\u300d\u2220)_ \u6ca1\u94b1\u2026\u597d\u75db\u82e6\u554a"))
				{
					tvTrJobs.setText(R.string.Tr_jobs);
					mClickFlag = 0;
				}
				else
				{
					tvTrJobs.setText("_(:3\u300d\u2220)_ \u6ca1\u94b1\u2026\u597d\u75db\u82e6\u554a");
				}
			}
			else
			{
				mClickFlag++;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * HomeAT.ActivityFrom is null when the newer screens opened this one. LoginAT is started before
	 * the WebView data is cleared, and this screen closes last.
	 */
	public void clearCacheDo()
	{
		Intent intent = new Intent();
		intent.setClass(SettingPreference.this, LoginAT.class);

		// Steps run in order: the home screen is finished if set, stored files on external storage
		// are deleted, LoginAT starts, WebView data is cleared, and this screen closes.
		if (HomeAT.ActivityFrom != null) HomeAT.ActivityFrom.finish();
		FileUT.delAllFile("/mnt/sdcard/Bangumi");
		startActivity(intent);
		clearWebViewData();
		finish();
	}

	public void initializationDo()
	{
		// Nothing after killProcess runs, so ThreadService is stopped first; delete failures are
		// logged and do not stop the shutdown.
		if (HomeAT.ActivityFrom != null) HomeAT.ActivityFrom.finish();
		try
		{
			FileUT.delAllFile("/data/data/tv.bangumi");
			FileUT.delAllFile("/mnt/sdcard/Bangumi");
		}
		catch (Exception e)
		{
			Log.e("SettingPreference > initializationDo :", e.toString());
			e.printStackTrace();
		}
		Intent it = new Intent(this, ThreadService.class);
		stopService(it);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void aboutDo(Activity activity)
	{
		// The tap counter restarts at 0 each time the about dialog opens.
		mClickFlag = 0;
		final LayoutInflater factory = LayoutInflater.from(activity);
		View view = factory.inflate(R.layout.about, null);
		// Stored in dialog so onClick can cancel it. setAboutView runs before setAboutData because
		// the latter loads images into views the former looks up.
		dialog = new Dialog(activity, R.style.Dialog_wrap);
		setAboutView(view);
		setAboutData(activity);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		dialog.show();
	}

	public void checkUpdate()
	{
		UpdateManager manager = new UpdateManager(this);
		manager.checkUpdate(this, false);
	}
}
