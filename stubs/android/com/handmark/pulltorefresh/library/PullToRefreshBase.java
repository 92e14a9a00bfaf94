// Stand-in for Android-PullToRefresh: a frame around a refreshable view whose pulls (pullDown/pullUp) call the refresh listener as the mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

	PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		this.refreshableView = refreshableView;
		addView(refreshableView);
	}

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
		refreshing = false;
	}

	/** The user pulls the list down from its start; ignored while a refresh runs or when the mode forbids it. */
	public void pullDown() {
		if (start(Mode.PULL_FROM_START))
			listener.onPullDownToRefresh(this);
	}

	/** The user pulls the list up from its end. */
	public void pullUp() {
		if (start(Mode.PULL_FROM_END))
			listener.onPullUpToRefresh(this);
	}

	private boolean start(Mode direction) {
		if (refreshing || listener == null || (mode != direction && mode != Mode.BOTH))
			return false;
		refreshing = true;
		return true;
	}
}
