/*
 * Flattens a list of categories into one list view: each category supplies getItemCount() rows,
 * the first being its title string and the rest TodayWorkResult entries. getItem and
 * getItemViewType walk the categories and subtract each one's size from the position to find the
 * category and the offset inside it. getView picks one of two layouts from that type, and
 * isEnabled makes title rows unclickable. One LabaPlay player is shared by every row; on each bind
 * its position and isPlaying fields decide whether that row's speaker animation is restarted.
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
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.model.TodayWorkResultCategory;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

/**
 * 自定义控件的Adapter <br>
 */
public class TodayWorkResultCategoryAdapter extends BaseAdapter {

	/**
	 * May be null; getCount, getItem and getItemViewType then treat the list as empty.
	 */
	private ArrayList<TodayWorkResultCategory> mListData;
	private LayoutInflater mInflater;
	/**
	 * Shared by all rows, so only one speech file plays at a time, and its stored position
	 * identifies the row that owns the playback.
	 */
	private LabaPlay mLabaPlay;
	private Context context;

	public TodayWorkResultCategoryAdapter(Context context,
			ArrayList<TodayWorkResultCategory> pData) {
		mListData = pData;
		mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
		this.context = context;
	}

	/**
	 * Each category's count includes its title row, so categories with 3 and 2 items give 5 rows;
	 * a null list gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mListData != null) {
			for (TodayWorkResultCategory category : mListData) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	/**
	 * With category sizes 3 and 2, position 4 gives offset 4 in the first category, which is not
	 * below 3, so the first index moves to 3 and offset 1 of the second category is returned. A
	 * position past the last row falls out of the loop and returns null.
	 */
	@Override
	public Object getItem(int position) {
		Object o = null;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (TodayWorkResultCategory category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					return category.getItem(categoryIndex);
				}
				categroyFirstIndex += size;
			}
		}
		return o;
	}

	/**
	 * With sizes 3 and 2, positions 0 and 3 are titles and the rest are items. Negative positions,
	 * such as the position - 1 that getView asks for, return TYPE_ITEM.
	 */
	@Override
	public int getItemViewType(int position) {
		int i = TYPE_ITEM;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (TodayWorkResultCategory category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex == 0) {
					return TYPE_CATEGORY_ITEM;
				}
				categroyFirstIndex += size;
			}
		}
		return i;
	}

	/**
	 * These values must stay in the range 0 to getViewTypeCount() - 1, and getView compares
	 * TYPE_CATEGORY_ITEM against the literal 0, so changing it breaks the separator logic.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView only comes from a row of the same type, so each case may reuse it
		// without checking its layout.
		int itemViewType = getItemViewType(position);

		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_category_title,
						null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.title);
			View line1 = convertView.findViewById(R.id.line1);
			// The first row has nothing above it, so its top separator is hidden.
			if (position == 0) {
				line1.setVisibility(View.GONE);
			} else {
				line1.setVisibility(View.VISIBLE);
			}
			String itemValue = (String) getItem(position);
			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
			final ViewHolder viewHolder;
			// The found child views are cached in the view's tag so recycled rows skip the
			// findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_achcategory_content, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_detail);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.btn_CheckScoreLevel = (TextView) convertView
						.findViewById(R.id.btn_CheckScoreLevel);
				viewHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				viewHolder.iv_laba = (ImageView) convertView
						.findViewById(R.id.iv_laba);
				viewHolder.Iv_edit = (ImageView) convertView
						.findViewById(R.id.Iv_edit);
				viewHolder.Iv_clock = (ImageView) convertView
						.findViewById(R.id.Iv_clock);
				viewHolder.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			/** 这里是控制 当上一个是类型标题时，自己的头部就隐藏 **/
			int itemViewType2 = getItemViewType(position - 1);
			if (itemViewType2 == 0) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}

			final TodayWorkResult plan = (TodayWorkResult) getItem(position);
			// For "月度重点" rows the badge shows the distributed count and the time comes from
			// CheckTimeSpanTotal; all other rows hide the badge and show WorkTimeSpan.
			if (TextUtils.equals(plan.WorkResultType, "月度重点")) {
				viewHolder.tv_count.setVisibility(View.VISIBLE);
				viewHolder.tv_count.setText(plan.DistributionCount + "");

				Drawable drawable;
				int DistributionCount = 0;
				try {
					DistributionCount = plan.DistributionCount;// 下发数量
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A count above zero gets the filled badge background; zero or less gets the empty
				// one.
				if (DistributionCount > 0) {
					drawable = context.getResources().getDrawable(
							R.drawable.bg_children_count);
				} else {
					drawable = context.getResources().getDrawable(
							R.drawable.bg_nochildren); // 没有下度数量时显示的背景
				}
				viewHolder.tv_count.setText(DistributionCount + "");
				viewHolder.tv_count.setBackground(drawable); // 下度数背景

				// 关键事件时间（不考勤的）
				viewHolder.tv_time.setText(plan.CheckTimeSpanTotal);

			} else {
				viewHolder.tv_count.setVisibility(View.GONE);

				// 关键事件时间（考勤的）
				if (TextUtils.equals(plan.WorkTimeSpan, "-1.00")
						|| TextUtils.equals(plan.WorkTimeSpan, "-1.0")
						|| TextUtils.equals(plan.WorkTimeSpan, "-1")) {
					// The -1 value, written as "-1.00", "-1.0" or "-1", is shown as a dash instead
					// of a number.
					viewHolder.tv_time.setText("-");
				} else {
					viewHolder.tv_time.setText(plan.WorkTimeSpan);
				}
			}

			viewHolder.tv_title.setText(plan.Name);// 名字

			// 得分等级
			viewHolder.btn_CheckScoreLevel.setVisibility(View.GONE);

			// 实时记录 喇叭
			final String speechFiles = plan.PlanSpeechFiles;
			// A null or empty file list disables the speaker and shows its disabled icon.
			if (TextUtils.isEmpty(speechFiles)) {
				viewHolder.iv_laba.setEnabled(false);
				viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);
			} else {
				viewHolder.iv_laba.setEnabled(true);

				// Views are recycled, so the animation is restarted only when the player's stored
				// position is this row and it is still playing; otherwise the icon is reset.
				if (mLabaPlay.position == position && mLabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					viewHolder.iv_laba.setImageResource(R.drawable.sound);
				}

				// The listener is set on every bind so a recycled view plays the current row's
				// files at the current position.
				viewHolder.iv_laba.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mLabaPlay.play((ImageView) arg0, speechFiles, position);
					}
				});
			}

			viewHolder.Iv_edit.setVisibility(View.GONE);
			viewHolder.Iv_clock.setVisibility(View.GONE);
			// The detail line shows the text that DateUtils.timeSubtract builds from
			// EndDateString.
			String date = DateUtils.timeSubtract(plan.EndDateString);
			viewHolder.tv_detail.setText(date);

			break;
		}

		return convertView;
	}

	/**
	 * Must return false for the list to call isEnabled per row.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_CATEGORY_ITEM ? false : true;

	}

	/**
	 * Child views of the content row layout, kept in the row's tag.
	 */
	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_detail;
		public TextView tv_time;
		public TextView btn_CheckScoreLevel;
		public TextView tv_count;
		public ImageView iv_laba;
		public ImageView Iv_edit;
		public ImageView Iv_clock;
		public View line;
	}

}
