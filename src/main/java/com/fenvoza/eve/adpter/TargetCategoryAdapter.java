/*
 * Flattens a list of TargetPlanCategory groups into one list view in which each group gives a
 * header row and then its target rows. getCount, getItem, getTargetCompletionValue and
 * getItemViewType each walk the groups in order, adding every group's getItemCount to a running
 * start offset until the position falls inside a group; relative index 0 is that group's header.
 * getView uses the view type to bind either a title layout or a target layout held in a
 * ViewHolder. isEnabled keeps header rows from being clicked.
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
import com.fenvoza.eve.model.LtTargetModels;
import com.fenvoza.eve.model.TargetPlanCategory;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

public class TargetCategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;                //声明布局填充者对象
	private ArrayList<TargetPlanCategory> mListData; //声明数据源，每个TargetPlanCategory包含内容项及其子项的数据
	private Context context;
	
	private final static  int TYPE_CATEGORY_ITEM = 0; //内容项的标识
	private final static  int TYPE_ITEM          = 1; //内容子项的标识
	public TargetCategoryAdapter(Context context,ArrayList<TargetPlanCategory> pData)
	{
		mListData     = pData;
		mInflater     = LayoutInflater.from(context);
		this.context  = context;
	}
	
	/**
	 * 替换适配器数据
	 * @param pData
	 */
	public void ReplacePlanCategoryAdapter(ArrayList<TargetPlanCategory> pData)
	{
		// Swapping the reference and calling notifyDataSetChanged makes the list view run getCount
		// and getView again on the new groups; a null list shows no rows.
		this.mListData = pData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		//总数为各内容项（含其子项）数量之和
		int result = 0;
		// A group's count includes its own header, so groups of sizes 3 and 4 give 7 positions.
		if(mListData != null)
		{
			for (TargetPlanCategory category : mListData)
			{
				result += category.getItemCount();
			}
		}
		return result;
	}

	/**
	 * 通过位置获取内容
	 * @param position 期望获取内容的位置
	 * @return 返回对应位置项的内容<br>
	 *         注意，内容项的类型是String类型而内容子项的类型则是LtTargetModels类型，使用前应加以判断
	 */
	@Override
	public Object getItem(int position)
	{
		if(mListData != null && position >= 0 && position <= getCount()){
			// Example with group sizes 3 and 4: position 4 is relative index 4 in the first group,
			// which is not below 3, so the offset becomes 3 and the second group's getItem(1) is
			// returned. A null list or a position past every group returns null.
			int categroyFirstIndex = 0;   
			for (TargetPlanCategory category : mListData)
			{
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;   //通过总的索引數减去第一项以及之前的子项，得到在该内容项中的相对位置。
				
				if(categoryIndex < size) //如果索引对应的值在子项数量的范围内，则返回其位置所对应的子项的内容
				{
					return category.getItem(categoryIndex);
				}
				categroyFirstIndex += size;  //否则从总的量当中减去这些项数，以方便统计下一内容项
			}
		}
		return null;
	}
	
	/**
	 * 通过位置获取所属内容项的总完成率
	 * @param position 期望获取内容的位置
	 * @return 返回该位置所属内容项的总完成率，找不到时返回null
	 */
	public String getTargetCompletionValue(int position)
	{
		// Uses the same offset walk as getItem but returns the group-wide completion value, so
		// every row of one group yields the same string.
		if(mListData != null && position >= 0 && position <= getCount()){
			int categroyFirstIndex = 0;   
			for (TargetPlanCategory category : mListData)
			{
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;   //通过总的索引數减去第一项以及之前的子项，得到在该内容项中的相对位置。
				
				if(categoryIndex < size) //如果索引对应的值在子项数量的范围内，则返回该内容项的总完成率
				{
					return category.getTargetCompletionValue();
				}
				categroyFirstIndex += size;  //否则从总的量当中减去这些项数，以方便统计下一内容项
			}
		}
		return null;
	}

	/**
	 * 返回对应位置的视图类型：内容项或子项
	 */
	@Override
	public int getItemViewType(int position)
	{
		if(mListData != null && position >= 0 && position <= getCount())
		{
			int categroyFirstIndex = 0;                                        //记录上一个父项应对应的位置起点
			for (TargetPlanCategory category : mListData)
			{
				// Only a relative index of exactly 0 counts here. With sizes 3 and 4, position 3
				// is the second group's header, while position 5 gives 5 and then 2, never 0, and
				// falls through to TYPE_ITEM.
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;             //得到在该内容项中的相对位置
				
				if(categoryIndex == 0) //相对位置为0即为内容项本身
				{
					return TYPE_CATEGORY_ITEM;                                 //返回内容项标识
				}
				categroyFirstIndex += size;                                    //否则加上该项（包括父项和子项）的数量，记录在总的起点当中，以方便统计下一个父项对应的位置
			}
			return TYPE_ITEM;                                                  //否则返回子项标识
		}
		return TYPE_ITEM;
	}

	/**
	 * 返回视图种类
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, because the list view
		// keeps a separate recycle pool for each type.
		return 2;  //item视图分为内容项和子项两种
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//根据类型填充内容项或子项的视图
		int rowType = getItemViewType(position);
		switch (rowType)
		{
		case TYPE_CATEGORY_ITEM:
			// Recycling is per type, so a non-null convertView here is a title row from an earlier
			// call.
			if(convertView == null)  //如果是第一次获取item视图那么没有缓存
			{
				convertView = mInflater.inflate(R.layout.item_category_title, null); //填充内容项的布局
			}
			
			//开始填充
			TextView textView = (TextView)convertView.findViewById(R.id.title);      //内容项的标题文本
			TextView tv_TargetCompletionValue = (TextView)convertView.findViewById(R.id.tv_TargetCompletionValue);
			String itemValue = (String)getItem(position);                 //内容项的标题
			
			tv_TargetCompletionValue.setVisibility(View.VISIBLE);
			// The completion text is hidden when the value is null, empty or exactly "0";
			// otherwise "85" is shown as "总完成率：85%".
			if (TextUtils.isEmpty(getTargetCompletionValue(position))||
					TextUtils.equals(getTargetCompletionValue(position), "0")) {
				tv_TargetCompletionValue.setVisibility(View.GONE);
			}else{
				tv_TargetCompletionValue.setVisibility(View.VISIBLE);
				tv_TargetCompletionValue.setText("总完成率："+getTargetCompletionValue(position)+"%");
			}
			
			View line1=convertView.findViewById(R.id.line1);
			
			// The first row gets no top divider, so the list does not open with a line.
			if (position==0){
				line1.setVisibility(View.GONE);
			}else {
				line1.setVisibility(View.VISIBLE);
			}
			
			textView.setText(itemValue);
			
			//填充结束
			break;
		case TYPE_ITEM:
			ViewHolder viewHolder;
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_category_target, null);
	
				viewHolder = new ViewHolder();
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.WeightValue = (TextView) convertView.findViewById(R.id.WeightValue);
				viewHolder.tv_wei = (TextView) convertView.findViewById(R.id.tv_wei);
				viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				viewHolder.lasttime = (TextView) convertView.findViewById(R.id.lasttime);
				viewHolder.imageView1 = (TextView) convertView.findViewById(R.id.imageView1);
				viewHolder.line = convertView.findViewById(R.id.line);
				viewHolder.line2 = convertView.findViewById(R.id.line2);
				viewHolder.count = (TextView)convertView.findViewById(R.id.count);
				viewHolder.my_progress=(MyProgress)convertView.findViewById(R.id.my_progress);
				viewHolder.iv_stop=(ImageView)convertView.findViewById(R.id.iv_stop);
				viewHolder.tv_score=(TextView)convertView.findViewById(R.id.tv_score);
				convertView.setTag(viewHolder);
			}
			else
			{
				// Target rows store their ViewHolder as the tag when they are inflated, so the
				// findViewById lookups run once per row.
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// The divider is hidden when the row just above is a header, so no line sits directly
			// under a group title.
			if (getItemViewType(position - 1) == TYPE_CATEGORY_ITEM) {
				viewHolder.line.setVisibility(View.GONE);
			}else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			
			final LtTargetModels Target = (LtTargetModels)getItem(position);
			viewHolder.tv_title.setText(Target.Name);
			
			//权重隐藏
			if (TextUtils.equals(Target.StateString, "发布中")
					|| TextUtils.equals(Target.StateString, "已驳回")
					|| TextUtils.isEmpty(Target.WeightValue)) {
				// Weight and its label are hidden for the states 发布中 and 已驳回, or when the weight
				// is empty; otherwise a weight of "20" shows as "20%".
				viewHolder.WeightValue.setVisibility(View.GONE);
				viewHolder.tv_wei.setVisibility(View.GONE);
			}else{
				viewHolder.WeightValue.setVisibility(View.VISIBLE);
				viewHolder.tv_wei.setVisibility(View.VISIBLE);
				viewHolder.WeightValue.setText(Target.WeightValue+"%");
			}
			
			viewHolder.tv_detail.setText(Target.StateString);
			viewHolder.lasttime.setText(Target.DescriptiveText);
			
			if (Target.IsDelivery) {
				viewHolder.imageView1.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageView1.setVisibility(View.GONE);
			}
			
			// Quantity targets (TargetType 0) show completed over target volume plus unit, for
			// example "30/100件". IncreaseDecrease 1 hides the bar but keeps the count.
			if (Target.TargetType==0) {
				viewHolder.count.setText(Target.CompletionQuantity+"/"+Target.TargetVolume+Target.Unit);
				if (Target.IncreaseDecrease==1) {
					viewHolder.my_progress.setVisibility(View.GONE);
				}else{
					viewHolder.my_progress.setVisibility(View.VISIBLE);
				}
				
				// The rate is parsed as a double and truncated, so "45.8" sets 45 of 100. A null
				// or non-numeric rate throws, is caught and printed, and the later calls in the
				// block are skipped.
				try {
					viewHolder.my_progress.setMax(100);
					viewHolder.my_progress.setProgress((int) Double.parseDouble(Target.CompletionRate));
					viewHolder.my_progress.setText(Target.CompletionRate);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				// Count, bar and score visibility are set on every path because a recycled row
				// keeps the visibility of the target it showed before.
				viewHolder.count.setVisibility(View.VISIBLE);
				viewHolder.tv_score.setVisibility(View.GONE);
			}else {
				//按任务目标的评分
				if (TextUtils.equals(Target.StateString,"延期完成")
						|| TextUtils.equals(Target.StateString,"按时完成")
						|| TextUtils.equals(Target.StateString,"交付中")) {
					
					// Other target types show a score only in the states 延期完成, 按时完成 and 交付中, as
					// "评分：" plus the score plus "分".
					viewHolder.tv_score.setVisibility(View.VISIBLE);
					viewHolder.tv_score.setText("评分："+Target.Score+"分");
				}else {
					viewHolder.tv_score.setVisibility(View.GONE);
				}

				viewHolder.my_progress.setVisibility(View.GONE);
				viewHolder.count.setVisibility(View.GONE);
			}
			
			// State 7 shows the iv_stop icon; every other state hides it.
			if (Target.State==7) {
				viewHolder.iv_stop.setVisibility(View.VISIBLE);
			}else {
				viewHolder.iv_stop.setVisibility(View.GONE);
			}
			
			break;
		}
		return convertView;
	}
	

	private class ViewHolder
	{
		
		TextView tv_title;
		TextView WeightValue;
		TextView tv_wei;
		TextView tv_detail;
		TextView lasttime;
		TextView imageView1;
		private TextView count;
		private MyProgress my_progress;
		private View line,line2;
		private  ImageView iv_stop;
		private  TextView tv_score;
		
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list view ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so taps on group titles are ignored.
		if (getItemViewType(position) == TYPE_CATEGORY_ITEM) {
			return false;
		}else {
			return true;
		}
	}



}
