/*
 * Stand-in for the chart library's value formatter, written for this project: turns a value into
 * the text shown for it.
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

	String getFormattedValue(float value);
}
