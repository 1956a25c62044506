/*
 * Stand-in for the chart library's data set, written for this project from how the app calls it.
 * It keeps its entries, label and colours.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> mEntries;
	private final String mLabel;
	private final List<Integer> mColors = new ArrayList<Integer>();

	public DataSet(List<T> entries, String label) {
		mEntries = entries == null ? new ArrayList<T>() : entries;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getEntries() {
		return mEntries;
	}

	public int getEntryCount() {
		return mEntries.size();
	}

	public String getLabel() {
		return mLabel;
	}

	/** Uses this one colour for the whole set. */
	public void setColor(int color) {
		mColors.clear();
		mColors.add(color);
	}

	/** Uses these colours in turn. */
	public void setColors(int[] colors) {
		mColors.clear();
		for (int c : colors)
			mColors.add(c);
	}

	public List<Integer> getColors() {
		return mColors;
	}

	public int getColor() {
		return mColors.get(0);
	}
}
