/*
 * Feeds a list view from one of two backing lists, chosen by the Type code. Type 1070 or 1074
 * reads ResultManageStatisticsGrid rows from planMonthImportantsList, and any other Type reads
 * PlanMonthImportantAdministration rows from planList. Each constructor fills only one of the two
 * lists, and getCount, getItem and getView all branch on the same Type test, so Type must match
 * the list that was supplied. Rows reuse a ViewHolder kept in the view tag. Each row's speaker
 * icon hands its speech file and position to a LabaPlay, and LabaPlay's static position and
 * isPlaying fields decide whether a redrawn row resumes the playing animation.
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
import com.fenvoza.eve.model.PlanMonthImportantAdministration;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PlanMonthImprotantAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PlanMonthImportantAdministration> planList;
	private ArrayList<ResultManageStatisticsGrid> planMonthImportantsList;

	/**
	 * One LabaPlay is built from the constructor's context and plays the speech file of every row
	 * in this adapter.
	 */
	private LabaPlay mLabaPlay;
	private LayoutInflater mInflater;
	/**
	 * Picks both the backing list and the way a row is filled; only 1070 and 1074 are tested, so
	 * any other value means planList.
	 */
	private int Type;

	public PlanMonthImprotantAdapter(Context context,
			ArrayList<PlanMonthImportantAdministration> planList, int Type) {
		super();
		this.context = context;
		this.planList = planList;
		this.Type = Type;
		mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
	}

	public PlanMonthImprotantAdapter(Context context, int Type,
			ArrayList<ResultManageStatisticsGrid> planMonthImportantsList) {
		super();
		this.context = context;
		this.planMonthImportantsList = planMonthImportantsList;
		this.Type = Type;
		mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
	}

	/**
	 * Replaces the statistics list and Type together, then redraws the list. planList is left as
	 * it was, so a Type other than 1070 or 1074 sends reads back to planList.
	 */
	public void updateListView(int Type,
			ArrayList<ResultManageStatisticsGrid> planMonthImportantsList) {
		this.planMonthImportantsList = planMonthImportantsList;
		this.Type = Type;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_detail;
		TextView tv_time;
		TextView tv_timeSubtract;
		TextView iv_level;
		ImageView iv_laba;
	}

	// Types 1070 and 1074 show result statistics, all others show plans
	public int getCount() {
		int Count = 0;
		if (Type == 1070 || Type == 1074) {
			Count = planMonthImportantsList.size();
		} else {
			Count = planList.size();
		}
		return Count;
	}

	public Object getItem(int position) {
		if (Type == 1070 || Type == 1074) {
			return planMonthImportantsList.get(position);
		} else {
			return planList.get(position);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
		// a new row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.items_planmonthimprotant_content, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_timeSubtract = (TextView) convertView
					.findViewById(R.id.tv_timeSubtract);
			viewHolder.iv_level = (TextView) convertView
					.findViewById(R.id.iv_level);
			viewHolder.iv_laba = (ImageView) convertView
					.findViewById(R.id.iv_laba);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The 1070 branch hides both time texts and always shows a badge reading "0" on the
		// bg_nochildren background.
		if (Type == 1070) {
			ResultManageStatisticsGrid Result = (ResultManageStatisticsGrid) getItem(position);
			viewHolder.tv_title.setText(Result.Name);
			viewHolder.tv_detail.setText(Result.StateString);
			viewHolder.tv_timeSubtract.setVisibility(View.GONE);
			viewHolder.tv_time.setVisibility(View.GONE);
			viewHolder.iv_level.setVisibility(View.VISIBLE);
			viewHolder.iv_level.setText("0");
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.bg_nochildren);
			viewHolder.iv_level.setBackground(drawable);
		} else if (Type == 1074) {
			ResultManageStatisticsGrid Result = (ResultManageStatisticsGrid) getItem(position);

			viewHolder.tv_title.setText(Result.PlanName);
			viewHolder.tv_detail.setText(Result.StateString);
			viewHolder.tv_timeSubtract.setVisibility(View.GONE);
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(Result.PlanHours);

			viewHolder.iv_level.setVisibility(View.GONE);

		} else {
			final PlanMonthImportantAdministration plan = (PlanMonthImportantAdministration) getItem(position);
			viewHolder.tv_title.setText(plan.Name);
			viewHolder.tv_detail.setText(plan.StateString);
			// A StateString that exactly equals one of the three listed states hides the
			// remaining-time text. Any other state, null included, shows DateUtils.timeSubtract of
			// EndDateString.
			if (TextUtils.equals(plan.StateString, "按时完成")
					|| TextUtils.equals(plan.StateString, "延期完成")
					|| TextUtils.equals(plan.StateString, "交付中")) {
				viewHolder.tv_timeSubtract.setVisibility(View.GONE);
			} else {
				viewHolder.tv_timeSubtract.setVisibility(View.VISIBLE);
				viewHolder.tv_timeSubtract.setText(DateUtils
						.timeSubtract(plan.EndDateString));
			}
			// Count is turned into text by appending an empty string. A Count of 3 shows "3" on
			// bg_children_count, while 0 or a negative Count gets bg_nochildren.
			viewHolder.iv_level.setText(plan.Count + "");
			if (plan.Count > 0) {

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bg_children_count);
				viewHolder.iv_level.setBackground(drawable);
			} else {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bg_nochildren);
				viewHolder.iv_level.setBackground(drawable);
			}
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			// HourCount is shown with the fixed hour suffix appended.
			viewHolder.tv_time.setText(plan.HourCount + "小时");

		}
		// speechFile is final so that the click listener created below can capture it.
		final String speechFile;
		if (Type == 1070) {
			ResultManageStatisticsGrid Result = (ResultManageStatisticsGrid) getItem(position);
			speechFile = Result.SpeechFiles;

		} else if (Type == 1074) {
			ResultManageStatisticsGrid Result = (ResultManageStatisticsGrid) getItem(position);
			speechFile = Result.SpeechFiles;

		} else {
			final PlanMonthImportantAdministration plan = (PlanMonthImportantAdministration) getItem(position);
			speechFile = plan.SpeechFiles;

		}

		// A null or empty speech file disables the speaker icon and shows the sounddisable image.
		if (TextUtils.isEmpty(speechFile)) {
			viewHolder.iv_laba.setEnabled(false);
			viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);

		} else {
			viewHolder.iv_laba.setEnabled(true);
			// LabaPlay.position and isPlaying are static fields. The animation restarts only on
			// the row whose position matches while playback is on; every other row gets the plain
			// sound icon, which also replaces an icon left on a recycled view.
			if (LabaPlay.position == position
					&& LabaPlay.isPlaying)

			{
				mLabaPlay.startRecordAnimation();
			} else {
				viewHolder.iv_laba.setImageResource(R.drawable.sound);
			}
		}

		// A fresh listener is attached on each bind, so a click uses this row's speechFile and
		// position and not those of the row the view was recycled from. A disabled icon does not
		// deliver clicks.
		viewHolder.iv_laba.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mLabaPlay.play((ImageView) v, speechFile, position);
			}
		});

		return convertView;
	}

}
