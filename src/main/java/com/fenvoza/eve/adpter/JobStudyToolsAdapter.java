/*
 * Feeds 岗位职责工具 entries to a list view. Each recycled row keeps its text and image views in a
 * ViewHolder, its text is rebuilt from the JobStudyTools at that position, and its image is
 * requested from this adapter's FinalBitmap.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.JobStudyTools;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 岗位职责工具 rows: tool name, then the job it belongs to and the file size, with the file's
 * image. A tap downloads the file (JobStudyToolsActivity handles the click).
 */
public class JobStudyToolsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JobStudyTools> dataList = new ArrayList<JobStudyTools>();
	/**
	 * Created once from the constructor's context and shared by all rows.
	 */
	private FinalBitmap fb;

	public JobStudyToolsAdapter(Context con, ArrayList<JobStudyTools> list) {
		mContext = con;
		fb = FinalBitmap.create(con);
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
			// Same row layout as EFileAdapter, here with the image view used as well.
			convertView = View.inflate(mContext, R.layout.item_jobstudytools, null);
			viewholder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			viewholder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			viewholder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		JobStudyTools job = dataList.get(postion);
		viewholder.textView1.setText(job.StudyToolsName);
		// The job name and size sit on one line, four spaces apart; a JobName of X with a FileSize
		// of 2MB reads "X    2MB". FileSize is shown exactly as stored.
		viewholder.textView2.setText(job.JobName + "    " + job.FileSize);
		// The same "/true" suffix as the E-disk file list.
		fb.display(viewholder.imageView1, job.Url + "/true", null, null);
		return convertView;
	}

	static class ViewHolder {
		TextView textView1, textView2;
		ImageView imageView1;
	}
}
