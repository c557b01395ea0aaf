/*
 * Shows a dialog for one Prg episode in which the user picks a watch status and submits it to the
 * server. showPrgDialog stores the context, fragment, episode fields and subject id, inflates the
 * layout, and wires the radio buttons and buttons to this listener through setView. onClick
 * records the chosen status string and, on submit, posts it with AsyncHttpClient. Both response
 * paths end in onSuccessDo or onFailureDo, which close the progress dialog. A 200 or 202 code also
 * reloads the fragment's list and closes the dialog.
 */
package tv.bangumi.ui.activities.fragments.subject;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.Urls;
import tv.bangumi.db.model.Prg;
import tv.bangumi.preferences.LoginPreferences;

public class PrgMgtUtil implements View.OnClickListener {
	private static final String TAG = PrgMgtUtil.class.getSimpleName();

	Context context;
	Dialog dialog;

	LayoutInflater inflater;
	View view;
	private int stauts_id;

	private RadioButton rbtn_watched;
	private RadioButton rbtn_watched_till;
	private RadioButton rbtn_queue;
	private RadioButton rbtn_drop;
	private RadioButton rbtn_remove;

	private Button submit;
	private Button cancel;

	private TextView tvName;
	private TextView tvName_cn;
	private TextView tvAirdate;
	private RelativeLayout rlNameCn;
	private RelativeLayout rlAirDate;

	private ProgressDialog progressDialog;

	/**
	 * Status string sent to the server; while it is null, submit shows a warning toast instead of
	 * posting.
	 */
	private String mStatus;
	private String mAuth;
	private String mName;
	private String mNameCn;
	private String mAirDate;
	private int mStautsId;
	private int mEpId;
	private int mSort;
	private int mOrder;
	private int mSid;
	private boolean mIsColl;
	private SubjectFragment mFragment;

	private RequestParams params;
	
	HashMap<String, Object> mgtData;

	public void showPrgDialog(Context context, SubjectFragment fragment,
			Prg itemPrg, Boolean isColl, int sid) {
		this.mSid = sid;
		this.context = context;
		this.mFragment = fragment;
		this.mIsColl = isColl;
		progressDialog = new ProgressDialog(context);

		// Must run after the context is set, since it reads the auth value from preferences with
		// that context.
		getDataFromPreItems(itemPrg);

		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.dialog_prgmgt, null);

		dialog = new Dialog(context, R.style.Dialog_wrap);

		// setView reads the inflated view field, so it has to follow the inflate call, and the
		// isColl block below relies on the widgets it finds.
		setView();

		// Title, name rows and the preselected status are filled only when isColl is true;
		// otherwise the layout's defaults are shown and this call presets no status.
		if (mIsColl) {
			tvName.setText("ep." + mSort + " " + mName);
			// An empty Chinese name or air date hides its whole row rather than showing a blank.
			if (mNameCn.equals("")) {
				rlNameCn.setVisibility(View.GONE);
			} else {
				tvName_cn.setText(mNameCn);
			}
			if (mAirDate.equals("")) {
				rlAirDate.setVisibility(View.GONE);
			} else {
				tvAirdate.setText(mAirDate);
			}
			
			// Maps the stored status id to its status string and radio button, so id 13 selects
			// watched_till. Any other id leaves mStatus unchanged and hides the remove option.
			switch (mStautsId) {
			case 1:
				mStatus = "queue";
				rbtn_queue.setChecked(true);
				break;
			case 2:
				mStatus = "watched";
				rbtn_watched.setChecked(true);
				break;
			case 3:
				mStatus = "drop";
				rbtn_drop.setChecked(true);
				break;
			case 13:
				mStatus = "watched_till";
				rbtn_watched_till.setChecked(true);
				break;
			case 14:
				mStatus = "remove";
				rbtn_remove.setChecked(true);
				break;
			default:
				rbtn_remove.setVisibility(View.GONE);
				break;
			}

		}

