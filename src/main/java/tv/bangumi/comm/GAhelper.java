/*
 * Wraps one Google Analytics tracker so activities can log page views, events and custom
 * variables. Each call takes either plain strings or string resource ids, which are resolved
 * through the stored context. A session starts in the constructor, dispatch sends queued hits
 * unless GA debug mode is on, and stopTracker ends the session.
 */
package tv.bangumi.comm;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GAhelper {

	private GoogleAnalyticsTracker tracker;
	private Context mContext;

	public GAhelper(Context context) {
		mContext = context;
		// getInstance returns a shared tracker, so every GAhelper drives the same session.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.setDebug(Configuration.getGADebugMode());
		tracker.startNewSession("UA-00000000-0", mContext);
	}

	public GAhelper(Context context, int Interval) {
		mContext = context;
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.setDebug(Configuration.getGADebugMode());
		// Passes Interval to startNewSession so the tracker also dispatches periodically on its
		// own, alongside manual dispatch().
		tracker.startNewSession("UA-00000000-0", Interval, mContext);
	}

	public void dispatch() {
		if (!Configuration.getGADebugMode())
			tracker.dispatch();
	}

	public void stopTracker() {
		tracker.stopSession();
	}

	public void trackPageView(String pageURL) {
		tracker.trackPageView(pageURL);
	}

	public void trackPageView(int stringId) {
		tracker.trackPageView((String) mContext.getText(stringId));
	}

	public void trackEvent(String category, String action, String opt_label,
			int opt_value) {
		tracker.trackEvent(category, action, opt_label, opt_value);
	}

	public void trackEvent(int category, int action, int opt_label,
			int opt_value) {
		// Each id is resolved with getText and cast to String, so the ids must name plain string
		// resources.
		tracker.trackEvent((String) mContext.getText(category),
				(String) mContext.getText(action),
				(String) mContext.getText(opt_label), opt_value);
	}

	public void setCustomVar(int index, String name, String value) {
		tracker.setCustomVar(index, name, value);
	}

	public void setCustomVar(int index, int name, int value) {
		tracker.setCustomVar(index, (String) mContext.getText(name),
				(String) mContext.getText(value));
	}

	public void setCustomVar(int index, String name, String value, int opt_scope) {
		tracker.setCustomVar(index, name, value, opt_scope);
	}

	public void setCustomVar(int index, int name, int value, int opt_scope) {
		tracker.setCustomVar(index, (String) mContext.getText(name),
				(String) mContext.getText(value), opt_scope);
	}
}
