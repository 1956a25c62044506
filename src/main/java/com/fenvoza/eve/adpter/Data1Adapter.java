/*
 * Binds a list of ItemData to grid tiles, reusing each inflated tile through a ViewHolder kept in
 * the view's tag. The list is held by reference, so changes the caller makes to it show after
 * notifyDataSetChanged.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.ItemData;

import java.util.ArrayList;

/**
 * Tile grid: each ItemData shows its image and name. A tile whose IsProbation is false is a paid
 * feature and carries the lock icon; the caller's click listener shows the notice for it.
 */
public class Data1Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which must be non-null because getCount and getView read
	 * it without a check.
	 */
	private ArrayList<ItemData> dataList = new ArrayList<ItemData>();

	public Data1Adapter(Context context, ArrayList<ItemData> list) {
		mContext = context;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_data1, null);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ItemData item = dataList.get(position);
		viewHolder.tv_name.setText(item.Name);
		viewHolder.iv_image.setImageResource(item.ImageID);
		// Both branches set the lock because a recycled tile may still show the previous item's
		// state.
		if (item.IsProbation) {
			viewHolder.iv_lock.setVisibility(View.GONE);
		} else {
			viewHolder.iv_lock.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		ImageView iv_lock;
		TextView tv_name;
	}
}
