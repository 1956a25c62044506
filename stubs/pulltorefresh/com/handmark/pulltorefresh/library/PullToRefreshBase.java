/*
 * Working replacement of Android-PullToRefresh's PullToRefreshBase, written for this project from
 * how the app calls it (not the library's code). A vertical LinearLayout holding the refreshable
 * view. A finger that pulls the view down while it shows its start (or up while it shows its end),
 * farther than PULL_DISTANCE_DP, and is lifted starts a refresh when the mode allows that end;
 * setRefreshing() starts one from the start. A refresh shows the loading row and calls the
 * listeners: OnRefreshListener.onRefresh for either end, OnRefreshListener2.onPullDownToRefresh
 * from the start or onPullUpToRefresh from the end. No new refresh starts until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_DISTANCE_DP = 60;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private Mode currentMode = Mode.PULL_FROM_START;

	private final int touchSlop;
	private final float pullDistance;
	private float downY;
	/** 1 while a pull from the start is followed, -1 from the end, 0 otherwise. */
	private int pullFrom;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
	}

	/** Called once by the subclass's constructor with the view it wraps. */
	protected final void setRefreshableView(T view) {
		refreshableView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Whether the view shows its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the loading row at the start or at the end. */
	protected abstract void showLoading(boolean atStart, boolean show);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/** The end the last refresh started from: PULL_FROM_START or PULL_FROM_END. */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Starts a refresh from the start, as a pull down would, and calls the listeners now.
	 */
	public final void setRefreshing() {
		if (!refreshing) {
			refresh(true);
		}
	}

	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			showLoading(true, false);
			showLoading(false, false);
		}
	}

	private void refresh(boolean fromStart) {
		refreshing = true;
		currentMode = fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		showLoading(fromStart, true);
		// Both listeners may be set at once, and both run here, OnRefreshListener first; in the
		// library, setting one listener clears the other, so only one of them is ever called.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullFrom = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullFrom == 0) {
				pullFrom = pullDirection(ev.getY() - downY);
			}
			break;
		default:
			break;
		}
		// Once a pull is seen, the rest of the gesture comes to onTouchEvent.
		return pullFrom != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when the refreshable view does not take the touch (an empty list).
			downY = ev.getY();
			pullFrom = 0;
			return mode != Mode.DISABLED && !refreshing;
		case MotionEvent.ACTION_MOVE:
			// Nothing moves while the finger pulls here: the loading row appears only once a
			// refresh starts. The library instead scrolls its loading view into sight along with
			// the pull.
			if (pullFrom == 0) {
				pullFrom = pullDirection(ev.getY() - downY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			int from = pullFrom;
			pullFrom = 0;
			if (!refreshing && ((from == 1 && dy >= pullDistance) || (from == -1 && -dy >= pullDistance))) {
				refresh(from == 1);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pullFrom = 0;
			return true;
		default:
			return true;
		}
	}

	private int pullDirection(float dy) {
		if (refreshing) {
			return 0;
		}
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			return 1;
		}
		if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			return -1;
		}
		return 0;
	}
}
