/*
 * Draws the part of a bitmap chosen by a ZoomState, scaled to fill the view. The view registers as
 * an Observer of the state, so every notifyObservers on it leads to invalidate and a redraw. It
 * also keeps an AspectQuotient up to date from the view size at layout and the bitmap size in
 * setImage, and getAspectQuotient hands it out for use by the zoom control.
 */
package tv.bangumi.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 按 ZoomState 的平移与缩放绘制图片的视图
 */
public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();
	private final AspectQuotient mAspectQuotient = new AspectQuotient();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Unregistering from the old state stops its changes from redrawing this view.
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until both a bitmap and a state are set, or once the bitmap is
		// recycled.
		if (mBitmap == null || mState == null || mBitmap.isRecycled()) {
			return;
		}
		final float aspectQuotient = mAspectQuotient.get();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final int bitmapWidth = mBitmap.getWidth();
		final int bitmapHeight = mBitmap.getHeight();
		final float panX = mState.getPanX();
		final float panY = mState.getPanY();
		// 视图像素 / 图片像素
		final float zoomX = mState.getZoomX(aspectQuotient) * viewWidth
				/ bitmapWidth;
		final float zoomY = mState.getZoomY(aspectQuotient) * viewHeight
				/ bitmapHeight;

		// 可见的图片区域，中心在 (panX, panY)
		mRectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
		mRectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
		mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
		mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
		mRectDst.set(0, 0, viewWidth, viewHeight);

		// 超出图片的部分不画
		if (mRectSrc.left < 0) {
			mRectDst.left += -mRectSrc.left * zoomX;
			mRectSrc.left = 0;
		}
		if (mRectSrc.right > bitmapWidth) {
			mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
			mRectSrc.right = bitmapWidth;
		}
		if (mRectSrc.top < 0) {
			mRectDst.top += -mRectSrc.top * zoomY;
			mRectSrc.top = 0;
		}
		if (mRectSrc.bottom > bitmapHeight) {
			mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
			mRectSrc.bottom = bitmapHeight;
		}
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view size is known only after layout, so the quotient is recomputed here.
		updateAspectQuotient();
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}

	private void updateAspectQuotient() {
		if (mBitmap != null) {
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(),
					mBitmap.getWidth(), mBitmap.getHeight());
			// This notifies only when updateAspectQuotient marked a change.
			mAspectQuotient.notifyObservers();
		}
	}
}
