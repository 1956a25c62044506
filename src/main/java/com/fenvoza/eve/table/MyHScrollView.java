/*
 * Passes every scroll change of this horizontal scroll view, with the same four positions, to each
 * registered listener in the order the listeners were added.
 */
package com.fenvoza.eve.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格用的横向滚动视图：表头滚动时通知所有登记的监听（各行据此跟着滚动）
 */
public class MyHScrollView extends HorizontalScrollView {
	private final List<OnScrollChangedListener> mScrollChangedListeners = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base call runs first, so the view's own scroll handling is done before any listener
		// reacts.
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollChangedListener listener : mScrollChangedListeners) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * 登记滚动监听
	 */
	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		// Listeners are never removed, and a listener added twice is called twice per scroll
		// change.
		mScrollChangedListeners.add(listener);
	}

	/**
	 * 滚动变化的监听
	 */
	public interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
