/*
 * Supplies a cover bitmap for a given Context.
 */
package tv.bangumi.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * cover Image
 */
public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
