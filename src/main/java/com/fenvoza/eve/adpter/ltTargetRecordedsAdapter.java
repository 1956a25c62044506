/*
 * Shows one recorded entry per row in items_lt_target_recordeds: its remarks, amount and the date
 * part of its recorded time. getView inflates the layout only when no recycled view is passed in,
 * then looks up the three text views and fills them from the entry at that position.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserWealthTargetModel;

import java.util.ArrayList;

public class ltTargetRecordedsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserWealthTargetModel.ltTargetRecordeds> UserWealthTargets;

	public ltTargetRecordedsAdapter(Context mContext,
			ArrayList<UserWealthTargetModel.ltTargetRecordeds> UserWealthTargets) {
		super();
		this.mContext = mContext;
		this.UserWealthTargets = UserWealthTargets;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw.
		return UserWealthTargets.size();
	}

	@Override
	public Object getItem(int position) {
		return UserWealthTargets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.items_lt_target_recordeds, null);
		}
		
		// The generic layout ids map as textView1 to remarks, textView2 to amount and textView4 to
		// recorded time.
		TextView tv_Remarks = (TextView)convertView.findViewById(R.id.textView1);  
		TextView tv_Amounts = (TextView)convertView.findViewById(R.id.textView2);  
		TextView tv_RecordedTime = (TextView)convertView.findViewById(R.id.textView4);  
		
		// A null RecordedTime makes the split below throw.
		UserWealthTargetModel.ltTargetRecordeds rows = UserWealthTargets.get(position);
		tv_Remarks.setText(rows.Remarks);
		tv_Amounts.setText(rows.Amounts);
		// Only the date part is shown: "2016-05-12T00:00:00" and "2016-05-12" both give "2016-05-12".
		tv_RecordedTime.setText(rows.RecordedTime.split("T")[0]);
		
	
		return convertView;
	}
}
