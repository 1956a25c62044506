/*
 * Stand-in for the chart library's percent formatter, written for this project: shows a value with
 * one decimal and a percent sign, e.g. 75 gives "75.0 %".
 */
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class PercentFormatter implements ValueFormatter {

	@Override
	public String getFormattedValue(float value) {
		// This stub uses no grouping, so 1234.5 gives "1234.5 %", while the library's
		// DecimalFormat gives "1,234.5 %".
		return String.format(Locale.US, "%.1f %%", value);
	}
}
