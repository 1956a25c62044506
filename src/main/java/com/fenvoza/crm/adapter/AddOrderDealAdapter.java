/*
 * Backs the list of order lines on the add-order screen. Each row shows a product's name, quoted
 * price, contract price, amount and contract total, plus a delete control. The adapter works
 * directly on the list it is given. A delete removes the item from the caller's own list, redraws
 * the rows, then sends a broadcast with action "OK" to announce the change.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.crm.activity.AddOrderActivity;
import com.fenvoza.crm.model.SaveOrderBean;
import com.fenvoza.eve.R;

import java.text.NumberFormat;
import java.util.List;

@SuppressLint("InflateParams")
public class AddOrderDealAdapter extends BaseAdapter {

	private List<SaveOrderBean.OrderDetailModel> list;
	private Context context;

	/**
	 * Keeps the caller's list by reference, so removals made here are seen by the activity that
	 * passed it in.
	 */
	public AddOrderDealAdapter(AddOrderActivity addOrderActivity,
			List<SaveOrderBean.OrderDetailModel> orderDetailList) {
		list = orderDetailList;
		context = addOrderActivity;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The row's views are inflated and looked up only when there is no recycled view; a
		// recycled view carries its ViewHolder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_deal, null);
			holder.line = convertView.findViewById(R.id.line);
			holder.tv_ordername = (TextView) convertView.findViewById(R.id.tv_ordername);
			holder.tv_quotevalue = (TextView)convertView.findViewById(R.id.tv_quotevalue);
			holder.tv_dealvalue = (TextView) convertView.findViewById(R.id.tv_dealvalue);
			holder.tv_amountsvalue = (TextView) convertView.findViewById(R.id.tv_amountsvalue);
			holder.tv_totalvalue = (TextView) convertView.findViewById(R.id.tv_totalvalue);
			holder.rl_delete = (RelativeLayout)convertView.findViewById(R.id.rl_delete);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		SaveOrderBean.OrderDetailModel bean = list.get(position);
		if (position == 0) {
			holder.line.setVisibility(View.GONE);
		}
		
		if (bean != null) {
			holder.tv_ordername.setText(bean.ProductName);
			holder.tv_quotevalue.setText("¥"+bean.QuotedPrice);
			holder.tv_dealvalue.setText("¥"+bean.ContractPrice);
			holder.tv_amountsvalue.setText(bean.Amount+"");
			// With grouping off, a total of 12345.5 prints as ¥12345.5 rather than ¥12,345.5 (in a
			// locale that uses '.' as the decimal separator).
			NumberFormat nfFormat = NumberFormat.getInstance();  
			nfFormat.setGroupingUsed(false); 
			holder.tv_totalvalue.setText("¥"+nfFormat.format(bean.ContractTotalAmount));
		}
		holder.rl_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is removed before notifyDataSetChanged, so the redraw already sees the
				// shorter list; the broadcast goes out last, once the list has changed.
				list.remove(position);
				notifyDataSetChanged();
				
				Intent intent = new Intent();
				intent.setAction("OK");
				context.sendBroadcast(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_ordername;
		private TextView tv_quotevalue;
		private TextView tv_dealvalue;
		private TextView tv_amountsvalue;
		private TextView tv_totalvalue;
		private View line;
		private RelativeLayout rl_delete;
	}

}
