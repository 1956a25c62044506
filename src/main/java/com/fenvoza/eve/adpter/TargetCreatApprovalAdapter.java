/*
 * Binds target-approval records to list rows, one row per record. getView inflates a row only when
 * no recycled view is supplied, caches its text views in a ViewHolder stored as the view's tag,
 * and then fills in the title, owner, start and end times. For quantified targets it also fills in
 * the target volume.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetApprovalModel;

import java.util.ArrayList;

/**
 * 目标创建审批列表
 */
public class TargetCreatApprovalAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TargetApprovalModel> TargetApprovalList = new ArrayList<TargetApprovalModel>();

	/**
	 * Keeps a reference to the caller's list rather than a copy, so getCount and getView see later
	 * changes to it once the host refreshes.
	 */
	public TargetCreatApprovalAdapter(Context context,
			ArrayList<TargetApprovalModel> TargetApprovalList) {
		this.mContext = context;
		this.TargetApprovalList = TargetApprovalList;
	}

	@Override
	public int getCount() {
		return TargetApprovalList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows inflate the layout and run the five findViewById lookups; a recycled row
		// reuses the holder saved in its tag, which assumes every row uses this one layout.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.items_target_creat_approval, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_starttime);
			viewHolder.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_endtime);
			viewHolder.tv_Targetvolume = (TextView) convertView
					.findViewById(R.id.tv_Targetvolume);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The record is read by position from the same list whose size getCount reports, so
		// positions stay in range while the list is unchanged.
		TargetApprovalModel mTargetApprovalModel = TargetApprovalList
				.get(position);

		viewHolder.tv_title.setText(mTargetApprovalModel.Name);
		viewHolder.tv_name.setText("负责人：" + mTargetApprovalModel.UserName);
		viewHolder.tv_starttime.setText(mTargetApprovalModel.StartTimeString);
		viewHolder.tv_endtime.setText(mTargetApprovalModel.EndTimeString);

		// Visibility is set in both branches because a recycled row may have shown or hidden the
		// field for an earlier record; for TargetVolume 100 and Unit 件 the text becomes 目标量：100件.
		if (mTargetApprovalModel.TargetType == 0) {
			viewHolder.tv_Targetvolume.setVisibility(View.VISIBLE);
			viewHolder.tv_Targetvolume.setText("目标量："
					+ mTargetApprovalModel.TargetVolume
					+ mTargetApprovalModel.Unit);
		} else {
			viewHolder.tv_Targetvolume.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_title, tv_name, tv_starttime, tv_endtime;
		TextView tv_Targetvolume;
	}

}
