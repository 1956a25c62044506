/*
 * Lets a horizontal bar be dragged past its ends by up to 100 dp. After every scroll or layout it
 * classifies the watched scroll view's position as NONE, LEFT, MIDDLE or RIGHT. updateIndicators
 * turns that state into visibility of the left and right hint views and reports it to the
 * ScrollListener. All measurements come from the view passed to setScrollListener, not from this
 * view.
 */
package com.fenvoza.crm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 可回弹的横向滚动栏（阶段标题栏），滚动时按位置显示或隐藏左右两侧的提示
 */
public class BouncyHScrollView extends HorizontalScrollView {
	/** 滚到最左边 */
	public static final int LEFT = 0;
	/** 在中间 */
	public static final int MIDDLE = 1;
	/** 滚到最右边 */
	public static final int RIGHT = 2;
	/** 内容不超过一屏，无需滚动 */
	public static final int NONE = 3;

	/**
	 * In dp; the constructor multiplies it by the screen density.
	 */
	private static final int MAX_X_OVERSCROLL_DISTANCE = 100;

	private int mMaxXOverscrollDistance;
	private ScrollListener scrollListener;
	private View leftView;
	private View rightView;
	private HorizontalScrollView scrollView;

	public BouncyHScrollView(Context context) {
		this(context, null);
	}

	public BouncyHScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	public BouncyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// Density 3.0 gives 300 px of allowed overscroll.
		mMaxXOverscrollDistance = (int) (density * MAX_X_OVERSCROLL_DISTANCE);
		setHorizontalScrollBarEnabled(false);
		// With ALWAYS, the overscroll limit passed to overScrollBy applies even when the content
		// fits; other modes can reduce it to zero.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	/**
	 * 滚动方向的监听
	 */
	public interface ScrollListener {
		/**
		 * @param oritention
		 *            LEFT、MIDDLE、RIGHT或NONE
		 */
		public void scrollOritention(int oritention);
	}

	/**
	 * 设置滚动监听和左右两侧的提示
	 * 
	 * @param scrollListener
	 *            位置变化时回调
	 * @param leftView
	 *            左边还有内容时显示
	 * @param rightView
	 *            右边还有内容时显示
	 * @param scrollView
	 *            被监听的滚动栏
	 */
	public void setScrollListener(ScrollListener scrollListener, View leftView, View rightView,
			HorizontalScrollView scrollView) {
		this.scrollListener = scrollListener;
		this.leftView = leftView;
		this.rightView = rightView;
		this.scrollView = scrollView;
		// Runs at once, so the hints are right before any scrolling happens.
		updateIndicators();
	}

	/**
	 * Only the horizontal limit is replaced; the vertical one passes through unchanged.
	 */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// 允许横向越界拖动，松手后由HorizontalScrollView弹回
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				mMaxXOverscrollDistance, maxOverScrollY, isTouchEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateIndicators();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout can change the child width and so the range, so the hints are recomputed after
		// it.
		updateIndicators();
	}

	private void updateIndicators() {
		// Nothing to do until setScrollListener supplies the view to watch.
		if (scrollView == null) {
			return;
		}
		int orientation;
		View child = scrollView.getChildAt(0);
		// The scrollable distance: a 900 px child in a 600 px view gives 300.
		int range = child == null ? 0 : child.getWidth() - scrollView.getWidth();
		int x = scrollView.getScrollX();
		// With a range of 300, x at 0 or below (including overscroll to the left) is LEFT, 300 or
		// more is RIGHT, and 150 is MIDDLE; a range of 0 or less is NONE whatever x is.
		if (range <= 0) {
			orientation = NONE;
		} else if (x <= 0) {
			orientation = LEFT;
		} else if (x >= range) {
			orientation = RIGHT;
		} else {
			orientation = MIDDLE;
		}
		if (leftView != null) {
			// The left hint shows while content lies off to the left (MIDDLE or RIGHT); for NONE
			// both hints are hidden.
			leftView.setVisibility(orientation == MIDDLE || orientation == RIGHT ? View.VISIBLE : View.INVISIBLE);
		}
		if (rightView != null) {
			rightView.setVisibility(orientation == MIDDLE || orientation == LEFT ? View.VISIBLE : View.INVISIBLE);
		}
		if (scrollListener != null) {
			// Called on every scroll step, even when the state has not changed.
			scrollListener.scrollOritention(orientation);
		}
	}
}
