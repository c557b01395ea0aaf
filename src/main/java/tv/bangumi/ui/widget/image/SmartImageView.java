package tv.bangumi.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The older version's SmartImageView (loads a URL into the view, with the fallback and loading
 * images), which can also put the picture into the background or make it zoomable.
 */
public class SmartImageView extends tv.bangumi.image.SmartImageView {

	/**
	 * Pinch zoom of the picture, set up by setPhotoViewUrl.
	 */
	public PhotoViewAttacher mAttacher;

	/**
	 * Set by setBackgroundUrl: the pictures go to the background.
	 */
	private boolean mToBackground = false;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBackgroundUrl(String url, Integer fallbackResource, Integer loadingResource) {
		mToBackground = true;
		setImageUrl(url, fallbackResource, loadingResource);
	}

	public void setPhotoViewUrl(String url, Integer fallbackResource, Integer loadingResource) {
		mAttacher = new PhotoViewAttacher(this);
		setImageUrl(url, fallbackResource, loadingResource);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (mToBackground) {
			setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
		} else {
			super.setImageBitmap(bm);
		}
	}

	@Override
	public void setImageResource(int resId) {
		if (mToBackground) {
			setBackgroundResource(resId);
		} else {
			super.setImageResource(resId);
			if (mAttacher != null) {
				mAttacher.update();
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
