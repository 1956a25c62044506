/*
 * Shows plans in an expandable list. Each group is one PlanListModel, and its children are the
 * items of all its PlanCategory entries laid end to end, so a flat child position has to be mapped
 * back to a category and an index inside that category. getItem, getTargetCompletionValue,
 * getItemViewType and getChildrenCount all walk the same category list in order, adding up
 * getItemCount() as they go, so they must agree on that layout. The first flat index of each
 * category is a header row showing plain text, and the other rows are Plan rows with status
 * colours, icons and a voice-note button. Playback goes through one LabaPlay, whose static
 * position and isPlaying fields decide which row animates again after scrolling.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanCategory;
import com.fenvoza.eve.model.PlanListModel;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 计划列表
 */
@SuppressLint("InflateParams")
public class PlanExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Group data, one entry per group; updatePlanExpandAdapter swaps in a new reference.
	 */
	private ArrayList<PlanListModel> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * One player serves every child row of this adapter, so a clip started from any row goes
	 * through this instance.
	 */
	private LabaPlay mLabaPlay;
	/**
	 * getChildView reads this with a plan ID as the key; a non-empty value turns on the clock
	 * icon.
	 */
	private SharedPreferencesUtil shareUtil;
	/**
	 * Returned for the first flat position of each category; getChildView shows such a row as
	 * category text in a separate layout.
	 */
	private final static int TYPE_CATEGORY_ITEM = 0;// 分类
	private final static int TYPE_ITEM = 1;// 计划

	public PlanExpandAdapter(Context context, ArrayList<PlanListModel> bean) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = bean;
		mLabaPlay = new LabaPlay(context);
		shareUtil=new SharedPreferencesUtil(context);
	}

	// 更新数据
	public void updatePlanExpandAdapter(ArrayList<PlanListModel> bean) {
		// Replaces the whole group list and asks the view to redraw; the old list is dropped, not
		// merged.
		this.list = bean;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		// Delegates to getItem, so a child is either a header value or a Plan, depending on its
		// flat position.
		return getItem(arg0, arg1);
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		// Child ids are bare positions, and hasStableIds returns false, so they are not tied to
		// the data across updates.
		return arg1;
	}

	// 根据childPosition获取是第几组数据 groupPosition是第几组 childPosition是当前组第几条数据
	public Object getItem(int groupPosition, int childPosition) {
		// Returns null when the group has no category list or the position is negative or past the
		// total. A position equal to the total passes this check, finds no category in the loop
		// below, and also ends in null.
		if (list.get(groupPosition).planList != null) {
			if (childPosition < 0 || childPosition > getChildrenCount(groupPosition)) {

				return null;
			}
		} else {
			return null;
		}

		// Offset of the current category's first item in the group's flat child numbering.
		int categroyFirstIndex = 0;
		for (PlanCategory category : list.get(groupPosition).planList) {
			int size = category.getItemCount();
			// 在当前分类中找到
			int categoryIndex = childPosition - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}
			categroyFirstIndex += size;
		}

		return null;
	}

	// 获取指标完成率的名字
	// 根据childPosition获取是第几组数据 groupPosition是第几组 childPosition是当前组第几条数据
	public String getTargetCompletionValue(int groupPosition, int childPosition) {
		// Same walk as getItem, but it returns the name of the category that contains the position
		// instead of the item. It returns null under the same conditions.
		if (list.get(groupPosition).planList != null) {
			if (childPosition < 0 || childPosition > getChildrenCount(groupPosition)) {

				return null;
			}
		} else {
			return null;
		}

		int categroyFirstIndex = 0;
		for (PlanCategory category : list.get(groupPosition).planList) {
			int size = category.getItemCount();
			// 在当前分类中找到
			int categoryIndex = childPosition - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getmCategoryName();
			}
			categroyFirstIndex += size;
		}

		return null;
	}

	public int getItemViewType(int groupPosition, int childPosition) {
		// Out-of-range positions and groups without categories fall back to TYPE_ITEM.
		if (list.get(groupPosition).planList != null) {
			if (childPosition < 0 || childPosition > getChildrenCount(groupPosition)) {

				return TYPE_ITEM;
			}
		} else {
			return TYPE_ITEM;
		}

		int categroyFirstIndex = 0;
		for (PlanCategory category : list.get(groupPosition).planList) {
			int size = category.getItemCount();
			int categoryIndex = childPosition - categroyFirstIndex;
			// A position is a header only when it lands exactly on a category's starting offset.
			// With sizes 3 and 2, positions 0 and 3 are headers and 1, 2 and 4 are plans.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			categroyFirstIndex += size;
		}
		return TYPE_ITEM;
	}

	public int getViewTypeCount() {
		// Two layouts: header rows and plan rows.
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int groupPosition, int childPosition) {
		// Returns false for header rows and true for plan rows.
		return getItemViewType(groupPosition, childPosition) != TYPE_CATEGORY_ITEM;
	}

	@Override
	public int getChildrenCount(int arg0) {
		int count = 0;
		// Adds up the item counts of every category in the group. Any exception, such as a group
		// index outside the list, is printed, and the count reached so far is returned.
		try {
			if (list.get(arg0).planList != null) {
				for (PlanCategory category : list.get(arg0).planList) {
					count += category.getItemCount();
				}
			} else {
				return count;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return count;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean arg2, View convertView, ViewGroup arg4) {

		ViewHolder holder = null;

		// The row type decides which layout is inflated. convertView is not reused, so every call
		// inflates a fresh view.
		int type = getItemViewType(groupPosition, childPosition);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			convertView = mInflater.inflate(R.layout.layout_targetchild_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.TV_title);
			TextView tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
			// Header rows take their text straight from getItem, cast to String, and hide the
			// weight field.
			final String itemValue = (String) getItem(groupPosition, childPosition);
			tv_weight.setVisibility(View.GONE);
			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
			convertView = mInflater.inflate(R.layout.item_category_content, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
			holder.Iv_edit = (ImageView) convertView.findViewById(R.id.Iv_edit);
			holder.Iv_clock = (ImageView) convertView.findViewById(R.id.Iv_clock);
			holder.tv_timeSubtract = (TextView) convertView.findViewById(R.id.tv_timeSubtract);
			holder.line = convertView.findViewById(R.id.line);
			holder.line2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
			// The top divider of every plan row is hidden.
			holder.line.setVisibility(View.GONE);
			final Plan plan = (Plan) getItem(groupPosition, childPosition);
			holder.tv_title.setText(plan.Name);
			// 计划完成时间
			if (TextUtils.isEmpty(plan.CheckPlanHourString)) {
				holder.tv_time.setText("-");
			} else {
				holder.tv_time.setText(plan.CheckPlanHourString);
			}
			// 计划状况
			holder.tv_detail.setText(plan.StateTodayPlanString);
			// The state string picks the colour. "已延期" is red and its text is replaced by
			// DescriptiveText. "发布中" is green, and its time comes from PlanHoursTemp instead of
			// CheckPlanHourString. Any other state is yellow.
			if (TextUtils.equals(plan.StateTodayPlanString, "已延期")) {
				holder.tv_detail.setTextColor(context.getResources().getColor(R.color.plantxtred));
				holder.tv_detail.setText(plan.DescriptiveText);
			} else if (TextUtils.equals(plan.StateTodayPlanString, "发布中")) {
				holder.tv_detail.setTextColor(context.getResources().getColor(R.color.btn_bg_green));
				if(TextUtils.isEmpty(plan.PlanHoursTemp)){
					holder.tv_time.setText("-");
				}else{
					holder.tv_time.setText(plan.PlanHoursTemp);
				}
			} else {
				holder.tv_detail.setTextColor(context.getResources().getColor(R.color.btn_bg_yellow));
			}
			// 备注
			if (plan.TodayPlanType == 5) {
				holder.tv_timeSubtract.setVisibility(View.VISIBLE);
				holder.tv_timeSubtract.setText(DateUtils.timeSubtract((plan.EndDateString)));
				holder.tv_count.setVisibility(View.VISIBLE);
				
				int DistributionCount = 0;
				try {
					DistributionCount = plan.DistributionCount;
				} catch (Exception e) {
					e.printStackTrace();
				}

				Drawable dr = null;
				// A positive count gets the bg_children_count background, and zero or less gets
				// bg_nochildren; the number is shown either way.
				if (DistributionCount > 0) {
					dr = context.getResources().getDrawable(R.drawable.bg_children_count);
				} else {
					dr = context.getResources().getDrawable(R.drawable.bg_nochildren);
				}
				holder.tv_count.setText(new StringBuilder(String.valueOf(DistributionCount)).toString());
				holder.tv_count.setBackground(dr);
			} else {
				holder.tv_timeSubtract.setVisibility(View.GONE);
				holder.tv_count.setVisibility(View.GONE);
			}

			// 图钟标志
			String time = shareUtil.get(plan.ID);
			if(TextUtils.isEmpty(time)){
				holder.Iv_clock.setVisibility(View.GONE);
			}else{
				holder.Iv_clock.setVisibility(View.VISIBLE);
			}

			// 我的计划编辑标志
			if(TextUtils.equals(plan.StateTodayPlanString, "发布中")){
				holder.Iv_edit.setVisibility(View.VISIBLE);
			}else{
				holder.Iv_edit.setVisibility(View.GONE);
			}

			// With no speech files the speaker shows the disabled image and is disabled, but the
			// click listener below is still attached.
			if(TextUtils.isEmpty(plan.SpeechFiles)){
				holder.iv_laba.setEnabled(false);
				holder.iv_laba.setImageResource(R.drawable.sounddisable);
			}else{
				holder.iv_laba.setEnabled(true);
				// 如果滚动后 正在播放的position还是当前position，开始动画
				if(LabaPlay.position == groupPosition*10 + childPosition && LabaPlay.isPlaying){
					mLabaPlay.startRecordAnimation();
				}else{
					holder.iv_laba.setImageResource(R.drawable.sound);
				}
			}
			holder.iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mLabaPlay.play((ImageView) arg0 ,plan.SpeechFiles , groupPosition*10 + childPosition); 
					
				}
			});
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public Object getGroup(int arg0) {
		return list.get(arg0);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int arg0) {
		return arg0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
		// Group headers are also inflated fresh on every call, ignoring convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_targetgroup_item, null);

		RelativeLayout rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		RelativeLayout rl_bom = (RelativeLayout) view.findViewById(R.id.rl_bom);

		ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		View view_top = view.findViewById(R.id.view_top);
		View line2 = view.findViewById(R.id.line2);
		TextView TV_title = (TextView) view.findViewById(R.id.TV_title);
		TextView tv_values = (TextView) view.findViewById(R.id.textView1);
		TextView tv_name = (TextView) view.findViewById(R.id.textView3);
		TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);

		TextView tv = (TextView) view.findViewById(R.id.tv);

		// Group 0 shows only the top bar, titled "我的计划". Group 1 shows the top bar, titled "下属计划",
		// plus the bottom bar and divider. Every later group shows only the bottom bar, with the
		// top spacer and divider.
		if (groupPosition == 0) {
			rl_top.setVisibility(View.VISIBLE);
			rl_bom.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			tv_value.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			TV_title.setText("我的计划");
			view_top.setVisibility(View.GONE);
		} else if (groupPosition == 1) {
			rl_top.setVisibility(View.VISIBLE);
			rl_bom.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			tv_value.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			TV_title.setText("下属计划");
			view_top.setVisibility(View.GONE);
		} else {
			line2.setVisibility(View.VISIBLE);
			view_top.setVisibility(View.VISIBLE);
			rl_top.setVisibility(View.GONE);
			rl_bom.setVisibility(View.VISIBLE);
		}

		imageView4.setVisibility(View.VISIBLE);

		// The arrow follows the expanded state: up when open, down when closed.
		if (isExpanded) {
			imageView4.setImageResource(R.drawable.icon_up);

		} else {
			imageView4.setImageResource(R.drawable.icon_down);
		}
		// The bottom bar shows the group's UserName; the value text fields stay hidden.
		tv_name.setText(list.get(groupPosition).UserName);
		tv_values.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Reports every child as selectable, headers included.
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Holds the views of one plan row; getChildView fills a new holder for each inflated row and
	 * stores it as the view's tag.
	 */
	private class ViewHolder {
		TextView tv_title;
		TextView tv_detail;
		TextView tv_time;
		TextView tv_count;
		TextView tv_timeSubtract;
		ImageView iv_laba;
		ImageView Iv_edit;
		ImageView Iv_clock;
		View line;
		View line2;

	}

}
