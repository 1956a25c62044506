/*
 * Feeds an ExpandableListView from a list of TargetBoards. Each element is one group, and the
 * PlanTargetBoard entries in its ltTargetBoards list are that group's children. Group rows show
 * the user name, the completion value with a percent sign, and an arrow that follows the expanded
 * state. Child rows show a title. Ids are plain positions, so hasStableIds reports false. A static
 * helper sizes a ListView to the total height of its rows, and a private helper adds one target
 * row to a LinearLayout.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.model.PlanTargetBoard;
import com.fenvoza.eve.model.TargetBoards;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TargetExpandAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * The group data is held by reference, as passed to the constructor. Each element's
	 * ltTargetBoards list gives that group's children.
	 */
	private ArrayList<TargetBoards> list;
	public TargetExpandAdapter(Context context,
			ArrayList<TargetBoards> bean) {

		this.context = context;
		this.list=bean;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Looks up the group first, then the child inside that group's own list. An index outside
		// either list throws.
		return list.get(groupPosition).ltTargetBoards.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

    @Override
    public int getChildrenCount(int groupPosition) {
        int sum = 0;
        // If the group's child list is null, or the position is out of range, the exception is
        // swallowed and the group counts as having zero children.
        try {
            sum = list.get(groupPosition).ltTargetBoards.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
			// A new row is inflated on every call; convertView is never reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_targetchild_item, null);
            
             TextView   TV_title = (TextView) view.findViewById(R.id.TV_title);
             ListView   listView = (ListView) view
     				.findViewById(R.id.listView1);
     		 PlanTargetBoard p = list.get(groupPosition).ltTargetBoards.get(childPosition);
     		 try {
				// An empty or null title is shown as three spaces rather than nothing.
				if(TextUtils.isEmpty(p.TitleName)){
					 TV_title.setText("   ");
				 }else{
		    		  TV_title.setText(p.TitleName);
		    	  } 
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
		return view;
	}

	

	 /**
	  * Sets the ListView's layout height to the sum of all its rows' measured heights plus the
	  * dividers between them. Without this, the list would not show every row, for example when it
	  * sits inside another scrolling container. It does nothing when no adapter is set.
	  */
	 public static void getTotalHeightofListView(ListView listView) {
    	 
    ListAdapter mAdapter = listView.getAdapter();
    if (mAdapter == null) {
        return;
    }
    int totalHeight = 0;
	for (int i = 0; i < mAdapter.getCount(); i++) {
		View mView = mAdapter.getView(i, null, listView); 
		// Each row is measured with UNSPECIFIED in both directions, so it reports its natural
		// height with no limit from the parent.
		mView.measure(
		        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
		        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
		totalHeight += mView.getMeasuredHeight(); 
		Log.w("HEIGHT"+i, String.valueOf(totalHeight)); 
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// There is one divider fewer than there are rows. For example, 3 rows of 40px with a 2px
		// divider give 120 + 2 × 2 = 124.
		params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		
		listView.setLayoutParams(params); 
		listView.requestLayout();
    }

	
	
	
	
	
	/**
	 * 测试item显示指标
	 */
	private void addTargetItem(LinearLayout linearLayout,
			final LtTargetModels Target, int i) {
		RelativeLayout convertView = (RelativeLayout) View.inflate(context,
				R.layout.item_category_target1, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.WeightValue = (TextView) convertView
				.findViewById(R.id.WeightValue);
		viewHolder.tv_detail = (TextView) convertView
				.findViewById(R.id.tv_detail);
		viewHolder.lasttime = (TextView) convertView
				.findViewById(R.id.lasttime);
		viewHolder.imageView1 = (TextView) convertView
				.findViewById(R.id.imageView1);
		viewHolder.line = convertView.findViewById(R.id.line);
		// The first row (i == 0) hides its top separator line.
		if (i == 0) {
			viewHolder.line.setVisibility(View.GONE);
		}
		viewHolder.line2 = convertView.findViewById(R.id.line2);

		viewHolder.count = (TextView) convertView.findViewById(R.id.count);
		viewHolder.my_progress = (MyProgress) convertView
				.findViewById(R.id.my_progress);
		viewHolder.iv_stop = (ImageView) convertView
				.findViewById(R.id.iv_stop);
		viewHolder.tv_score = (TextView) convertView
				.findViewById(R.id.tv_score);

		viewHolder.tv_title.setText(Target.Name);
		// The weight is hidden when the state is either of the two listed labels, or when there is
		// no weight. Otherwise it is shown with a percent sign, so "30" becomes "30%".
		if ((TextUtils.equals(Target.StateString, "发布中") || TextUtils
				.equals(Target.StateString, "已驳回"))
				|| TextUtils.isEmpty(Target.WeightValue))
			viewHolder.WeightValue.setVisibility(View.GONE);
		else {
			viewHolder.WeightValue.setVisibility(View.VISIBLE);
			viewHolder.WeightValue.setText(new StringBuilder(String
					.valueOf(Target.WeightValue)).append("%").toString());
		}
		
		viewHolder.tv_detail.setText(Target.StateString);
		viewHolder.lasttime.setText(Target.DescriptiveText);
		if (Target.IsDelivery) {
			viewHolder.imageView1.setVisibility(View.VISIBLE);

		} else {
			viewHolder.imageView1.setVisibility(View.GONE);

		}
		// For type 0, the row shows completed quantity over target volume with the unit appended,
		// such as "3/10" followed by Unit. For other types, the row shows a score instead.
		if (Target.TargetType == 0) {
			
			viewHolder.count.setText(new StringBuilder(String.valueOf(Target.CompletionQuantity)).append("/")
	                .append(Target.TargetVolume).append(Target.Unit).toString());
			
			// When IncreaseDecrease is 1, the progress bar is hidden, but it is still filled in
			// below.
			if (Target.IncreaseDecrease == 1)
				viewHolder.my_progress.setVisibility(View.GONE);
			else
				viewHolder.my_progress.setVisibility(View.VISIBLE);

			try {
				viewHolder.my_progress.setMax(100);
				// The rate string is parsed as a double and truncated to an int, so "45.8" gives
				// 45. If parsing fails, the progress value and its text are left unchanged.
				viewHolder.my_progress.setProgress((int) Double
						.parseDouble(Target.CompletionRate));
				viewHolder.my_progress.setText(Target.CompletionRate);
			} catch (Exception e) {
				e.printStackTrace();
			}

			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.tv_score.setVisibility(View.GONE);
		} else {
			// The score appears only for the three listed state labels, formatted as the prefix,
			// then Score, then the suffix.
			if (TextUtils.equals(Target.StateString, "延期完成")
					|| TextUtils.equals(Target.StateString, "按时完成")
					|| TextUtils.equals(Target.StateString, "交付中")) {
				viewHolder.tv_score.setVisibility(View.VISIBLE);
				viewHolder.tv_score.setText("评分："+Target.Score+"分");
			} else {
				viewHolder.tv_score.setVisibility(View.GONE);
			}

			viewHolder.my_progress.setVisibility(View.GONE);
			viewHolder.count.setVisibility(View.GONE);

		}
	 
		if(Target.State==7){//指标终止
			viewHolder.iv_stop.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_stop.setVisibility(View.GONE);
		}

		linearLayout.addView(convertView);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
			}
		});
	}

	/**
	 * Holds the views of one target row, so each is found only once per row.
	 */
	private class ViewHolder {
		TextView tv_title, WeightValue, tv_detail, lasttime,imageView1;
		View line, line2;
		TextView count;
		MyProgress my_progress;
		ImageView iv_stop; // 指标终止
		TextView tv_score;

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
		// The group row is reused when possible. Every view inside it is set again below, so no
		// stale values from an earlier group remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_targetgroup_item, null);
		}
		ImageView imageView4 = (ImageView) convertView
				.findViewById(R.id.imageView4);
		// A group with no children shows no arrow. Otherwise the arrow points up when the group is
		// expanded and down when it is collapsed.
		if (getChildrenCount(groupPosition) == 0) {
			imageView4.setVisibility(View.GONE);
		} else {
			imageView4.setVisibility(View.VISIBLE);
			if (isExpanded) {
				imageView4.setImageResource(R.drawable.icon_up);
			} else {
				imageView4.setImageResource(R.drawable.icon_down);
			}
		}
		TextView tv_values = (TextView) convertView
				.findViewById(R.id.textView1);
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView3);
		tv_name.setText(list.get(groupPosition).UserName);
		// The completion value is turned into text with String.valueOf, and then a percent sign is
		// appended.
		tv_values.setText(new StringBuilder(
				String.valueOf(list.get(groupPosition).TargetCompletionValue))
				.append("%").toString());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

}
