package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A stand-in for the library SlidingMenu (package com.slidingmenu.lib), written for this project
 * with only the members the app calls.
 *
 * Holds two views: the behind view (the menu) and the above view (the screen's content). Toggling
 * slides the above view to the right until only the behind offset of it is left on screen, and
 * the behind view shows in the space it leaves.
 */
public class SlidingMenu extends FrameLayout {

	private static final int DURATION = 250;

	private View mBehind;
	private View mAbove;
	private int mBehindOffset;
	private boolean mFadeEnabled = true;
	private float mBehindScrollScale = 0.33f;
	private boolean mMenuShowing;
	/** 0 shows the content only, 1 shows the menu. */
	private float mOpen;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		addView(mBehind, 0, lp);
		apply();
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	/** The width of the content that stays on screen while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mBehind != null) {
			((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
			mBehind.requestLayout();
		}
		apply();
	}

	/** Whether the menu fades in while it opens. */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		apply();
	}

	/** How far the menu moves along with the content, as a share of the content's move (0: it stays put). */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		apply();
	}

	public void toggle() {
		mMenuShowing = !mMenuShowing;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOpen, mMenuShowing ? 1f : 0f);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOpen = (Float) animation.getAnimatedValue();
				apply();
			}
		});
		apply();
		mAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	/** Places both views for the current opening. */
	private void apply() {
		float span = Math.max(0, getWidth() - mBehindOffset);
		if (mAbove != null) {
			mAbove.setTranslationX(mOpen * span);
		}
		if (mBehind != null) {
			mBehind.setVisibility(mMenuShowing || mOpen > 0 ? VISIBLE : INVISIBLE);
			mBehind.setTranslationX(-(1 - mOpen) * span * mBehindScrollScale);
			mBehind.setAlpha(mFadeEnabled ? mOpen : 1f);
		}
	}
}
