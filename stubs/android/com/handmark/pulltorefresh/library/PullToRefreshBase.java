// Stand-in for Android-PullToRefresh: a frame around a refreshable view that takes the user's drag down from its start
// (or up from its end) and, on release, calls the refresh listener as the mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private final int touchSlop;
	private float downY;
	/** The pull the finger makes now: PULL_FROM_START, PULL_FROM_END, or null while it scrolls the view. */
	private Mode pull;

	PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		this.refreshableView = refreshableView;
		addView(refreshableView);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Whether the view shows its start (its end), so that a drag down (up) pulls instead of scrolling. */
	abstract boolean isReadyForPullStart();

	abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		// Only clears the flag that blocks another refresh, unlike the library, which also hides
		// its loading header or footer again.
		refreshing = false;
	}

	/** Takes the drag from the view once it goes past the touch slop down from the view's start, or up from its end. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	/** Follows a drag that the frame took (or that the view left to it); releasing a pull refreshes. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any release of a pull past the touch slop refreshes, unlike the library, which needs the
		// pull to pass its loading layout's height.
		if (track(event) && event.getActionMasked() == MotionEvent.ACTION_UP && start(pull)) {
			if (pull == Mode.PULL_FROM_START)
				listener.onPullDownToRefresh(this);
			else
				listener.onPullUpToRefresh(this);
		}
		return true;
	}

	private boolean track(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pull = null;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pull == null) {
			float dy = event.getY() - downY;
			if (dy > touchSlop && isReadyForPullStart())
				pull = Mode.PULL_FROM_START;
			else if (-dy > touchSlop && isReadyForPullEnd())
				pull = Mode.PULL_FROM_END;
		}
		return pull != null;
	}

	private boolean start(Mode direction) {
		if (refreshing || listener == null || (mode != direction && mode != Mode.BOTH))
			return false;
		refreshing = true;
		return true;
	}
}
