/*
 * Lets the user list one or more business-trip legs (place, start date, end date), plus shared
 * trip-days and reason fields, and posts them all in one request. The list mReimbursementDetaileds
 * is the only source of truth: every row view is rebuilt from it by init(), and the row widgets
 * write their edits straight back into the entry at their index. Adding or deleting a leg changes
 * the list first and then calls init(), so row indexes and list indexes always line up. Submitting
 * runs Chack() and then PostSaveBusinessTravel(), and finished() closes the screen once that
 * request completes.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.BusinessTravelModel;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

public class BusinessTravelActivity extends BaseActivity implements OnRequstFinishInterface{

	private LinearLayout ll_addView;
	private Button btn_commit,btn_add;
	/**
	 * One entry per itinerary row, in display order; the index of an entry is the index its row's
	 * listeners capture.
	 */
	private ArrayList<BusinessTravelModel> mReimbursementDetaileds=new ArrayList<BusinessTravelModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_travel);
		setCenterTitle("我的出差");
		// Seeds the first entry before any view exists, so the init() at the end of onCreate draws
		// one row.
		addReimbursement();
		btn_commit=(Button)findViewById(R.id.btn_commit); 
		btn_add=(Button)findViewById(R.id.btn_add22); 
		ll_addView=(LinearLayout)findViewById(R.id.ll_addView);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new entry is appended and then every row is redrawn, rather than one row being
				// inflated on its own.
				addReimbursement();
				init();
			}
		});
		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Chack()){
					PostSaveBusinessTravel();
				}
			}
		});
		init();
	}
	/**
	 * Each new entry starts with ID 0; its place and dates are filled in later by the row
	 * listeners.
	 */
	private void addReimbursement(){
		BusinessTravelModel reimbursementDetailed=new BusinessTravelModel();
		reimbursementDetailed.ID=0;
		mReimbursementDetaileds.add(reimbursementDetailed);
		
	}
	
	/**
	 * Clears and re-inflates every row, so each row's closures capture its current index again
	 * after an insert or a removal.
	 */
	private void init(){
		ll_addView.removeAllViews();
		for(int i=0;i<mReimbursementDetaileds.size();i++){
			addDayPlanItem(i);
		}
	}
	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1163:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the row for entry i, fills it from the model, and wires listeners that write back
	 * into mReimbursementDetaileds.get(i).
	 */
	private void addDayPlanItem(final int i){
		
		LinearLayout monthDayPlan=(LinearLayout)View.inflate(this, R.layout.items_business_travel, null);
		TextView tv_name=(TextView)monthDayPlan.findViewById(R.id.tv_name);
		tv_name.setText("行程明细（"+(i+1)+"）");
		final EditText et_count=(EditText)monthDayPlan.findViewById(R.id.et_count);
		final Button btn_starttime=(Button)monthDayPlan.findViewById(R.id.btn_starttime);
		final Button btn_endtime=(Button)monthDayPlan.findViewById(R.id.btn_endtime);
		
		et_count.setText(mReimbursementDetaileds.get(i).WorkingPlace);
		btn_starttime.setText(mReimbursementDetaileds.get(i).StartDate);
		btn_endtime.setText(mReimbursementDetaileds.get(i).EndDate);
		et_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke copies the whole field text into the model, so no separate save
				// step is needed before submit.
				mReimbursementDetaileds.get(i).WorkingPlace=et_count.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		btn_starttime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 final Calendar calendar = Calendar.getInstance();
					// The picker opens on the date already shown if DateUtils.getDate can parse
					// it, and on the current date otherwise.
					String dateString=btn_starttime.getText().toString();
					if(!TextUtils.isEmpty(dateString)){
						Date date=DateUtils.getDate(dateString);
						if(date!=null){
							calendar.setTime(date);
						}
					}
				  int year = calendar.get(Calendar.YEAR);
				  int  month = calendar.get(Calendar.MONTH);
				  int  day = calendar.get(Calendar.DAY_OF_MONTH);
				        DatePickerDialog dialog=new DatePickerDialog(BusinessTravelActivity.this,new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								
								// DatePicker months are zero-based, so one is added, and month and
								// day are zero-padded; for example monthOfYear 2 and dayOfMonth 5
								// give "03" and "05", joined as year-MM-dd.
								int m=monthOfYear+1;
								String strM=new StringBuilder().append(monthOfYear+1).toString();
								if(m<10){
									strM="0"+strM;
								}
								int d=dayOfMonth;
								String strD=new StringBuilder().append(dayOfMonth).toString();
								if(d<10){
									strD="0"+strD;
								}
								String yy=new StringBuilder().append(year).append("-").append(strM)
									      .append("-").append(strD).toString();
								
								btn_starttime.setText(yy);
								mReimbursementDetaileds.get(i).StartDate=yy;
							}
						},year,month,day);
				        dialog.show();
			}
		});
		
		btn_endtime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Same flow as the start-date picker, but it writes EndDate.
				 final Calendar calendar = Calendar.getInstance();
					String dateString=btn_endtime.getText().toString();
					if(!TextUtils.isEmpty(dateString)){
						Date date=DateUtils.getDate(dateString);
						if(date!=null){
							calendar.setTime(date);
						}
					}
				  int year = calendar.get(Calendar.YEAR);
				  int  month = calendar.get(Calendar.MONTH);
				  int  day = calendar.get(Calendar.DAY_OF_MONTH);
				        DatePickerDialog dialog=new DatePickerDialog(BusinessTravelActivity.this,new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								
								int m=monthOfYear+1;
								String strM=new StringBuilder().append(monthOfYear+1).toString();
								if(m<10){
									strM="0"+strM;
								}
								int d=dayOfMonth;
								String strD=new StringBuilder().append(dayOfMonth).toString();
								if(d<10){
									strD="0"+strD;
								}
								String yy=new StringBuilder().append(year).append("-").append(strM)
									      .append("-").append(strD).toString();
								
								btn_endtime.setText(yy);
								mReimbursementDetaileds.get(i).EndDate=yy;
							}
						},year,month,day);
				        dialog.show();
			}
		});
		
		
		Button button1=(Button)monthDayPlan.findViewById(R.id.button1);
		// The first row has no delete button, so row 0 can never be removed and the list never
		// becomes empty.
		if(i==0){
			button1.setVisibility(View.GONE);
		}else{
			button1.setVisibility(View.VISIBLE);
		}
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(BusinessTravelActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您确定要删除行程明细（"+(i+1)+"）？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// After the removal, init() renumbers the titles and rebinds the indexes
						// of all later rows, which have shifted down by one.
						mReimbursementDetaileds.remove(i);
						init();
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
			}
		});
		ll_addView.addView(monthDayPlan);
	}
	
	private void PostSaveBusinessTravel(){
		AjaxParams params=new AjaxParams();
		for(int j=0;j<mReimbursementDetaileds.size();j++){
			BusinessTravelModel m=mReimbursementDetaileds.get(j);
			// The keys are indexed as [j][Field] so the server can group the fields of each leg.
			params.put("["+j+"][WorkingPlace]", m.WorkingPlace);
			params.put("["+j+"][StartDate]", m.StartDate);
			params.put("["+j+"][EndDate]", m.EndDate);
			// TravelDays and TravelReasons come from single screen-level fields, so every leg is
			// sent the same two values.
			params.put("["+j+"][TravelDays]", getValue(R.id.et_type));
			params.put("["+j+"][TravelReasons]", getValue(R.id.et_detail));
		}
		HttpUtils.postData(1163, this, UrlUtil.getUrl("api/GeneralApproval/PostSaveBusinessTravel",this), params, this);
	}
	@Override
	public void failure() {
		
	}
	/**
	 * Checks the legs in order and stops at the first empty place, start date or end date, naming
	 * that leg's number; the shared days and reason fields are checked only after all legs pass.
	 */
	private boolean Chack(){
		
		for(int i=0;i<mReimbursementDetaileds.size();i++){
			BusinessTravelModel m=mReimbursementDetaileds.get(i);
			if(TextUtils.isEmpty(m.WorkingPlace)){
				showToast("请输入行程明细（"+(i+1)+"）的出差地点");
				return false;
			}
			if(TextUtils.isEmpty(m.StartDate)){
				showToast("请选择行程明细（"+(i+1)+"）的开始时间");
				return false;
			}
			if(TextUtils.isEmpty(m.EndDate)){
				showToast("请选择行程明细（"+(i+1)+"）的结束时间");
				return false;
			}
		}
		
		if(TextUtils.isEmpty(getValue(R.id.et_type))){
			showToast("请输入出差天数");
			return false;
		}
		
		if(TextUtils.isEmpty(getValue(R.id.et_detail))){
			showToast("请输入出差事宜");
			return false;
		}
		
		return true;
	}
}
