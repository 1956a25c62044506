/*
 * Binds the Rows of one SkillDetailsBean into list_item_processdetails rows through a cached
 * ViewHolder. The from value picks the middle line: exactly "LastUse" shows the last-use time, and
 * anything else, null included, shows the use count. A missing ProcessSkillAmount falls back to an
 * empty time or a count of 0.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.SkillDetailsBean;
import com.fenvoza.eve.R;

/**
 * 技巧使用情况: customers by their use of one skill, in the stage-list rows. Each row shows the
 * customer, its stage and its last follow-up; the middle line shows the figure the list is sorted
 * by: the use count for "UseNum", the last use for "LastUse".
 */
@SuppressLint("InflateParams")
public class SkillDetailsAdapter extends BaseAdapter {
	private Context context;
	private SkillDetailsBean bean;
	/**
	 * Compared with TextUtils.equals, so null is allowed and selects the use count.
	 */
	private String from;

	public SkillDetailsAdapter(Context context, SkillDetailsBean bean, String from) {
		this.context = context;
		this.bean = bean;
		this.from = from;
	}

	@Override
	public int getCount() {
		// A null bean shows as an empty list.
		return bean == null ? 0 : bean.Rows.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.Rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_processdetails, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.statepeople = (TextView) convertView.findViewById(R.id.statepeople);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkillDetailsBean.rows row = bean.Rows.get(position);
		holder.name.setText(row.Name);
		// The stage name follows the fixed prefix.
		holder.state.setText("状态：" + row.FollowProcessName);
		holder.time.setText(row.LastFollowTimeString);
		// ProcessSkillAmount may be absent for a customer that never used the skill.
		SkillDetailsBean.rows.ProcessSkillAmounts amount = row.ProcessSkillAmount;
		if (TextUtils.equals(from, "LastUse")) {
			holder.statepeople.setText("最后使用：" + (amount == null ? "" : amount.LastUseDateTimeString));
		} else {
			// A UseAmount of 5 shows "使用次数：5"; a missing amount shows 0.
			holder.statepeople.setText("使用次数：" + (amount == null ? 0 : amount.UseAmount));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView state;
		private TextView statepeople;
		private TextView time;
	}
}
