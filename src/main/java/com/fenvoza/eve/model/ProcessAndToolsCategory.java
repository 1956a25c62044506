/*
 * Groups JobActionItem entries under one category name, exposing the name and the items as a
 * single sequence with the name first.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

public class ProcessAndToolsCategory {

    private List<JobActionItem> mCategoryItem = new ArrayList<JobActionItem>();
    private String mCategoryName;

    public ProcessAndToolsCategory(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }


    public void addItem(JobActionItem plan) {
        mCategoryItem.add(plan);
    }

    /**
     * Position 0 returns the name String and position 2 returns item index 1; any position beyond
     * the count throws IndexOutOfBoundsException.
     */
    public Object getItem(int pPosition) {
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
