/*
 * Groups LtTargetModels under a category name and a completion value; position 0 of getItem is the
 * name, and later positions are the items.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标分类(由分类名称,分类内容和当前的目标完成情况)
 */
public class TargetPlanCategory {

    private List<LtTargetModels> mCategoryItem = new ArrayList<LtTargetModels>();
    private String mCategoryName;
    private String TargetCompletionValue;


    public TargetPlanCategory(String mCategroyName) {
        this.mCategoryName = mCategroyName;
    }
    /**
     * Replaces, rather than adds to, the stored completion value, which is null until this is
     * called.
     */
    public void AddTargetCompletionValue(String TargetCompletionValue) {
        this.TargetCompletionValue = TargetCompletionValue;
    }
    public String getmCategoryName() {
        return mCategoryName;
    }

    public String getTargetCompletionValue() {
        return TargetCompletionValue;
    }

    public void addItem(LtTargetModels plan) {
        mCategoryItem.add(plan);
    }

    /**
     * Appends all elements in order; a null argument throws NullPointerException.
     */
    public void addAllItem(ArrayList<LtTargetModels> plan) {
        mCategoryItem.addAll(plan);
    }

    public Object getItem(int pPosition) {
        return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
    }

    public int getItemCount() {

        int count = 1;
        // If size() threw, count keeps its initial 1, so only the header row is reported.
        try {
            count = mCategoryItem.size() + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
