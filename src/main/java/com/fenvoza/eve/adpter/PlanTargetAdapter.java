/*
 * Lists target amounts grouped by month from one list of PlanUserTargetDimensionlitys. getView
 * assumes the list is already ordered so that entries of the same month sit next to each other.
 * Each row compares its UserTargetMonth with its neighbours: a month header shows where the month
 * differs from the previous entry, and the divider line1 shows only when the next entry has the
 * same month. Rows reuse a ViewHolder kept in the view tag.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.GetPlanTotalModel;

import java.util.ArrayList;

public class PlanTargetAdapter extends BaseAdapter  {

	private Context mContext;
    private ArrayList<GetPlanTotalModel.PlanUserTargetDimensionlitys> planUserTargetDimensionlitys;
	public PlanTargetAdapter(Context context, ArrayList<GetPlanTotalModel.PlanUserTargetDimensionlitys> planUserTargetDimensionlitys) {
		mContext = context;
		this.planUserTargetDimensionlitys = planUserTargetDimensionlitys;
	}

	@Override
	public int getCount() {
		return planUserTargetDimensionlitys.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read rows from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_people, null);
			viewHolder.data = (TextView) convertView.findViewById(R.id.title);
			viewHolder.XValue = (TextView) convertView.findViewById(R.id.XValue);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.ll_catalog = (LinearLayout) convertView
					.findViewById(R.id.ll_catalog);
			viewHolder.line1 =convertView.findViewById(R.id.line1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.data.setText(planUserTargetDimensionlitys.get(position).UserTargetAndDimensionName);
		viewHolder.XValue.setVisibility(View.VISIBLE);
		// UserTargetAmount goes straight to setText. Clearing the compound drawables removes any
		// icons that a recycled view of this layout still carries.
		viewHolder.XValue.setText(planUserTargetDimensionlitys.get(position).UserTargetAmount);
		viewHolder.XValue.setCompoundDrawables(null, null, null, null);
		try {
			// Row 0 always hides both header and divider. For months A, A, A, B, row 1 shows a
			// divider without a header, row 2 shows neither because the next month differs, and
			// row 3 shows header B without a divider.
			if (position == 0) {
				viewHolder.ll_catalog.setVisibility(View.GONE);
				viewHolder.line1.setVisibility(View.GONE);
			}else {
				if(!TextUtils.equals(planUserTargetDimensionlitys.get(position).UserTargetMonth, planUserTargetDimensionlitys.get(position-1).UserTargetMonth)){
					viewHolder.ll_catalog.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(planUserTargetDimensionlitys.get(position).UserTargetMonth);
				}else {
					viewHolder.ll_catalog.setVisibility(View.GONE);
				}
				// The bounds check stops the last row from reading past the end of the list, and
				// that row gets no divider.
				if (position+1<planUserTargetDimensionlitys.size()) {
					if(TextUtils.equals(planUserTargetDimensionlitys.get(position).UserTargetMonth,planUserTargetDimensionlitys.get(position+1).UserTargetMonth)){
						viewHolder.line1.setVisibility(View.VISIBLE);
					}else {
						viewHolder.line1.setVisibility(View.GONE);
					}
				}else {
					viewHolder.line1.setVisibility(View.GONE);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView tvLetter, data,XValue;
		LinearLayout ll_catalog;
		View line1;
	}
}
