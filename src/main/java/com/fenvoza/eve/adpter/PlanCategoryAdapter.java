/*
 * Flattens a list of PlanCategory groups into one ListView, where each group contributes a title
 * row followed by its Plan rows. getCount sums each group's getItemCount. getItem and
 * getItemViewType walk the groups with a running start index to map a flat position to a
 * group-local index: local index 0 is the title String and the rest are Plans. getView picks a
 * layout per type and binds each Plan's status text, colour, time, countdown, child count, clock
 * and speaker state. Title rows are reported as disabled.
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
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanCategory;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class PlanCategoryAdapter extends BaseAdapter {
    /**
     * View type ids must lie in 0 to getViewTypeCount()-1, here 0 for titles and 1 for plans.
     */
    private final static int TYPE_CATEGORY_ITEM = 0;
    private final static int TYPE_ITEM = 1;
    private ArrayList<com.fenvoza.eve.model.PlanCategory> mListData;
    private LayoutInflater mInflater;
    private LabaPlay mLabaPlay;
    private Context context;
    private SharedPreferencesUtil shareUtil;

    public PlanCategoryAdapter(Context context, ArrayList<PlanCategory> pData) {
        mListData = pData;
        mInflater = LayoutInflater.from(context);
        mLabaPlay = new LabaPlay(context);
        this.context = context;
        shareUtil = new SharedPreferencesUtil(context);
    }

    /**
     * Swaps the backing list and refreshes. Counts are not cached, so every position is mapped
     * again against the new list on the next call.
     */
    public void ReplacePlanCategoryAdapter(ArrayList<PlanCategory> pData) {
        mListData = pData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list yields zero rows.
        if (mListData != null)
            for (PlanCategory planGroupItem : mListData) {
                count += planGroupItem.getItemCount();
            }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Example with groups of 3 and 2 items: position 4 skips the first group because 4 is not
        // below 3, and the start index becomes 3. The second group then returns its item 1. A
        // position no group covers, such as getCount() itself, leaves item null.
        if (null != mListData && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;
            for (PlanCategory planGroupItem : mListData) {
                int size = planGroupItem.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    item = planGroupItem.getItem(categoryIndex);
                    break;
                }
                categroyFirstIndex += size;
            }
        }
        return item;
    }

    @Override
    public int getViewTypeCount() {
        // With two layouts, ListView only recycles a title view into a title row and a content
        // view into a content row, which keeps the getTag cast below valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ITEM;
        if (null != mListData && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;
            for (PlanCategory planGroupItem : mListData) {
                int size = planGroupItem.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // Only a group's first row is a title: with groups of 3 and 2, positions 0 and 3
                // are titles and the rest are plans. Negative positions fail the guard above and
                // count as plans.
                if (categoryIndex == 0) {
                    itemViewType = TYPE_CATEGORY_ITEM;
                    break;
                }
                categroyFirstIndex += size;
            }
        }
        return itemViewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * NewApi covers View.setBackground below, which needs API level 16.
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // 设置对象
        switch (type) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_category_title, null);
                }
                TextView textView_title = (TextView) convertView.findViewById(R.id.title);
                // A title row's item must be a String, or this cast throws.
                String showString = (String) getItem(position);
                View line1 = convertView.findViewById(R.id.line1);
                // The first title hides its top divider.
                if (position == 0) {
                    line1.setVisibility(View.GONE);
                } else {
                    line1.setVisibility(View.VISIBLE);
                }
                textView_title.setText(showString);
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_category_content, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                    viewHolder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
                    viewHolder.Iv_edit = (ImageView) convertView.findViewById(R.id.Iv_edit);
                    viewHolder.Iv_clock = (ImageView) convertView.findViewById(R.id.Iv_clock);
                    viewHolder.tv_timeSubtract = (TextView) convertView.findViewById(R.id.tv_timeSubtract);
                    viewHolder.line = convertView.findViewById(R.id.line);
                    viewHolder.line2 = convertView.findViewById(R.id.line2);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // A plan directly under its title hides its top divider.
                if (getItemViewType(position - 1) == TYPE_CATEGORY_ITEM) {
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
                final Plan plan = (Plan) getItem(position);
                viewHolder.tv_title.setText(plan.Name);
                String typeString = plan.PriorityString;
                // An empty hour string shows "-" instead. The "发布中" branch below may replace this
                // text again.
                if (TextUtils.isEmpty(plan.CheckPlanHourString)) {
                    viewHolder.tv_time.setText("-");
                } else {
                    viewHolder.tv_time.setText(plan.CheckPlanHourString);
                }
                // Set first as the default text; the "已延期" branch overwrites it.
                viewHolder.tv_detail.setText(plan.StateTodayPlanString);

                // Every branch sets a text colour, so a recycled row never keeps the colour of its
                // previous plan. For "已延期", the detail shows DescriptiveText when present, or
                // otherwise DateUtils.timeSubtract of the end date.
                if (TextUtils.equals(plan.StateTodayPlanString, "已延期")) {
                    viewHolder.tv_detail.setTextColor(context.getResources().getColor(R.color.plantxtred));
                    if (TextUtils.isEmpty(plan.DescriptiveText)) {
                        viewHolder.tv_detail.setText(DateUtils.timeSubtract(plan.EndDateString));
                    } else {
                        viewHolder.tv_detail.setText(plan.DescriptiveText);
                    }

                } else if (TextUtils.equals(plan.StateTodayPlanString, "发布中")) {
                    viewHolder.tv_detail.setTextColor(context.getResources().getColor(R.color.btn_bg_green));
                    if (TextUtils.isEmpty(plan.PlanHoursTemp)) {
                        viewHolder.tv_time.setText("-");
                    } else {
                        viewHolder.tv_time.setText(plan.PlanHoursTemp);
                    }
                } else {
                    viewHolder.tv_detail.setTextColor(context.getResources().getColor(R.color.btn_bg_yellow));
                }

                // Only plans with TodayPlanType 5 show the countdown and the child-count badge;
                // other plans hide both.
                if (plan.TodayPlanType == 5) {
                    viewHolder.tv_timeSubtract.setVisibility(View.VISIBLE);
                    viewHolder.tv_timeSubtract.setText(DateUtils.timeSubtract(plan.EndDateString));

                    viewHolder.tv_count.setVisibility(View.VISIBLE);
                    int DistributionCount = 0;
                    try {
                        DistributionCount = plan.DistributionCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Drawable drawable;
                    // A count above zero picks bg_children_count; zero or less picks
                    // bg_nochildren.
                    if (DistributionCount > 0) {
                        drawable = context.getResources().getDrawable(R.drawable.bg_children_count);
                    } else {
                        drawable = context.getResources().getDrawable(R.drawable.bg_nochildren);
                    }
                    // Concatenated into a String, because TextView.setText(int) would treat the
                    // number as a string resource id.
                    viewHolder.tv_count.setText(DistributionCount + "");
                    viewHolder.tv_count.setBackground(drawable);
                } else {
                    viewHolder.tv_timeSubtract.setVisibility(View.GONE);
                    viewHolder.tv_count.setVisibility(View.GONE);
                }

                // Any non-empty value stored under the plan's ID shows the clock icon.
                String timeString = shareUtil.get(plan.ID);
                if (TextUtils.isEmpty(timeString)) {
                    viewHolder.Iv_clock.setVisibility(View.GONE);
                } else {
                    viewHolder.Iv_clock.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(plan.StateTodayPlanString, "发布中")) {
                    viewHolder.Iv_edit.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.Iv_edit.setVisibility(View.GONE);
                }

                // 设置喇叭
                if (TextUtils.isEmpty(plan.SpeechFiles)) {
                    viewHolder.iv_laba.setEnabled(false);
                    viewHolder.iv_laba.setImageResource(R.drawable.sounddisable);
                } else {
                    viewHolder.iv_laba.setEnabled(true);
                    // If LabaPlay's static state marks this position as playing, the image is left
                    // to mLabaPlay's animation rather than reset to the sound icon.
                    if (LabaPlay.position == position && LabaPlay.isPlaying) {
                        mLabaPlay.startRecordAnimation();
                    } else {
                        viewHolder.iv_laba.setImageResource(R.drawable.sound);
                    }
                }

                // Replaced on every bind, so a recycled row plays its current plan's SpeechFiles
                // and passes its current position.
                viewHolder.iv_laba.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLabaPlay.play((ImageView) v, plan.SpeechFiles, position);
                    }
                });
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * All of items in this CategoryAdapter are enabled is false
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be clicked or selected. ListView consults this per position because
        // areAllItemsEnabled returns false.
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_detail;
        TextView tv_time;
        TextView tv_count;
        TextView tv_timeSubtract;
        View line;
        View line2;
        ImageView iv_laba;
        ImageView Iv_edit;
        ImageView Iv_clock;
    }
}
