/*
 * Shows a target execution trace as a list, one LtTargetModels per row. Rows are recycled through
 * a ViewHolder kept in the view tag. updateListView swaps in a new list and asks the host to
 * redraw. Quantified targets (type 0) show a container with a progress bar and a completed/target
 * count, and for other types that whole container is hidden.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

/**
 * 执行过程的Adapter
 */
public class TargetExecutionTraceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LtTargetModels> loadlist;
	private LayoutInflater mInflater;

	public TargetExecutionTraceAdapter(Context context,
			ArrayList<LtTargetModels> list) {
		this.context = context;
		this.loadlist = list;
		// The inflater is created once here and reused for every new row in getView.
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 更新list集合的方法
	 * 
	 * @param list
	 */
	public void updateListView(ArrayList<LtTargetModels> list) {
		// Replaces the list reference instead of copying its entries; notifyDataSetChanged then
		// makes the host query getCount and getView again against the new list.
		this.loadlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return loadlist.size();
	}

	@Override
	public Object getItem(int position) {
		return loadlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent is why InflateParams is suppressed above; the holder is
			// built only for new rows.
			convertView = mInflater.inflate(R.layout.items_excution_trace, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.iv_level = (TextView) convertView.findViewById(R.id.iv_level);
			viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			viewHolder.tv_timeSubtract = (TextView) convertView.findViewById(R.id.tv_timeSubtract);
			viewHolder.ll_Count = (LinearLayout) convertView.findViewById(R.id.ll_count);
			viewHolder.my_progress = (MyProgress) convertView.findViewById(R.id.my_progress);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reading through getItem uses the same list as getCount, so the cast to LtTargetModels
		// holds for every position.
		LtTargetModels ltTargetModels = (LtTargetModels) getItem(position);
		viewHolder.tv_title.setText(ltTargetModels.Name);
		viewHolder.tv_username.setText(ltTargetModels.UserName);
		// Appending an empty string turns ParentTargets into text, so a numeric value is displayed
		// rather than passed to the setText overload that takes an int as a resource id.
		viewHolder.iv_level.setText(ltTargetModels.ParentTargets+ "");
		viewHolder.tv_detail.setText(ltTargetModels.StateString);
		viewHolder.tv_timeSubtract.setText(ltTargetModels.DescriptiveText);

		// 0：量化类
		if (ltTargetModels.TargetType == 0) {
			// 目标类型TargetType= 0:量化类 和 其他：非量化类
			viewHolder.ll_Count.setVisibility(View.VISIBLE);

			if (ltTargetModels.IncreaseDecrease == 1) {
				viewHolder.my_progress.setVisibility(View.GONE);
			} else {
				viewHolder.my_progress.setVisibility(View.VISIBLE);
			}
			// The rate is parsed as a double and truncated for a bar capped at 100, so "45.9" sets
			// progress 45 and the label "45.9". Parse failures are dropped without a trace, and
			// the bar keeps its previous values.
			try {
				viewHolder.my_progress.setMax(100);
				viewHolder.my_progress.setProgress((int) Double
						.parseDouble(ltTargetModels.CompletionRate));
				viewHolder.my_progress.setText(ltTargetModels.CompletionRate);
			} catch (Exception e) {
			} 

			// The count reads completed/target followed by the unit, so 5, 20 and 次 give 5/20次.
			viewHolder.count
					.setText(ltTargetModels.CompletionQuantity
							+ "/"
							+ ltTargetModels.TargetVolume
							+ ltTargetModels.Unit);
		} else {
			// Hiding the container hides the bar and the count together for non-quantified
			// targets.
			viewHolder.ll_Count.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title, tv_username, iv_level, tv_detail;
		TextView tv_timeSubtract;
		TextView count;
		LinearLayout ll_Count;
		MyProgress my_progress;
	}
}
