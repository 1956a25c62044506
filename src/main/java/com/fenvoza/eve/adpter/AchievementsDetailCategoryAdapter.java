/*
 * Flattens a list of achievement categories into one sectioned ListView, where each category
 * supplies getItemCount() rows and its item 0 is a title string drawn as a header that cannot be
 * clicked. getItem and getItemViewType both walk the categories, subtracting each category's size
 * from the position to find the category and the index within it. getView uses that type to pick
 * the title layout or the plan-result layout, and isEnabled uses it to block clicks on titles.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Achieve;
import com.fenvoza.eve.model.AchievementsCategory;

import java.util.ArrayList;

public class AchievementsDetailCategoryAdapter extends BaseAdapter {
	/**
	 * View types returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1,
	 * which is why getViewTypeCount returns 2.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private LayoutInflater mInflater;
	private ArrayList<AchievementsCategory> mListData;
	private Context context;

	public AchievementsDetailCategoryAdapter(Context context,ArrayList<AchievementsCategory> pData) { // 构造函数
		mListData = pData;
		mInflater = LayoutInflater.from(context);
		this.context=context;
	}

	@Override
	public int getCount() {
		// The row count is the sum of every category's item count, title rows included; a null
		// list gives 0.
		int count = 0;
		if (mListData != null) {
			for (AchievementsCategory category : mListData) {
				count += category.getItemCount();
			}
			return count;
		} else {
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		if (mListData != null && position >= 0 && position <= getCount()) {
			// Example: category sizes 3 and 2 give rows 0 to 4. For position 3 the first category
			// yields index 3, which is not below 3, so the start moves to 3 and the second
			// category yields index 0, its first item.
			int categroyFirstIndex = 0;
			for (AchievementsCategory category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					o = category.getItem(categoryIndex);
					break;
				}
				categroyFirstIndex += size;
			}
		}

		return o;
	}

	@Override
	public int getItemViewType(int position) { // 判断当前类型
		int type = TYPE_ITEM;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (AchievementsCategory category : mListData) {
				int size = category.getItemCount();
				// 在当前分类中的索引值
				int categoryIndex = position - categroyFirstIndex;
				// A position is a header only when it lands exactly on a category's first row;
				// every other position, including those outside the range, keeps the TYPE_ITEM
				// default.
				if (categoryIndex == 0) {
					type = TYPE_CATEGORY_ITEM;
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_category_title,
						null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.title);
			// Header rows expect the category's item 0 to be a String; the three listed titles get
			// red, yellow or blue text.
			String category = (String) getItem(position);
			if(TextUtils.equals(category, "已延期")){
				tv.setTextColor(context.getResources().getColor(R.color.plantxtred));
			}else if(TextUtils.equals(category, "今日计划")){
				tv.setTextColor(context.getResources().getColor(R.color.plantxtyellow));
			}else if(TextUtils.equals(category, "月度重点")){
				tv.setTextColor(context.getResources().getColor(R.color.plantxtblue));
			}
			tv.setText(category);
			break;
		case TYPE_ITEM:
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_achievements_manage, null);
				holder = new ViewHolder();
				holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();	
			}
			Achieve.PlanResultDetails achievementsDetail = (Achieve.PlanResultDetails) getItem(position);
			String names="";
			// TextUtils.equals against null is true only when CheckScoreLevel is null, and then
			// the evaluation label is left with nothing after it.
			if(TextUtils.equals(achievementsDetail.CheckScoreLevel, null)){
				 names="工作评价: "+"\n"+"状态: "+achievementsDetail.PlanStateText;
			}else{
				 names="工作评价: "+achievementsDetail.CheckScoreLevel+"\n"+"状态: "+achievementsDetail.PlanStateText;
			}
			holder.tv_title.setText(achievementsDetail.Name+"\n"+names);
			break;
		}

		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (getItemViewType(position) == TYPE_CATEGORY_ITEM) {
			return false;
		} else {
			return true;
		}
	}
	private class ViewHolder{
		TextView tv_title;
	}
}
