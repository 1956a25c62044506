/*
 * Shows checkable text items inside a MyListView and keeps each item's IsChecked flag in step with
 * its on-screen CheckBox. The constructor attaches the adapter to the list view and installs the
 * click handler, so building the adapter is all a caller needs to do. getCheckItems later reads
 * back the chosen items. Row taps toggle only while the public IsChecked flag is true.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvoza.crm.model.CheckItemBean;
import com.fenvoza.crm.view.MyListView;
import com.fenvoza.crm.view.Utility;
import com.fenvoza.eve.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class CheckBoxListAdapter extends BaseAdapter {
	private Context context = null;
	private MyListView listView;
	private List<CheckItemBean> checkItems = null;
	public boolean IsChecked = true;

	public CheckBoxListAdapter(Context context, MyListView listView,
			final List<CheckItemBean> checkItems) {
		this.context = context;
		this.checkItems = checkItems;
		this.listView = listView;
		listView.setAdapter(this);
		Utility.setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (IsChecked) {
					// The tapped row's ViewHolder comes from the tag set in getView. Toggling the
					// CheckBox and then copying its state into the bean keeps the data, not just
					// the view, current.
					ViewHolder holder = (ViewHolder) view.getTag();
					holder.cb.toggle(); // Checkbox调用这个可以实现点击切换状态并改变Checked值
					checkItems.get(position).IsChecked = holder.cb.isChecked();
				}
			}
		});
	}

	
	public CheckBoxListAdapter(Context context, MyListView listView,
			final List<CheckItemBean> checkItems, boolean isChecked) {
		this(context, listView, checkItems);
		// IsChecked is set after the delegated constructor has installed the click listener. This
		// still takes effect because the listener reads the field each time a row is tapped.
		this.IsChecked = isChecked;
	}

	
	// Returns a new list of the items whose IsChecked is true, in list order; if none are checked,
	// the list is empty.
	public List<CheckItemBean> getCheckItems() {
		List<CheckItemBean> items = new ArrayList<CheckItemBean>();
		for (CheckItemBean ch : checkItems) 
		{
			if (ch.IsChecked) 
			{
				items.add(ch);
			}
		}
		return items;
	}

	@Override
	public int getCount() {
		return checkItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return checkItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		CheckItemBean checkItem = checkItems.get(position);
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_skillprocess, null);
			holder.tv = (TextView) view.findViewById(R.id.item_tv);
			holder.cb = (CheckBox) view.findViewById(R.id.item_cb);
			holder.line = view.findViewById(R.id.line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (position == 0) {
			holder.line.setVisibility(View.GONE);
		}
		holder.tv.setText(checkItem.Content);
		// The CheckBox is reset from the bean on every bind, so a recycled row shows its own
		// item's state rather than the previous one's.
		holder.cb.setChecked(checkItem.IsChecked);
		return view;
	}

	class ViewHolder {
		private TextView tv;
		private CheckBox cb;
		private View line;
	}
}
