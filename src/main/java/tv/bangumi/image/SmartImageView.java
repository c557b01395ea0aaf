/*
 * Loads an ImageView's picture from a URL: the download and decode run on a shared pool of four
 * threads, and the result is posted back to the main thread. mUrl remembers the newest request, so
 * a result that arrives after the view got another address is dropped.
 */
package tv.bangumi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.bangumi.comm.Preference;

/**
 * 按地址在后台线程载入图片的ImageView：载入中显示loading图，失败时显示fallback图
 */
public class SmartImageView extends ImageView {
	/**
	 * Shared by every instance: at most four downloads run at once, and the rest wait in the
	 * pool's queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 最后一次请求的地址；列表复用行时，旧地址的结果不再显示 */
	private String mUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null);
	}

	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource) {
		// Set before the download starts, so the check on the main thread compares against the
		// newest address.
		mUrl = url;
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}
		final SmartImage image = new SmartImage() {
			@Override
			public Bitmap getBitmap(Context context) {
				try {
					URLConnection conn = new URL(url).openConnection();
					conn.setConnectTimeout(Preference.TIME_OUT.CONNECT);
					conn.setReadTimeout(Preference.TIME_OUT.READ);
					InputStream in = conn.getInputStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Any failure, such as a bad address or a timeout, yields null, as does data
					// that BitmapFactory cannot decode; the fallback image then shows if one was
					// given.
					return null;
				}
			}
		};
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(getContext());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(url, mUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}
}
