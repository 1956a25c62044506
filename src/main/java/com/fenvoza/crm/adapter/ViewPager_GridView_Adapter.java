/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key; destroyItem removes it
 * again, so pages are reused rather than rebuilt.
 */
package com.fenvoza.crm.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages of the skill grid on the customer page: page i is view i of the list, each a GridView
 * built by CustomerDynamicActivity.
 */
public class ViewPager_GridView_Adapter extends PagerAdapter {

	private List<View> list_Views;

	public ViewPager_GridView_Adapter(List<View> list_Views) {
		this.list_Views = list_Views;
	}

	@Override
	public int getCount() {
		// A null list means no pages.
		return list_Views == null ? 0 : list_Views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(list_Views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(list_Views.get(position), 0);
		return list_Views.get(position);
	}
}
