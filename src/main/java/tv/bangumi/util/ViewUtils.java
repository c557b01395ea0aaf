/*
 * Static Android helpers: two visibility toggles that ignore a null view and call setVisibility
 * only when the state must change, plus conversions between resources, drawables, bitmaps and byte
 * arrays.
 */
package tv.bangumi.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    // 在View Gone和Visible之间切换
    public static void setGone(View v, boolean gone) {
        if (v == null) {
            return;
        }

        int current = v.getVisibility(), needed = current;
        // Example: gone=true on an INVISIBLE view yields GONE, and gone=false on an INVISIBLE view
        // yields VISIBLE.
        if (gone && current != View.GONE) {
            needed = View.GONE;
        } else if (!gone && current != View.VISIBLE) {
            needed = View.VISIBLE;
        }

        if (needed != current) {
            v.setVisibility(needed);
        }
    }

    public static void setInvisible(View v, boolean gone) {
        if (v == null) {
            return;
        }

        int current = v.getVisibility(), needed = current;
        // Same scheme as setGone, but hiding uses INVISIBLE, so the view keeps its layout space.
        if (gone && current != View.INVISIBLE) {
            needed = View.INVISIBLE;
        } else if (!gone && current != View.VISIBLE) {
            needed = View.VISIBLE;
        }

        if (needed != current) {
            v.setVisibility(needed);
        }
    }

    //convert bitmap to drawable
    public static Drawable bitmap2Drawable(Bitmap bitmap){
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    //convert drawable to bitmap
    public static Bitmap drawable2Bitmap(Resources res, int resID){
        // The cast throws ClassCastException when the resource is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)res.getDrawable(resID)).getBitmap();
        return bitmap;
    }

    //convert resources to bitmap
    public static Bitmap resources2Bitmap(Context context, int resId){
        Resources res = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res,resId);
        return bitmap;
    }

    //convert Byte[] to bitmap;
    public Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without decoding, and a null array throws
        // NullPointerException at b.length.
        return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }

}
