/*
 * Hosts a CustomWebView that opens the "url" argument, or DEFAULT_URL when there are no arguments
 * or the argument is null. The activity title is "Bangumi 番组计划" when an arguments bundle exists
 * and "超展开" when it does not. A WebChromeClient mirrors load progress into a ProgressBar.
 * onPageStarted records how far back the history reaches, and onKey uses that record to choose
 * between one goBack and a larger jump.
 */
package tv.bangumi.ui.activities.fragments.rakuen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;

import tv.bangumi.R;
import tv.bangumi.ui.widget.webview.CustomWebView;
import tv.bangumi.ui.widget.webview.CustomWebViewClient;

public class RakuenFragment extends SherlockFragment implements View.OnKeyListener {
	private static final String TAG = RakuenFragment.class.getSimpleName();

	private CustomWebView mCurrentWebView;
	private ProgressBar mProgressBar;

	/**
	 * Holds the URL to open, and is refreshed from the web view on pause and on state save so it
	 * tracks the last page shown.
	 */
	private String mCurrentUrl = null;

	private static final String DEFAULT_URL = "http://bgm.tv/m";

	/**
	 * Holds the first unreachable back step recorded at the last page start; it stays -1 until a
	 * page has started.
	 */
	private int mGoBackCount = -1;
	private int loadingCount = 0;

	Bundle bundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Whether a bundle exists decides both the title and where mCurrentUrl comes from, here
		// and in onResume and onHiddenChanged.
		bundle = getArguments();

		if (bundle != null) {
			if (!getSherlockActivity().getTitle().equals("Bangumi 番组计划")) {
				getSherlockActivity().setTitle("Bangumi 番组计划");
			}
			mCurrentUrl = bundle.getString("url");
		} else {
			if (!getSherlockActivity().getTitle().equals("超展开")) {
				getSherlockActivity().setTitle("超展开");
			}
			mCurrentUrl = null;
			System.out.println(TAG + " >onCreate : bundle = null");
		}
		System.out.println(TAG + " >onCreate mCurrentUrl:" + mCurrentUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview, container, false);

		mCurrentWebView = (CustomWebView) view.findViewById(R.id.webview);
		mCurrentWebView.setOnKeyListener(this);

		mProgressBar = (ProgressBar) view.findViewById(R.id.WebViewProgress);
		// A max of 100 matches the 0 to 100 range that WebView progress reports.
		mProgressBar.setMax(100);

		initializeCurrentWebView();

		if (mCurrentUrl != null) {
			navigateToUrl(mCurrentUrl);
		} else {
			navigateToUrl(DEFAULT_URL);
		}
		return view;
	}

	private void navigateToUrl(final String url) {
		mCurrentWebView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isVisible()) {
			if (bundle != null) {
				if (!getSherlockActivity().getTitle().equals("Bangumi 番组计划")) {
					getSherlockActivity().setTitle("Bangumi 番组计划");
				}
			} else {
				if (!getSherlockActivity().getTitle().equals("超展开")) {
					getSherlockActivity().setTitle("超展开");
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (bundle != null) {
				if (!getSherlockActivity().getTitle().equals("Bangumi 番组计划")) {
					getSherlockActivity().setTitle("Bangumi 番组计划");
				}
			} else {
				if (!getSherlockActivity().getTitle().equals("超展开")) {
					getSherlockActivity().setTitle("超展开");
				}
			}
		}
	}

	private void initializeCurrentWebView() {
		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));

		mCurrentWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				// At 100 the bar is hidden; any lower value, such as 40, shows it again if it was
				// hidden.
				mProgressBar.setProgress(mCurrentWebView.getProgress());
				if (mProgressBar.getProgress() == 100) {
					mProgressBar.setVisibility(View.INVISIBLE);
				} else {
					if (mProgressBar.getVisibility() != View.VISIBLE)
						mProgressBar.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	public void onPageStarted(String url) {
		// 记录当前可以后退的最远步数
		int back = -1;
		// Counts down until a step is unreachable: with two pages behind, -1 and -2 succeed and -3
		// fails, so mGoBackCount becomes -3.
		while (mCurrentWebView.canGoBackOrForward(back))
			back--;
		mGoBackCount = back;
	}

	public void onPageFinished(String url) {
		// Keeps the favicon of the loaded page in WebIconDatabase.
		WebIconDatabase.getInstance().retainIconForPageUrl(
				mCurrentWebView.getUrl());
	}

	public void onUrlLoading(String url) {
		System.out.println(TAG + " >onUrlLoading url:" + url);
		--loadingCount;
		System.out.println(TAG + " >onUrlLoading loadingCount:" + loadingCount);
	}

	public void onExternalApplicationUrl(String url) {
		// Any exception from starting the activity, such as no app handling the URI, shows a
		// dialog with the URL formatted into the message; its OK button only closes the dialog.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.Main_VndErrorTitle)
					.setMessage(
							String.format(getString(R.string.Main_VndErrorMessage),
									url))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
								}
							}).setCancelable(true).create().show();
		}
	}

	public void onMailTo(String url) {
		Intent sendMail = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Without a mail app this throws; the external URL handler then shows its dialog.
		try {
			startActivity(sendMail);
		} catch (Exception e) {
			onExternalApplicationUrl(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// getUrl is null before any page has loaded, and in that case the previous URL is kept.
		if (mCurrentWebView.getUrl() != null) {
			mCurrentUrl = mCurrentWebView.getUrl();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		int back = -1;

		// Recomputes the current reach the same way onPageStarted does, so the two values can be
		// compared.
		while (mCurrentWebView.canGoBackOrForward(back))
			back--;

		System.out.println(TAG + " >onKey mGoBackCount:" + mGoBackCount);
		System.out.println(TAG + " >onKey count:" + back);

		// Only key-down is handled, and key-up passes on.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mCurrentWebView.canGoBack()) {
					// Plain goBack when the history has exactly one more back step than at the
					// last page start, or when mGoBackCount - 1 is out of reach. Otherwise it
					// steps by mGoBackCount - 1.
					if (mGoBackCount - 1 == back
							|| !mCurrentWebView.canGoBackOrForward(mGoBackCount - 1)) {
						mCurrentWebView.goBack();
						System.out.println("RakuenFragment > onKey is running true");
					}else{
						mCurrentWebView.goBackOrForward(mGoBackCount - 1);
						System.out.println("RakuenFragment > onKey is running false");
					}
					// Consumed only when the web view could go back, so otherwise Back passes on
					// to the activity.
					consumed = true;
				}
				break;
			default:
			}
		}
		return consumed;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the last page URL for as long as this fragment instance lives.
		if (mCurrentWebView.getUrl() != null) {
			mCurrentUrl = mCurrentWebView.getUrl();
		}
	}
}
