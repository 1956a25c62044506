/*
 * Groups red-envelope entries under a category name and exposes them as one flat sequence whose
 * first position is the name. The Count string is stored exactly as given and is not tied to the
 * list size.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;
import java.util.List;

public class MyRedCategory {
	private List<MyRedEnvelope> mCategoryItem = new ArrayList<MyRedEnvelope>();
	private String mCategoryName;
	private String Count;

	public MyRedCategory(String mCategroyName) {
		super();
		this.mCategoryName = mCategroyName;
	}
	
	public String getmCategoryName() {
		return mCategoryName;
	}

	public String GetCount() {
		return Count;
	}

	public void SetCount(String count) {
		Count = count;
	}

	public void addItem(MyRedEnvelope Achievement) {
		mCategoryItem.add(Achievement);
	}

	public void clear() {
		mCategoryItem.clear();
	}

	/**
	 * Position 0 gives the name and position n gives item n-1. With two items, getItem(2) returns
	 * the second entry, while getItem(3) or a negative index makes ArrayList throw
	 * IndexOutOfBoundsException. Callers must check the returned type.
	 */
	public Object getItem(int pPosition) {
		return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
	}

	/**
	 * Adds one for the name row, so an empty or cleared category still reports 1.
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}

}
