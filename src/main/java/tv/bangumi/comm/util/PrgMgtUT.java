/*
 * Shows a dialog for one episode's watch status, sends the choice to the server through a
 * background TaskCollMgt, and receives the result in update. showPrgDialog must run first, since
 * it creates the view, dialog and progress dialog that onClick, update and the tip methods use.
 * Picking a radio button only records a status string in mStatus. Submit then sends either a batch
 * update up to this episode or a single-episode update. On an OK or ACCEPTED reply it queues a
 * refresh task for the caller's IBangumi and closes the dialog; on a timeout or any other code the
 * dialog stays open and a toast is shown.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.bangumi.R;
import tv.bangumi.comm.BaseUT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.datahelp.Prg;
import tv.bangumi.thread.LocalTask;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.ThreadService;

/**
 * 单集收视状态管理："看过"、"看到"、"想看"、"抛弃"、"撤销"
 */
public class PrgMgtUT extends BaseUT implements IBangumi, OnClickListener {
	LayoutInflater inflater;
	View view;
	Dialog dialog;

	private String sid;
	/**
	 * The status string sent to the server. It stays null until a button is picked or it is set
	 * from the episode's current status, and submit refuses to send while it is null.
	 */
	private String mStatus;
	/**
	 * When false, the dialog shows no episode details and preselects nothing.
	 */
	private boolean mIsColl;
	private Prg mPrg;

	// dialog组件
	private RadioButton rbtn_watched;
	private RadioButton rbtn_watched_till;
	private RadioButton rbtn_queue;
	private RadioButton rbtn_drop;
	private RadioButton rbtn_remove;
	private TextView tvName;
	private TextView tvName_cn;
	private TextView tvAirdate;
	private RelativeLayout rlNameCn;
	private RelativeLayout rlAirDate;
	private Button submit;
	private Button cancel;

	/**
	 * The caller that receives the refresh task after a successful submit; this class itself
	 * receives the network result.
	 */
	private IBangumi iBangumi;
	private ProgressDialog progressDialog;

