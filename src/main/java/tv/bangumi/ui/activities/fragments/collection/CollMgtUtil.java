/*
 * Builds and drives a dialog for adding or updating a user's collection entry. showCollDialog must
 * run first: it reads the id, type and title from the bundle, inflates the dialog, wires the
 * widgets to this object, relabels the status buttons for the subject type, and, when a Coll is
 * given, prefills status, rating, tags and comment. The fields set there (status, sid, mIsColl,
 * the widgets) are shared with the click, touch and rating callbacks. Submit posts the chosen
 * status, comment, tags and whole-number rating to either the update or the add URL. Any response
 * other than 401 closes the dialog.
 */
package tv.bangumi.ui.activities.fragments.collection;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;

import tv.bangumi.R;
import tv.bangumi.api.LoginApi;
import tv.bangumi.api.Urls;
import tv.bangumi.db.model.Coll;
import tv.bangumi.preferences.LoginPreferences;
import tv.bangumi.ui.activities.AppException;
import tv.bangumi.ui.activities.BaseUtile;
import tv.bangumi.util.InitViewUtils;

public class CollMgtUtil extends BaseUtile implements View.OnClickListener,
		View.OnTouchListener, RatingBar.OnRatingBarChangeListener {
	private final static String TAG = CollMgtUtil.class.getSimpleName();

	/**
	 * 9 matches no case in changeSubjectType. It survives only if reading the bundle fails; a
	 * bundle without "type" yields 0 instead.
	 */
	private int mSubjectType = 9; // 目标条目的类型
	/**
	 * The first time the rating label is asked to show 0, it is left blank. Every later 0 shows
	 * the undo text. The flag is never reset on this instance.
	 */
	private boolean mFirstInMgt = true; // 是否初次进入此管理界面

	Activity activity;
	Dialog dialog;
	LayoutInflater inflater;
	View view;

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
	private ProgressDialog progressDialog;

	private String sid;
	/**
	 * Prefilled status code from Coll. Values 1 to 5 map to the status strings in showCollDialog.
	 */
	private int stauts_id;
	/**
	 * Null until a radio button is clicked or the prefill maps a status code; submit refuses to
	 * send while it is null.
	 */
	private String status;

	private RequestParams params;

	private String tags;
	private String comment;
	private int rating;
	private boolean mIsColl;
	private String mTitle;

	HashMap<String, Object> mgtData;

	public void showCollDialog(Activity act, Coll data, Bundle bundle,
			Boolean isColl) {
		activity = act;
		mIsColl = isColl;
		progressDialog = new ProgressDialog(activity);
		// Must run before changeSubjectType, which reads mSubjectType set here.
		getDataFromPreActivity(bundle); // 获取从上一Activity传来的数据
		inflater = LayoutInflater.from(activity);
		view = inflater.inflate(R.layout.dialog_collmgt, null);
		dialog = new Dialog(activity, R.style.Dialog_wrap);

		// Widgets are looked up here. Everything after this, including the prefill and the rating
		// label, depends on them.
		setView(); // 布局
		changeSubjectType(); // 根据条目类型入 动画/书籍/音乐/游戏，改变Dialog的显示内容

		// With no Coll, nothing is prefilled: no title, no rating, no tags, and no status checked.
		if (data != null) {
			try {
				tvTitle.setText(mTitle);
				stauts_id = data.getStatusId();
				rating = data.getRating();
				comment = data.getComment();
				showRatingString(rating); // 根据评分显示自定的评语
				// A blank first tag means no tags. Otherwise the tags are joined by single spaces
				// and padded at both ends, so ["a","b"] becomes " a b ". An empty tag list throws
				// here and lands in the catch below.
				if (!data.getTag().get(0).trim().equals("")) {
					JSONArray jsarrTags = new JSONArray(data.getTag());
					int taglen = jsarrTags.length();
					for (int i = 0; i < taglen; i++) {
						String tag = jsarrTags.get(i).toString();
						switch (i) {
						case 0:
							tags = tag;
							break;
						default:
							tags = tags + " " + tag;
							break;
						}
					}
					tags = " " + tags + " ";
				} else {
					tags = "";
				}

				rb_score.setRating(rating);
				edt_tag.setText(tags);
				edt_comment.setText(comment);
			} catch (Exception e) {
				Log.w(TAG + " >showCollDialog ", e.toString());
			}

			// Codes outside 1 to 5 leave status null and no button checked, so the user must pick
			// one before submitting.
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
			default:
				break;
			}
		}

		// The content is attached only after the widgets are filled, then the dialog is shown.
		dialog.setContentView(view);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		// Radio clicks only record the status string. Checked state is left to the RadioButtons
		// themselves.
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
			if (status != null) {
				loading(activity);
				params = new RequestParams();
				params.put("status", status);
				params.put("comment", edt_comment.getText().toString());
				params.put("tags", edt_tag.getText().toString());
				// The rating is truncated to a whole number, so 7.5 stars is sent as "7".
				params.put("rating", String.valueOf((int) rb_score.getRating()));
				String makeUrl = Urls.BASE_URL;
				// mIsColl, set from the caller's response handling, chooses between updating an
				// existing entry and adding a new one.
				if (mIsColl) { // 修改收藏
					makeUrl = makeUrl
							+ Urls.UPDATE_COLLECTION_AUTH(sid,
									LoginPreferences.getAuth(activity));
				} else { // 新条目
					makeUrl = makeUrl
							+ Urls.ADD_COLLECTION_AUTH(sid,
									LoginPreferences.getAuth(activity));
				}

				AsyncHttpClient client = new AsyncHttpClient();
				client.post(makeUrl, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String content) {
								super.onSuccess(statusCode, content);
								// Any code other than 401 closes the dialog. On 401 only the loading
								// hint closes and the dialog stays open.
								if (LoginApi.checkCodeAndShowDialog(activity,
										content) != 401) {
									// On 401, only the loading hint closes, so the user's input
									// stays in the dialog.
									closeDialogAndRefreshData();
								} else {
									closeLoading();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								closeLoading();
								AppException.network(
										(Exception) error)
										.makeToast(activity);
							}
						});
			} else {
				// Submitting without a status shows a short toast and sends nothing.
				toastWaring("请选择收藏状态", activity);
			}
			break;
		case R.id.btn_cancel:
			// Cancel closes the dialog without any request.
			dialog.cancel();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取上一activity传递的数据
	 * 
	 * @param data
	 */
	public void getDataFromPreActivity(Bundle data) {
		try {
			sid = data.getString("sid");
			// Bundle.getInt returns 0 when "type" is absent, which leaves the layout's button
			// labels unchanged.
			mSubjectType = data.getInt("type");
			mTitle = data.getString("title");
		} catch (Exception e) {
			Log.e("CollMgtUtil >getDataFromPreActivity ", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 关联dialog_collmgt.xml控件
	 */
	public void setView() {

		rbtn_wish = (RadioButton) InitViewUtils.initRadioButtonAndAddListener(
				this, R.id.rbtn_wish, view);
		rbtn_collect = (RadioButton) InitViewUtils
				.initRadioButtonAndAddListener(this, R.id.rbtn_collect, view);
		rbtn_doing = (RadioButton) InitViewUtils.initRadioButtonAndAddListener(
				this, R.id.rbtn_doing, view);
		rbtn_on_hold = (RadioButton) InitViewUtils
				.initRadioButtonAndAddListener(this, R.id.rbtn_on_hold, view);
		rbtn_dropped = (RadioButton) InitViewUtils
				.initRadioButtonAndAddListener(this, R.id.rbtn_dropped, view);
		tvTitle = (TextView) view.findViewById(R.id.tv_collbox_tips);
		tvScore = (TextView) view.findViewById(R.id.tv_score);
		rb_score = (RatingBar) view.findViewById(R.id.ratingbar_score);
		rb_score.setOnTouchListener(this);
		rb_score.setOnRatingBarChangeListener(this);
		edt_tag = (EditText) view.findViewById(R.id.edt_tag);
		edt_comment = (EditText) view.findViewById(R.id.edt_comment);
		submit = (Button) InitViewUtils.initButtonAndAddListenerByOtherLayout(
				this, R.id.btn_submit, view);
		cancel = (Button) InitViewUtils.initButtonAndAddListenerByOtherLayout(
				this, R.id.btn_cancel, view);

	}

	/**
	 * 简单Toast消息
	 * 
	 * @param str
	 */
	public void toastWaring(String str, Context context) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭加载提示和对话框
	 */
	public void closeDialogAndRefreshData() {
		closeLoading();
		dialog.cancel();
	}

	/**
	 * 根据条目类型更改Dialog界面的RadioButton文字的内容
	 */
	public void changeSubjectType() {
		// Types 2 and 6 share the anime labels. Type 0, type 5 and any unlisted value keep the
		// layout's text. Only the first three buttons are relabelled.
		switch (mSubjectType) {
		case 0:
			break;
		case 1: // 书籍
			rbtn_wish.setText(R.string.book_wish);
			rbtn_collect.setText(R.string.book_collect);
			rbtn_doing.setText(R.string.book_do);
			break;
		case 2: // 动画
			rbtn_wish.setText(R.string.anime_wish);
			rbtn_collect.setText(R.string.anime_collect);
			rbtn_doing.setText(R.string.anime_do);
			break;
		case 3: // 音乐
			rbtn_wish.setText(R.string.music_wish);
			rbtn_collect.setText(R.string.music_collect);
			rbtn_doing.setText(R.string.music_do);
			break;
		case 4: // 游戏
			rbtn_wish.setText(R.string.game_wish);
			rbtn_collect.setText(R.string.game_collect);
			rbtn_doing.setText(R.string.game_do);
			break;
		case 6:
			rbtn_wish.setText(R.string.anime_wish);
			rbtn_collect.setText(R.string.anime_collect);
			rbtn_doing.setText(R.string.anime_do);
			break;

		default:
			break;

		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Reads the bar's current value, truncated to int, rather than the float argument, so 6.5
		// shows the label for 6.
		showRatingString((int) ratingBar.getRating());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ratingbar_score:
			showRatingString((int) rb_score.getRating());
			break;

		default:
			break;
		}
		// Returning false lets the RatingBar still handle the touch and change its value.
		return false;
	}

	/**
	 * 显示RatingBar相关的评语
	 * 
	 * @param rating
	 */
	public void showRatingString(int rating) {
		// Each score from 1 to 10 has its own label string. 0 is special-cased through
		// mFirstInMgt. Any other value leaves the current text as it is.
		switch (rating) {
		case 0:
			if (mFirstInMgt) {
				tvScore.setText("");
				mFirstInMgt = false;
			} else {
				tvScore.setText(R.string.undo);
			}
			break;
		case 1:
			tvScore.setText(R.string.tian_lei);
			break;
		case 2:
			tvScore.setText(R.string.ju_lei);
			break;
		case 3:
			tvScore.setText(R.string.lei);
			break;
		case 4:
			tvScore.setText(R.string.jiao_lei);
			break;
		case 5:
			tvScore.setText(R.string.too_bad);
			break;
		case 6:
			tvScore.setText(R.string.so_so);
			break;
		case 7:
			tvScore.setText(R.string.tui_jian);
			break;
		case 8:
			tvScore.setText(R.string.li_jian);
			break;
		case 9:
			tvScore.setText(R.string.shen_zuo);
			break;
		case 10:
			tvScore.setText(R.string.chao_shen_zuo);
			break;
		default:
			break;
		}
	}

}