		// 为 dialog 加载自定义布局
		dialog.setContentView(view);
		dialog.show();
	}

	private void getDataFromPreItems(Prg itemPrg) {
		mAuth = LoginPreferences.getAuth(context);
		mEpId = itemPrg.getEpsId();
		mSort = itemPrg.getSort();
		mOrder = itemPrg.getOrder();
		mName = itemPrg.getName();
		mNameCn = itemPrg.getNameCn();
		mAirDate = itemPrg.getAirDate();
		mStautsId = itemPrg.getStatusId();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			if (mStatus != null) {
				loading();
				String url = Urls.BASE_URL;

				// watched_till goes to the batch endpoint for the whole subject and sends the
				// episode's order as watched_eps, so an order of 5 posts "5". It returns early so
				// that the single-episode post below is not also sent.
				if(mStatus.equals("watched_till")){
					url = url + Urls.BATCH_UPDATE_PROGRESS_AUTH(mSid, LoginPreferences.getAuth(context));
					
					params = new RequestParams();
					params.put("watched_eps", String.valueOf(mOrder));
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url, params, new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							onSuccessDo(context,content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							onFailureDo();
						}
					});
					
					return;
				}
				
				// Every other status is posted for this episode id alone, with status and auth
				// carried in the URL and no body parameters.
				url = url + Urls.UPDATE_PROGRESS_AUTH(mEpId, mStatus, LoginPreferences.getAuth(context));

				final AsyncHttpClient httpClient = new AsyncHttpClient();
				httpClient.post(url, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						onSuccessDo(context,content);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						onFailureDo();
					}
					
				});

			} else {
				toastWaring("请选择收视状态", context);
			}
			break;
		case R.id.btn_cancel:
			dialog.cancel();
			break;
		// Radio clicks only record the choice; nothing is sent until submit.
		case R.id.rbtn_watched:
			mStatus = "watched";
			break;
		case R.id.rbtn_watched_till:
			mStatus = "watched_till";
			break;
		case R.id.rbtn_queue:
			mStatus = "queue";
			break;
		case R.id.rbtn_drop:
			mStatus = "drop";
			break;
		case R.id.rbtn_remove:
			mStatus = "remove";
			break;
		}
	}

	/** 初始化设置参数 **/
	public void setView() {
		// 初始化 RadioButtons
		rbtn_watched = initiRadioButtonAndAddListener(R.id.rbtn_watched, this,
				view);
		rbtn_watched_till = initiRadioButtonAndAddListener(
				R.id.rbtn_watched_till, this, view);
		rbtn_queue = initiRadioButtonAndAddListener(R.id.rbtn_queue, this, view);
		rbtn_drop = initiRadioButtonAndAddListener(R.id.rbtn_drop, this, view);
		rbtn_remove = initiRadioButtonAndAddListener(R.id.rbtn_remove, this,
				view);

		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName_cn = (TextView) view.findViewById(R.id.tv_name_cn);
		tvAirdate = (TextView) view.findViewById(R.id.tv_air_date);
		
		rlNameCn = (RelativeLayout) view.findViewById(R.id.rl_name_cn);
		rlAirDate = (RelativeLayout) view.findViewById(R.id.rl_air_date);

		// 初始化 Buttons
		submit = initiButtonAndAddListenerByOtherLayout(R.id.btn_submit,
				this, view);
		cancel = initiButtonAndAddListenerByOtherLayout(R.id.btn_cancel,
				this, view);
	}

	public void toastWaring(String msg, Context mContext) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public void closeTips() {
		progressDialog.dismiss();
	}

	public void startTips(String mTitle) {
		progressDialog.setMessage(mTitle);
		progressDialog.show();
	}

	public void loading() {
		startTips("少女祈祷中...");
	}

	/**
	 * Reloads the fragment's list, then closes the progress dialog and the status dialog.
	 */
	public void closeDialogAndRefreshData() {
		mFragment.doTaskGetPrgList(true);
		closeTips();
		dialog.cancel();
	}
	
	// ---------Helper Methods-----------
	private RadioButton initiRadioButtonAndAddListener(int id,
			View.OnClickListener listener, View view) {
		// Finds the widget inside the given view and sets the listener on it, which is how onClick
		// receives the radio selections.
		RadioButton rBtn = (RadioButton) view.findViewById(id);
		rBtn.setOnClickListener(listener);

		return rBtn;
	}

	private Button initiButtonAndAddListenerByOtherLayout(int id,
			View.OnClickListener listener, View view) {
		Button btn = (Button) view.findViewById(id);
		btn.setOnClickListener(listener);

		return btn;
	}
	
	private void onSuccessDo(Context mContext, String content){
		// The code is computed by LoginApi from the response content. 200 and 202 both refresh the
		// list and close the dialog; any other code keeps the dialog open and shows a toast.
		final int code = LoginApi.checkCodeAndShowDialog(mContext, content);
		switch (code) {
		case 200:
			closeDialogAndRefreshData();
			break;
		case 202:
			closeDialogAndRefreshData();
			break;
		
		default:
			closeTips();
			toastWaring("标记状态时出现异常，请重试", mContext);
			break;
		}
	}
	
	/**
	 * A network failure closes only the progress dialog, so the status dialog stays open for
	 * another try.
	 */
	private void onFailureDo(){
		closeTips();
		toastWaring("连接超时，请重试", context);
	}
}
