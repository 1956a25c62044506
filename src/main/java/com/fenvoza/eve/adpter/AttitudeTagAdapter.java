/*
 * Lists attitude tags by name. Each row's layout also holds a radio group, which getView always
 * hides, so the row shows only the tag's Name.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.AttitudeTagSet;

import java.util.ArrayList;

public class AttitudeTagAdapter extends BaseAdapter{
	
	private ArrayList<AttitudeTagSet> AttitudeTagList=new ArrayList<AttitudeTagSet>();
	private Context mContext;
	public AttitudeTagAdapter(Context con,ArrayList<AttitudeTagSet> list){
		mContext = con;
		AttitudeTagList=list;
	}
	@Override
	public int getCount() {
		return AttitudeTagList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers reach the data through getTag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.items_attitudetagset, null);
			
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.rg_AttitudeTag = (RadioGroup)convertView.findViewById(R.id.rg_AttitudeTag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind, so recycled rows keep the radio group hidden too.
		holder.rg_AttitudeTag.setVisibility(View.GONE);
		holder.name.setText(AttitudeTagList.get(position).Name);
		
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		RadioGroup rg_AttitudeTag;
	}
	
	/**
	 * Returns the same list object that was given to the constructor, not a copy.
	 */
	public ArrayList<AttitudeTagSet> getTag(){
		return AttitudeTagList;
	}
	
}
