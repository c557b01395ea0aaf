/*
 * Contract for an image source that produces a Bitmap given a Context.
 */
package tv.bangumi.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
  public Bitmap getBitmap(Context context);
}
