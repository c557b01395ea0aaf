package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A stand-in for the library eu.erikw.PullToRefreshListView, written for this project: a ListView
 * that, pulled down from its top and let go, shows a refreshing header and calls its
 * OnRefreshListener; onRefreshComplete() hides the header again.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** How far, in dp, the list has to be pulled before letting go refreshes it. */
	private static final int PULL_DP = 60;

	private OnRefreshListener onRefreshListener;
	private TextView header;
	private float downY = -1;
	private boolean refreshing = false;

	public PullToRefreshListView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The header sits in a frame, so while it is gone the frame takes no height.
		FrameLayout frame = new FrameLayout(getContext());
		header = new TextView(getContext());
		header.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(0, padding, 0, padding);
		header.setVisibility(View.GONE);
		frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(frame, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = isAtTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && isAtTop()) {
					downY = ev.getY();
				}
				if (downY >= 0 && ev.getY() > downY) {
					header.setText(isPulledFarEnough(ev) ? "松开刷新" : "下拉刷新");
					header.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downY >= 0 && isPulledFarEnough(ev)) {
					refreshing = true;
					header.setText("正在刷新...");
					header.setVisibility(View.VISIBLE);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					header.setVisibility(View.GONE);
				}
				downY = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				header.setVisibility(View.GONE);
				downY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private boolean isPulledFarEnough(MotionEvent ev) {
		return ev.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density;
	}
}
