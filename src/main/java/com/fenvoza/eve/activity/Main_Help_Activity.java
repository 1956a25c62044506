/*
 * Menu screen that opens the plan and monthly-key screens and shows pending-approval badges.
 * onCreate requests backlog counts (1034) and hides the plan-approval entry and its divider when
 * EveApplication.isOpenPlanApproval is false. finished() parses the count list, and initCount()
 * updates two badges from it. The two approval screens are opened for a result, and any screen
 * that returns triggers a fresh count request so the badges reflect work done there.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class Main_Help_Activity extends BaseActivity implements OnRequstFinishInterface {
	private ArrayList<Count> AllCount = new ArrayList<Count>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_help);
		setCenterTitle("菜单");
		GetBacklogMessageCount();
		//判断计划审批项可否显示  true为显示 false为隐藏
				if(!EveApplication.isOpenPlanApproval){
					View btn_planapproval=findViewById(R.id.btn_planapproval);
					btn_planapproval.setVisibility(View.GONE);
					View line_planapproval = findViewById(R.id.line_planapproval);
					line_planapproval.setVisibility(View.GONE);
				}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_planmanage:
			Intent mIntent1 = new Intent(this, PlanHistoryActivity.class);
			startActivity(mIntent1);
			break;
		case R.id.btn_planapproval:
			Intent mIntent2 = new Intent(this, AchievementsManageActivity.class);
			// The same value is passed both as the Type extra and as the request code.
			mIntent2.putExtra("Type", 1074);
			startActivityForResult(mIntent2, 1074);
			break;
		case R.id.btn_monthlykeymanagement:
			Intent mIntent3 = new Intent(this, TargetAdministrationActivity.class);
			startActivity(mIntent3);
			break;
		case R.id.btn_monthlykeyapproval:
			Intent mIntent4 = new Intent(this, TargetApprovalActivity.class);
			mIntent4.putExtra("Type", 1070);
			startActivityForResult(mIntent4, 1070);
			break;
		case R.id.btn_help:
			Intent mIntent5 = new Intent(this, TargetWeigthSetActivity.class);
			startActivity(mIntent5);
			break;
		default:
			break;
		}
	}
	private void GetBacklogMessageCount() {
		AjaxParams params = new AjaxParams();
		// MessageType 0 is sent as is; the reply is a list that initCount() reads by position.
		params.put("MessageType", "0");
		HttpUtils.getData(1034, this,
				UrlUtil.getUrl("api/BacklogMessage/GetBacklogMessageCount", this), params, this,false);
	}
	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1034:
			// Replaces the list with a fresh JSON array of Count records.
			AllCount = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<Count>>() {
							});
			initCount();
			break;

		default:
			break;
		}
	}
private void initCount(){
		
		TextView planapproval_count=(TextView)findViewById(R.id.planapproval_count);
		// Entry 2 drives the plan-approval badge and entry 4 the monthly-key badge, so the reply
		// must hold at least five entries. A badge shows only for a positive count, and the plan
		// badge also needs isOpenPlanApproval; e.g. a MessageCount of 3 shows "3", while 0 hides
		// the badge.
		if(AllCount.get(2).MessageCount >0 && (EveApplication.isOpenPlanApproval)){
			planapproval_count.setVisibility(View.VISIBLE);
			planapproval_count.setText(AllCount.get(2).MessageCount+"");
		}else{
			planapproval_count.setVisibility(View.GONE);
		}
		TextView monthlykeyapproval_count=(TextView)findViewById(R.id.monthlykeyapproval_count);
		if(AllCount.get(4).MessageCount >0){
			monthlykeyapproval_count.setVisibility(View.VISIBLE);
			monthlykeyapproval_count.setText(AllCount.get(4).MessageCount+"");
		}else{
			monthlykeyapproval_count.setVisibility(View.GONE);
		}
	}
	@Override
	public void failure() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Runs for every returning activity, whatever its requestCode or resultCode.
			GetBacklogMessageCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

}
