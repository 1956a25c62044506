/*
 * Lists products to choose for a deal, showing each product's name, original price, quantity sold
 * and stock. The stock line shows the Inventory count only when the product's IsLimit is set;
 * otherwise it says the stock is unlimited.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.ChoiceDealProductBean;
import com.fenvoza.eve.R;

import java.util.List;

@SuppressLint("InflateParams")
public class ChoiceDealProductAdapter extends BaseAdapter {

	private Context context;
	private List<ChoiceDealProductBean> list;

	public ChoiceDealProductAdapter(Context context,
			List<ChoiceDealProductBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and reused through the ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_intentionproduct, null);
			holder.product = (TextView) convertView.findViewById(R.id.product);
			holder.unitPrice = (TextView) convertView
					.findViewById(R.id.unitPrice);
			holder.sales = (TextView) convertView.findViewById(R.id.sales);
			holder.quotedPrice = (TextView) convertView
					.findViewById(R.id.quotedPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChoiceDealProductBean bean = list.get(position);
		if (bean != null) {
			holder.product.setText(bean.Name);
			holder.unitPrice.setText("原价：¥" + bean.UnitPrice);
			holder.sales.setText("已售: " + bean.SaledAmount);
			// For example, a product with IsLimit true and Inventory 20 shows stock 20; with
			// IsLimit false, the Inventory value is not shown at all.
			if (bean.IsLimit) {
				holder.quotedPrice.setText("库存: " + bean.Inventory);
			} else {
				holder.quotedPrice.setText("库存: 不限量");
			}

		}

		return convertView;
	}

	class ViewHolder {
		private TextView product;
		private TextView unitPrice;
		private TextView sales;
		private TextView quotedPrice;
	}
}
