/*
 * Drives an expandable list of attitude statistics: getGroupView binds one
 * AttitudeTagSetStatisticModel per group, and getChildView binds that group's
 * attitudeTagSetStatistics rows. Both kinds of view are inflated once and reused when the list
 * hands back a convertView. There is no view holder, so child views are looked up on every bind.
 * getGroupView asks getChildrenCount to decide whether to show an expand arrow.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.AttitudeTagSetStatisticModel;

import java.util.ArrayList;

/**
 * 工作态度统计: one group per person with the attitude score and the praise and criticism counts;
 * the children are the person's rows in attitudeTagSetStatistics.
 */
@SuppressLint("InflateParams")
public class ExpandAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Held by reference; getGroupCount tolerates null, but the other lookups index it directly.
	 */
	private ArrayList<AttitudeTagSetStatisticModel> list;

	public ExpandAdapter(Context context, ArrayList<AttitudeTagSetStatisticModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		// A null list shows as an empty list.
		return list == null ? 0 : list.size();
	}

	/**
	 * attitudeTagSetStatistics is never initialised in the model, so a null list counts as no
	 * children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<AttitudeTagSetStatisticModel.AttitudeTagSetStatistics> children = list.get(groupPosition).attitudeTagSetStatistics;
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this reads the child list without a null check. It relies on
		// the list view asking only for positions below getChildrenCount.
		return list.get(groupPosition).attitudeTagSetStatistics.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, since the group position is not mixed in.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the SuppressLint on the class silences the lint warning
			// for this inflate and the child inflate.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_targetgroup_item, null);
		}
		ImageView imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
		// The arrow is hidden for a person with no rows; otherwise it follows the expanded state.
		if (getChildrenCount(groupPosition) == 0) {
			imageView4.setVisibility(View.GONE);
		} else {
			imageView4.setVisibility(View.VISIBLE);
			if (isExpanded) {
				imageView4.setImageResource(R.drawable.icon_up);
			} else {
				imageView4.setImageResource(R.drawable.icon_down);
			}
		}
		AttitudeTagSetStatisticModel model = list.get(groupPosition);
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView3);
		TextView tv_values = (TextView) convertView.findViewById(R.id.textView1);
		tv_name.setText(model.UserName);
		// For a score of 90 with 3 praises and 1 criticism, the line reads "90分  好评3  差评1".
		tv_values.setText(model.AttitudeScore + "分  好评" + model.PraiseAmount + "  差评" + model.BadAmount);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attitude_statistic, null);
		}
		AttitudeTagSetStatisticModel.AttitudeTagSetStatistics s = list.get(groupPosition).attitudeTagSetStatistics
				.get(childPosition);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		TextView tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
		TextView tv_bad = (TextView) convertView.findViewById(R.id.tv_bad);
		// A row names its tag when it has one, otherwise its month.
		if (TextUtils.isEmpty(s.Name)) {
			tv_name.setText(s.Year + "年" + s.Month + "月");
		} else {
			tv_name.setText(s.Name);
		}
		// Each child shows its own score and counts, for example "好评2" and "差评0" for 2 praises and
		// none.
		tv_score.setText(s.AttitudeScore + "分");
		tv_praise.setText("好评" + s.PraiseAmount);
		tv_bad.setText("差评" + s.BadAmount);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are display-only and never report a click.
		return false;
	}
}
