/*
 * Adapts a caller-owned list of names to grid cells. The name cell is inflated once per recycled
 * view, and its text is filled from the list on every bind.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;

import java.util.ArrayList;

/**
 * 九宫格: one cell per collaborator name. The list is held by reference, so the caller's removals
 * show after notifyDataSetChanged.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which must be non-null because getCount reads its size
	 * directly.
	 */
	private ArrayList<String> peoList = new ArrayList<String>();

	public GridViewAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		peoList = list;
	}

	@Override
	public int getCount() {
		return peoList.size();
	}

	@Override
	public Object getItem(int position) {
		return peoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_gridview_name, null);
		}
		// Found again on every bind, as there is no view holder.
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(peoList.get(position));
		return convertView;
	}
}
