/*
 * Backs the list of receipt entries on the add-order screen, showing each entry's document date
 * and amount with a delete icon per row. Like the order-line adapter, it holds the caller's list
 * by reference. A delete removes the entry from that list and redraws; unlike that adapter, it
 * sends no broadcast.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.crm.model.SaveOrderBean;
import com.fenvoza.eve.R;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("InflateParams")
public class AddOrderReceiptAdapter extends BaseAdapter {

	private Context context;
	private List<SaveOrderBean.ReceiptDetailModel> list;

	public AddOrderReceiptAdapter(Context context,
			List<SaveOrderBean.ReceiptDetailModel> receiptList) {
		this.context = context;
		list = receiptList;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup param) {
		ViewHolder holder;
		// View lookups run once per inflated row; recycled rows reuse the ViewHolder stored as the
		// view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_receivables, null);
			holder.line = convertView.findViewById(R.id.line);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_amountsvalue = (TextView) convertView.findViewById(R.id.tv_amountsvalue);
			holder.tv_launch = (TextView)convertView.findViewById(R.id.tv_launch);
			holder.tv_invoice = (TextView) convertView.findViewById(R.id.tv_invoice);
			holder.ll_isreceivables = (LinearLayout) convertView.findViewById(R.id.ll_isreceivables);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.iv_invoice = (ImageView) convertView.findViewById(R.id.iv_invoice);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		SaveOrderBean.ReceiptDetailModel bean = list.get(position);
		
		if (position == 0) {
			holder.line.setVisibility(View.GONE);
		}

		if (bean != null) {
			holder.tv_day.setText(bean.DocumentDateTime);
			// The pattern "#.00" always prints two decimals and drops a leading zero, so 1234.5
			// shows as ¥1234.50 and 0.5 as ¥.50.
			DecimalFormat df = new DecimalFormat("#.00");  
			holder.tv_amountsvalue.setText("¥"+df.format(bean.DocumentAmout));
		}
		
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the item at the position captured when this row was bound, then redraws
				// every row from the updated list.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private View line;
		private TextView tv_day;
		private TextView tv_num;
		private TextView tv_amountsvalue;
		private TextView tv_launch;
		private TextView tv_invoice;
		private LinearLayout ll_isreceivables;
		private ImageView iv_delete;
		private ImageView iv_invoice;
	}

}
