/*
 * Binds customers shared with the user into two-line list_item_twoline rows, with the name on top
 * and the sharer and time below. Rows are recycled, but their child views are looked up on every
 * bind.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.GetShareToMeCustomersBean;
import com.fenvoza.eve.R;

import java.util.List;

/**
 * 分享给我客户: the customer name, with who shared it and when below.
 */
public class GetShareToMeCustomersAdapter extends BaseAdapter {
	private Context context;
	private List<GetShareToMeCustomersBean> list;

	public GetShareToMeCustomersAdapter(Context context, List<GetShareToMeCustomersBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this expects a non-null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_twoline, null);
		}
		GetShareToMeCustomersBean bean = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.product);
		TextView subTitle = (TextView) convertView.findViewById(R.id.quote);
		title.setText(bean.CustomerName);
		// The sharer and CreateTime are joined with four spaces and no date formatting.
		subTitle.setText("分享人：" + bean.ShareUser + "    " + bean.CreateTime);
		return convertView;
	}
}
