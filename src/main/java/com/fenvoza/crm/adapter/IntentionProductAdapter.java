/*
 * Lists intended products. Each row shows the product name, unit price, quoted price and quantity,
 * plus an icon marking main products. Rows are recycled through a ViewHolder kept in the view tag,
 * and mIntentionProductAdapter swaps in a new list and refreshes the display.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.crm.model.IntentionProductBean;
import com.fenvoza.eve.R;

import java.text.NumberFormat;
import java.util.List;

public class IntentionProductAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<IntentionProductBean> list;
	
	public IntentionProductAdapter(Context context, List<IntentionProductBean> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the list redraws from the new
	 * data; a null list shows no rows.
	 */
	public void mIntentionProductAdapter(List<IntentionProductBean> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, and recycled rows reuse
		// that holder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_intentionproduct, null);
			holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
			holder.tv_UnitPricevalue = (TextView) convertView.findViewById(R.id.tv_UnitPricevalue);
			holder.iv_mainproducts = (ImageView) convertView.findViewById(R.id.iv_mainproducts);
			holder.tv_quotevalue = (TextView) convertView.findViewById(R.id.tv_quotevalue);
			holder.tv_Numbervalue = (TextView) convertView.findViewById(R.id.tv_Numbervalue);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Uses the default locale's number format without grouping, so a quote of 12345.5 prints
		// as 12345.5 rather than 12,345.5. The unit price is concatenated as is.
		NumberFormat nfFormat = NumberFormat.getInstance(); 
		nfFormat.setGroupingUsed(false);//是否分组数字
		IntentionProductBean bean = list.get(position);
		if(bean != null){
			holder.tv_product.setText(bean.ProductName);
			holder.tv_UnitPricevalue.setText("¥"+bean.UnitPrice);
			holder.tv_quotevalue.setText("¥"+nfFormat.format(bean.QuotedPrice));
			holder.tv_Numbervalue.setText(bean.Quantity+"");
			if(bean.IsMain){
				holder.iv_mainproducts.setVisibility(View.VISIBLE);
			}else{
				holder.iv_mainproducts.setVisibility(View.GONE);
			}
			// The divider line is made visible for the last row.
			if(position == list.size()-1){
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	public class ViewHolder{
		private TextView tv_product;
		private TextView tv_UnitPricevalue;
		private ImageView iv_mainproducts;
		private TextView tv_quotevalue;
		private TextView tv_Numbervalue;
		private View line;
	}
	
}
