/*
 * Shows job actions grouped under their duty name. Each row's text is its JobActionName; a catalog
 * header with the JobDutyName appears on the first row of each group, and a divider separates rows
 * within a group. getSectionForPosition and getPositionForSection map between rows and the first
 * character of the duty name.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.PlanDuty;

import java.util.List;

public class JobResponsibilitiseAdapter extends BaseAdapter {
	
	private Context mContext;
	private String XValue;
	private List<PlanDuty> dataList;
	
	public JobResponsibilitiseAdapter(Context con, List<PlanDuty> dataList,String XValue){
		mContext = con;
		this.dataList = dataList;
		this.XValue = XValue;
	}
	@Override
	public int getCount() {
		
		// dataList must be non-null, because it is read here without a check.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_people, null);
			viewholder.data = (TextView)convertView.findViewById(R.id.title);
			viewholder.tvLetter = (TextView)convertView.findViewById(R.id.catalog);
			viewholder.ll_catalog = (LinearLayout)convertView.findViewById(R.id.ll_catalog);
			viewholder.line1 = convertView.findViewById(R.id.line1);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		viewholder.data.setText(dataList.get(position).JobActionName);
		int section = getSectionForPosition(position);
		// Only the first row of each JobDutyName shows the header. This relies
		// on rows being sorted so each group is contiguous.
		if (position == 0 || !dataList.get(position).JobDutyName.equals(dataList.get(position - 1).JobDutyName)) {
			viewholder.ll_catalog.setVisibility(View.VISIBLE);
			viewholder.tvLetter.setText(dataList.get(position).JobDutyName);
		} else {
			viewholder.ll_catalog.setVisibility(View.GONE);
		}
		if (isNeedLine(position)) {
			viewholder.line1.setVisibility(View.VISIBLE);
		} else {
			viewholder.line1.setVisibility(View.GONE);
		}
		return convertView;
	}
	static class ViewHolder {
		TextView data; 
		TextView tvLetter;
		View line1;
		LinearLayout ll_catalog;
	}
	public int getSectionForPosition(int position) {
		// The section is the code of the name's first character, so JobDutyName must not be empty;
		// for example, a name starting with 'A' gives 65.
		return dataList.get(position).JobDutyName.charAt(0);
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Returns the first row whose duty name starts with that character, or -1 when no row
		// does; names that share a first character share a section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = dataList.get(i).JobDutyName;
			// Compared as is, the same way as in getSectionForPosition.
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The divider is hidden only on a row whose next row belongs to another duty. For example,
	 * duties A, A, B give true, false, true; the last row always keeps its divider.
	 */
	public boolean isNeedLine(int position) {
		boolean need = true;
		if (position + 1 < dataList.size()) {
			int section = getSectionForPosition(position + 1);
			if (!dataList.get(position + 1).JobDutyName.equals(dataList.get(position).JobDutyName)) {
				need = false;
			}
		}
		return need;
	}
}
