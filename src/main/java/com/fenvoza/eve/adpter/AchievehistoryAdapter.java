/*
 * Shows a flat list of AchieveHistory entries with one text-only row each, reusing the row view
 * whenever ListView passes one in.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.AchieveHistory;

import java.util.ArrayList;

public class AchievehistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AchieveHistory> achievementsDetails;

	public AchievehistoryAdapter(Context context, ArrayList<AchieveHistory> mPlanLs) {
		mContext = context;
		this.achievementsDetails = mPlanLs;
	}

	@Override
	public int getCount() {
		return achievementsDetails.size();
	}

	@Override
	public Object getItem(int arg0) {
		return achievementsDetails.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_achievements_manage, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		AchieveHistory achievementsDetail = achievementsDetails.get(pos);
		// Each row reads as the name followed by two labelled lines, the submit time text and the
		// HasChecked value, the latter turned to text by string concatenation.
		String content = "\n汇报时间: " + achievementsDetail.SubmitTimeText + "\n是否审批: " + achievementsDetail.HasChecked;
		tv_title.setText(achievementsDetail.Name + content);

		return convertView;
	}
}
