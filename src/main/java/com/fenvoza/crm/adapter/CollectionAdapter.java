/*
 * Lists orders for the collections screen, each row showing the order name and one amount whose
 * label and companion fields depend on SearchType. "Receivables" shows the order total. "Normal",
 * "BalanceAmount" and "PaidAmount" show the total, unpaid or paid amount together with the
 * creation time. "Overdue" shows the overdue amount and the number of overdue days, with its label
 * and amount in red.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.GetOrderListBean;
import com.fenvoza.eve.R;

import java.text.NumberFormat;
import java.util.List;

@SuppressLint("InflateParams")
public class CollectionAdapter extends BaseAdapter {

	private Context context;
	private List<GetOrderListBean.row> bean;
	private String SearchType;

	/**
	 * SearchType is fixed for the adapter's lifetime and applies to every row.
	 */
	public CollectionAdapter(Context context, List<GetOrderListBean.row> bean, String SearchType) {
		this.context = context;
		this.bean = bean;
		this.SearchType = SearchType;
	}

	@Override
	public int getCount() {
		return bean == null ? 0 : bean.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_collection, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_left_value = (TextView) convertView.findViewById(R.id.tv_left_value);
			holder.tv_middle = (TextView) convertView.findViewById(R.id.tv_middle);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GetOrderListBean.row row = bean.get(position);
		// Grouping is turned off so large amounts print without separators, e.g. 25000 as ¥25000
		// rather than ¥25,000.
		NumberFormat nfFormat = NumberFormat.getInstance();  
		nfFormat.setGroupingUsed(false); 
		if (bean != null) {
			holder.name.setText(row.OrderName);
			
			// Receivables is tested before the switch; in that branch, only the name and the order
			// total stay visible, with the total in colour #FF2800.
			if (TextUtils.equals("Receivables", SearchType)) {
				holder.tv_left.setText("订单金额:");
				holder.tv_left_value.setTextColor(Color.parseColor("#FF2800"));
				holder.tv_left_value.setText("¥"+nfFormat.format(row.TotalAmount));
				holder.tv_middle.setVisibility(View.GONE);
				holder.tv_right.setVisibility(View.GONE);
			}else {
				// Each case sets its own label, its amount field and which of tv_middle and
				// tv_right is hidden; for example, Normal hides tv_middle and uses tv_right for
				// the creation time.
				switch (SearchType) {
				case "Normal":
					holder.tv_left.setText("应收:");
					holder.tv_left_value.setText("¥"+nfFormat.format(row.TotalAmount));
					holder.tv_middle.setVisibility(View.GONE);
					holder.tv_right.setText("成交时间:"+row.CreateTimeString);
					break;
				case "Overdue":
					holder.tv_left.setText("逾期:");
					// The overdue amount is concatenated directly rather than passed through
					// nfFormat, so its text follows the value's own string form.
					holder.tv_left_value.setText("¥"+row.OverdueAmount);
					holder.tv_left.setTextColor(context.getResources().getColor(R.color.red));
					holder.tv_left_value.setTextColor(context.getResources().getColor(R.color.red));
					// The day count sits between the two literal parts, so OverdueDays of 5 reads
					// as overdue 5 days.
					holder.tv_middle.setText("逾期"+row.OverdueDays+"天");
					holder.tv_right.setVisibility(View.GONE);
						
					break;
				case "BalanceAmount":
					holder.tv_left.setText("未收:");
					holder.tv_left_value.setText("¥"+nfFormat.format(row.BalanceAmount));
					holder.tv_middle.setVisibility(View.GONE);
					holder.tv_right.setText("成交时间:"+row.CreateTimeString);
					break;
				case "PaidAmount":
					holder.tv_left.setText("已收:");
					holder.tv_left_value.setText("¥"+nfFormat.format(row.PaidAmount));
					holder.tv_middle.setVisibility(View.GONE);
					holder.tv_right.setText("成交时间:"+row.CreateTimeString);
					break;
				}
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView tv_left;
		private TextView tv_left_value;
		private TextView tv_middle;
		private TextView tv_right;
	}

}
