/*
 * Stand-in for the chart library's axis settings, written for this project from how the app calls
 * them. It only holds the settings it is given.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {

	private boolean mEnabled = true;
	private boolean mDrawGridLines = true;
	private boolean mDrawAxisLine = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}
}
