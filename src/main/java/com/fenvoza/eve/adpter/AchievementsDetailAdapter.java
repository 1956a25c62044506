/*
 * Lists the plan-result details of one achievement with one text-only row each, reusing the row
 * view whenever ListView passes one in. The isHasChecked flag given to the constructor is kept in
 * a field.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Achieve;

import java.util.ArrayList;

/*
 * 工作评价适配器
 */
public class AchievementsDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Achieve.PlanResultDetails> achievementsDetails;
	private boolean isHasChecked;

	public AchievementsDetailAdapter(Context context, ArrayList<Achieve.PlanResultDetails> mPlanLs,boolean isHasChecked) {
		mContext = context;
		this.achievementsDetails = mPlanLs;
		this.isHasChecked = isHasChecked;
	}

	@Override
	public int getCount() {
		return achievementsDetails.size();
	}

	@Override
	public Object getItem(int arg0) {
		return achievementsDetails.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_achievements_manage, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		Achieve.PlanResultDetails achievementsDetail = achievementsDetails.get(pos);
		// The row text stacks three lines: Name, then the labelled CheckScoreLevel, then Classify;
		// string concatenation turns a null level or Classify into the text "null".
		String content = "工作评价: " + achievementsDetail.CheckScoreLevel + "\n" + achievementsDetail.Classify;
		tv_title.setText(achievementsDetail.Name + "\n" + content);

		return convertView;
	}
}
