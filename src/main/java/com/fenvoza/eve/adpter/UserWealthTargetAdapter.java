/*
 * Shows one UserWealthTarget.rows per row: target and finished amounts with a 元 suffix, the state
 * text, the date range and a MyProgress bar. The bar's maximum is the target amount and its
 * progress the finished amount, so it fills as the target is met. Rows are inflated only when no
 * recycled view is given; the child views are looked up again on every bind.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserWealthTarget;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

public class UserWealthTargetAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UserWealthTarget.rows> UserWealthTargets;

	public UserWealthTargetAdapter(Context mContext,
			ArrayList<UserWealthTarget.rows> UserWealthTargets) {
		super();
		this.mContext = mContext;
		this.UserWealthTargets = UserWealthTargets;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(mContext, R.layout.items_userwealthtarget, null);
		}
		
		TextView tv_Amounts = (TextView)convertView.findViewById(R.id.tv_Amounts);  
		TextView tv_State = (TextView)convertView.findViewById(R.id.tv_State);  
		TextView tv_Date = (TextView)convertView.findViewById(R.id.tv_Date);  
		TextView tv_Finish = (TextView)convertView.findViewById(R.id.tv_Finish);  
		MyProgress my_progress=(MyProgress)convertView.findViewById(R.id.my_progress);
		
		// A null list or null StartingDate makes this bind throw.
		UserWealthTarget.rows rows = UserWealthTargets.get(position);
		tv_Amounts.setText(rows.Amounts+"元");
		tv_Finish.setText(rows.FinishedAmount+"元");
		tv_State.setText(rows.StateString);
		// The range "A~B" is shown as "A至B"; every "~" is replaced, not only the first.
		tv_Date.setText(rows.StartingDate.replace("~", "至"));
		
		// Narrowing to int drops any fraction, so a target of 1999.9 gives a maximum of 1999.
		int max = (int) rows.Amounts ;
		my_progress.setMax(max);
		my_progress.setProgress(rows.FinishedAmount);
	
		return convertView;
	}
}
