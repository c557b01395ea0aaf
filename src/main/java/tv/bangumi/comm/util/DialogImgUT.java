/*
 * Shows a cover image in a zoomable dialog, starting from a bundled placeholder while the real
 * image downloads. showImgZoom builds the dialog, links a LongPressZoomListener,
 * DynamicZoomControl and ImageZoomView through one shared zoom state, and starts ImgUT's download
 * when a url is given. The bitmap arrives in update under TASK_DOWN_IMG, which swaps the loading
 * layout for the zoom view and may show a one-time tips dialog. Pressing back releases the
 * placeholder bitmap and detaches the zoom listeners before dismissing.
 */
package tv.bangumi.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;

import tv.bangumi.R;
import tv.bangumi.comm.IBangumi;
import tv.bangumi.comm.Preference;
import tv.bangumi.util.ViewUtils;
import tv.bangumi.zoom.DynamicZoomControl;
import tv.bangumi.zoom.ImageZoomView;
import tv.bangumi.zoom.LongPressZoomListener;

public class DialogImgUT implements IBangumi {
	private Context context;
	private LongPressZoomListener mZoomListener;
	private DynamicZoomControl mZoomControl;
	private ImageZoomView mZoomView;
	private Bitmap mBitmap;

	private static final int MENU_ID_RESET = 0;

	/**
	 * Static, so all instances share it; showImgZoom sets it true and update uses it to choose
	 * between a plain ImageView and the zoom view.
	 */
	private static boolean zoom = true;
	private RelativeLayout rlLoading;

	public void showImgZoom(Context mContext, HashMap<String, String> paramMap,
			String url) {
		zoom = true;
		context = mContext;
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		final View imgEntryView = mInflater.inflate(
				R.layout.dialog_photo_entry_zoom, null);

		final Dialog dialog = new Dialog(mContext, R.style.imageview);
		mZoomControl = new DynamicZoomControl();
		mZoomListener = new LongPressZoomListener(mContext
				.getApplicationContext());
		mZoomListener.setZoomControl(mZoomControl);

		rlLoading = (RelativeLayout) imgEntryView
				.findViewById(R.id.list_empty_progress);
		// The loading layout and zoom view are toggled here and toggled back, with the flags
		// reversed, in update once the bitmap arrives.
		ViewUtils.setGone(rlLoading, false);

		mZoomView = (ImageZoomView) imgEntryView.findViewById(R.id.zoomview);
		ViewUtils.setInvisible(mZoomView, true);

		// The placeholder fills the zoom view until the download finishes, or for good when url is
		// null.
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.no_cover_large);
		mZoomView.setImage(mBitmap);
		if (url != null)
			ImgUT.checkImgExistAndDLforZoomView(this,
					mZoomView, rlLoading, url, Preference.IMG_TYPE_COVER_L);

		// Order matters: the view gets the zoom state and the control gets the aspect quotient
		// before resetZoomState applies pan 0.5 on both axes and zoom 1 and notifies the state's
		// observers.
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);

		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		resetZoomState();
		dialog.setContentView(imgEntryView);
		// Closing by an outside touch does not pass through the key listener below, so its cleanup
		// runs only for the back key.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// 返回键事件
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes back; other keys keep the dialog's default handling.
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only the placeholder in mBitmap is recycled; a downloaded bitmap is set on
					// the view in update and not kept in this field.
					mBitmap.recycle();
					mZoomView.setOnTouchListener(null);
					mZoomControl.getZoomState().deleteObservers();
					dialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});
	}

	private void resetZoomState() {
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();
	}

	@Override
	public void update(int key, Object values) {
		switch (key) {
		case Preference.TASK_DOWN_IMG:
			@SuppressWarnings("unchecked")
			HashMap<String, Object> paramMap = (HashMap<String, Object>) values;
			// A null map leaves the loading layout showing.
			if (paramMap != null) {
				if (zoom == false) {
					ImageView iv = (ImageView) paramMap.get("iv");
					Bitmap bitmap = (Bitmap) paramMap.get("bitmap");
					iv.setImageBitmap(bitmap);
				} else {
					ViewUtils.setGone(rlLoading, true);
					ViewUtils.setInvisible(mZoomView, false);
					ImageZoomView iv = (ImageZoomView) paramMap.get("iv");
					Bitmap bitmap = (Bitmap) paramMap.get("bitmap");
					iv.setImage(bitmap);
					// The tips dialog appears only when GuideUT reports a first load for this key.
					if(GuideUT.getIsFirstLoad(context, "showImageZoomViewTips")){
						TipsDialogUT tipsDialog = new TipsDialogUT(context, R.style.Dialog_noFrame_Dim, "showImageZoomViewTips");
						tipsDialog.setImgDrawable(R.drawable.zoom_tips);
						tipsDialog.show();
					}
				}
			}
			break;
		}
	}

	@Override
	public void finishByThread() {

	}

}
