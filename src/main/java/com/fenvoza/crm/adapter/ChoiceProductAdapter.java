/*
 * Binds product beans into list_item_companyproduct rows and caches the four text views in a
 * ViewHolder kept as the row tag. Each bind writes the name, the unit price with a yuan sign and
 * the sold amount; the stock line depends on IsLimit.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.GetProductListBean;
import com.fenvoza.eve.R;

import java.util.List;

/**
 * 选择产品: the company's products in the same rows as the product list (name, unit price, stock
 * and sold amount); ChoiceProductActivity returns the tapped one.
 */
@SuppressLint("InflateParams")
public class ChoiceProductAdapter extends BaseAdapter {
	private Context context;
	private List<GetProductListBean> list;

	/**
	 * The parameter named bean is the whole product list, kept by reference.
	 */
	public ChoiceProductAdapter(Context context, List<GetProductListBean> bean) {
		this.list = bean;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_companyproduct, null);
			holder.product = (TextView) convertView.findViewById(R.id.product);
			holder.tv_unitpricevalue = (TextView) convertView.findViewById(R.id.tv_unitpricevalue);
			holder.tv_stockvalue = (TextView) convertView.findViewById(R.id.tv_stockvalue);
			holder.tv_sold = (TextView) convertView.findViewById(R.id.tv_sold);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetProductListBean bean = list.get(position);
		// A null bean leaves the recycled row's old text in place.
		if (bean != null) {
			holder.product.setText(bean.Name);
			// Values are joined by plain string conversion, with no number formatting.
			holder.tv_unitpricevalue.setText("单价: ¥" + bean.UnitPrice);
			holder.tv_sold.setText("已售：" + bean.SoldAmount);
			// Without IsLimit the stock is unlimited and Inventory is not shown.
			if (bean.IsLimit) {
				// With IsLimit set, an Inventory of 30 shows as "库存: 30".
				holder.tv_stockvalue.setText("库存: " + bean.Inventory);
			} else {
				holder.tv_stockvalue.setText("库存: " + "不限量");
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView product;
		private TextView tv_unitpricevalue;
		private TextView tv_stockvalue;
		private TextView tv_sold;
	}
}
