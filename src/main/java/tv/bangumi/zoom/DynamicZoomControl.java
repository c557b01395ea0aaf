/*
 * Applies zoom and pan gestures to the ZoomState it owns, reading the current AspectQuotient,
 * which setAspectQuotient must supply before any gesture arrives. Each gesture updates the zoom
 * and pan values, clamps the pan with limitPan, and then notifies the state's observers so the
 * view redraws.
 */
package tv.bangumi.zoom;

/**
 * 改变 ZoomState：以某点为中心缩放、平移，并把平移限制在图片范围内
 */
public class DynamicZoomControl {
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 16f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient;

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		mAspectQuotient = aspectQuotient;
	}

	/**
	 * @param f 缩放系数
	 * @param x 不动点横坐标（相对视图宽度 0..1）
	 * @param y 不动点纵坐标（相对视图高度 0..1）
	 */
	public void zoom(float f, float x, float y) {
		final float aspectQuotient = mAspectQuotient.get();
		final float prevZoomX = mState.getZoomX(aspectQuotient);
		final float prevZoomY = mState.getZoomY(aspectQuotient);

		// The zoom is clamped to 1..16, so a zoom of 12 times f = 2 gives 16, and the pan
		// correction below uses the clamped value.
		mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * f)));

		final float newZoomX = mState.getZoomX(aspectQuotient);
		final float newZoomY = mState.getZoomY(aspectQuotient);
		// 保持 (x, y) 下的图片位置不动
		mState.setPanX(mState.getPanX() + (x - .5f) * (1f / prevZoomX - 1f / newZoomX));
		mState.setPanY(mState.getPanY() + (y - .5f) * (1f / prevZoomY - 1f / newZoomY));

		limitPan();
		mState.notifyObservers();
	}

	/**
	 * @param dx 横向移动（相对视图宽度）
	 * @param dy 纵向移动（相对视图高度）
	 */
	public void pan(float dx, float dy) {
		final float aspectQuotient = mAspectQuotient.get();
		// Dividing by the zoom turns a view-relative move into image units, so a full-width drag
		// at zoom 2 moves the pan by 0.5.
		mState.setPanX(mState.getPanX() + dx / mState.getZoomX(aspectQuotient));
		mState.setPanY(mState.getPanY() + dy / mState.getZoomY(aspectQuotient));

		limitPan();
		mState.notifyObservers();
	}

	private void limitPan() {
		final float aspectQuotient = mAspectQuotient.get();
		final float maxDeltaX = maxPanDelta(mState.getZoomX(aspectQuotient));
		final float maxDeltaY = maxPanDelta(mState.getZoomY(aspectQuotient));
		mState.setPanX(Math.max(.5f - maxDeltaX, Math.min(.5f + maxDeltaX, mState.getPanX())));
		mState.setPanY(Math.max(.5f - maxDeltaY, Math.min(.5f + maxDeltaY, mState.getPanY())));
	}

	// 图片放大后中心可偏离 0.5 的最大距离
	private float maxPanDelta(float zoom) {
		// At zoom 2 this gives 0.25, so pan stays within 0.25..0.75; at zoom 1 it gives 0, which
		// pins the pan to 0.5.
		return Math.max(0f, .5f * ((zoom - 1) / zoom));
	}
}
