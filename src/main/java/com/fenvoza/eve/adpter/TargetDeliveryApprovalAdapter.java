/*
 * Fills rows of a delivery-approval list from target-approval records, reusing recycled rows
 * through a ViewHolder kept in the view tag. Each row shows the title, owner, dates and
 * descriptive text. The count line then depends on the target type. Quantified targets (type 0)
 * show completed over target volume and an optional percentage bar, and other types show a score
 * instead.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetApprovalModel;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

/**
 * 目标交付界面审批列表
 */
public class TargetDeliveryApprovalAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TargetApprovalModel> TargetApprovalList = new ArrayList<TargetApprovalModel>();

	/**
	 * Stores the caller's list reference, so the rows follow whatever that list holds when the
	 * host next redraws.
	 */
	public TargetDeliveryApprovalAdapter(Context context,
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
		// New rows inflate the delivered-approval layout and look up all eight views once;
		// recycled rows read them back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.items_target_delivered_approval, null);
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
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.my_progress = (MyProgress) convertView
					.findViewById(R.id.my_progress);
			viewHolder.tv_DescriptiveText = (TextView) convertView
					.findViewById(R.id.tv_DescriptiveText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TargetApprovalModel mTargetApprovalModel = TargetApprovalList
				.get(position);

		viewHolder.tv_title.setText(mTargetApprovalModel.Name);
		viewHolder.tv_name.setText("负责人：" + mTargetApprovalModel.UserName);
		viewHolder.tv_starttime.setText(mTargetApprovalModel.StartTimeString);
		viewHolder.tv_endtime.setText(mTargetApprovalModel.EndTimeString);
		viewHolder.tv_DescriptiveText
				.setText(mTargetApprovalModel.DescriptiveText);

		// For a quantified target with CompletionQuantity 30, TargetVolume 100 and Unit 件, the
		// count line reads 30/100件.
		if (mTargetApprovalModel.TargetType == 0) {
			// 目标类型TargetType= 0:量化类 和 其他：非量化类
			viewHolder.count.setText(mTargetApprovalModel.CompletionQuantity
					+ "/" + mTargetApprovalModel.TargetVolume
					+ mTargetApprovalModel.Unit);
			// An IncreaseDecrease of 1 hides the progress bar, and any other value shows it.
			if (mTargetApprovalModel.IncreaseDecrease == 1) {
				viewHolder.my_progress.setVisibility(View.GONE);
			} else {
				viewHolder.my_progress.setVisibility(View.VISIBLE);
			}

			// CompletionRate is parsed as a double and truncated against a maximum of 100, so
			// "66.7" gives progress 66 while the label shows "66.7". A null or non-numeric rate
			// throws here; the error is printed and the bar keeps its earlier values.
			try {
				viewHolder.my_progress.setMax(100);
				viewHolder.my_progress.setProgress((int) Double
						.parseDouble(mTargetApprovalModel.CompletionRate));
				viewHolder.my_progress
						.setText(mTargetApprovalModel.CompletionRate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.my_progress
					.setVisibility(mTargetApprovalModel.IncreaseDecrease == 1 ? View.GONE
							: View.VISIBLE);

			// The count line is made visible in both branches, since a recycled row could carry
			// any earlier state.
			viewHolder.count.setVisibility(View.VISIBLE);
		} else {
			// Non-quantified targets hide the bar and reuse the count line for the score, so a
			// Score of 8 shows 评分：8分.
			viewHolder.my_progress.setVisibility(View.GONE);
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.count.setText("评分：" + mTargetApprovalModel.Score + "分");
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_title, tv_name, tv_starttime, tv_endtime,
				tv_DescriptiveText;
		TextView tv_Targetvolume;
		TextView count;
		MyProgress my_progress;
	}

}
