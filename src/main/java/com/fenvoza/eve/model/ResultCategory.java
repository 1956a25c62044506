/*
 * Groups ResultManageStatisticsGrid rows under a category name and presents them as one sequence
 * with the name at position 0.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

public class ResultCategory {
    private List<ResultManageStatisticsGrid> mCategoryItem = new ArrayList<ResultManageStatisticsGrid>();
    private String mCategoryName;

    public ResultCategory(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }


    public void addItem(ResultManageStatisticsGrid Achievement) {
        mCategoryItem.add(Achievement);
    }

    /**
     * With two rows added, getItemCount returns 3 and getItem(1) returns the first row added.
     */
    public Object getItem(int pPosition) {
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
