/*
 * Stand-in for the chart library's y axis, written for this project from how the app calls it.
 * It holds the common axis settings.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
