/*
 * Feeds a list of E-disk subfolders to a list view. The row layout is inflated once per recycled
 * row, and its two text views are cached in a ViewHolder tag. Counting tolerates a null list, but
 * getItem and getView index the list directly.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.FolderDetails;

import java.util.ArrayList;

/**
 * E-disk subfolder rows: the folder name and how many files it holds. A tap opens the folder
 * (EDiskCompanyActivity handles the click).
 */
public class EFileAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FolderDetails.ContainFolderDetail> dataList = new ArrayList<FolderDetails.ContainFolderDetail>();

	public EFileAdapter(Context con, ArrayList<FolderDetails.ContainFolderDetail> list) {
		mContext = con;
		dataList = list;
	}

	@Override
	public int getCount() {
		int result = 0;
		// A null list is caught here and counts as 0 rows.
		try {
			result = dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Shares the row layout used by JobStudyToolsAdapter; only its two text views are
			// looked up here.
			convertView = View.inflate(mContext, R.layout.item_jobstudytools, null);
			viewholder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewholder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		FolderDetails.ContainFolderDetail folder = dataList.get(postion);
		viewholder.textView1.setText(folder.FolderName);
		// Forced visible on every bind so the count line always shows; for a folder holding 5
		// files it reads "5个文件".
		viewholder.textView2.setVisibility(View.VISIBLE);
		viewholder.textView2.setText(folder.FileNumber + "个文件");
		return convertView;
	}

	static class ViewHolder {
		TextView textView1, textView2;
	}
}
