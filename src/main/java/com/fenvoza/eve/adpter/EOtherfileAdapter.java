/*
 * Lists a user's files, showing the file name and an image that FinalBitmap loads from each
 * entry's Url with "/true" appended. The layout's second text line is always hidden.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserFileDetail;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class EOtherfileAdapter extends BaseAdapter {
	
	/**
	 * This field is static, so every instance inflates rows with the Context handed to the most
	 * recently constructed adapter.
	 */
	private  static Context mContext;
	private ArrayList<UserFileDetail> dataList = new ArrayList<UserFileDetail>();
	private FinalBitmap fb;
	
	public EOtherfileAdapter(Context con,ArrayList<UserFileDetail> list){
		mContext = con;
		fb = FinalBitmap.create(con);
		dataList = list;
	}
	@Override
	public int getCount() {
		int result = 0;
		// A null list throws here and the exception is caught, so the count is 0 and nothing
		// crashes.
		try {
			result=dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		 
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
	public View getView(int postion, View convertView, ViewGroup parent) {
		final int p = postion;
		ViewHolder viewholder;
		if(convertView==null){
			viewholder = new ViewHolder();
			
			convertView = View.inflate(mContext,R.layout.item_jobstudytools, null);
			viewholder.textView1 = (TextView)convertView.findViewById(R.id.textView1);
			viewholder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			viewholder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewholder);
		}else{
			viewholder= (ViewHolder) convertView.getTag();
		}
		UserFileDetail job = dataList.get(p);
		viewholder.textView1.setText(job.FileName);
		viewholder.textView2.setVisibility(View.GONE);
		// FinalBitmap is created once per adapter in the constructor and reused for every row's
		// image request.
		fb.display(viewholder.imageView1, job.Url+"/true",null, null);
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView textView1,textView2;
		ImageView imageView1;
	}
}
