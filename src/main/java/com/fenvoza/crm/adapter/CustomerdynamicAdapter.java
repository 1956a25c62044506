/*
 * Shows one page of a longer skill list as a grid, mapping each position on the page to position +
 * mIndex * mPargerSize in the shared list. getCount gives a full page or whatever remains, and
 * getItem, getItemId and getView all apply the same offset.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.GridViewBean;
import com.fenvoza.eve.R;

import java.util.List;

/**
 * One page of the skill grid on the customer page: of the whole skill list it shows entries
 * index*pageItemCount up to pageItemCount of them, each cell with the skill name.
 */
public class CustomerdynamicAdapter extends BaseAdapter {
	private Context context;
	private List<GridViewBean> list;
	/**
	 * Page number, counted from 0.
	 */
	private int mIndex;
	/**
	 * Cells per page; every page of the list uses the same size.
	 */
	private int mPargerSize;

	public CustomerdynamicAdapter(Context context, List<GridViewBean> list, int mIndex, int mPargerSize) {
		this.context = context;
		this.list = list;
		this.mIndex = mIndex;
		this.mPargerSize = mPargerSize;
	}

	/**
	 * A full page holds mPargerSize cells; the last page holds what is left. With 8 entries and 6
	 * a page, page 0 has 6 and page 1 has 2.
	 */
	@Override
	public int getCount() {
		return list.size() > (mIndex + 1) * mPargerSize ? mPargerSize : (list.size() - mIndex * mPargerSize);
	}

	@Override
	public Object getItem(int position) {
		// On page 1 with 6 cells a page, position 0 maps to list index 6.
		return list.get(position + mIndex * mPargerSize);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index in the whole list, so ids stay distinct across pages.
		return position + mIndex * mPargerSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled cell is given; the name view is looked up on each
			// bind, since no holder is kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_skill, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		GridViewBean bean = list.get(position + mIndex * mPargerSize);
		// An IsDefault entry is added with its fields unset, so its name is null and shows empty.
		name.setText(bean.ProcessSkillName == null ? "" : bean.ProcessSkillName);
		return convertView;
	}
}