	/**
	 * 显示单集的状态选择框，提交成功后向 _ibangumi 发出 LocalTask 601 刷新进度
	 */
	public void showPrgDialog(Context context, Prg itemPrg, Boolean is_coll,
			IBangumi _ibangumi, String sid) {
		this.iBangumi = _ibangumi;
		this.mIsColl = is_coll;
		this.mPrg = itemPrg;
		this.sid = sid;
		// The progress dialog is created once per dialog, so loading and closeTips act on the same
		// instance.
		progressDialog = new ProgressDialog(context);
		inflater = LayoutInflater.from(context);
		this.view = inflater.inflate(R.layout.dialog_prgmgt, null);
		dialog = new Dialog(context, R.style.Dialog_wrap);
		setView();
		if (mIsColl) {
			tvName.setText("ep." + mPrg.getSort() + " " + mPrg.getName());
			// name_cn and airdate must be non-null here; an empty string hides the whole row
			// instead of showing a blank value.
			if (mPrg.getName_cn().equals("")) {
				rlNameCn.setVisibility(View.GONE);
			} else {
				tvName_cn.setText(mPrg.getName_cn());
			}
			if (mPrg.getAirdate().equals("")) {
				rlAirDate.setVisibility(View.GONE);
			} else {
				tvAirdate.setText(mPrg.getAirdate());
			}

			// Preselects the button matching the episode's current status, so submitting without a
			// change sends that same status again; watched_till is never preselected.
			switch (mPrg.getStatus_id()) {
			case Preference.STATUS_ID.QUEUE:
				mStatus = "queue";
				rbtn_queue.setChecked(true);
				break;
			case Preference.STATUS_ID.WATCHED:
				mStatus = "watched";
				rbtn_watched.setChecked(true);
				break;
			case Preference.STATUS_ID.DROP:
				mStatus = "drop";
				rbtn_drop.setChecked(true);
				break;
			default:
				// 没有收视状态时无需撤销
				rbtn_remove.setVisibility(View.GONE);
				break;
			}
		}
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void finishByThread() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.btn_submit:
			// Without a choice the submit is refused and nothing is sent.
			if (mStatus == null) {
				toastWaring("请选择收视状态", v.getContext());
				break;
			}
			loading();
			ParamMap paramMap = new ParamMap();
			if (mStatus.equals("watched_till")) {
				// 111 看到本集：本集及之前的章节都标为看过
				paramMap.addPrm("key", Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH);
				paramMap.addPrm("sid", sid);
				paramMap.addPrm("auth", Configuration.getAuth());
				// watched_eps takes the episode's order, its position in the list, not its
				// displayed sort number.
				paramMap.addPrm("watched_eps", mPrg.getOrder());
				ThreadService.addTask(new TaskCollMgt(Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH, this, paramMap));
			} else {
				// 110 更新单集状态
				paramMap.addPrm("key", Preference.TASK_UPDATE_PROGRESS_AUTH);
				paramMap.addPrm("sid", sid);
				paramMap.addPrm("auth", Configuration.getAuth());
				// A single update addresses the episode by its eps_id and sends the status string
				// unchanged, including remove.
				paramMap.addPrm("ep_id", mPrg.getEps_id());
				paramMap.addPrm("status", mStatus);
				ThreadService.addTask(new TaskCollMgt(Preference.TASK_UPDATE_PROGRESS_AUTH, this, paramMap));
			}
			break;
		case R.id.btn_cancel:
			dialog.cancel();
			break;
		}
	}

	@Override
	public void update(int key, Object values) {
		switch (key) {
		case Preference.TASK_UPDATE_PROGRESS_AUTH:
		case Preference.TASK_BATCH_UPDATE_PROGRESS_AUTH:
			// A null result means the connection failed; the dialog stays open so the user can
			// submit again.
			if (values == null) {
				closeTips();
				toastWaring("连接超时，请重试", view.getContext());
				break;
			}
			// Both OK and ACCEPTED count as success; any other code keeps the dialog open.
			switch (GetPostUtil.getCode(values)) {
			case Preference.HTTP_STATUS_CODE.OK:
			case Preference.HTTP_STATUS_CODE.ACCEPTED:
				closeDialogAndRefreshData();
				break;
			default:
				closeTips();
				toastWaring("标记状态时出现异常，请重试", view.getContext());
				break;
			}
			break;
		}
	}

	@Override
	public void setDefaultData() {
	}

	@Override
	public void getDataFromPreActivity(Bundle paramBundle) {
	}

	@Override
	public void setView() {
		// Each control gets this class as its click listener, so all clicks reach onClick.
		rbtn_watched = initiRadioButtonAndAddListener(R.id.rbtn_watched, this, view);
		rbtn_watched_till = initiRadioButtonAndAddListener(R.id.rbtn_watched_till,
				this, view);
		rbtn_queue = initiRadioButtonAndAddListener(R.id.rbtn_queue, this, view);
		rbtn_drop = initiRadioButtonAndAddListener(R.id.rbtn_drop, this, view);
		rbtn_remove = initiRadioButtonAndAddListener(R.id.rbtn_remove, this, view);

		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName_cn = (TextView) view.findViewById(R.id.tv_name_cn);
		tvAirdate = (TextView) view.findViewById(R.id.tv_air_date);
		rlNameCn = (RelativeLayout) view.findViewById(R.id.rl_name_cn);
		rlAirDate = (RelativeLayout) view.findViewById(R.id.rl_air_date);

		submit = initiButtonAndAddListenerByOtherLayout(R.id.btn_submit, this,
				view);
		cancel = initiButtonAndAddListenerByOtherLayout(R.id.btn_cancel, this,
				view);
	}

	@Override
	public void toastWaring(String txt, Context context) {
		Toast.makeText(context, txt, Toast.LENGTH_LONG).show();
	}

	@Override
	public void closeTips() {
		progressDialog.dismiss();
	}

	@Override
	public void startTips(String txt) {
		progressDialog.setMessage(txt);
		progressDialog.show();
	}

	@Override
	public void loading() {
		startTips("少女祈祷中...");
	}

	public void closeDialogAndRefreshData() {
		// 刷新交给调用者：LocalTask 601
		ThreadService.addTask(new LocalTask(Preference.LOCAL_TASK_REFRESH_PRG, iBangumi, null));
		closeTips();
		dialog.cancel();
	}
}
