/*
 * Turns a list of E-disk picture files into grid cells. Each bind reuses the cell's ViewHolder,
 * hides the delete badge and asks FinalBitmap to fill the main image from the file's Url. The
 * adapter keeps its own FinalBitmap, created from the constructor's context.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserFileDetail;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * E-disk picture grid (.jpg and .png files). Each cell shows the picture loaded from its Url; a tap
 * downloads and opens the file (the screens handle the click).
 */
public class EFileImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserFileDetail> dataList = new ArrayList<UserFileDetail>();
	/**
	 * Created once per adapter and reused for every cell, so each getView only issues a display
	 * request.
	 */
	private FinalBitmap fb;

	public EFileImageAdapter(Context con, ArrayList<UserFileDetail> list) {
		mContext = con;
		fb = FinalBitmap.create(con);
		dataList = list;
	}

	@Override
	public int getCount() {
		int result = 0;
		// A null list is caught here and counts as 0 cells.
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
			// Uses the add-photo cell layout; imageView1 holds the picture, and imageView2 is the
			// badge hidden below.
			convertView = View.inflate(mContext, R.layout.item_add_photo, null);
			viewholder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewholder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		UserFileDetail file = dataList.get(postion);
		// The delete badge of this cell layout is not used here: E-disk files are only viewed.
		viewholder.imageView2.setVisibility(View.GONE);
		// Same "/true" suffix as the other E-disk file list.
		fb.display(viewholder.imageView1, file.Url + "/true", null, null);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView1;
		ImageView imageView2;
	}
}
