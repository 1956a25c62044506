/*
 * Shows one row per inner list of ColumnData in the item_usercoefficient layout. getView inflates
 * that layout only when no recycled view is passed in and returns it.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.ColumnData;

import java.util.ArrayList;

/**
 * @description 员工系数相关计算adapter
 */
public class UserCoefficientAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument, so a null argument makes
	 * getCount throw.
	 */
	private ArrayList<ArrayList<ColumnData>> columChartList = new ArrayList<ArrayList<ColumnData>>();

	public UserCoefficientAdapter(Context mContext,
			ArrayList<ArrayList<ColumnData>> columChartList) {
		super();
		this.mContext = mContext;
		this.columChartList = columChartList;
	}

	@Override
	public int getCount() {
		// One row per inner list, not per ColumnData entry.
		return columChartList.size();
	}

	@Override
	public Object getItem(int position) {
		return columChartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_usercoefficient,
					null);
		}
		TextView tv_type = (TextView) convertView.findViewById(R.id.type);

		return convertView;
	}
}
