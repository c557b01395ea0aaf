/*
 * Returns from getProgress the value last passed to setProgress, in place of WebView's own figure.
 */
package tv.bangumi.ui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that keeps the loading progress its WebChromeClient reports.
 */
public class CustomWebView extends WebView {

	/**
	 * Starts at 100, so the view reads as fully loaded until setProgress is called.
	 */
	private int mProgress = 100;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	@Override
	public int getProgress() {
		return mProgress;
	}
}
