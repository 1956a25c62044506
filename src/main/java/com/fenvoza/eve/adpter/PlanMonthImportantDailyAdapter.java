/*
 * Lists daily report entries for a month summary or key-item detail. Each row shows the day,
 * "UserName:PlanName", the report text and a speaker button. SpeechFiles holds semicolon-separated
 * entries, and only the first entry is played. Playback goes through one LabaPlay, whose static
 * position and isPlaying fields let a recycled row pick up the playing animation again.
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
import com.fenvoza.eve.model.ltDailyDetaileds;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

/**
 * 月总结/重点事项详情
 */
public class PlanMonthImportantDailyAdapter extends BaseAdapter {

	private ArrayList<ltDailyDetaileds.DailyDetaileds> loadlist;
	private LayoutInflater mInflater;
	private Context context;
	private LabaPlay mLabaPlay;
	String SpeechFiles = "";

	public PlanMonthImportantDailyAdapter(Context context2, ArrayList<ltDailyDetaileds.DailyDetaileds> loadlist) {
		this.context = context2;
		this.loadlist = loadlist;
		mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
	}

	public void updateListView(ArrayList<ltDailyDetaileds.DailyDetaileds> loadlist) {
		this.loadlist = loadlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list is caught here and counted as zero rows.
		try {
			count = loadlist.size();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return loadlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled; the ViewHolder kept in the tag saves looking the views up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.items_daily, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_Result = (TextView) convertView.findViewById(R.id.tv_Result);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ltDailyDetaileds.DailyDetaileds plan = (ltDailyDetaileds.DailyDetaileds) getItem(position);

		holder.tv_time.setText(plan.ResultDay);
		holder.tv_title.setText(plan.UserName + ":" + plan.PlanName);

		// An empty report shows a fixed placeholder after the "汇报：" prefix instead of a blank
		// line.
		if (TextUtils.isEmpty(plan.ResultReport)) {
			holder.tv_Result.setText("汇报：没有工作汇报内容");
		} else {
			holder.tv_Result.setText("汇报：" + plan.ResultReport);
		}

		if (TextUtils.isEmpty(plan.SpeechFiles)) {
			holder.iv_laba.setEnabled(false);
			holder.iv_laba.setImageResource(R.drawable.sounddisable);
		} else {
			// With SpeechFiles "x;y" the split gives two entries and only "x" is offered for
			// playback. A leading semicolon leaves the first entry empty, which disables the
			// button.
			final String[] speechFiles = plan.SpeechFiles.split(";");
			if (speechFiles == null || speechFiles.length == 0 || TextUtils.isEmpty(speechFiles[0])) {
				holder.iv_laba.setEnabled(false);
				holder.iv_laba.setImageResource(R.drawable.sounddisable);
			} else {
				holder.iv_laba.setEnabled(true);

				// 如果滚动后 正在播放的position还是当前position，开始动画
				if (LabaPlay.position == position && LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					holder.iv_laba.setImageResource(R.drawable.sound);
				}
			}

			holder.iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Plays the first split entry, keyed by this row's position, so later redraws
					// can tell which row is playing.
					mLabaPlay.play((ImageView) arg0, speechFiles[0], position);

				}
			});
		}
		return convertView;
	}

	/**
	 * Caches one row's views in the row's tag.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_Result;
		TextView tv_time;
		ImageView iv_laba;
	}

	/**
	 * 添加view
	 * 
	 * @param string
	 * @param ll_add
	 */
	private void addview(String string, LinearLayout ll_add) {

		// Inflates one item_excution2 view showing the given text and appends it to ll_add.
		View view = View.inflate(context, R.layout.item_excution2, null);

		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		textView1.setText(string);
		ll_add.addView(view);

	}
}
