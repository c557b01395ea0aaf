/*
 * Drives a tips panel in the calling Activity's layout. start shows the panel; update, cancle and
 * failed write text into its label; finish writes the text and then hides the panel. The views are
 * looked up once in the constructor, so the Activity's layout must be set before construction.
 */
package tv.bangumi.ui.module;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.bangumi.R;

public class UpdateFeedback implements FeedBack {

	public static final String TAG = "UpdateFeedback";

	private Context mContext;
	private View feedBackView;
	private TextView tvTips;

	public UpdateFeedback(Context cnt) {
		mContext = cnt;
		Activity mActivity = (Activity) cnt;
		feedBackView = mActivity.findViewById(R.id.update_feedback_view);
		tvTips = (TextView) mActivity.findViewById(R.id.feedback_update_tips);
	}

	@Override
	public void start(CharSequence msg) {
		if (feedBackView != null)
			feedBackView.setVisibility(View.VISIBLE);
		else
			Log.e(TAG,
					"can not find feedBackView , can you put it in your xml layout ? ");

	}

	@Override
	public void cancle(CharSequence msg) {
		if (isAvailable())
			tvTips.setText(msg);
	}

	@Override
	public void finish(CharSequence msg) {
		if (isAvailable()) {
			tvTips.setText(msg);
			feedBackView.setVisibility(View.GONE);
		}
	}

	@Override
	public void failed(CharSequence msg) {
		if (isAvailable())
			tvTips.setText(msg);
	}

	@Override
	public boolean isAvailable() {

		// Availability means the panel is currently shown, so text sent before start or after
		// finish is dropped.
		return feedBackView.isShown();
	}

	@Override
	public void update(Object content) {
		// Uses toString, so any object passed here must be non-null.
		if (isAvailable())
			tvTips.setText(content.toString());
	}
}
