/*
 * Checks for a newer app build, asks the user, downloads the APK to external storage and hands it
 * to the system installer only if its signatures match the installed app. checkUpdate either
 * reuses JSON cached by UpdateDataHelper (auto run) or fetches it over HTTP behind a loading
 * dialog. Both paths meet in taskUpdateDo(String), which parses the JSON, may swap in the beta
 * fields and sets serviceCode. When serviceCode beats the installed versionCode, and on auto run
 * the skipped version too, showNoticeDialog offers download, market or later. Downloading runs on
 * downloadApkThread, which passes progress and completion back through mHandler; update, progress,
 * cancelUpdate and mSavePath are shared across both threads.
 */
package tv.bangumi.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import tv.bangumi.R;
import tv.bangumi.db.model.Update;
import tv.bangumi.preferences.SettingPreferences;
import tv.bangumi.util.DialogUtils;
import tv.bangumi.util.LoadingUtils;
import tv.bangumi.util.ViewUtils;

public class UpdateManager  implements CompoundButton.OnCheckedChangeListener{	
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 保存解析的更新信息 */
	private Update update;
	/**
	 * True for background checks: they use cached JSON, open no loading dialog and show no
	 * "latest" or error toasts.
	 */
	private boolean isAutoRun = false;
	/**
	 * Stays -1 until JSON parses; taskUpdateDo needs it above 1 before comparing versions.
	 */
	private int serviceCode = -1;
	/**
	 * Skipped version read from UpdateDataHelper, consulted only on auto run.
	 */
	private int xmlCode = -1;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	private Context mContext;
	/* 更新进度条 */
	private ProgressBar mProgress;
	private TextView mCompleteness;
	private DialogUtils mDownloadDialog;
	private DialogUtils noticeDialog;
	private CheckBox cbSkip;
	private LoadingUtils dialogUT;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * UpdateManager must be created on the main thread for these messages to touch the progress
	 * views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				// For example, progress 42 shows "42 %".
				mCompleteness.setText(progress +" %");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// / 检测软件更新
	public void checkUpdate(Context context,Boolean isAutoRun) {
		this.isAutoRun = isAutoRun;
		if(isAutoRun){
			// The auto path never creates dialogUT, so taskUpdateDo(String) checks isAutoRun
			// before closing it.
			taskUpdateDo();
		}else{
			dialogUT = new LoadingUtils(context, R.style.Dialog_noFrame_Dim);
			dialogUT.showDialog(R.layout.dialog_login_tips_white,0, 0,true);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://updates.example/update.php", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if(content != null){
						taskUpdateDo(content);
					}else{
						dialogUT.closeLoading();
						Toast.makeText(mContext, (String)mContext.getText(R.string.TASK_UPDATE_FAIL), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if(!getAutoRun()){
						dialogUT.closeLoading();
						Toast.makeText(mContext, (String)mContext.getText(R.string.TASK_UPDATE_FAIL), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// / 检查软件是否有更新版本
	private boolean isUpdate() {
		// 获取当前软件版本
		int versionCode = getVersionCode(mContext);
		// 若服务器版本高,则进行更新
		if (serviceCode > versionCode) {
			// For example, installed 30 and server 31 gives true; equal codes give false.
			return true;
		}
		return false;
	}

	// / 获取软件版本号
	private int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so then any positive server version counts as
		// newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"tv.bangumi", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// / 有更新时显示提示对话框
	private void showNoticeDialog() {

		// Ok closes this notice and opens the download dialog; the middle button opens the store
		// page; cancel adds no action of its own.
		noticeDialog = new DialogUtils(mContext,
				R.style.Dialog_noFrame_Dim){
			@Override
			public void okButton() {
				noticeDialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
			@Override
			public void cancelButton() {
				
			}
			@Override
			public void middleButton() {
				gotoMarket();
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					noticeDialog.dismiss();			
				}
				// Consumes every key, so Back is the only key with any effect here.
				return true;
			}			
		};
		noticeDialog.setLayout(R.layout.dialog_three_btn);
		noticeDialog.setTitle(R.string.update_title);
		
		//拼接更新日志
		noticeDialog.setMessage("ver: "+this.update.getVersionName()+"\n"+this.update.getNews().replace("[换行]", "\n"));
		noticeDialog.setOk(R.string.update_updatebtn);
		noticeDialog.setMiddleBtn(R.string.update_market);
		noticeDialog.setCancel(R.string.update_later);
		noticeDialog.show();
		cbSkip = noticeDialog.cbSkip;
		// Checking the box records this version as skipped through onCheckedChanged.
		cbSkip.setOnCheckedChangeListener(this);

		// The skip choice only matters for auto-run checks, the only path that reads the skipped
		// version back.
		if(isAutoRun) ViewUtils.setGone(cbSkip, false);
	}

	// / 显示软件下载对话框
	private void showDownloadDialog() {
		// 构造软件下载对话框
		mDownloadDialog = new DialogUtils(mContext,
				R.style.Dialog_noFrame_Dim){
			@Override
			public void okButton() {
			}
			@Override
			public void cancelButton() {
				mDownloadDialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
			@Override
			public void middleButton() {

			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return true;
			}			
		};
		
		mDownloadDialog.setLayout(R.layout.dialog_update_progress);
		mDownloadDialog.setTitle(R.string.updating);
		mDownloadDialog.setCancel(R.string.update_cancel);
		mDownloadDialog.show();

		// Taken after show() and before the thread starts, because mHandler writes progress into
		// these views.
		mProgress = mDownloadDialog.pbProgress;
		mCompleteness = mDownloadDialog.tvMessage;
		// 下载文件
		downloadApk();
	}

	// / 下载apk文件
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	// / 下载文件线程
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// The file lands at <external storage>/download/<apk_name>; installApk
					// rebuilds the same path from mSavePath and update.getApkName().
					mSavePath = sdpath + "download";
					URL url = new URL(update.getUrl());
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, update.getApkName());
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int  numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A read of -1 marks end of stream; DOWNLOAD_FINISH then runs installApk
						// on the handler's thread.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				mDownloadDialog.dismiss();
				// The toast is posted through mHandler so it is shown on the handler's thread
				// rather than this worker thread.
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "网络错误...", Toast.LENGTH_SHORT).show();
					}
				});
				Log.e("UpdateManager.downloadApkThread >run MalformedURLException:", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				mDownloadDialog.dismiss();
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "网络错误...", Toast.LENGTH_SHORT).show();
					}
				});
				Log.e("UpdateManager.downloadApkThread >run IOException:", e.toString());
				e.printStackTrace();
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};

	/**
	 * 启动软件安装过程.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, update.getApkName());
		// Returns without a message if the file is missing; a signature mismatch deletes the file
		// and shows the failure toast.
		if (!apkfile.exists()) {
			return;
		}
		if (!hasInstalledSignature(apkfile)) {
			apkfile.delete();
			Toast.makeText(mContext, (String)mContext.getText(R.string.TASK_UPDATE_FAIL), Toast.LENGTH_SHORT).show();
			return;
		}
		// 启动 APK installer
		/*
		 * 通过Intent指定"application/vnd.android.package-archive"MIME类型，
		 * 此处Intent为隐含Intent，即没有指定详细Component Name
		 */
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * True only if the archive parses, is named tv.bangumi, and its signature set equals the
	 * installed app's; comparing as sets ignores order and duplicates.
	 */
	private boolean hasInstalledSignature(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !"tv.bangumi".equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo("tv.bangumi", PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void gotoMarket(){
		Intent installIntent = new Intent (Intent.ACTION_VIEW);
		installIntent.setData(Uri.parse("market://details?id=tv.bangumi"));
		mContext.startActivity(installIntent);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.cb_skip:
			if(cbSkip.isChecked()){
				// Checked stores this update's version as skipped; unchecked resets it to -1, so
				// no version is skipped.
				UpdateDataHelper.setSkipVersion(mContext, update.getVersion());
			}else{
				UpdateDataHelper.setSkipVersion(mContext, -1);
			}
			break;
		}
	}
	private void taskUpdateDo(){
		// Nothing is stored until the update file asked for at login has arrived.
		String returnValue = UpdateDataHelper.getUpdateData(mContext);
		// With no cached JSON the auto check ends quietly.
		if(returnValue != null) taskUpdateDo(returnValue);
	}
	private void taskUpdateDo(String returnValue){
		if(!isAutoRun)dialogUT.closeLoading();
		
		try {
			JSONObject jsObject = new JSONObject(returnValue);
			
			update = fromatUpdateJson(jsObject);

			// The beta swap needs the updated_2_beta setting and a newer beta: stable 30 with beta
			// 32 uses every beta field; a beta of 29 keeps stable.
			if(SettingPreferences.getDefaultPreferences(this.mContext).getBoolean("updated_2_beta", false)
					&& update.getBetaVersion() > update.getVersion()){
				update.setVersion(update.getBetaVersion());
				update.setVersionName(update.getBetaVersionName());
				update.setApkName(update.getBetaApkName());
				update.setUrl(update.getBetaUrl());
				update.setNews(update.getBetaNews());
			}
			
			serviceCode = update.getVersion();
						
		} catch (JSONException e) {
			// A parse failure leaves serviceCode unchanged, -1 on a first run, so the manual path
			// shows the network error toast.
			Log.e("UpdateManager >update ", e.toString());
			e.printStackTrace();
		}

		// optInt yields 0 for a missing "version", so this guard also rejects JSON that lacks one.
		if(serviceCode>1){
			//确保已取到服务器版本号
			if(isUpdate()){
				if(isAutoRun){
					xmlCode = UpdateDataHelper.getSkipVersion(mContext);
					// For example, skipped 31 with server 31 shows nothing; server 32 shows the
					// notice.
					if(serviceCode>xmlCode){
						showNoticeDialog();
					}
				}else{
					showNoticeDialog();
				}
			}else
				if(!isAutoRun) Toast.makeText(mContext, R.string.update_islatest, Toast.LENGTH_LONG).show();
		}else
			if(!isAutoRun) Toast.makeText(mContext, "网络错误...", Toast.LENGTH_LONG).show();
	}
	private boolean getAutoRun(){
		return isAutoRun;
	}
	
	public Update fromatUpdateJson(JSONObject jsObject){
		// Assigns the field as well as returning it; optString gives "" and optInt 0 for missing
		// keys, so no field is left null.
		update = new Update();
		update.setVersion(jsObject.optInt("version"));
		update.setVersionName(jsObject.optString("version_name"));
		update.setUrl(jsObject.optString("url"));
		update.setApkName(jsObject.optString("apk_name"));
		update.setNews(jsObject.optString("news"));
		
		update.setBetaVersion(jsObject.optInt("beta_version"));
		update.setBetaVersionName(jsObject.optString("beta_version_name"));
		update.setBetaUrl(jsObject.optString("beta_url"));
		update.setBetaApkName(jsObject.optString("beta_apk_name"));
		update.setBetaNews(jsObject.optString("beta_news"));
		
		return update;
	}
}
