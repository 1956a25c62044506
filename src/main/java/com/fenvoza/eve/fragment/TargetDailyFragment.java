/*
 * Shows the daily work entries under one monthly target as a hand-built list. On view creation it
 * requests the entries for the target ID held in ID. The HTTP helper answers through finished with
 * tag 1099, which parses the JSON into Dailys and calls init. init adds to ll_month_day_plan one
 * date header per group, followed by one row per entry, and shows the empty-state layout when no
 * group came back. Tapping a row opens the plan's execution page, and rows that have speech files
 * play them through the shared LabaPlay.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AchievementsExecutionProcessActivity;
import com.fenvoza.eve.model.ltDailyDetaileds;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class TargetDailyFragment extends BaseFragment implements OnRequstFinishInterface{
	public View mainView;
	private LinearLayout ll_month_day_plan;
	private RelativeLayout Rl_nodate;
	public String ID;
	private LabaPlay mLabaPlay;
	
	/**
	 * Groups as returned by the server, each with a Years label and its ltDailyDetaileds entries;
	 * each 1099 response replaces the whole list.
	 */
	public ArrayList<ltDailyDetaileds> Dailys = new ArrayList<ltDailyDetaileds>();
	
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_target_daily, null);
        Rl_nodate=(RelativeLayout) mainView.findViewById(R.id.Rl_nodate);
        ll_month_day_plan = (LinearLayout)mainView.findViewById(R.id.ll_month_day_plan);
        mLabaPlay = new LabaPlay(getActivity());
        // The request is fired here, so ID must already be assigned before the view is created.
        GetPlanMonthImportantDailys();
        return mainView;
    }

    /**
     * Rows are only appended, never cleared, so each call adds a full copy of Dailys below
     * whatever the container already holds.
     */
    private void init(){
    	for (int i = 0; i < Dailys.size(); i++) {
    		adddate(Dailys.get(i).Years);
    		for (int j = 0; j < Dailys.get(i).ltDailyDetaileds.size(); j++) {
    			addDayPlanItem(Dailys.get(i).ltDailyDetaileds.get(j), i,j);
			}
		}
		try {
			// An empty group list shows the no-data layout; groups that exist but hold no entries
			// still count as data here.
			if(Dailys.size()==0){
				Rl_nodate.setVisibility(View.VISIBLE);
			}else{
				Rl_nodate.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Rl_nodate.setVisibility(View.VISIBLE);
		}
	}
    /**
     * i and j locate the entry in Dailys (its group, then its position in that group); they are
     * needed to compare with the previous entry's day and to compute the playback index.
     */
    private void addDayPlanItem(final ltDailyDetaileds.DailyDetaileds allUnderLingPlan, final int i, final int j) {
   	 RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(getActivity(), R.layout.items_daily, null);
   	 TextView tv_title = (TextView)monthDayPlan.findViewById(R.id.tv_title);
	 tv_title.setText(allUnderLingPlan.UserName+":"+allUnderLingPlan.PlanName);
   	 TextView tv_Result=(TextView)monthDayPlan.findViewById(R.id.tv_Result);
   	 	if(TextUtils.isEmpty(allUnderLingPlan.ResultReport)){
			tv_Result.setText("汇报：没有工作汇报内容");
		}else{
			
			tv_Result.setText("汇报："+allUnderLingPlan.ResultReport);
		}
   	 TextView Day = (TextView)monthDayPlan.findViewById(R.id.tv_day);
   	 // only the first entry of a day shows the day number
   	 if (j > 0 && TextUtils.equals(allUnderLingPlan.ResultDay,Dailys.get(i).ltDailyDetaileds.get(j-1).ResultDay)) {
			Day.setText("");
		} else {
			// For days 3, 3, 5 in one group the labels read "3日", "", "5日"; the first entry of
			// every group always shows its day, because j is 0 there.
			Day.setText(allUnderLingPlan.ResultDay+"日");
		}
   	 final ImageView iv_laba = (ImageView)monthDayPlan.findViewById(R.id.iv_laba);
   	 
   	monthDayPlan.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent = new Intent(TargetDailyFragment.this.getActivity(), AchievementsExecutionProcessActivity.class);
			 intent.putExtra("ID", allUnderLingPlan.PlanID);
			 startActivity(intent);
		}
	});
   	 // Without speech files the speaker icon is disabled and shown greyed out, and no click
   	 // listener is attached to it.
   	 if(TextUtils.isEmpty(allUnderLingPlan.SpeechFiles)){
			 iv_laba.setEnabled(false);
			 iv_laba.setImageResource(R.drawable.sounddisable);
		 }else {
			 iv_laba.setEnabled(true);
			
			 if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
				 mLabaPlay.startRecordAnimation();
			 }else {
				 iv_laba.setImageResource(R.drawable.sound);
			 }
			 
			 // headers for groups 0..i are already added, so this is the row's position among rows
			 final int index = ll_month_day_plan.getChildCount() - i - 1;
			 iv_laba.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The index passed is the row's position across all groups, so each row has its own.
						mLabaPlay.play((ImageView)v, allUnderLingPlan.SpeechFiles,index);
					}
				});
		 }
	 
   	ll_month_day_plan.addView(monthDayPlan);
	}
    
	private void  adddate(String date) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(getActivity(), R.layout.target_association_plan_tag, null);
		TextView tv_date = (TextView)monthDayPlan.findViewById(R.id.tv_date);
		tv_date.setText(date);
		ll_month_day_plan.addView(monthDayPlan);
	}
    /**获取月目标下的每日工作
     * */
	private void GetPlanMonthImportantDailys() {
		AjaxParams params = new AjaxParams(); 
		params.put("TargetID", ID); 
		HttpUtils.getData(1099, getActivity(), UrlUtil.getUrl("api/MainLineTarget/GetPlanMonthImportantDailys",getActivity()), params, this, true);
	}
	@Override
	public void finished(int succ_id, String succ_value) {
		// An empty body is ignored, leaving Dailys and the view untouched.
		if(TextUtils.isEmpty(succ_value)){
			return;
		}
		switch (succ_id) {
		case 1099:
			Dailys = JSON.parseObject(succ_value, new TypeReference<ArrayList<ltDailyDetaileds>>() {});
			init();
			break;

		default:
			break;
		}
	}
	@Override
	public void failure() {
		
	}
    
}
