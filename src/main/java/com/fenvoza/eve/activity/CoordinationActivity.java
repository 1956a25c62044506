/*
 * Lets a user view or edit one coordination entry passed in as a PlanPartnerDetails extra: start
 * and end times, a description, a grid of partner people and an optional voice recording. init
 * copies the entry into the views and into two parallel lists of names and IDs. Taps on the grid
 * remove people, and the people picker (request 1103) replaces both lists. The recordUploadSuceess
 * and volumeToWord callbacks update the shared speech fields and the content text. Commit
 * validates, writes the edits back into the entry, builds a PlanPartnerJson and returns both with
 * Type 1, while cancel returns Type -1.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.GridViewAdapter;
import com.fenvoza.eve.model.PlanPartnerDetails;
import com.fenvoza.eve.model.PlanPartnerJson;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.model.ltPlanPartnerUsers;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

public class CoordinationActivity extends BaseActivity implements RecordButton.RecordListener {
	private GridView gridView;
	private GridViewAdapter adapter;
	/**
	 * Comma-joined IDs last returned by the people picker; set to "" when that selection is
	 * rejected, and kept equal to ListToString(IDList) by the grid listener installed after a
	 * picker result.
	 */
	private String selectedID = "";
	/**
	 * Read from the intent with a default of true; when false, the editing panels are hidden, grid
	 * taps do nothing and onClick ignores every button.
	 */
	private boolean canEdit;
	/**
	 * peoList and IDList are parallel: index i of peoList is the name for the ID at index i of
	 * IDList, so every add or remove touches both at the same position.
	 */
	private ArrayList<String> peoList = new ArrayList<String>();
	private ArrayList<String> IDList = new ArrayList<String>();
	/**
	 * Replaced in init by the intent extra, which must be present or the field reads below fail;
	 * commit writes the edits back into this object and returns it.
	 */
	private PlanPartnerDetails planPartnerDetails = new PlanPartnerDetails();
	private String speechFilesTime="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coordination);
		gridView = (GridView) findViewById(R.id.gridView1);
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		init();
	}

	private void init() {
		setCenterTitle("协同");
		planPartnerDetails = (PlanPartnerDetails) getIntent().getSerializableExtra("PlanPartnerDetails");
		type = getIntent().getStringExtra("type");
		canEdit = getIntent().getBooleanExtra("canEdit",true);
		if (!canEdit) {
			setViewVisibility(R.id.ll_operate, View.GONE);
			setViewVisibility(R.id.ll_man, View.GONE);
			setViewVisibility(R.id.lv_volume, View.GONE);
			setViewEnbled(R.id.et_plan_content, false);
			setViewEnbled(R.id.btn_end_time, false);
			((Button)findViewById(R.id.btn_end_time)).setCompoundDrawables(null, null, null, null);
			setViewEnbled(R.id.btn_start_time, false);
			((Button)findViewById(R.id.btn_start_time)).setCompoundDrawables(null, null, null, null);
		}

		// The speech fields are copied before labaPlay runs at the end of init, so the speaker
		// icon starts enabled only when the entry already has a recording.
		speechGuids=planPartnerDetails.SpeechFiles;
		speechFilesTime=planPartnerDetails.SpeechFilesTime;
		setValue(R.id.btn_start_time, planPartnerDetails.StartDateString);
		setValue(R.id.btn_end_time, planPartnerDetails.EndDateString);
		setValue(R.id.et_plan_content, planPartnerDetails.Description);
		System.out.println("planPartnerDetails.StartDateString=="
				+ planPartnerDetails.StartDateString);
		// With no user list, both lists stay empty, so the grid starts empty and checkParam blocks
		// commit until people are picked.
		if (planPartnerDetails.LtPlanPartnerUsers != null) {
			for (int i = 0; i < planPartnerDetails.LtPlanPartnerUsers.size(); i++) {
				peoList.add(planPartnerDetails.LtPlanPartnerUsers.get(i)
						.UserName);
				IDList.add(planPartnerDetails.LtPlanPartnerUsers.get(i).ID);
			}
		}
		adapter = new GridViewAdapter(CoordinationActivity.this, peoList);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This first listener does not refresh selectedID; only the listener installed
				// after a picker result does.
				if(canEdit){
					peoList.remove(position);
					IDList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(this);
		labaPlay();
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// When type is "1" or the screen is read-only, no button below has any effect;
		// super.onClick still runs first.
		if(TextUtils.equals(type, "1")||!canEdit){
		}else{
			switch (view.getId()) {
			case R.id.btn_start_time:
				showDateDialog(R.id.btn_start_time, null);
				break;
			case R.id.btn_end_time:
				showDateDialog(R.id.btn_end_time, null);
				break;
			case R.id.btn_man:
				Intent intent = new Intent(this, SelectPeopleActivity.class);
				intent.putExtra("selectType", 1103);
				// The picker receives the current selection, e.g. IDs ["7","9"] are sent as "7,9"
				// with the names joined the same way, or empty strings when nothing is selected.
				if(TextUtils.isEmpty(ListToString(IDList))){
					intent.putExtra("SelectedID", "");
					intent.putExtra("SelectedName", "");
				}else{
					intent.putExtra("SelectedID", ListToString(IDList));
					intent.putExtra("SelectedName", ListToString(peoList));
				}
				startActivityForResult(intent, 1103);
				break;
			// Request 1005 has no branch in onActivityResult, so the result of this choice is
			// dropped.
			case R.id.btn_SteeringPeople:
				gotoChoiceActivity(1005);
				break;
			case R.id.btn_plan_time:
				gotoChoiceActivity(1008);
				break;
			case R.id.btn_commit:
				if (checkParam()) {
					commit();
				}
				break;
				case R.id.btn_quxiao:
				quxiao();
				break;	
			default:
				break;
			}
			}
	}

	/**
	 * Checks run in order and stop at the first failure: partners first, then start time, then end
	 * time; the description may be empty.
	 */
	private boolean checkParam() {
		if (TextUtils.isEmpty(ListToString(peoList))) {
			showToast("请选择协同人");
			return false;
		} else if(TextUtils.isEmpty(getValue(R.id.btn_start_time))){
			showToast("请先选择开始时间");
			return false;
		}else if(TextUtils.isEmpty(getValue(R.id.btn_end_time))){
			showToast("请先选择结束时间");
			return false;
		}else{
			return true;
		}
	}
	
	private void commit() {
		PlanPartnerJson planPartnerJson = new PlanPartnerJson();
		planPartnerJson.Description = getValue(R.id.et_plan_content);
		planPartnerJson.StartDate = getValue(R.id.btn_start_time);
		planPartnerJson.EndDate = getValue(R.id.btn_end_time);
		planPartnerJson.SpeechFiles = speechGuids;
		planPartnerJson.SpeechFilesTime=speechFilesTime;

		
		// The entry carries no ID, so "0" is sent in its place.
		if(TextUtils.isEmpty(planPartnerDetails.ID)){
			planPartnerJson.ID = "0";
		}else{
			planPartnerJson.ID = planPartnerDetails.ID;
		}

		planPartnerJson.PartnerPeopleID = ListToString(IDList);
    
		planPartnerDetails.Description = getValue(R.id.et_plan_content);
		planPartnerDetails.StartDateString = getValue(R.id.btn_start_time);
		planPartnerDetails.EndDateString = getValue(R.id.btn_end_time);
		// The user list is cleared and rebuilt from the parallel lists, so it ends up matching the
		// grid exactly, including removals.
		if (planPartnerDetails.LtPlanPartnerUsers == null) {
			planPartnerDetails.LtPlanPartnerUsers = new ArrayList<ltPlanPartnerUsers>();
		}
		planPartnerDetails.LtPlanPartnerUsers.clear();
		planPartnerDetails.SpeechFiles=speechGuids;
		planPartnerDetails.SpeechFilesTime=speechFilesTime;
		for (int i = 0; i < peoList.size(); i++) {
			ltPlanPartnerUsers ltPlanPartnerUsers = new ltPlanPartnerUsers();
			ltPlanPartnerUsers.ID = IDList.get(i);
			ltPlanPartnerUsers.UserName = peoList.get(i);
			planPartnerDetails.LtPlanPartnerUsers.add(ltPlanPartnerUsers);
		}
		
		Intent intent2 = new Intent();
		intent2.putExtra("PlanPartnerDetails", this.planPartnerDetails);
		intent2.putExtra("PlanPartnerJson", planPartnerJson);
		intent2.putExtra("selectedID", ListToString(IDList));
		// Commit and cancel both return RESULT_OK, so the caller can tell them apart only by Type:
		// 1 here, -1 in quxiao.
		intent2.putExtra("Type", 1); 
		this.setResult(RESULT_OK, intent2);
		finish();
	}
	
	private void quxiao() {
		Intent intent2 = new Intent();
		intent2.putExtra("Type", -1); 
		this.setResult(RESULT_OK, intent2);
		finish();
	}
	private void gotoChoiceActivity(int requestCode) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		intent.putExtra("tyeyId", requestCode);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Only RESULT_OK results are handled; request 1008 fills the plan time button, and request
	 * 1103 replaces the partner lists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1008:
				setValue(R.id.btn_plan_time, data.getStringExtra("content"));
				break;
			case 1103:
			selectedID = data.getStringExtra("SelectedID");
			String SelectedName = data.getStringExtra("SelectedName");
			// The check is a substring match on the comma-joined names, so the whole selection is
			// rejected and the previous lists are kept.
			if(SelectedName.contains(EveApplication.getUserName(this))){
				showToast("负责人和协同人不能相同");
				selectedID = "";
				break;
			}else{
				// New list objects replace the old ones, so a new adapter and click listener are
				// bound to them.
				peoList = getlist(SelectedName);
				IDList= getlist(selectedID);
				adapter = new GridViewAdapter(this, peoList);
				gridView.setAdapter(adapter);
				// A tap removes the person from both lists, so a later commit sends only the
				// remaining IDs.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View p1, int position, long p3) {
						if(canEdit){
							peoList.remove(position);
							IDList.remove(position);
							selectedID=ListToString(IDList);
							adapter.notifyDataSetChanged();
						}
					}
				});
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Splits on commas, e.g. "a,b" gives ["a","b"]; an empty string yields one empty element, and
	 * ListToString turns that back into "".
	 */
	private ArrayList<String> getlist(String strs){
		 ArrayList<String> list=new ArrayList<String>();
		 String[] temp=strs.split(","); 
		 for(int i=0;i<temp.length;i++){   
		      list.add(temp[i]);   
		 }
		return list; 
		}
	/**
	 * Joins with commas and no trailing comma, e.g. ["a","b","c"] gives "a,b,c", one item gives
	 * the item alone, and an empty list gives "".
	 */
	public static String ListToString(ArrayList<String> list){ 
		
		String string=""; 
		
		for(int i=0; i<list.size(); i++){ 
		if(i==list.size()-1) { 
		string+=list.get(i); 
		} else if(i==0){
		string += list.get(i) + ","; 
		} else
		    string+= list.get(i)+","; 
		} 
		return string; 
		
	}
	private LabaPlay mLabaPlay;
	private ImageView iv_laba;
	private String type;
	String speechGuids;
	@Override public void recordStart() {}
	@Override public void recordEnd(String path) {}
	@Override public void recordCancel() {}
	@Override
	public void recordUploadSuceess(String speechurl, String speechguids, String times) {
		// The speechurl argument, not speechguids, is stored as the speech reference that is then
		// played and committed.
		this.speechGuids=speechurl;
		this.speechFilesTime=times;
		labaPlay();
	}
	/**
	 * Takes the first entry of the parsed Volume items; if parsing fails or the list is empty, the
	 * exception is caught and the raw data string is shown instead.
	 */
	@Override
	public void volumeToWord(String data) {
		String str=data;
		try {
			Volume volume = JSON.parseObject(data,Volume.class);
			str=volume.item.get(0);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		setValue(R.id.et_plan_content, str);
	}
	/**
	 * A new LabaPlay is created on each call; with no speech the icon is disabled, otherwise it
	 * plays speechGuids from position 0 when tapped.
	 */
	private void labaPlay(){
		mLabaPlay=new LabaPlay(this);
		if(TextUtils.isEmpty(speechGuids)){
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
			}else{
				iv_laba.setEnabled(true);
				// LabaPlay.position and isPlaying are static, so an ongoing playback at position 0
				// restarts its animation on this icon.
				if(LabaPlay.position==0&&LabaPlay.isPlaying){
					mLabaPlay.startRecordAnimation();
				}else{
					iv_laba.setImageResource(R.drawable.sound);
				}
				iv_laba.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						mLabaPlay.play((ImageView)p1, speechGuids,0);
					}
				});
			}
	}
}
