/*
 * Stand-in for the chart library's common chart view, written for this project from how the app
 * calls it. It holds the data and settings it is given and draws nothing but its background.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

	private T mData;
	private String mDescription;
	private String mNoDataTextDescription;
	private MarkerView mMarkerView;
	private int mAnimationDurationX;
	private int mAnimationDurationY;

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Drops the data; the chart is then empty. */
	public void clear() {
		mData = null;
		invalidate();
	}

	/** Redraws after the data changed; nothing is drawn but the background. */
	public void notifyDataSetChanged() {
		// This stub only invalidates, while the library's chart also recomputes its value ranges
		// and offsets here.
		invalidate();
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public String getNoDataTextDescription() {
		return mNoDataTextDescription;
	}

	public void setMarkerView(MarkerView markerView) {
		mMarkerView = markerView;
	}

	public MarkerView getMarkerView() {
		return mMarkerView;
	}

	/** Records the duration; the stand-in does not animate. */
	public void animateX(int durationMillis) {
		mAnimationDurationX = durationMillis;
	}

	/** Records both durations; the stand-in does not animate. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		mAnimationDurationX = durationMillisX;
		mAnimationDurationY = durationMillisY;
	}

	public int getAnimationDurationX() {
		return mAnimationDurationX;
	}

	public int getAnimationDurationY() {
		return mAnimationDurationY;
	}
}
