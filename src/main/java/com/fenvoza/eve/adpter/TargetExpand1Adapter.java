/*
 * Drives a two-level expandable list of target boards. Each group is one TargetBoards entry, and
 * its children are the flattened contents of that entry's TargetPlanCategory list, taken in order.
 * In each category, the first slot holds the category title string and the later slots hold
 * LtTargetModels. getItem, getTargetCompletionValue and getItemViewType share one walk that
 * subtracts category sizes to locate a child, and getChildView uses the resulting type to pick a
 * header layout or a target row. Header children are reported as disabled, and the KPI header
 * opens a weight-setting screen.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.TargetWeigthSetActivity;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.model.TargetBoards;
import com.fenvoza.eve.model.TargetPlanCategory;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TargetExpand1Adapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<TargetBoards> list;
	private LayoutInflater mInflater;

	/**
	 * Swaps in a new board list and calls notifyDataSetChanged so the list re-reads group and
	 * child counts; the reference is kept, not copied.
	 */
	public void updateTargetExpand1Adapter(ArrayList<TargetBoards> beans) {
		this.list = beans;
		notifyDataSetChanged();
	}

	public TargetExpand1Adapter(Context context, ArrayList<TargetBoards> bean) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = bean;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Locates a child by walking the categories and subtracting each one's item count. With
	 * categories of sizes 3 and 2, childPosition 4 skips the first (4 is not below 3, so the
	 * offset becomes 3) and returns item 1 of the second. Returns null when the group has no
	 * category list or the position fails the range check.
	 */
	public Object getItem(int groupPosition, int childPosition) {
		if ((list.get(groupPosition).targetList == null)
				|| (childPosition < 0)
				|| (childPosition > getChildrenCount(groupPosition))) {
			return null;
		}

		int categroyFirstIndex = 0;
		for (TargetPlanCategory category : list.get(groupPosition).targetList) {
			int size = category.getItemCount();
			int categoryIndex = childPosition - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}
			categroyFirstIndex += size;
		}
		return null;
	}

	/**
	 * Walks the categories the same way as getItem but returns the completion value of the
	 * category that holds the child, not the child itself.
	 */
	public String getTargetCompletionValue(int groupPosition, int childPosition) {
		if ((list.get(groupPosition).targetList == null)
				|| (childPosition < 0)
				|| (childPosition > getChildrenCount(groupPosition))) {
			return null;
		}

		int categroyFirstIndex = 0;
		for (TargetPlanCategory category : list.get(groupPosition).targetList) {
			int size = category.getItemCount();
			int categoryIndex = childPosition - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getTargetCompletionValue();
			}
			categroyFirstIndex += size;
		}
		return null;
	}

	private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;
	/**
	 * A child is a header when its position equals a category's starting offset. With sizes 3 and
	 * 2, positions 0 and 3 are headers and positions 1, 2 and 4 are target rows.
	 */
	public int getItemViewType(int groupPosition, int childPosition) {
        if ((list.get(groupPosition).targetList == null)
                || (childPosition < 0)
                || (childPosition > getChildrenCount(groupPosition))) {
            return TYPE_ITEM;
        }

        int categroyFirstIndex = 0;
        for (TargetPlanCategory category : list.get(groupPosition).targetList) {
            int size = category.getItemCount();
            // childPosition within this category
            int categoryIndex = childPosition - categroyFirstIndex;
            // is it the category item itself?
            if (categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            categroyFirstIndex += size;
        }
        return TYPE_ITEM;
    }

	/**
	 * The two types match the header layout and the target-row layout that getChildView builds.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returning false makes the list ask isEnabled for each item, which is where headers get
	 * turned off.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// implicitly enable child views.
		// but category items should be disabled!
		return false;
	}

	public boolean isEnabled(int groupPosition, int childPosition) {
		// category view is treated as header and disabled
		return getItemViewType(groupPosition, childPosition) != TYPE_CATEGORY_ITEM;
	}

	/**
	 * Sums the item counts of every category in the group, and those counts include each title
	 * slot. Any exception, such as a group index out of range, is printed, and the count gathered
	 * so far (0 in that case) is returned.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		try {
			if (list.get(groupPosition).targetList != null) {
				for (TargetPlanCategory category : list.get(groupPosition).targetList) {
					count += category.getItemCount();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each branch inflates a fresh row and ignores convertView, so a recycled view of the
		// other layout is never filled with the wrong data.
		int itemViewType = getItemViewType(groupPosition, childPosition);
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			convertView = mInflater.inflate(R.layout.layout_targetchild_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.TV_title);
			TextView tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);

			// For a header position, getItem returns the category's title, which is why the cast
			// to String holds here.
			String itemValue = (String) getItem(groupPosition, childPosition);
			// Only the header whose text equals 本月KPI目标 shows the weight link. Tapping it starts
			// TargetWeigthSetActivity with this group's UserID and request code 1074, which
			// requires the context to be a FragmentActivity.
			if (TextUtils.equals("本月KPI目标", itemValue)) {
				tv_weight.setVisibility(View.VISIBLE);
				tv_weight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TargetExpand1Adapter.this.context, TargetWeigthSetActivity.class);
						intent.putExtra("UserID", list.get(groupPosition).UserID);
						((FragmentActivity) context).startActivityForResult(
								intent, 1074);
					}
				});
			} else {
				tv_weight.setVisibility(View.GONE);
			}

			textView.setText(itemValue);
			break;

		case TYPE_ITEM:
			convertView = mInflater.inflate(R.layout.item_category_target1, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.WeightValue = (TextView) convertView.findViewById(R.id.WeightValue);
			viewHolder.Weight_title = (TextView) convertView.findViewById(R.id.Weight_title);
			viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			viewHolder.lasttime = (TextView) convertView.findViewById(R.id.lasttime);
			viewHolder.imageView1 = (TextView) convertView.findViewById(R.id.imageView1);
			viewHolder.line = (View) convertView.findViewById(R.id.line);
			viewHolder.line2 = (View) convertView.findViewById(R.id.line2);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.my_progress = (MyProgress) convertView.findViewById(R.id.my_progress);
			viewHolder.iv_stop = (ImageView) convertView.findViewById(R.id.iv_stop);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(viewHolder);
			// Both separator lines are always hidden in target rows.
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.line2.setVisibility(View.GONE);

			LtTargetModels Target = (LtTargetModels) getItem(groupPosition, childPosition);
			viewHolder.tv_title.setText(Target.Name);
			// 不是发布中和已驳回 和权重备注为不空的时候显示，否则不显示
			if ((!TextUtils.equals(Target.StateString, "发布中")
					&& !TextUtils.equals(Target.StateString, "已驳回") && !TextUtils
						.isEmpty(Target.WeightValue))) {
				viewHolder.WeightValue.setVisibility(View.VISIBLE);
				viewHolder.Weight_title.setVisibility(View.VISIBLE);
				viewHolder.WeightValue.setText(Target.WeightValue + "%");
			} else {
				viewHolder.WeightValue.setVisibility(View.GONE);
				viewHolder.Weight_title.setVisibility(View.GONE);
			}

			viewHolder.tv_detail.setText(Target.StateString);
			viewHolder.lasttime.setText(Target.DescriptiveText);
			// The delivery marker appears only when IsDelivery is true.
			if (Target.IsDelivery) {
				viewHolder.imageView1.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageView1.setVisibility(View.GONE);
			}

			// Quantified targets show completed/target with the unit and may show the percentage
			// bar; the score is always hidden for them.
			if (Target.TargetType == 0) {
				// 目标类型TargetType= 0:量化类 和 其他：非量化类
				viewHolder.count.setText(Target.CompletionQuantity + "/"
						+ Target.TargetVolume + Target.Unit);

				// 是否递增递减
				if (Target.IncreaseDecrease == 1) {
					viewHolder.my_progress.setVisibility(View.GONE);
				} else {
					viewHolder.my_progress.setVisibility(View.VISIBLE);
				}

				// The rate string is parsed and truncated to an int for a bar capped at 100, so
				// 72.5 gives 72 while the label keeps 72.5. On a parse failure the trace is
				// printed and the newly inflated bar keeps its layout defaults.
				try {
					viewHolder.my_progress.setMax(100);
					viewHolder.my_progress.setProgress((int) Double
							.parseDouble(Target.CompletionRate));
					viewHolder.my_progress.setText(Target.CompletionRate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewHolder.count.setVisibility(View.VISIBLE);
				viewHolder.tv_score.setVisibility(View.GONE);
			} else {

				// Non-quantified targets hide the bar and count. They show a score only in the
				// delayed-completion, on-time-completion and delivering states, so a Score of 9
				// reads 评分：9分.
				if (TextUtils.equals(Target.StateString, "延期完成")
						|| TextUtils.equals(Target.StateString, "按时完成")
						|| TextUtils.equals(Target.StateString, "交付中")) {
					viewHolder.tv_score.setVisibility(View.VISIBLE);
					viewHolder.tv_score.setText("评分：" + Target.Score + "分");
				} else {
					viewHolder.tv_score.setVisibility(View.GONE);
				}

				viewHolder.my_progress.setVisibility(View.GONE);
				viewHolder.count.setVisibility(View.GONE);
			}
			
			// The stop icon is shown only when State is 7.
			if (Target.State==7) {
				viewHolder.iv_stop.setVisibility(View.VISIBLE);
			}else {
				viewHolder.iv_stop.setVisibility(View.GONE);
			}

			break;
		}

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group row is inflated on every call, and groupPosition alone decides which
		// sections of it are visible.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_targetgroup_item, null);
		RelativeLayout rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		RelativeLayout rl_bom = (RelativeLayout) view.findViewById(R.id.rl_bom);

		ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		View view_top = (View) view.findViewById(R.id.view_top);
		View line2 = (View) view.findViewById(R.id.line2);

		TextView TV_title = (TextView) view.findViewById(R.id.TV_title);
		TextView tv_values = (TextView) view.findViewById(R.id.textView1);

		TextView tv_name = (TextView) view.findViewById(R.id.textView3);
		final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		// 顶部
		if (groupPosition == 0) {
			rl_top.setVisibility(View.VISIBLE);
			rl_bom.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			tv_value.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			TV_title.setText("我的目标");
			tv_value.setText(list.get(groupPosition).TargetCompletionValue + "%");
			view_top.setVisibility(View.GONE);
		} else if (groupPosition == 1) {
			rl_top.setVisibility(View.VISIBLE);
			rl_bom.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			tv_value.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			TV_title.setText("下属目标");
			view_top.setVisibility(View.GONE);
		} else {
			line2.setVisibility(View.VISIBLE);
			view_top.setVisibility(View.VISIBLE);
			rl_top.setVisibility(View.GONE);
			rl_bom.setVisibility(View.VISIBLE);
		}

		// 根据展开与否显示图片
		imageView4.setVisibility(View.VISIBLE);
		// The arrow follows the expanded state passed in by the list: up when expanded, down when
		// collapsed.
		if (isExpanded) {
			imageView4.setImageResource(R.drawable.icon_up);
		} else {
			imageView4.setImageResource(R.drawable.icon_down);
		}

		// Every group's lower row gets the user name and completion value, so a
		// TargetCompletionValue of 80 shows 80%; in group 0 this row is hidden.
		tv_name.setText(list.get(groupPosition).UserName);
		tv_values
				.setText(list.get(groupPosition).TargetCompletionValue + "%");
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Holds the target-row views; it is stored as the row's tag, but getChildView builds a new one
	 * on each call.
	 */
	private class ViewHolder {
		TextView tv_title, WeightValue, Weight_title;
		TextView lasttime;
		TextView tv_detail;
		TextView imageView1;
		View line;
		View line2;
		TextView count;
		MyProgress my_progress;
		TextView tv_score;
		ImageView iv_stop;
	}
}
