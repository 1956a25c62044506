/*
 * Shows one card's attachments as picture cells. getView reuses the add-photo cell through a
 * ViewHolder, hides its delete badge and hands the attachment's file url to this adapter's
 * FinalBitmap. Unlike the E-disk grids, the url is used exactly as stored, with no suffix
 * appended.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.FilesList;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Attachment grid of one execution-process card. Each cell shows the attachment's picture from
 * its file url; a tap downloads the attachment by guid (ExcutionProcessFragment handles the
 * click).
 */
public class ExcutionProcessImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Reassigned to the caller's list, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<FilesList> dataList = new ArrayList<FilesList>();
	private FinalBitmap fb;

	public ExcutionProcessImageAdapter(Context context, ArrayList<FilesList> dataList) {
		mContext = context;
		this.dataList = dataList;
		// One FinalBitmap per adapter, shared by every cell it binds.
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		int c = 0;
		try {
			// Returns 0 instead of throwing if the list is null.
			c = dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_add_photo, null);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cell at position n always shows the n-th FilesList, whatever the recycled view
		// showed before.
		FilesList f = dataList.get(postion);
		// Read-only: the delete badge of the photo cell stays hidden.
		viewHolder.imageView2.setVisibility(View.GONE);
		fb.display(viewHolder.imageView1, f.file, null, null);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView1;
		ImageView imageView2;
	}
}
