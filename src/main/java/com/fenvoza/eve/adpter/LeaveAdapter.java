/*
 * Renders WorkdayApproval records as application rows. The icon and first line depend on DataType,
 * and type 3 puts the applicant's name in front. The ViewHolder cached in each row's tag keeps the
 * three views across recycling.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.WorkdayApproval;

import java.util.ArrayList;

/**
 * Leave and overtime applications. Type 1 lists leave, 2 overtime and 3 the records to approve,
 * where the applicant's name leads the row. DataType tells a record apart as LeaveAndOverTimeAdd
 * sends it: 1 leave, 2 overtime.
 */
public class LeaveAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WorkdayApproval> list;
	/**
	 * Fixed for the adapter's life; only the value 3 changes how rows are drawn.
	 */
	private int type;

	public LeaveAdapter(Context con, ArrayList<WorkdayApproval> list, int type) {
		mContext = con;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder hvholder;
		if (convertView == null) {
			hvholder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_eveapproval, null);
			hvholder.name = (TextView) convertView.findViewById(R.id.name);
			hvholder.data = (TextView) convertView.findViewById(R.id.data);
			hvholder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(hvholder);
		} else {
			hvholder = (ViewHolder) convertView.getTag();
		}
		WorkdayApproval w = list.get(position);
		String title;
		// Any DataType other than 2 is drawn as leave. Overtime of 3 hours reads "加班  3小时", while
		// leave reads "请假(<LeaveTypeString>)  3小时".
		if (w.DataType == 2) {
			title = "加班  " + w.HoursCount + "小时";
			hvholder.iv_head.setImageResource(R.drawable.eveworkovertime);
		} else {
			title = "请假(" + w.LeaveTypeString + ")  " + w.HoursCount + "小时";
			hvholder.iv_head.setImageResource(R.drawable.eveleave);
		}
		if (type == 3) {
			// In type 3, the same 3-hour overtime row becomes "<UserName>  加班  3小时".
			title = w.UserName + "  " + title;
		}
		hvholder.name.setText(title);
		// The second line gives the application state, then the start and end time strings as
		// stored, joined by "至".
		hvholder.data.setText(w.ApplicationStateString + "    " + w.StratTimeString + " 至 " + w.EndTimeString);
		return convertView;
	}

	public class ViewHolder {
		TextView name, data;
		ImageView iv_head;
	}
}
