/*
 * Keeps the ratio of the image's aspect to the view's aspect, which ZoomState uses to split one
 * zoom into its horizontal and vertical parts.
 */
package tv.bangumi.zoom;

import java.util.Observable;

/**
 * 图片宽高比与视图宽高比之商，视图或图片尺寸变化时更新
 */
public class AspectQuotient extends Observable {
	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight,
			float contentWidth, float contentHeight) {
		// Zero or negative sizes, as seen before layout, keep the old value and avoid a division
		// by zero.
		if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0
				|| contentHeight <= 0) {
			return;
		}
		// A 200×100 image in a 100×100 view gives (2) / (1) = 2.
		float aspectQuotient = (contentWidth / contentHeight)
				/ (viewWidth / viewHeight);
		// setChanged is marked only on a real change, and observers hear of it only when the
		// caller then calls notifyObservers.
		if (aspectQuotient != mAspectQuotient) {
			mAspectQuotient = aspectQuotient;
			setChanged();
		}
	}
}
