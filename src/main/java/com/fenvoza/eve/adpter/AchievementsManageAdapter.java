/*
 * Shows one row per statistics entry: a single line with the user name, some spaces, then the
 * unapproved count. It reuses the layout that the achievement detail rows also use.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;

import java.util.ArrayList;

public class AchievementsManageAdapter extends BaseAdapter {

	private ArrayList<ResultManageStatisticsGrid> achievementsManages;
	private Context mContext;

	public AchievementsManageAdapter(Context con,
			ArrayList<ResultManageStatisticsGrid> achievementsManages) {
		this.achievementsManages = achievementsManages;
		mContext = con;

	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because getCount and getItem read
		// it without a check.
		return achievementsManages.size();
	}

	@Override
	public Object getItem(int position) {
		return achievementsManages.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_achievements_manage, null);
		}
		// The TextView is looked up on every bind, since no holder is cached in the recycled
		// view's tag.
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		ResultManageStatisticsGrid achievementsManage = achievementsManages.get(position);
		String names = "未审核数: " + achievementsManage.UnApprovedCount;
		tv_title.setText(achievementsManage.UserName + "       " + names);
		return convertView;
	}
}
