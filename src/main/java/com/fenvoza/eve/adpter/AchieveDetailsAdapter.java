/*
 * Flattens a list of achievement categories into one ListView sequence in which the first slot of
 * each category is drawn as a title row and every later slot as a plan-result row. getCount,
 * getItem and getItemViewType each walk the categories in order with a running offset to turn a
 * flat position into a category and an index inside it. getView chooses the layout by view type
 * and reuses recycled views through ViewHolder. It wires a speaker icon to one LabaPlay instance,
 * whose static position and isPlaying fields decide whether a rebound row resumes its animation.
 * Title rows report themselves as disabled, so they don't take clicks.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Achieve;
import com.fenvoza.eve.model.AchievementsCategory;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class AchieveDetailsAdapter extends BaseAdapter {
	private ArrayList<AchievementsCategory> mListData;
	private LayoutInflater mInflater;
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	/**
	 * One player shared by every row of this adapter, created once in the constructor.
	 */
	private LabaPlay mLabaPlay;
	private Context context;

	public AchieveDetailsAdapter(Context context, ArrayList<AchievementsCategory> pData) {
		this.mListData = pData;
		this.mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Sums the item counts of the categories; a null list gives zero rows.
		int count = 0;
		if (mListData == null) {
			return count;
		}

		for (AchievementsCategory category : mListData) {
			count += category.getItemCount();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return null;
		}

		// 使用一个计数器
		int categroyFirstIndex = 0;

		// Example with counts 3 and 2: position 4 misses the first category (index 4 ≥ 3), so the
		// offset becomes 3 and the second category returns its item at index 1; a position past
		// every category falls through to null.
		for (AchievementsCategory category : mListData) {

			int size = category.getItemCount();
			// 在当前分类中的索引值
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}

			// 索引移动
			categroyFirstIndex += size;
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			// 异常情况处理
			return TYPE_ITEM;
		}
		int categroyFirstIndex = 0;
		for (AchievementsCategory category : mListData) {
			int size = category.getItemCount();
			// 在当前分类中的索引值
			int categoryIndex = position - categroyFirstIndex;
			// Only an index of exactly 0 marks a title, so with counts 3 and 2 positions 0 and 3
			// are titles and the others are items.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			categroyFirstIndex += size;
		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type constants, which ListView uses as indexes into its recycle
		// pools, so a recycled convertView always has the layout of the requested type.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				// The separate recycle pool guarantees that a reused view here is already a title
				// layout, so inflating only on null is enough.
				convertView = mInflater.inflate(R.layout.item_category_title, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.title);
			// The title row relies on each category's item at index 0 being a String.
			String itemValue = (String) getItem(position);
			View line1 = convertView.findViewById(R.id.line1);
			// The first title hides its divider so the list doesn't open with a line.
			if (0 == position) {
				line1.setVisibility(View.GONE);

			} else {
				line1.setVisibility(View.VISIBLE);
			}

			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_result_history_content, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.btn_CheckScoreLevel = (TextView) convertView.findViewById(R.id.btn_CheckScoreLevel);

				viewHolder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
				viewHolder.ll_pj = (LinearLayout) convertView.findViewById(R.id.ll_pj);
				viewHolder.line = convertView.findViewById(R.id.line);
				viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				viewHolder.tv_timeSubtract = (TextView) convertView.findViewById(R.id.tv_timeSubtract);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Hides the top divider of an item directly under a title; at position 0 the call
			// passes -1, which the range guard reports as TYPE_ITEM.
			if (getItemViewType(position - 1) == TYPE_CATEGORY_ITEM) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);

			}
			final Achieve.PlanResultDetails plan = (Achieve.PlanResultDetails) getItem(position);
			// Rows with ClassifyType 5 show WorkTimeSpan, a remaining-time text and a count badge,
			// while other rows show CheckTimeSpan and hide both extras. Each branch sets every
			// visibility it touches, so a recycled row carries nothing over from the other branch.
			if (plan.ClassifyType == 5) {
				if (TextUtils.isEmpty(plan.WorkTimeSpan)) {
					viewHolder.tv_time.setText("-");
				} else {
					viewHolder.tv_time.setText(plan.WorkTimeSpan);
				}
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_timeSubtract.setVisibility(View.VISIBLE);

				// The DateUtils.timeSubtract text is shown only when PlanStateText is none of the
				// three listed state texts.
				if (!TextUtils.equals(plan.PlanStateText,"按时完成") && !TextUtils.equals(plan.PlanStateText,"延期完成") && !TextUtils.equals(plan.PlanStateText,"交付中")) {
					viewHolder.tv_timeSubtract.setVisibility(View.VISIBLE);
					viewHolder.tv_timeSubtract.setText(DateUtils.timeSubtract(plan.EndDateText));
				}else {
					viewHolder.tv_timeSubtract.setVisibility(View.GONE);
				}
				viewHolder.tv_count.setVisibility(View.VISIBLE);
				Drawable drawable = null;
				int DistributionCount= 0;
				try {
					 DistributionCount = plan.DistributionCount;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A positive count gets the bg_children_count background, and zero or a negative
				// count gets bg_nochildren.
				if(DistributionCount>0){
					drawable = context.getResources().getDrawable(R.drawable.bg_children_count);
				}else {
					drawable = context.getResources().getDrawable(R.drawable.bg_nochildren);
				}
				viewHolder.tv_count.setText(DistributionCount+"");
				viewHolder.tv_count.setBackground(drawable);
			} else {
				if (TextUtils.isEmpty(plan.CheckTimeSpan)) {
					viewHolder.tv_time.setText("-");
				} else {
					viewHolder.tv_time.setText(plan.CheckTimeSpan);
				}
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_timeSubtract.setVisibility(View.GONE);
				viewHolder.tv_count.setVisibility(View.GONE);
			}
			viewHolder.tv_detail.setText(plan.PlanStateText);
			viewHolder.tv_title.setText(plan.Name);
			viewHolder.btn_CheckScoreLevel.setVisibility(View.VISIBLE);
			
			String content = null;
			// TextUtils.equals against null is true only for a null level, so an empty string is
			// shown as it is.
			if(TextUtils.equals(plan.CheckScoreLevel, null)){
				 content = "未评价";
			}else{
				 content = plan.CheckScoreLevel;
			}
			
			viewHolder.btn_CheckScoreLevel.setText(content);
			if (TextUtils.isEmpty(plan.SpeechFiles)) {
				viewHolder.iv_laba.setEnabled(false);
				viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);
			} else {
				// Only the first ';'-separated entry is played: "a.mp3;b.mp3" plays "a.mp3", while
				// ";b.mp3" splits into an empty first entry and leaves the icon disabled.
				final String[] speechFiles = plan.SpeechFiles.split(";");
				if (speechFiles == null || speechFiles.length == 0 || TextUtils.isEmpty(speechFiles[0])) {
					viewHolder.iv_laba.setEnabled(false);
					viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);
				} else {

					viewHolder.iv_laba.setEnabled(true);
					// 正在播放当前条目时继续播放动画
					if (LabaPlay.position == position && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					} else {
						viewHolder.iv_laba.setImageResource(R.drawable.sound);
					}
				}

				// Passes the flat list position, the same value the LabaPlay.position check above
				// compares against.
				viewHolder.iv_laba.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLabaPlay.play((ImageView) v, speechFiles[0], position);
					}
				});
			}

			// ClassifyType 为 5 时隐藏评级布局
			if (plan.ClassifyType == 5) {
				viewHolder.ll_pj.setVisibility(View.GONE);
			} else {
				viewHolder.ll_pj.setVisibility(View.VISIBLE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Caches the views of one plan-result row in the row's tag, so rebinding a recycled view skips
	 * the findViewById lookups.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_timeSubtract;
		TextView tv_detail;
		TextView tv_count;
		TextView btn_CheckScoreLevel;
		ImageView iv_laba;
		LinearLayout ll_pj;
		View line;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows are disabled so they can't be clicked or selected.
		return getItemViewType(position) == TYPE_CATEGORY_ITEM ? false : true;
	}
}
