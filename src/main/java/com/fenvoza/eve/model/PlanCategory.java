/*
 * Groups plans under a name and flattens them for display. getItem(0) returns the name and
 * getItem(n) returns plan n-1, and getItemCount is the plan count plus one, so three plans report
 * 4.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

public class PlanCategory {
	
	private List<Plan> mCategoryItem = new ArrayList<Plan>();
	private String mCategoryName;

	public PlanCategory(String mCategroyName) {
		super();
		this.mCategoryName = mCategroyName;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(Plan plan) {
		mCategoryItem.add(plan);
	}

	public Object getItem(int pPosition) {
		return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
	}

	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

}
