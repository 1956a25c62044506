/*
 * Shows a list of LtTargetModels as target rows. Each row holds the name, an optional weight, the
 * state, a description, a delivery mark, a stop mark, and either a quantity with a progress bar or
 * a score, depending on TargetType. The list can be swapped with ReplacePlanCategoryAdapter, which
 * also triggers a redraw. Rows are recycled through a tagged ViewHolder, so every visibility is
 * set in both branches each time.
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
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;
import java.util.List;

public class TargetListAdapter extends BaseAdapter {
    /**
     * The list held here is the caller's list, used by reference. The constructor and
     * ReplacePlanCategoryAdapter both assign it directly.
     */
    private List<LtTargetModels> mListData = new ArrayList<LtTargetModels>();
    private LayoutInflater mInflater;
    private Context context;

    public TargetListAdapter(Context context, ArrayList<LtTargetModels> pData) {
        this.mListData = pData;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * 重新设置适配器数据并刷新
     */
    public void ReplacePlanCategoryAdapter(ArrayList<LtTargetModels> pData) {
        // Swaps in the new list and calls notifyDataSetChanged, so the ListView asks again for the
        // count and the rows.
        this.mListData = pData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // If the list is null, the exception is caught and the adapter reports zero rows.
        int sum = 0;
        try {
            sum = mListData.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared, but getItemViewType is not overridden. BaseAdapter's
        // default returns 0 for every position, so every row uses the same type.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tv_title, WeightValue, tv_detail, lasttime,tv_wei,imageView1;
        View line, line2;
        TextView count;
        MyProgress my_progress;
        ImageView iv_stop; // 指标终止
        TextView tv_score;

    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row layout is inflated and its views are looked up only for a new row. Recycled rows
        // get their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category_target1,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.WeightValue = (TextView) convertView
                    .findViewById(R.id.WeightValue);
            viewHolder.tv_wei = (TextView) convertView
                    .findViewById(R.id.tv_wei);
            viewHolder.tv_detail = (TextView) convertView
                    .findViewById(R.id.tv_detail);
            viewHolder.lasttime = (TextView) convertView
                    .findViewById(R.id.lasttime);
            viewHolder.imageView1 = (TextView) convertView
					.findViewById(R.id.imageView1);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.line2 = convertView.findViewById(R.id.line2);

            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.my_progress = (MyProgress) convertView
                    .findViewById(R.id.my_progress);
            viewHolder.iv_stop = (ImageView) convertView
                    .findViewById(R.id.iv_stop);
            viewHolder.tv_score = (TextView) convertView
                    .findViewById(R.id.tv_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The top separator is hidden on the first row and shown on all others. The else branch
        // resets the separator on recycled rows that were once at position 0.
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        }else{
        	viewHolder.line.setVisibility(View.VISIBLE);
        }

        final LtTargetModels Target = (LtTargetModels) getItem(position);
        viewHolder.tv_title.setText(Target.Name);
        // The weight and its tv_wei companion are shown or hidden together. They are hidden for
        // the two listed state labels or when there is no weight. Otherwise the weight gets a
        // percent sign, so "30" becomes "30%".
        if ((TextUtils.equals(Target.StateString, "发布中") || TextUtils.equals(
                Target.StateString, "已驳回"))
                || TextUtils.isEmpty(Target.WeightValue)) {
            viewHolder.WeightValue.setVisibility(View.GONE);
            viewHolder.tv_wei.setVisibility(View.GONE);
        } else {
            viewHolder.WeightValue.setVisibility(View.VISIBLE);
            viewHolder.tv_wei.setVisibility(View.VISIBLE);
            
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
        // Type 0 shows completed over target quantity with the unit, such as "3/10" followed by
        // Unit, and hides the score. Other types hide the count and the bar, and may show a score.
        if (Target.TargetType == 0) {
        	
        	 viewHolder.count.setText(new StringBuilder(String.valueOf(Target.CompletionQuantity)).append("/")
                     .append(Target.TargetVolume).append(Target.Unit).toString());
            
        	// When IncreaseDecrease is 1, the bar is hidden, but its value is still set below.
        	if(Target.IncreaseDecrease == 1)
        		viewHolder.my_progress.setVisibility(View.GONE);
        	else
        		viewHolder.my_progress.setVisibility(View.VISIBLE);
        	
        	try{
        		viewHolder.my_progress.setMax(100);
                // The rate is parsed as a double and truncated, so "45.8" gives progress 45 out of
                // 100. A null or non-numeric rate is caught, which leaves the bar's value and text
                // as they were.
                viewHolder.my_progress.setProgress((int)Double.parseDouble(Target.CompletionRate));
                
                viewHolder.my_progress.setText(Target.CompletionRate);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
            

            viewHolder.count.setVisibility(View.VISIBLE);
            viewHolder.tv_score.setVisibility(View.GONE);
        } else {
            // The score is shown only for the three listed state labels. Otherwise it is hidden,
            // so a recycled row does not keep an old score.
            if (TextUtils.equals(Target.StateString, "延期完成")
                    || TextUtils.equals(Target.StateString, "按时完成")|| TextUtils.equals(Target.StateString, "交付中")) {
                viewHolder.tv_score.setVisibility(View.VISIBLE);
                viewHolder.tv_score.setText("评分："+Target.Score+"分");
            }else {
            	
				viewHolder.tv_score.setVisibility(View.GONE);
			}

            viewHolder.my_progress.setVisibility(View.GONE);
            viewHolder.count.setVisibility(View.GONE);
        }
        if (Target.State == 7) {// 指标终止
            viewHolder.iv_stop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_stop.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The default getItemViewType returns 0 for every position, so this check returns true for
        // every row.
        return getItemViewType(position) != 1;
    }
}
