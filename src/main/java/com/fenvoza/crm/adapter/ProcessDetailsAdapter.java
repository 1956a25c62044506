/*
 * Lists the rows of a ProcessDetailsBean, showing each row's name and, depending on the search
 * type, its follow status, follower and last follow time. The search type is fixed at construction
 * and decides which middle and bottom sections are hidden, so every row of an adapter gets the
 * same layout.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.crm.model.ProcessDetailsBean;
import com.fenvoza.eve.R;

/**
 * @desc 过程详情Adapter
 */
@SuppressLint("InflateParams")
public class ProcessDetailsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Expected to be "Normal", "Following", "UnFollow" or "New", and any other value leaves only
	 * the name bound. A null value throws from the string switch once bean is non-null.
	 */
	private String searchType;
	private ProcessDetailsBean bean;

	public ProcessDetailsAdapter(Context context, ProcessDetailsBean bean, String searchType) {
		this.context = context;
		this.bean = bean;
		this.searchType = searchType;
	}

	@Override
	public int getCount() {
		// A null bean counts as no rows, but a non-null bean must have a non-null Rows list.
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
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.ll_middle = (LinearLayout) convertView.findViewById(R.id.ll_middle);
			holder.iv_time = (ImageView) convertView.findViewById(R.id.iv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (bean != null) {
			holder.name.setText(bean.Rows.get(position).Name);
			// Sections are only ever hidden, never made visible again, which holds because one
			// adapter uses a single search type for all its recycled views.
			switch (searchType) {
				case "Normal":
					holder.ll_middle.setVisibility(View.GONE);
					holder.time.setText(bean.Rows.get(position).LastFollowTimeString);
					break;
				case "Following":
					// Following and New bind the same way: status and follower behind fixed
					// labels, plus the last follow time.
					holder.state.setText("状态：" + bean.Rows.get(position).FollowProcessName);
					holder.statepeople.setText("跟进人：" + bean.Rows.get(position).FollowUserName);
					holder.time.setText(bean.Rows.get(position).LastFollowTimeString);
					break;
				case "UnFollow":
					holder.ll_middle.setVisibility(View.GONE);
					// UnFollow hides both sections, so only the name remains visible.
					holder.ll_bottom.setVisibility(View.GONE);
					break;
				case "New":
					holder.state.setText("状态：" + bean.Rows.get(position).FollowProcessName);
					holder.statepeople.setText("跟进人：" + bean.Rows.get(position).FollowUserName);
					holder.time.setText(bean.Rows.get(position).LastFollowTimeString);
					break;
			}
		}

		return convertView;
	}


	class ViewHolder {
		private TextView name;
		private TextView state;
		private TextView statepeople;
		private TextView time;
		private LinearLayout ll_bottom;
		private LinearLayout ll_middle;
		private ImageView iv_time;

	}
}
