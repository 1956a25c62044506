/*
 * Binds latest-evaluation messages to result-history rows. getView fills in the title, state,
 * checked hours and score level, hides the count and time-left views, and wires the speaker icon
 * to a LabaPlay instance the adapter owns. LabaPlay's static position and isPlaying fields tie
 * playback to a row, so a row redrawn while its note plays resumes the animation.
 * clearMessageAdapter swaps in a whole new list and redraws.
 */
package com.fenvoza.eve.adpter;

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
import com.fenvoza.eve.model.LatestEvaluationMessage;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

/**
 * 上级评估: one row per latest evaluation, with the plan name, its state, the reviewed hours, the
 * score level given and the superior's voice note.
 */
public class LatestEvaluationMessageAdapter extends BaseAdapter {
	private ArrayList<LatestEvaluationMessage> messages;
	private LayoutInflater mInflater;
	/**
	 * One player per adapter, created from the constructor's context and used for every row's
	 * speaker icon.
	 */
	private LabaPlay mLabaPlay;

	public LatestEvaluationMessageAdapter(Context context, ArrayList<LatestEvaluationMessage> messages) {
		this.messages = messages;
		this.mInflater = LayoutInflater.from(context);
		this.mLabaPlay = new LabaPlay(context);
	}

	/**
	 * Swaps in the list left after a row was removed, then redraws.
	 */
	public void clearMessageAdapter(ArrayList<LatestEvaluationMessage> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with no parent; the ViewHolder then caches all nine views in the row's tag.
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
		// The first row has no divider above it.
		if (position == 0) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		final LatestEvaluationMessage message = messages.get(position);
		viewHolder.tv_title.setText(message.Name);
		viewHolder.tv_detail.setText(message.PlanStateText);
		if (TextUtils.isEmpty(message.CheckTimeSpan)) {
			// An empty or null CheckTimeSpan shows as "-" rather than a blank.
			viewHolder.tv_time.setText("-");
		} else {
			viewHolder.tv_time.setText(message.CheckTimeSpan);
		}
		// Every visibility is set on each bind, so a recycled row never keeps the state of the row
		// it showed before.
		viewHolder.tv_time.setVisibility(View.VISIBLE);
		// Evaluations carry no distribution count and no time left.
		viewHolder.tv_count.setVisibility(View.GONE);
		viewHolder.tv_timeSubtract.setVisibility(View.GONE);
		viewHolder.ll_pj.setVisibility(View.VISIBLE);
		viewHolder.btn_CheckScoreLevel.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(message.ResultScoreLevel)) {
			// A message without a score level reads "未评价".
			viewHolder.btn_CheckScoreLevel.setText("未评价");
		} else {
			viewHolder.btn_CheckScoreLevel.setText(message.ResultScoreLevel);
		}

		if (TextUtils.isEmpty(message.SpeechFiles)) {
			// Disabling the icon stops a click listener left over from a recycled row from firing.
			viewHolder.iv_laba.setEnabled(false);
			viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);
		} else {
			// Only the first entry of the semicolon-separated list is played.
			final String[] speechFiles = message.SpeechFiles.split(";");
			// split drops trailing empty strings. So SpeechFiles of ";" gives an empty array and
			// ";x" gives an empty first entry, and both leave the speaker disabled, while "x;y"
			// plays x.
			if (speechFiles.length == 0 || TextUtils.isEmpty(speechFiles[0])) {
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
				// The listener is rebound on every bind so that it captures this row's position
				// and file. It passes the tapped icon and the position to LabaPlay.play.
				viewHolder.iv_laba.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLabaPlay.play((ImageView) v, speechFiles[0], position);
					}
				});
			}
		}
		return convertView;
	}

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
}
