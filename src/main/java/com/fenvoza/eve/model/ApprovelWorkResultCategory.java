/*
 * Flattens one day header and its work results into a single indexed sequence, so a sectioned list
 * can address both by position. Results are appended with addItem, then read back with getItem,
 * using getItemCount as the bound.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the work approval list: position 0 is the day (the category name) and the work
 * results of that day follow it.
 */
public class ApprovelWorkResultCategory {
    private List<WorkResult> mCategoryItem = new ArrayList<WorkResult>();
    private String mCategoryName;

    public ApprovelWorkResultCategory(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }

    public void addItem(WorkResult workResult) {
        mCategoryItem.add(workResult);
    }

    /**
     * Position 0 is the category name and position n is item n-1.
     */
    public Object getItem(int pPosition) {
        // With two results getItemCount is 3, positions 0 to 2 are valid, and position 3 makes
        // List.get throw.
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    /**
     * Counts the name row, so an empty category still reports 1.
     */
    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
