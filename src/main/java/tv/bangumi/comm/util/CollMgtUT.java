/*
 * Shows a dialog for setting a subject's collection status, rating, tags and comment, then submits
 * it as a background task. showCollDialog reads sid, auth, type and title from the Bundle,
 * inflates and wires the views, relabels the status buttons for the subject type and, when a map
 * of existing values is given, prefills the form. Radio clicks record a status string; submit
 * shows a progress dialog and hands a TaskCollMgt carrying the form values to ThreadService,
 * choosing the update or add task by the is_coll flag. update handles results by task key; on
 * success closeDialogAndRefreshData queues a refresh LocalTask for the caller's IBangumi and
 * closes both dialogs.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;

import tv.bangumi.R;
import tv.bangumi.collection.CollMgtDUT;
import tv.bangumi.comm.BaseUT;
import tv.bangumi.comm.Configuration;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.ParamMap;
import tv.bangumi.comm.Preference;
import tv.bangumi.thread.LocalTask;
import tv.bangumi.thread.TaskCollMgt;
import tv.bangumi.thread.ThreadService;

/**
 * 对条目的"吃"、"看"、"抛弃"、"搁置"、"想看"管理
 */
public class CollMgtUT extends BaseUT implements IBangumi,
		OnClickListener, OnTouchListener {
	CollMgtDUT mgtUT;
	LayoutInflater inflater;
	View view;
	Dialog dialog;

	HashMap<String, Object> mgtData;

	/**
	 * Numeric status from the prefill map; in showCollDialog 1 to 5 select wish, collect, do,
	 * on_hold and dropped, and any other value leaves status and the radio buttons untouched.
	 */
	private int stauts_id;
	private String auth_encode;
	private String sid;
	private String auth;
	/**
	 * Status string sent on submit; it starts as null, is set from stauts_id when prefilling and
	 * is replaced by each radio click.
	 */
	private String status;
	private String mTitle;
	private String rating;
	private String comment;
	private String tags;
	/**
	 * Set from is_coll; when true submit queues the update task, otherwise the add task.
	 */
	private boolean mIsColl;
	/**
	 * Read by changeSubjectType; the default of 9 holds only until getDataFromPreActivity reads
	 * type from the Bundle, where a missing key gives 0.
	 */
	private int mSubjectType = 9;
	/**
	 * Lets the first UNDO rating show a blank label instead of the undo text; it turns false on
	 * that first UNDO, and later UNDO ratings show the undo string.
	 */
	private boolean mFirstInMgt = true;

	// dialog组件
	private RadioButton rbtn_wish;
	private RadioButton rbtn_collect;
	private RadioButton rbtn_doing;
	private RadioButton rbtn_on_hold;
	private RadioButton rbtn_dropped;
	private TextView tvTitle;
	private TextView tvScore;
	private RatingBar rb_score;
	private EditText edt_tag;
	private EditText edt_comment;
	private Button submit;
	private Button cancel;
	
	/**
	 * Caller passed to showCollDialog; it is the target of the refresh LocalTask after a
	 * successful submit.
	 */
	private IBangumi iBangumi;
	private ProgressDialog progressDialog;

	public void showCollDialog(Context context, IBangumi _ibangumi,
			HashMap<String, Object> paramMap, Bundle paramBundle, Boolean is_coll) {
		iBangumi = _ibangumi;
		mIsColl = is_coll;
		// Created here so loading() and closeTips() have a progress dialog for this session.
		progressDialog = new ProgressDialog(context);
		// Must run before changeSubjectType and the title prefill, which read mSubjectType and
		// mTitle taken from the Bundle.
		getDataFromPreActivity(paramBundle);
		inflater = LayoutInflater.from(context);
		this.view = inflater.inflate(R.layout.collmgt, null);
		dialog = new Dialog(context, R.style.Dialog_wrap);
		// setView needs the inflated view and must precede changeSubjectType and the prefill,
		// which use the widgets it looks up.
		setView();
		changeSubjectType();
		// Prefilling needs the stauts_id, rating, comment and tag entries; a missing entry or
		// unparsable number throws, the catch skips every later step in the try and logs only in
		// debug mode, and the status switch below still runs.
		if (paramMap != null) {
			try {
				tvTitle.setText(mTitle);
				stauts_id = Integer.parseInt(paramMap.get("stauts_id")
						.toString());
				rating = paramMap.get("rating").toString();
				comment = paramMap.get("comment").toString();
				// rating must be an integer string here: "7" sets the label for 7 and later 7.0
				// stars, while "7.5" throws and skips the stars, tags and comment.
				showRatingString(Integer.parseInt(rating));
				// tag holds JSON array text; isNull(0) is also true for an empty array, since the
				// index is out of range, so [] gives an empty tags string.
				JSONArray jsarrTags = new JSONArray(
						paramMap.get("tag").toString());
				// Page 的json 输出为空
				if (!jsarrTags.isNull(0)) {
					// Joins the tags with single spaces, so ["a","b"] gives "a b" here and " a b "
					// after the padding below.
					final int tag_len = jsarrTags.length();
					String tag;
					for (int i = 0; i < tag_len; i++) {
						tag = jsarrTags.get(i).toString();
						switch (i) {
						case 0:
							tags = tag;
							break;
						default:
							tags += " " + tag;
							break;
						}
					}
					// 标签前后补空格
					tags = " " + tags + " ";
				} else {
					tags = "";
				}

				rb_score.setRating(Float.parseFloat(rating));
				edt_tag.setText(tags);
				edt_comment.setText(comment);
			} catch (Exception ex) {
				if (Configuration.getDebugMode()) {
					Log.w("CollMgtUT > showCollDialog :", ex.toString());
					ex.printStackTrace();
				}
			}

			// Runs even if the prefill above failed; stauts_id then keeps whatever value it
			// already had.
			switch (stauts_id) {
			case 1:
				status = "wish";
				rbtn_wish.setChecked(true);
				break;
			case 2:
				status = "collect";
				rbtn_collect.setChecked(true);
				break;
			case 3:
				status = "do";
				rbtn_doing.setChecked(true);
				break;
			case 4:
				status = "on_hold";
				rbtn_on_hold.setChecked(true);
				break;
			case 5:
				status = "dropped";
				rbtn_dropped.setChecked(true);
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
		// Radio clicks only record the status string; submit sends it together with the current
		// tag and comment text and the rating.
		switch (v.getId()) {
		case R.id.rbtn_wish:
			status = "wish";
			break;
		case R.id.rbtn_collect:
			status = "collect";
			break;
		case R.id.rbtn_doing:
			status = "do";
			break;
		case R.id.rbtn_on_hold:
			status = "on_hold";
			break;
		case R.id.rbtn_dropped:
			status = "dropped";
			break;
		case R.id.btn_submit:
			// The progress dialog stays up until update or closeDialogAndRefreshData dismisses it.
			loading();
			ParamMap paramMap = new ParamMap();
			paramMap.addPrm("key", Preference.TASK_UPDATE_COLLECTION_AUTH);
			paramMap.addPrm("sid", sid);
			paramMap.addPrm("auth", auth);
			paramMap.addPrm("status", status);
			paramMap.addPrm("comment", edt_comment.getText().toString());
			paramMap.addPrm("tags", edt_tag.getText().toString());
			// Stars are truncated to an int, so 3.5 is sent as 3.
			paramMap.addPrm("rating", (int) rb_score.getRating());
			// Both branches pass this object to the task, and update treats either key the same
			// way.
			if (mIsColl)
				ThreadService.addTask(new TaskCollMgt(Preference.TASK_UPDATE_COLLECTION_AUTH, this, paramMap));
			else
				ThreadService.addTask(new TaskCollMgt(Preference.TASK_ADD_COLLECTION, this, paramMap));
			break;
		case R.id.btn_cancel:
			// Only closes this dialog; nothing is submitted.
			dialog.cancel();
			break;
		}
	}

	@Override
	public void setDefaultData() {
	}

	@Override
	public void update(int key, Object values) {
		// Both results close the progress dialog opened by loading(). A reply with code 200 also
		// closes this dialog and asks the caller to refresh; any other keeps it open with a warning.
		if (GetPostUtil.getCode(values) != Preference.HTTP_STATUS_CODE.OK) {
			closeTips();
			toastWaring("收藏时出现异常，请重试", view.getContext());
			return;
		}
		// Both keys lead to the same close-and-refresh step; another key with an OK code does
		// nothing, leaving the progress dialog up.
		switch (key) {
		case Preference.TASK_UPDATE_COLLECTION_AUTH:
			// 收藏标签修改成功
			closeDialogAndRefreshData();
			break;
		case Preference.TASK_ADD_COLLECTION:
			closeDialogAndRefreshData();
			break;
		}
	}

	@Override
	public void getDataFromPreActivity(Bundle paramBundle) {
		// Any failure, such as a null Bundle, is logged and leaves these fields with their earlier
		// values.
		try {
			sid = paramBundle.getString("sid");
			auth = paramBundle.getString("auth");
			mSubjectType = paramBundle.getInt("type");
			mTitle = paramBundle.getString("title");
		} catch (Exception ex) {
			Log.e("CollMgtUT >getDataFromPreActivity ", ex.toString());
			ex.printStackTrace();
		}
	}

	@Override
	public void setView() {
		// The radio buttons and both buttons send clicks to onClick, and the rating bar sends
		// touches to onTouch so the score label can follow the stars.
		rbtn_wish = initiRadioButtonAndAddListener(R.id.rbtn_wish, this, view);
		rbtn_collect = initiRadioButtonAndAddListener(R.id.rbtn_collect, this,
				view);
		rbtn_doing = initiRadioButtonAndAddListener(R.id.rbtn_doing, this, view);
		rbtn_on_hold = initiRadioButtonAndAddListener(R.id.rbtn_on_hold, this,
				view);
		rbtn_dropped = initiRadioButtonAndAddListener(R.id.rbtn_dropped, this,
				view);

		tvTitle = (TextView) view.findViewById(R.id.tv_collbox_tips);
		tvScore = (TextView) view.findViewById(R.id.tv_score);
		rb_score = (RatingBar) view.findViewById(R.id.ratingbar_score);
		rb_score.setOnTouchListener(this);
		edt_tag = (EditText) view.findViewById(R.id.edt_tag);
		edt_comment = (EditText) view.findViewById(R.id.edt_comment);
		submit = initiButtonAndAddListenerByOtherLayout(R.id.btn_submit, this,
				view);
		cancel = initiButtonAndAddListenerByOtherLayout(R.id.btn_cancel, this,
				view);
	}

	@Override
	public void toastWaring(String txt, Context context) {
		Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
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
	
	public void closeDialogAndRefreshData(){
		// The refresh goes to the caller's IBangumi with no payload, then the progress dialog and
		// this dialog are closed.
		ThreadService.addTask(new LocalTask(Preference.LOCAL_TASK_REFRESH_COLL, iBangumi, null));
		closeTips();
		dialog.cancel();
	}

	public void changeSubjectType() {
		// Only the first three status buttons are relabeled, and REAL reuses the anime strings;
		// any other type keeps the layout's text.
		switch (mSubjectType) {
		case Preference.SUBJECT_TYPE.BOOK:
			rbtn_wish.setText(R.string.book_wish);
			rbtn_collect.setText(R.string.book_collect);
			rbtn_doing.setText(R.string.book_do);
			break;
		case Preference.SUBJECT_TYPE.ANIME:
			rbtn_wish.setText(R.string.anime_wish);
			rbtn_collect.setText(R.string.anime_collect);
			rbtn_doing.setText(R.string.anime_do);
			break;
		case Preference.SUBJECT_TYPE.MUSIC:
			rbtn_wish.setText(R.string.music_wish);
			rbtn_collect.setText(R.string.music_collect);
			rbtn_doing.setText(R.string.music_do);
			break;
		case Preference.SUBJECT_TYPE.GAME:
			rbtn_wish.setText(R.string.game_wish);
			rbtn_collect.setText(R.string.game_collect);
			rbtn_doing.setText(R.string.game_do);
			break;
		case Preference.SUBJECT_TYPE.REAL:
			rbtn_wish.setText(R.string.anime_wish);
			rbtn_collect.setText(R.string.anime_collect);
			rbtn_doing.setText(R.string.anime_do);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the RatingBar handle the touch as well; because this listener runs
		// before that handling, the value read is the rating before this event is applied.
		switch (v.getId()) {
		case R.id.ratingbar_score:
			int mRating = (int) rb_score.getRating();
			showRatingString(mRating);
			break;
		}
		return false;
	}

	/**
	 * Maps an integer rating to its label through the Preference.RATING constants; a value
	 * matching none leaves the label unchanged.
	 */
	public void showRatingString(int mRating) {
		switch (mRating) {
		case Preference.RATING.UNDO:
			// The first UNDO seen, usually from the prefill, clears the label instead of showing
			// the undo text.
			if (mFirstInMgt) {
				tvScore.setText("");
				mFirstInMgt = false;
			} else {
				tvScore.setText(R.string.undo);
			}
			break;
		case Preference.RATING.TIAN_LEI:
			tvScore.setText(R.string.tian_lei);
			break;
		case Preference.RATING.JU_LEI:
			tvScore.setText(R.string.ju_lei);
			break;
		case Preference.RATING.LEI:
			tvScore.setText(R.string.lei);
			break;
		case Preference.RATING.JIAO_LEI:
			tvScore.setText(R.string.jiao_lei);
			break;
		case Preference.RATING.TOO_BAD:
			tvScore.setText(R.string.too_bad);
			break;
		case Preference.RATING.SO_SO:
			tvScore.setText(R.string.so_so);
			break;
		case Preference.RATING.TUI_JIAN:
			tvScore.setText(R.string.tui_jian);
			break;
		case Preference.RATING.LI_JIAN:
			tvScore.setText(R.string.li_jian);
			break;
		case Preference.RATING.SHEN_ZUO:
			tvScore.setText(R.string.shen_zuo);
			break;
		case Preference.RATING.CHAO_SHEN_ZUO:
			tvScore.setText(R.string.chao_shen_zuo);
			break;
		}
	}

}
