/*
 * Shows a list of ResultManageStatisticsGrid items passed in the launching intent, and opens a
 * follow-up screen for the item the user taps. The Type extra (1070 when absent) picks the route.
 * With 1070, items whose StateString is "交付中" open TargetDetailActivity and all others open
 * TargetCreateActivity. Any other Type opens PlanCreateActivity with a Plan that carries only the
 * item's ID. When a child screen returns RESULT_OK with an "ID" extra, matching items are removed
 * from the list; an empty list closes the screen with RESULT_OK, otherwise the adapter is
 * refreshed.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.PlanMonthImprotantAdapter;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;

import java.util.ArrayList;

public class ApprovalPlanMonthImportantsListActivity  extends BaseActivity{
	private PullToRefreshListView mPtrListView;
	private ListView listView;
	private PlanMonthImprotantAdapter achievementsAdapter;
	/**
	 * Starts empty but is replaced in init by the intent's "planMonthImportantsList" extra. The
	 * adapter is built over that instance, and onActivityResult removes items from it.
	 */
	ArrayList<ResultManageStatisticsGrid> planMonthImportantsList=new ArrayList<ResultManageStatisticsGrid>();
	/**
	 * Read once in init. It sets the adapter's mode and decides which screen a tap opens.
	 */
	private int Type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements_manage);
		// Hides the ll_top section of the shared layout, which this screen does not use.
		setViewVisibility(R.id.ll_top, View.GONE);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		String Name = intent.getStringExtra("Name");
		Type = intent.getIntExtra("Type", 1070);
		planMonthImportantsList = (ArrayList<ResultManageStatisticsGrid>) intent.getSerializableExtra("planMonthImportantsList");

		setCenterTitle(Name);
		
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);
		// With pull gestures disabled, the widget works as a plain list that holds the refresh
		// header.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = mPtrListView.getRefreshableView();
		achievementsAdapter = new PlanMonthImprotantAdapter(this, Type, planMonthImportantsList);
		
		listView.setAdapter(achievementsAdapter);
		listView.setDivider(null);		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// the pull-to-refresh header occupies position 0
				ResultManageStatisticsGrid res = (ResultManageStatisticsGrid) achievementsAdapter.getItem(arg2 - 1);
				
				// Both 1070 routes use request code 1070, so onActivityResult handles their
				// results the same way.
				if (Type == 1070) {
					if(res.StateString.equals("交付中")){
						Intent intent = new Intent(ApprovalPlanMonthImportantsListActivity.this,TargetDetailActivity.class);
						// The detail screen gets the ID as a string under "plan" and Type as the
						// string "1". The create screen gets an int Type and the whole item.
						intent.putExtra("plan", res.ID+"");
						intent.putExtra("Type", "1");
						startActivityForResult(intent, 1070);
					}
					else {
						Intent intent = new Intent(ApprovalPlanMonthImportantsListActivity.this, TargetCreateActivity.class);
						intent.putExtra("Type", 1070);
						intent.putExtra("Data", res);
						startActivityForResult(intent, 1070);
					}
				}
				else {
					Intent intent = new Intent(ApprovalPlanMonthImportantsListActivity.this, PlanCreateActivity.class);
					Plan plan = new Plan();
					plan.ID =res.ID+"";
					intent.putExtra("plan", plan);
					// The request code matches addPlanType, so the result lands in the 1021 case.
					intent.putExtra("addPlanType", 1021);
					startActivityForResult(intent, 1021);
				}
				
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports RESULT_OK to the caller whether or not any item was handled.
				setResult(RESULT_OK);
				finish();
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1070:
				try {
					// -1 is the fallback when the child sends no ID. It then matches only an item
					// whose ID is -1.
					int ID = data.getIntExtra("ID", -1);
					for(int i =0;i<planMonthImportantsList.size();i++){
						if(planMonthImportantsList.get(i).ID ==ID){
							planMonthImportantsList.remove(i);
						}
					}
					// Example: one item with ID 5 and a child that returns ID 5. The item is
					// removed, the size becomes 0, and this screen finishes with RESULT_OK.
					if(planMonthImportantsList.size()==0){
						setResult(RESULT_OK);
						finish();
					}else{	
						// This branch always refreshes in mode 1070, while the 1021 branch passes
						// the current Type.
						achievementsAdapter.updateListView(1070, planMonthImportantsList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			case 1021:
				try {
					int ID = data.getIntExtra("ID", -1);
					for(int i =0;i<planMonthImportantsList.size();i++){
						if(planMonthImportantsList.get(i).ID ==ID){
							planMonthImportantsList.remove(i);
						}
					}
					if(planMonthImportantsList.size()==0){
						setResult(RESULT_OK);
						finish();
					}else{	
						achievementsAdapter.updateListView(Type, planMonthImportantsList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			default:
				break;
			}
		}
	}
	
	public void onPause() {
		super.onPause();
		// Sent on every pause, so receivers of this action are told each time this screen leaves
		// the foreground.
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}
	
}
