/*
 * Shows an image from a URL in a full dialog, using placeholder drawables for the loading and
 * missing states. The dialog closes on an outside touch or the back key.
 */
package tv.bangumi.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import tv.bangumi.R;
import tv.bangumi.ui.widget.image.SmartImageView;

public class ImageDialogUtils {

	private SmartImageView mImageView;
	View imgEntryView;

	public void showImageDialog(Context context, String url) {
		imgEntryView = LayoutInflater.from(context).inflate(
				R.layout.dialog_photo, null);
		final Dialog dialog = new Dialog(context, R.style.imageview); // 创建自定义样式dialog
		mImageView = (SmartImageView) imgEntryView.findViewById(R.id.iv_cover);
		mImageView.setPhotoViewUrl(url,
				R.drawable.no_cover_large, R.drawable.loading_cover_large);
		dialog.setContentView(imgEntryView); // 设置布局
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// On the back key, this listener releases the view's `mAttacher` and touch listener before
		// dismissing; returning true stops the default back handling, and other keys pass through.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mImageView.mAttacher.cleanup();
					mImageView.setOnTouchListener(null);
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
	}

}
