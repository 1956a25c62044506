/*
 * Stand-in for the chart library's line data set, written for this project from how the app calls
 * it. It keeps its entries, label, colours and line settings.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mHighLightColor;
	private int mCircleColor;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
		mHighLightColor = getColor();
		mCircleColor = getColor();
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}
}
