/*
 * Lists workflow actions with a checkbox for each one. The selection is kept as a list of action
 * IDs in IDlist, which is the list the caller passed to the constructor, so toggling a box changes
 * the caller's list directly. Each redraw sets IsCheck on the item from IDlist. getSelectedID and
 * getPlanWorkFlowList turn the selection into an int array or into new PlanWorkFlowList objects
 * for the caller.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.PlanWorkFlowList;
import com.fenvoza.eve.model.TodayWorkResult;

import java.util.ArrayList;

/**
 * 选择执行动作
 */
public class PlanJobActionAdapter extends BaseAdapter {

	public ArrayList<TodayWorkResult.PlanWorkFlowList> dataList = new ArrayList<TodayWorkResult.PlanWorkFlowList>();
	private Context mContext;
	private ArrayList<Integer> IDlist = new ArrayList<Integer>();
	/**
	 * When false, every checkbox is disabled, so the selection cannot be changed from this list.
	 */
	private boolean Type;

	public PlanJobActionAdapter(Context context, ArrayList<TodayWorkResult.PlanWorkFlowList> dataList2, ArrayList<Integer> IDlist,boolean Type) {
		this.mContext = context;
		this.dataList = dataList2;
		this.IDlist = IDlist;
		this.Type=Type;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_planjobaction, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			final TodayWorkResult.PlanWorkFlowList planJobActionItem = dataList.get(position);
			viewHolder.name.setText(planJobActionItem.Name);
			// Both the item's IsCheck and the checkbox are set from IDlist, not from the item's
			// earlier IsCheck value.
			planJobActionItem.IsCheck = isIdlist(planJobActionItem.ID);
			viewHolder.checkBox1.setEnabled(Type);
			viewHolder.checkBox1.setChecked(isIdlist(planJobActionItem.ID));

			viewHolder.checkBox1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isIdlist(planJobActionItem.ID)) {
						// Id returns an int, so remove(int) drops the entry at that index. The ID
						// is present because isIdlist was just true.
						IDlist.remove(Id(planJobActionItem.ID));
					} else {
						IDlist.add(planJobActionItem.ID);
					}
					PlanJobActionAdapter.this.notifyDataSetChanged();
				}
			});

			// The last row hides its divider.
			if (dataList.size() - 1 == position) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private boolean isIdlist(int id) {
		for (int i = 0; i < IDlist.size(); i++) {
			// Comparing an Integer with an int unboxes it, so this compares values, not
			// references.
			if (IDlist.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	private int Id(int id) {
		for (int i = 0; i < IDlist.size(); i++) {
			if (IDlist.get(i) == id) {
				return i;
			}
		}
		// Returns -1 when the ID is not selected.
		return -1;
	}

	public int[] getSelectedID() {
		int[] id = new int[IDlist.size()];
		for (int i = 0; i < IDlist.size(); i++) {
			id[i] = IDlist.get(i);
		}
		return id;
	}
	
	public ArrayList<PlanWorkFlowList> getPlanWorkFlowList(){
		ArrayList<PlanWorkFlowList> list=new ArrayList<PlanWorkFlowList>();
		for (int i = 0; i < dataList.size(); i++) {
			// Each copy carries only ID and IsCheck, with IsCheck taken from the current
			// selection.
			PlanWorkFlowList plan=new PlanWorkFlowList();
			plan.ID=dataList.get(i).ID;
			plan.IsCheck=isIdlist(dataList.get(i).ID);
			list.add(plan);
			
		}
		return list;
		
	}

	static class ViewHolder {
		TextView name;
		CheckBox checkBox1;
		View line;
	}
}
