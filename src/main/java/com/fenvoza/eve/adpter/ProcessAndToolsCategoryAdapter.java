/*
 * Flattens a list of ProcessAndToolsCategory groups into one list view with two row types. The
 * first index of each category is a header whose item is a String title, and the other indexes are
 * JobActionItem rows with a point icon chosen by Flag. getCount, getItem and getItemViewType each
 * walk the categories and add up getItemCount to map a flat position to a category and an index
 * within it. Header rows are disabled through isEnabled.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.JobActionItem;
import com.fenvoza.eve.model.ProcessAndToolsCategory;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ProcessAndToolsCategoryAdapter extends BaseAdapter {
    private ArrayList<ProcessAndToolsCategory> mListData;
    private LabaPlay mLabaPlay;
    private LayoutInflater mInflater;
    private Context context;
   
    public ProcessAndToolsCategoryAdapter(Context context,
            ArrayList<ProcessAndToolsCategory> pData) {
        mListData = pData;
        mInflater = LayoutInflater.from(context);
        mLabaPlay = new LabaPlay(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Adds up every category's getItemCount, header index included, because getItemViewType
        // treats each category's first index as its header. A null list gives 0.
        int count = 0;
        if (mListData != null) {
            for (ProcessAndToolsCategory category : this.mListData) {
                count += category.getItemCount();
            }
            return count;
        }else{
        	
        	return count;
        }
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        // Walks the categories while tracking the flat index where each one starts. Sizes 3 and 2
        // give starts 0 and 3, so position 4 maps to index 1 of the second category. A position
        // equal to getCount passes the range test but matches no category, so it yields null.
        if (mListData != null && position >= 0 && position <= this.getCount()) {
            int categroyFirstIndex = 0;
            for (ProcessAndToolsCategory category : this.mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return category.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
            return o;
        }else{
            return o;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header exactly when it equals a category's start index. With sizes 3 and
        // 2, positions 0 and 3 are headers and all others are items.
        if (mListData != null && position >= 0 && position <= this.getCount()) {
            int categroyFirstIndex = 0;
            for (ProcessAndToolsCategory category : this.mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex == 0) {
                    return TYPE_CATEGORY_ITEM;
                }
                categroyFirstIndex += size;
            }
            return TYPE_ITEM;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * The list requires view types in the range 0 to getViewTypeCount minus one, so the two types
     * are 0 and 1.
     */
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_CATEGORY_ITEM = 0;

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each type inflates its own layout. The list recycles views only within the same type, so
        // a header view never reaches the item branch.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
        case TYPE_CATEGORY_ITEM:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_category_title,null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.title);
            // The header item is cast to String, so each category must return its title at index
            // 0.
            String itemValue = (String) getItem(position);
            textView.setText(itemValue);
            break;
        case TYPE_ITEM:
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_processandtools_content, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.textView1);
                viewHolder.iv_laba = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JobActionItem  job = (JobActionItem) getItem(position);
            viewHolder.tv_detail.setText(job.Name);
        	// Both branches set an image, point2 when Flag is true and point1 otherwise, so a
        	// recycled row never keeps the previous row's icon.
        	if (job.Flag) {
        		viewHolder.iv_laba.setImageResource(R.drawable.point2);
			}else{
				
				viewHolder.iv_laba.setImageResource(R.drawable.point1);
			}
            
            break;
        }
       
        return convertView;

    }
   
	@Override
	public boolean areAllItemsEnabled() {
		 return false;
	}

	/**
	 * Headers return false so they cannot be clicked or selected. Because areAllItemsEnabled
	 * returns false, the list checks isEnabled row by row.
	 */
	@Override
	public boolean isEnabled(int position) {
	    return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	private class ViewHolder {
        TextView tv_detail;
        ImageView iv_laba;

    }
}
