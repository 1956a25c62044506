/*
 * Shows a list of MainLineTargetAddModel entries, one row each. A row holds the name, the
 * responsible user, the start and end time strings, and, for type 0 targets only, the target
 * volume with its unit. Rows are recycled through a tagged ViewHolder, so every field is set again
 * on each call.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.crm.model.MainLineTargetAddModel;
import com.fenvoza.eve.R;

import java.util.ArrayList;

public class TargetExplainAdapter extends BaseAdapter {
	private ArrayList<MainLineTargetAddModel> TargetApprovalList = new ArrayList<MainLineTargetAddModel>();
	private Context mContext;
	public TargetExplainAdapter(Context context, ArrayList<MainLineTargetAddModel> dataList){
		this.mContext = context;
		// Replaces the empty list created at the field declaration with the caller's list, holding
		// it by reference.
		TargetApprovalList = dataList;		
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
		// A fresh row gets its views looked up once and stored as the tag. A recycled row reads
		// them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.items_target_creat_approval, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);			
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);			
			viewHolder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);			
			viewHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);			
			viewHolder.tv_Targetvolume = (TextView) convertView.findViewById(R.id.tv_Targetvolume);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MainLineTargetAddModel target = TargetApprovalList.get(position);
		viewHolder.tv_title.setText(target.Name);
		viewHolder.tv_name.setText("负责人："+target.UserName);		
		viewHolder.tv_starttime.setText(target.StartTimeString);
		viewHolder.tv_endtime.setText(target.EndTimeString);
		// The volume line is shown only for type 0, as the label followed by TargetVolume and
		// Unit. For any other type, it is hidden, so a recycled row never keeps an earlier volume.
		if(target.TargetType==0){
			viewHolder.tv_Targetvolume.setVisibility(View.VISIBLE);
			viewHolder.tv_Targetvolume.setText("目标量："+target.TargetVolume+target.Unit);	
		}else{
			viewHolder.tv_Targetvolume.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	static class ViewHolder {
		TextView tv_title,tv_Targetvolume, tv_endtime,tv_name,tv_starttime;
	}
	

}
