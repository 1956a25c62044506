/*
 * Binds an ArrayList of Plan objects to rows of item_category_content, reusing row views through a
 * ViewHolder stored as the view's tag. Each bind sets the divider, priority icon, edit icon, time
 * text, speaker icon and click listener afresh, because a recycled row still carries the previous
 * plan's state. The speaker column hands the plan's SpeechFiles and row position to a LabaPlay
 * owned by the adapter. It also reads LabaPlay's static position and isPlaying to tell whether
 * this row is the one currently playing.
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
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

/**
 * Rows are inflated with a null parent, which this annotation accepts. The root's layout
 * parameters from the XML are then not applied.
 */
@SuppressLint("InflateParams")
public class PlanAdapter extends BaseAdapter {
    private ArrayList<com.fenvoza.eve.model.Plan> planList;
    private LayoutInflater mInflater;
    private LabaPlay mLabaPlay;
    private Context context;

    public PlanAdapter(Context mContext, ArrayList<com.fenvoza.eve.model.Plan> planList) {
        super();
        this.context = mContext;
        this.planList = planList;
        mInflater = LayoutInflater.from(mContext);
        // Each adapter gets its own LabaPlay, while the playing position and flag read in getView
        // are static and shared.
        mLabaPlay = new LabaPlay(mContext);
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public Object getItem(int position) {
        return planList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category_content, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            viewHolder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
            viewHolder.Iv_edit = (ImageView) convertView.findViewById(R.id.Iv_edit);
            viewHolder.Iv_clock = (ImageView) convertView.findViewById(R.id.Iv_clock);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // Only the first row hides its top divider. Any exception raised here is printed and
            // binding goes on.
            if (position == 0) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Plan plan = (Plan) getItem(position);
        viewHolder.tv_title.setText(plan.Name);

        String typeString = plan.PriorityString;
        // Only these three priority strings set an icon; any other value clears iv_level.
        if (TextUtils.equals(typeString, "重要紧急")) {
            viewHolder.iv_level.setImageResource(R.drawable.icon_priority1);
        } else if (TextUtils.equals(typeString, "重要不紧急")) {
            viewHolder.iv_level.setImageResource(R.drawable.icon_priority2);
        } else if (TextUtils.equals(typeString, "紧急不重要")) {
            viewHolder.iv_level.setImageResource(R.drawable.icon_priority3);
        } else {
            viewHolder.iv_level.setImageDrawable(null);
        }
        viewHolder.tv_detail.setText(plan.StateTodayPlanString);
        // In the "发布中" state the edit icon shows and the time is PlanHoursTemp; otherwise
        // CheckPlanHourString is used. Because a space is concatenated in front, a null field
        // shows as " null".
        if (TextUtils.equals(plan.StateTodayPlanString, "发布中")) {
            viewHolder.Iv_edit.setVisibility(View.VISIBLE);
            viewHolder.tv_time.setText(" " + plan.PlanHoursTemp);
        } else {
            viewHolder.Iv_edit.setVisibility(View.GONE);
            viewHolder.tv_time.setText(" " + plan.CheckPlanHourString);
        }
        // 设置喇叭
        if (TextUtils.isEmpty(plan.SpeechFiles)) {
            // With no speech file the speaker is disabled, so a disabled view does not deliver
            // clicks to the listener set below.
            viewHolder.iv_laba.setEnabled(false);
            viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);
        } else {
            viewHolder.iv_laba.setEnabled(true);
            // If LabaPlay reports this position as playing, the image is left to mLabaPlay's
            // animation instead of being reset to the static sound icon.
            if (LabaPlay.position == position && LabaPlay.isPlaying) {
                mLabaPlay.startRecordAnimation();
            } else {
                viewHolder.iv_laba.setImageResource(R.drawable.sound);
            }
        }
        // The clock icon is always hidden in this list.
        viewHolder.Iv_clock.setVisibility(View.GONE);
        // Replaced on every bind, so a recycled row plays its current plan's speech file with its
        // current position, not those of the row it last showed.
        viewHolder.iv_laba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLabaPlay.play((ImageView) v, plan.SpeechFiles, position);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, kept as that row's tag.
     */
    private class ViewHolder {
        TextView tv_title;
        TextView tv_detail;
        TextView tv_time;
        View line;
        ImageView iv_level;
        ImageView iv_laba;
        ImageView Iv_edit;
        ImageView Iv_clock;
    }
}
