/*
 * Binds MyRedEnvelope entries to items_my_red_envelope rows, whose layout holds two alternative
 * sections. The type given at construction picks one section for every row. Type 1 shows the
 * ranking section: an avatar loaded through FinalBitmap, the user name, the total amount and the
 * rank. Type 2 shows the plan section: the plan name, audit date, score level and bonus amount.
 * Views are cached in a ViewHolder stored as the row's tag.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.MyRedEnvelope;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyRedEnvelopeAdapter extends BaseAdapter {
	private ArrayList<MyRedEnvelope> dataList = new ArrayList<MyRedEnvelope>();
	private Context mContext;
	/**
	 * Fixed at construction: 1 selects the ranking section and 2 the plan section.
	 */
	private int type;
	private FinalBitmap fb;
	Bitmap failBitmap;

	public MyRedEnvelopeAdapter(Context context,
			ArrayList<MyRedEnvelope> dataList, int type) {
		mContext = context;
		this.dataList = dataList;
		this.type = type;
		fb = FinalBitmap.create(context);
		// Decoded once and passed to FinalBitmap as both the loading image and the failure image
		// for every avatar.
		failBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.user_photo);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		// Always null, so the entry for a row has to be read from the list itself.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.items_my_red_envelope, null);

			viewHolder.Rl_red1 = (RelativeLayout) convertView
					.findViewById(R.id.Rl_red1);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_Date = (TextView) convertView
					.findViewById(R.id.tv_Date);
			viewHolder.tv_Evaluation = (TextView) convertView
					.findViewById(R.id.tv_Evaluation);
			viewHolder.tv_Amount = (TextView) convertView
					.findViewById(R.id.tv_Amount);

			viewHolder.Rl_red2 = (RelativeLayout) convertView
					.findViewById(R.id.Rl_red2);
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.TextView01 = (TextView) convertView
					.findViewById(R.id.TextView01);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.xCRoundImageView1 = (XCRoundImageView) convertView
					.findViewById(R.id.xCRoundImageView1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyRedEnvelope mMyRedEnvelope = dataList.get(position);
		// Any other type value changes no visibility, so rows keep the layout's defaults or
		// whatever a recycled view last showed.
		switch (type) {
		case 1:
			viewHolder.Rl_red2.setVisibility(View.VISIBLE);
			viewHolder.Rl_red1.setVisibility(View.GONE);
			fb.display(viewHolder.xCRoundImageView1, mMyRedEnvelope.Url,
					failBitmap, failBitmap);
			viewHolder.textView1.setText(mMyRedEnvelope.UserName);
			viewHolder.TextView01.setText(mMyRedEnvelope.TotalAmount);
			// A BonusRanking of 3 renders as 第3名.
			viewHolder.textView4.setText("第" + mMyRedEnvelope.BonusRanking + "名");

			break;
		case 2:
			viewHolder.Rl_red2.setVisibility(View.GONE);
			viewHolder.Rl_red1.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(mMyRedEnvelope.planName);
			viewHolder.tv_Date.setText(mMyRedEnvelope.AuditDateTimeString);
			viewHolder.tv_Evaluation
					.setText(mMyRedEnvelope.ResultScoreLevelString);
			viewHolder.tv_Amount.setText(mMyRedEnvelope.BonusesMoney);

			break;
		}

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout Rl_red1;
		TextView tv_title;
		TextView tv_Date;
		TextView tv_Evaluation;
		TextView tv_Amount;
		RelativeLayout Rl_red2;
		TextView textView1;
		TextView TextView01;
		TextView textView4;
		XCRoundImageView xCRoundImageView1;

	}
}
