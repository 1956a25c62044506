/*
 * Stand-in for the chart library's x axis, written for this project from how the app calls it.
 * It holds its position and the common axis settings.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	/** Where the x axis labels sit. */
	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) {
		mPosition = position;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}
}
