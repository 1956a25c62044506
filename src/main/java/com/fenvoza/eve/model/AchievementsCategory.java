/*
 * Holds a category name and its plan-detail items and exposes them as one flat sequence for a
 * sectioned list, with the name as a header ahead of the items.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

public class AchievementsCategory {

	private List<Achieve.PlanResultDetails> mCategoryItem = new ArrayList<Achieve.PlanResultDetails>();

	private String mCategoryName;

	public AchievementsCategory(String mCategroyName) {
		this.mCategoryName = mCategroyName;
	}

	public String getmCategoryName() {
		return this.mCategoryName;
	}

	public void addItem(Achieve.PlanResultDetails plan) {
		this.mCategoryItem.add(plan);
	}

	public void addAllItem(List<Achieve.PlanResultDetails> plans) {
		this.mCategoryItem.addAll(plans);
	}

	/**
	 * Empties only the items; the name stays, so the header entry remains.
	 */
	public void clear() {
		this.mCategoryItem.clear();
	}

	// 位置0为分类名，其后为分类下的条目
	public Object getItem(int pPosition) {
		return pPosition == 0 ? this.mCategoryName : this.mCategoryItem
				.get(pPosition - 1);
	}

	/**
	 * Counts the header too, so an empty category reports 1 and three items give 4.
	 */
	public int getItemCount() {
		return this.mCategoryItem.size() + 1;
	}
}
