/*
 * Feedback that does nothing: every callback is empty and isAvailable always returns false, so
 * callers that check it skip their updates.
 */
package tv.bangumi.ui.module;

public class SimpleFeedback implements FeedBack {

	@Override
	public void start(CharSequence msg) {

	}

	@Override
	public void cancle(CharSequence msg) {

	}

	@Override
	public void finish(CharSequence msg) {

	}

	@Override
	public void failed(CharSequence msg) {

	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void update(Object content) {

	}
}
