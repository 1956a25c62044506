/*
 * Stand-in for the chart library's pie data, written for this project: the slice labels and the
 * one data set of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, listOf(dataSet));
	}

	private static List<PieDataSet> listOf(PieDataSet dataSet) {
		List<PieDataSet> sets = new ArrayList<PieDataSet>();
		if (dataSet != null)
			sets.add(dataSet);
		return sets;
	}

	public PieDataSet getDataSet() {
		return getDataSetCount() == 0 ? null : getDataSetByIndex(0);
	}
}
