/*
 * Stand-in for the chart library's pie data set, written for this project from how the app calls
 * it. It keeps its entries, label, colours and slice spacing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	private float mSliceSpace;

	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setSliceSpace(float degrees) {
		mSliceSpace = degrees;
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}
}
