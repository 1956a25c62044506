/*
 * Stand-in for the chart library's pie chart, written for this project from how the app calls it.
 * A View usable in XML layouts; it keeps its data and settings and draws only its background.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

	/**
	 * The hole and transparent circle start at 0 in this stub, while the library's pie chart
	 * starts them at 50 and 55 percent.
	 */
	private float mHoleRadius;
	private float mTransparentCircleRadius;
	private String mCenterText;
	private float mCenterTextSize;
	private boolean mUsePercentValues;
	private boolean mDrawSliceText = true;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public float getHoleRadius() {
		return mHoleRadius;
	}

	public void setTransparentCircleRadius(float percent) {
		mTransparentCircleRadius = percent;
	}

	public float getTransparentCircleRadius() {
		return mTransparentCircleRadius;
	}

	public void setCenterText(String text) {
		mCenterText = text;
	}

	public String getCenterText() {
		return mCenterText;
	}

	public void setCenterTextSize(float size) {
		mCenterTextSize = size;
	}

	public float getCenterTextSize() {
		return mCenterTextSize;
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public boolean isUsePercentValuesEnabled() {
		return mUsePercentValues;
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	public boolean isDrawSliceTextEnabled() {
		return mDrawSliceText;
	}
}
