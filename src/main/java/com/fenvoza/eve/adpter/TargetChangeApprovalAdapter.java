/*
 * Binds a list of TargetApprovalModel records to list rows, one row per record in list order. Each
 * row shows the name, state, responsible user, start and end times and description, plus a count
 * and progress bar for quantity targets. The list given to the constructor replaces the empty
 * default and is read by getCount and getView.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetApprovalModel;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;

public class TargetChangeApprovalAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TargetApprovalModel> TargetApprovalList = new ArrayList<TargetApprovalModel>();

    public TargetChangeApprovalAdapter(Context context, ArrayList<TargetApprovalModel> dataList) {
        mContext = context;
        this.TargetApprovalList = dataList;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so a null list passed to the constructor throws
        // here.
        return TargetApprovalList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem; getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already holds its ViewHolder in its tag, so the lookups below run only
        // when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.items_target_change_approval, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
            viewHolder.tv_Targetvolume = (TextView) convertView.findViewById(R.id.tv_Targetvolume);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.ll_pro=(LinearLayout) convertView.findViewById(R.id.ll_pro);
            viewHolder.my_progress=(MyProgress) convertView.findViewById(R.id.my_progress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TargetApprovalModel TargetApproval = TargetApprovalList.get(position);
        viewHolder.tv_title.setText(TargetApproval.Name);
        viewHolder.tv_name.setText(TargetApproval.StateString);
        // The responsible user is shown after the label "负责人:".
        viewHolder.textView1.setText("负责人:"+TargetApproval.UserName);
        viewHolder.tv_starttime.setText(TargetApproval.StartTimeString);
        viewHolder.tv_endtime.setText(TargetApproval.EndTimeString);
        viewHolder.tv_Targetvolume.setText(TargetApproval.DescriptiveText);

        // Quantity targets (TargetType 0) show completed over target volume plus unit, such as
        // "30/100件"; IncreaseDecrease 1 hides the bar while keeping the count.
        if (TargetApproval.TargetType==0) {
            viewHolder.count.setText(TargetApproval.CompletionQuantity+"/"+TargetApproval.TargetVolume+TargetApproval.Unit);
            if (TargetApproval.IncreaseDecrease==1) {
                viewHolder.my_progress.setVisibility(View.GONE);
            }else{
                viewHolder.my_progress.setVisibility(View.VISIBLE);
                // The rate is parsed as a double and truncated, so "62.5" gives progress 62 of
                // 100. A null or non-numeric rate throws, is caught and printed, and the remaining
                // calls are skipped.
                try {
                    viewHolder.my_progress.setMax(100);
                    viewHolder.my_progress.setProgress((int) Double.parseDouble(TargetApproval.CompletionRate));
                    viewHolder.my_progress.setText(TargetApproval.CompletionRate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewHolder.count.setVisibility(View.VISIBLE);
        }else{
            // Other target types hide both the count and the bar, which a recycled row may still
            // show from a quantity target.
            viewHolder.my_progress.setVisibility(View.GONE);
            viewHolder.count.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; one is created for each inflated row.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_name;
        TextView tv_starttime;
        TextView tv_endtime;
        TextView tv_Targetvolume;
        TextView count;
        MyProgress my_progress;
        LinearLayout ll_pro;
        TextView textView1;
    }
}
