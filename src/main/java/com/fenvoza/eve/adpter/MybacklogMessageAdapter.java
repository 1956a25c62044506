/*
 * Shows each MyBacklogMessage's content and date string in an items_message row. A Type of 1029
 * hides the row's icon; every other value shows it.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.MyBacklogMessage;

import java.util.ArrayList;

public class MybacklogMessageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyBacklogMessage> achievementsDetails;
	/**
	 * Stays 0 when the two-argument constructor is used; only 1029 changes how rows look.
	 */
	private int Type = 0;

	public MybacklogMessageAdapter(Context context,
			ArrayList<MyBacklogMessage> achievementsDetails) {
		mContext = context;
		this.achievementsDetails = achievementsDetails;
	}
	public MybacklogMessageAdapter(Context context,
			ArrayList<MyBacklogMessage> achievementsDetails, int type) {
		mContext = context;
		this.achievementsDetails = achievementsDetails;
		Type = type;
	}

	@Override
	public int getCount() {
		return achievementsDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return achievementsDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No holder is kept, so the three views are looked up again on every bind.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.items_message, null);
		}

		TextView tv_title = (TextView) convertView
				.findViewById(R.id.textView2);
		ImageView imageView1 = (ImageView) convertView
				.findViewById(R.id.imageView2);
		TextView textView1 = (TextView) convertView
				.findViewById(R.id.textView1);
		String MessageContent = achievementsDetails.get(position).MessageContent;

		tv_title.setText(MessageContent);

		textView1.setText(achievementsDetails.get(position).DateString);
		
		// Both branches turn single-line mode off; only the icon's visibility depends on Type.
		if (Type == 1029) {
			imageView1.setVisibility(View.GONE);
			tv_title.setSingleLine(false);
		}else {
			imageView1.setVisibility(View.VISIBLE);
			tv_title.setSingleLine(false);
		}
		
		return convertView;
	}
}
