/*
 * Collects TodayWorkResult items under a category name; getItem and getItemCount treat the name as
 * position 0 and the items as positions 1 onward.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日工作分类(由分类名称和分类内容)
 */
public class TodayWorkResultCategory {

    private List<TodayWorkResult> mCategoryItem = new ArrayList<TodayWorkResult>();
    private String mCategoryName;

    public TodayWorkResultCategory(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }


    public void addItem(TodayWorkResult Achievement) {
        mCategoryItem.add(Achievement);
    }

    /**
     * Empties the items but keeps the name, so getItemCount drops back to 1 afterward.
     */
    public void clear() {mCategoryItem.clear();}
    public Object getItem(int pPosition) {
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {
        return mCategoryItem.size() + 1;
    }
}
