/*
 * Flattens a list of MyRedCategory groups into one ListView sequence in which each category takes
 * getItemCount() consecutive positions. The first of those positions is a disabled header row
 * showing the title and count; the rest are envelope rows. getCount sums the counts, while
 * getItem, getCountValue and getItemViewType each walk the categories with a running start offset
 * to map a flat position to a category and an index within it. Envelope rows show plan fields and
 * a speaker icon that plays the first file of a semicolon-separated SpeechFiles value through one
 * shared LabaPlay.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.MyRedCategory;
import com.fenvoza.eve.model.MyRedEnvelope;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyRedDetailsAdapter extends BaseAdapter{

	/**
	 * Categories in display order; each contributes getItemCount() consecutive flat positions, the
	 * first being its header row.
	 */
	private ArrayList<MyRedCategory> mListData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * One player per adapter; getView also reads the static LabaPlay.position and
	 * LabaPlay.isPlaying fields to decide how a rebound row's icon looks.
	 */
	private LabaPlay mLabaPlay;
	
	
	public MyRedDetailsAdapter(Context context,ArrayList<MyRedCategory> listData) {
		this.mListData = listData;
		mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Sums every category's item count, header slots included; a null list gives 0 rows.
		int count = 0;
		if (mListData != null) {
			for (MyRedCategory category : mListData) {
				count += category.getItemCount();
			}
			return count;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (mListData != null && !(position < 0)
				&& !(position > getCount())) {
			// Keeps the flat index of each category's first row: with counts 3 and 2, position 4
			// gives 4-0=4, which is not below 3, then 4-3=1, so item 1 of the second category is
			// returned.
			int categroyFirstIndex = 0;
			for (MyRedCategory category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					// Index 0 is the header slot, which getView casts back to a String title.
					o = category.getItem(categoryIndex);
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return o;
	}
	
	public String getCountValue(int position) {
		String str = null;
		if (mListData != null && !(position < 0)
				&& !(position > getCount())) {
			int categroyFirstIndex = 0;
			for (MyRedCategory category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					// Returns the count string of whichever category contains the position,
					// whether the position is its header or one of its item rows.
					str = category.GetCount();
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return str;
	}
	
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ITEM;
		if (mListData != null && !(position < 0)
				&& !(position > getCount())) {
			int categroyFirstIndex = 0;
			for (MyRedCategory category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				// Only a category's first flat position is a header: with counts 3 and 2,
				// positions 0 and 3 match here, while position 1 gives 1, then -2, and falls
				// through to TYPE_ITEM.
				if (categoryIndex == 0) {// 分类标题
					type = TYPE_CATEGORY_ITEM;
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return type;
	}
	//返回项布局类型
	@Override
	public int getViewTypeCount() {
		// Must match the two type constants, since the ListView uses the values 0 and 1 from
		// getItemViewType as recycler slots.
		return 2;
	}
	
	//项是否可用
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each position, which is how header
		// rows become unclickable.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		if(getItemViewType(position) == TYPE_CATEGORY_ITEM)
			return false;
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				// Recycled views come only from rows of the same type, so a non-null convertView
				// here already has the header layout.
				convertView = mInflater.inflate(R.layout.item_category_title, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.title);
			TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			final String itemValue = (String) getItem(position);
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText(getCountValue(position));
			//分割线
			View line1 = convertView.findViewById(R.id.line1);
			// The first row's divider is hidden, so lines appear only above later category
			// headers.
			if (position == 0) {
				line1.setVisibility(View.GONE);
			} else {
				line1.setVisibility(View.VISIBLE);
			}
			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_result_history_content, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn_CheckScoreLevel = (TextView) convertView.findViewById(R.id.btn_CheckScoreLevel);
				holder.tv_Result = (TextView) convertView.findViewById(R.id.tv_Result);
				holder.tv_Result_values = (TextView) convertView.findViewById(R.id.tv_Result_values);
				holder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
				holder.tv_timeSubtract = (TextView) convertView.findViewById(R.id.tv_timeSubtract);
				holder.ll_pj = (LinearLayout) convertView.findViewById(R.id.ll_pj);
				holder.line = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hides this row's divider when the row just above it is its category header, so lines
			// fall only between two item rows.
			if (getItemViewType(position-1) == TYPE_CATEGORY_ITEM) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			final MyRedEnvelope plan = (MyRedEnvelope) getItem(position);
			// isEmpty covers both null and empty strings, and either is shown as a dash.
			if (TextUtils.isEmpty(plan.WorkHour)) {
				holder.tv_time.setText("-");
			}else{
				holder.tv_time.setText(plan.WorkHour);
			}
			holder.tv_Result.setVisibility(View.GONE);
			holder.tv_Result_values.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_timeSubtract.setVisibility(View.GONE);
			
			holder.tv_detail.setText(plan.StateString);
			
			holder.tv_title.setText(plan.planName);
			
			holder.btn_CheckScoreLevel.setVisibility(View.VISIBLE);
			// Only a null score level falls back to the unrated label; an empty string is shown as
			// it is.
			holder.btn_CheckScoreLevel.setText(TextUtils.equals(plan.ResultScoreLevelString, null) ? "未评价" : plan.ResultScoreLevelString);
			
			
			if (TextUtils.isEmpty(plan.SpeechFiles)) {
				holder.iv_laba.setEnabled(false);
				holder.iv_laba.setImageResource(R.drawable.sounddisable);
			} else {
				// Only the first entry is played; a value such as ";b" splits into an empty first
				// entry and disables the icon.
				final String[] speechFiles = plan.SpeechFiles.split(";");
				if (speechFiles != null && speechFiles.length!=0 && !TextUtils.isEmpty(speechFiles[0])) {
					holder.iv_laba.setEnabled(true);
					// When this position matches the static playback state, startRecordAnimation
					// is called instead of setting the plain sound icon, so a rebound row keeps
					// its playing look.
					if (LabaPlay.position == position && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					}else{
						holder.iv_laba.setImageResource(R.drawable.sound);
					}
				}else{
					holder.iv_laba.setEnabled(false);
					holder.iv_laba.setImageResource(R.drawable.sounddisable);
				}
				
				// Set only in this branch; the listener captures this row's speechFiles array and
				// position.
				holder.iv_laba.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						mLabaPlay.play((ImageView)arg0, speechFiles[0], position);
					}
				});
			}
			holder.ll_pj.setVisibility(View.VISIBLE);
			
			break;
		}
		return convertView;
	}
	
	
	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_detail;
		public TextView btn_CheckScoreLevel;
		public TextView tv_Result;
		public TextView tv_Result_values;
		public ImageView iv_laba;
		public TextView tv_timeSubtract;
		public LinearLayout ll_pj;
		public View line;
	}
	
}
