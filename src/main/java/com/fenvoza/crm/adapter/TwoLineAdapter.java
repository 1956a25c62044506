/*
 * Binds a list of two-line items, each with a title and a subtitle, to a ListView that it finds by
 * id in the given activity. Each item's text colors are applied when set. The constructor
 * registers the adapter itself, so creating one is enough to fill the list.
 */
package com.fenvoza.crm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvoza.crm.model.TwoLineItem;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TwoLineAdapter extends BaseAdapter{
	private Context context;
	public List<TwoLineItem> items;
	public ListView listView;
	public int itemID;
	
	/**
	 * A null item list is replaced with an empty one. The default row layout is list_item_twoline.
	 */
	public TwoLineAdapter(BaseActivity context,int lvID,List<TwoLineItem> items){
		this.context=context;
		this.items=items;
		if(this.items==null)
			this.items=new ArrayList<TwoLineItem>();
		listView=(ListView)context.findViewById(lvID);
		listView.setAdapter(this);
		itemID=R.layout.list_item_twoline;
	}
	
	/**
	 * itemID is replaced after the delegated constructor runs. getView reads itemID on each call,
	 * so rows use the given layout.
	 */
	public TwoLineAdapter(BaseActivity context,int lvID,int itemID,List<TwoLineItem> items){
		this(context,lvID,items);
		this.itemID=itemID;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view for every call and ignores convertView. For a null item,
		// convertView is returned unchanged.
		TwoLineItem item=items.get(position);
		if (item != null) {
			convertView = LayoutInflater.from(context).inflate(
					itemID, null);// 加载资源 Item 布局文件
			convertView.setTag(item);
			TextView title = (TextView) convertView
					.findViewById(R.id.product);// 标题
			title.setText(item.Text);
			// Color.parseColor accepts strings such as "#FF0000" and throws
			// IllegalArgumentException for text it cannot parse.
			if (!TextUtils.isEmpty(item.TextColor)) {
				title.setTextColor(Color.parseColor(item.TextColor));
			}

			TextView subTitle = (TextView) convertView
					.findViewById(R.id.quote);// 子标题
			subTitle.setText(item.SubText);
			if (!TextUtils.isEmpty(item.SubTextColor)) {
				subTitle.setTextColor(Color.parseColor(item.SubTextColor));
			}

		}
		return convertView;
	}

}
