/*
 * Shows approval results grouped under headers in one list view. Each ResultCategory contributes a
 * String header at its first index, followed by ResultManageStatisticsGrid rows. getCount, getItem
 * and getItemViewType map flat positions onto categories the same way, by adding up getItemCount.
 * Header text is coloured according to its value. Item rows show a user name, that user's
 * UnApprovedCount and a round avatar loaded through FinalBitmap, with failBitmap as placeholder
 * and fallback. Headers are disabled through isEnabled.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.ResultCategory;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class ResultCategoryAdapter extends BaseAdapter {
    private ArrayList<ResultCategory> mListData;
    private LabaPlay mLabaPlay;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Decoded once from user_photo in the constructor and reused for every row whose avatar is
     * missing, and as the loading and error image.
     */
    Bitmap failBitmap;
    /**
     * One FinalBitmap instance serves every avatar in this adapter.
     */
    private FinalBitmap fb;
    public ResultCategoryAdapter(Context context,
            ArrayList<ResultCategory> pData) {
        mListData = pData;
        mInflater = LayoutInflater.from(context);
        mLabaPlay = new LabaPlay(context);
        this.context = context;
    	fb = FinalBitmap.create(context);
    	failBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.user_photo);
         	
    }

    @Override
    public int getCount() {
        // Total of each category's getItemCount, header index included; a null list gives 0.
        int count = 0;
        if (mListData != null) {
            for (ResultCategory category : this.mListData) {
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
        // Sizes 2 and 4 give starts 0 and 2, so position 3 maps to index 1 of the second category.
        // A position at or past the total yields null.
        if (mListData != null && position >= 0 && position <= this.getCount()) {
            int categroyFirstIndex = 0;
            for (ResultCategory category : this.mListData) {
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
        // A position is a header exactly when it equals some category's start index; every other
        // position is an item.
        if (mListData != null && position >= 0 && position <= this.getCount()) {
            int categroyFirstIndex = 0;
            for (ResultCategory category : this.mListData) {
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

    private final static int TYPE_ITEM = 1;//审核结果， 和该结果下的ITEM  
    /**
     * 0 and 1 keep both types inside the range 0 to getViewTypeCount minus one that the list
     * requires.
     */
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
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
        case TYPE_CATEGORY_ITEM:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_category_title,null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.title);
            String itemValue = (String) getItem(position);
            // Only the two listed header values get a colour, red or blue. Any other title leaves
            // the text colour unchanged.
            if (TextUtils.equals(itemValue, "未审核")) {
            	textView.setTextColor(context.getResources().getColor(R.color.plantxtred));
			}else if (TextUtils.equals(itemValue, "已审核")) {
				textView.setTextColor(context.getResources().getColor(R.color.plantxtblue));
			}
            textView.setText(itemValue);
            break;
        case TYPE_ITEM://结果ITEM
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.items_approval, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.count = (TextView) convertView.findViewById(R.id.count);
                viewHolder.iv_head= (XCRoundImageView) convertView.findViewById(R.id.iv_head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The item is cast to ResultManageStatisticsGrid, and UnApprovedCount is turned into
            // text by appending an empty string.
            ResultManageStatisticsGrid  achievementsManage = (ResultManageStatisticsGrid) getItem(position);
            viewHolder.count.setText(achievementsManage.UnApprovedCount+"");
            viewHolder.tv_title.setText(achievementsManage.UserName);
            // A null or empty photo URL sets failBitmap directly. Otherwise FinalBitmap loads the
            // URL, with failBitmap passed as both the loading and the error image.
            if (TextUtils.isEmpty(achievementsManage.UserPhotoUrl)) {
            	viewHolder.iv_head.setImageBitmap(failBitmap);
			}else{
				fb.display(viewHolder.iv_head, achievementsManage.UserPhotoUrl, failBitmap, failBitmap);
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
	 * Header rows are disabled, so only result rows react to clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
	    return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	private class ViewHolder {
        TextView tv_title;
        TextView count;
        XCRoundImageView iv_head;
    }
}
