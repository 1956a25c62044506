/*
 * Stand-in for the chart library's marker view, written for this project from how the app uses it.
 * A view backed by a layout resource, which subclasses fill in refreshContent for the entry shown.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public abstract class MarkerView extends RelativeLayout {

	/** Inflates the given layout into this view. */
	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this, true);
		// The library's marker view also measures and lays out the inflated layout at this point,
		// which this stub does not.
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/** Fills the marker's views for the entry about to be shown. */
	public abstract void refreshContent(Entry e, Highlight highlight);

	/** Horizontal offset of the marker from the point, in pixels. */
	public abstract int getXOffset();

	/** Vertical offset of the marker from the point, in pixels. */
	public abstract int getYOffset();
}
