/*
 * Turns touches into DynamicZoomControl calls, and setZoomControl must be called before any move.
 * A drag past the touch slop pans the image. Holding still for the long-press timeout switches to
 * zoom, where a vertical drag scales about the point first touched. Any action other than down or
 * move ends the gesture and resets the mode.
 */
package tv.bangumi.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 拖动平移图片；长按后上下拖动缩放
 */
public class LongPressZoomListener implements View.OnTouchListener {
	private enum Mode {
		UNDEFINED, PAN, ZOOM
	}

	private final int mScaledTouchSlop;
	private final int mLongPressTimeout;
	private DynamicZoomControl mZoomControl;
	private Mode mMode = Mode.UNDEFINED;
	private float mDownX;
	private float mDownY;
	private float mX;
	private float mY;

	/**
	 * This runnable is posted on down and switches to zoom only if nothing removes it before the
	 * timeout.
	 */
	private final Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			mMode = Mode.ZOOM;
		}
	};

	public LongPressZoomListener(Context context) {
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.postDelayed(mLongPressRunnable, mLongPressTimeout);
			mDownX = x;
			mDownY = y;
			mX = x;
			mY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Movement is expressed as a fraction of the view size, the same units that pan and
			// zoom expect.
			final float dx = (x - mX) / v.getWidth();
			final float dy = (y - mY) / v.getHeight();

			if (mMode == Mode.ZOOM) {
				// 向上拖放大，向下拖缩小
				mZoomControl.zoom((float) Math.pow(20, -dy), mDownX / v.getWidth(),
						mDownY / v.getHeight());
			} else if (mMode == Mode.PAN) {
				// The deltas are negated so the image follows the finger.
				mZoomControl.pan(-dx, -dy);
			} else {
				final float scrollX = mDownX - x;
				final float scrollY = mDownY - y;
				// Once the finger passes the slop, the pending long press is cancelled, so the
				// gesture stays a pan.
				if (Math.sqrt(scrollX * scrollX + scrollY * scrollY) >= mScaledTouchSlop) {
					v.removeCallbacks(mLongPressRunnable);
					mMode = Mode.PAN;
				}
			}
			mX = x;
			mY = y;
			break;

		default:
			v.removeCallbacks(mLongPressRunnable);
			mMode = Mode.UNDEFINED;
			break;
		}
		// Returning true consumes the event, so the rest of the gesture keeps coming to this
		// listener.
		return true;
	}
}
