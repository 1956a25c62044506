/*
 * Shows one row per UserSigns entry: name, sign time, address, optional remarks, a round avatar
 * and a horizontal strip of attached photos. Rows are recycled through a ViewHolder kept in the
 * view tag, so getView sets remarks visibility, the photo strip and the avatar again on every
 * bind. All images load through one FinalBitmap instance, and failBitmap from user_photo stands in
 * for a missing avatar or one that fails to load.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.model.UserSigns;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SignStatisticsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty list, but the constructor replaces it with the list it is given.
	 */
	private ArrayList<UserSigns> Signs = new ArrayList<UserSigns>();
	private FinalBitmap fb;
	private Bitmap failBitmap;

	public SignStatisticsAdapter(Context context, ArrayList<UserSigns> Signs) {
		mContext = context;
		this.Signs = Signs;
		fb = FinalBitmap.create(context);
		failBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.user_photo);
	}

	// 获取元素数量
	@Override
	public int getCount() {
		return Signs.size();
	}

	@Override
	public Object getItem(int position) {
		return Signs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 缓存View
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_signstatistics,
					null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.userlog = (XCRoundImageView) convertView
					.findViewById(R.id.userlog);
			viewHolder.ll_man = (LinearLayout) convertView
					.findViewById(R.id.ll_man);
			viewHolder.h1 = (HorizontalScrollView) convertView
					.findViewById(R.id.h1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserSigns u = Signs.get(position);
		viewHolder.tv_name.setText(u.UserName);
		viewHolder.tv_time.setText(u.SignTime);
		viewHolder.tv_address.setText(u.DetailedAddress);
        // Null or empty remarks hide the text view. Otherwise the view is filled and shown again,
        // because a recycled row may have hidden it.
        if (TextUtils.isEmpty(u.Remarks)) {
			viewHolder.tv_content.setVisibility(View.GONE);
		}else{
			viewHolder.tv_content.setText(u.Remarks);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
		}

		// A null file list hides the strip. A non-null list clears the old thumbnails first, so
		// the previous row's photos are not kept, then adds one thumbnail per UploadFile. An empty
		// list leaves an empty strip visible.
		if (u.ltFilesModel == null) {
			viewHolder.h1.setVisibility(View.GONE);
		} else {
			viewHolder.h1.setVisibility(View.VISIBLE);
			viewHolder.ll_man.removeAllViews();
			for (int i = 0; i < u.ltFilesModel.size(); i++) {
				UploadFile f = u.ltFilesModel.get(i);
				addmanItem(f.file, i, viewHolder.ll_man);

			}
		}
		// Without a URL the avatar is set to failBitmap directly; otherwise FinalBitmap loads it,
		// using failBitmap while loading and on failure.
		if (TextUtils.isEmpty(u.Url)) {
			viewHolder.userlog.setImageBitmap(failBitmap);
		} else {
			fb.display(viewHolder.userlog, u.Url, failBitmap, failBitmap);

		}

		return convertView;
	}

	/*
	 * 添加一张图片
	 */
	private void addmanItem(String url, final int i, LinearLayout ll_man) {
		// Inflates one item_add_photo view for each photo and loads its url with no placeholder or
		// error image.
		LinearLayout man = (LinearLayout) View.inflate(mContext,
				R.layout.item_add_photo, null);
		ImageView imageView1 = (ImageView) man.findViewById(R.id.imageView1);
		fb.display(imageView1, url, null, null);
		ll_man.addView(man);
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_address;
		TextView tv_content;
		XCRoundImageView userlog;
		LinearLayout ll_man;
		HorizontalScrollView h1;

	}
}
