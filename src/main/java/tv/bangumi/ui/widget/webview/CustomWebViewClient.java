package tv.bangumi.ui.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.bangumi.ui.activities.fragments.rakuen.RakuenFragment;

/**
 * Tells the RakuenFragment about its page: web links open in the view, mailto: links in a mail
 * app, and any other scheme in the app that handles it.
 */
public class CustomWebViewClient extends WebViewClient {

	private RakuenFragment mFragment;

	public CustomWebViewClient(RakuenFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mFragment.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mFragment.onPageFinished(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("mailto:")) {
			mFragment.onMailTo(url);
			return true;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			mFragment.onUrlLoading(url);
			return false;
		}
		mFragment.onExternalApplicationUrl(url);
		return true;
	}
}
