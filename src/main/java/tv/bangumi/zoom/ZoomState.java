/*
 * Holds the pan position and the zoom. Setters mark a change only when the value actually differs,
 * and observers are told only when a caller invokes notifyObservers, as DynamicZoomControl does
 * after each gesture.
 */
package tv.bangumi.zoom;

import java.util.Observable;

/**
 * 缩放状态：可见区域中心在图片上的位置（panX, panY，0..1）与缩放倍数，变化时通知观察者（ImageZoomView）重绘
 */
public class ZoomState extends Observable {
	private float mPanX;
	private float mPanY;
	private float mZoom;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	/**
	 * 横向缩放（相对于视图宽度）；图片比视图窄时按高度适配，横向相应缩小
	 */
	public float getZoomX(float aspectQuotient) {
		// With a quotient of 2 and zoom 1, zoomX is 1 and zoomY is 0.5, so the image fits the
		// width and fills half the height.
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	/**
	 * 纵向缩放（相对于视图高度）
	 */
	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}
}
