package tv.bangumi.ui.module;

import android.content.Context;

/**
 * Feedback Factory
 * You can create your Feed Back by call a function
 */
public class FeedbackFactory {

	public static enum TYPE {
		UPDATE, SIMPLE, LOADING, TEST
	};

	public static FeedBack createFeedback(Context cntext, TYPE type) {

		FeedBack mFeedBack = null;
		switch (type) {
		case UPDATE:
			mFeedBack = new UpdateFeedback(cntext);
			break;
		case LOADING:
			mFeedBack = new LoadingFeedback(cntext);
			break;
		default:
			break;
		}
		return mFeedBack;
	}

}
