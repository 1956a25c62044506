/*
 * Hands a caller-built list of fragments to a ViewPager through FragmentPagerAdapter, indexing
 * pages straight into the list.
 */
package com.fenvoza.eve.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments: page i is fragment i of the list the caller built.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, never copied.
	 */
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the caller's own instance rather than building a new fragment.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return fragmentsList == null ? 0 : fragmentsList.size();
	}
}
