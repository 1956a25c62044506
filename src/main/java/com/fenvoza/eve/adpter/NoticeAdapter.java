/*
 * Binds each Notice to an item_notice row, showing its content, title, author name and creation
 * date string. An attachment icon is shown only when IsFile is set. Views are looked up on every
 * bind.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Notice;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
	private ArrayList<Notice> notices;
	private Context mContext;
	private int Type;
	
	public NoticeAdapter(Context context,ArrayList<Notice> notices,int Type) {
		mContext = context;
		this.notices = notices;
		this.Type=Type;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_notice, null);
		}
		ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
		
		TextView title = (TextView) convertView.findViewById(R.id.textView2);
		TextView username = (TextView) convertView.findViewById(R.id.textView1);
		
		Notice notice = notices.get(position);
		tv_title.setText(notice.Content);
		title.setText(notice.NoticeTitle);
		username.setText(notice.UserName);
	
		// Any exception while setting the date text is printed, and the rest of the row is still
		// bound.
		try {
			tv_detail.setText(notice.CrateDateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/**
		 * 判断是否有附件
		 */
		if(notice.IsFile){
			imageView2.setVisibility(View.VISIBLE);
		}else{
			imageView2.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
