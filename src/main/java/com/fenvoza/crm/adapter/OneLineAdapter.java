/*
 * Owns its ListView: the constructor finds it in the activity by lvID and sets itself as its
 * adapter, so creating the adapter is all a screen needs to do. items and listView are public, so
 * callers can change the list and then notify. Each row is a newly inflated list_item_oneline
 * carrying the item's text and an optional color.
 */
package com.fenvoza.crm.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvoza.crm.model.OneLineItem;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each OneLineItem as one line of text, and binds itself to the ListView found by id, like
 * TwoLineAdapter.
 */
public class OneLineAdapter extends BaseAdapter {
	private BaseActivity context;
	/**
	 * Public, so callers can change the rows and then call notifyDataSetChanged.
	 */
	public List<OneLineItem> items;
	public ListView listView;

	/**
	 * Null items become an empty list. The adapter is set on the ListView at once.
	 */
	public OneLineAdapter(BaseActivity context, int lvID, List<OneLineItem> items) {
		this.context = context;
		this.items = items;
		if (this.items == null)
			this.items = new ArrayList<OneLineItem>();
		// lvID must name a ListView in the activity's current content view, because the lookup and
		// setAdapter run during construction.
		listView = (ListView) context.findViewById(lvID);
		listView.setAdapter(this);
	}

	@Override
	public int getCount() {
		// The constructor makes items non-null; a caller replacing the public field must keep it
		// that way.
		return items.size();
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
		// A new row each time, as in TwoLineAdapter, so no color carries over from a recycled row.
		convertView = LayoutInflater.from(context).inflate(R.layout.list_item_oneline, null);
		OneLineItem item = items.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.name);
		text.setText(item.Text);
		// A color is applied only when given, in a form Color.parseColor reads, such as "#FF0000".
		if (!TextUtils.isEmpty(item.TextColor)) {
			text.setTextColor(Color.parseColor(item.TextColor));
		}
		return convertView;
	}
}
