/*
 * Loads one user dimension record for a given day, fills the target and wealth figures into the
 * screen, and lets the user edit today's completed amount. onCreate reads the intent extras and
 * sends request 1080. finished() parses the JSON into dimensionlity and only then calls init(), so
 * every view fill waits on that response. The round progress bar is recomputed from the edit box
 * on every text change. The left button returns the edited amount to the caller as the Finish
 * extra.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.UserDimensionlity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyProgress;
import com.fenvoza.eve.view.RoundProgressBar;

import net.tsz.afinal.http.AjaxParams;

public class UserDimensionActivity extends BaseActivity implements
		OnRequstFinishInterface {

	/**
	 * Both come from intent extras and are sent as the userDimensionlityID and resultDay request
	 * parameters.
	 */
	private String UserDimensionalityID;
	private String ResultDayString;
	UserDimensionlity dimensionlity;
	private LinearLayout ll_use;
	/**
	 * Amount already entered, passed in as a string extra. It is parsed as a double when progress
	 * is computed, so null or non-numeric text throws and triggers the fallback.
	 */
	private String Finish;
	private EditText et_finish;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_target_month);
		setCenterTitle("今日完成量");
		ll_use = (LinearLayout) findViewById(R.id.ll_use);
		UserDimensionalityID = getIntent()
				.getStringExtra("UserDimensionalityID");
		ResultDayString = getIntent().getStringExtra("ResultDayString");
		et_finish = (EditText) findViewById(R.id.et_finish);
		Finish = getIntent().getStringExtra("Finish");
		et_finish.setText(Finish);
		GetWorkResultUserDimensionlity();
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns whatever is in the edit box with RESULT_OK, even if it is unchanged or
				// empty.
				Intent data = new Intent();
				data.putExtra("Finish", et_finish.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void GetWorkResultUserDimensionlity() {
		AjaxParams params = new AjaxParams();
		params.put("userDimensionlityID", UserDimensionalityID);
		params.put("resultDay", ResultDayString);
		HttpUtils.getData(1080, this,
				UrlUtil.getUrl("api/Result/GetWorkResultUserDimensionlity",
						this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1080:
			// init() dereferences dimensionlity throughout, so it must run only after this parse.
			dimensionlity = JSON.parseObject(result, UserDimensionlity.class);
			init();
			break;
		}
	}
	
	MyProgress my_progress_time;
	RoundProgressBar mRoundProgressBar;
	private void init() {
		setValue(R.id.btn_name, dimensionlity.TargetName);
		setValue(R.id.tv_TargetAmount, dimensionlity.TargetAmount
				+ dimensionlity.TargetUnit);
		setValue(R.id.tv_TargetFinishAmount, dimensionlity.TargetFinishAmount
				+ dimensionlity.TargetUnit);
		setValue(R.id.tv_TargetUnit, dimensionlity.TargetUnit);
		setValue(R.id.tv_TargetAwardAmount, "奖金标准：每完成1"
				+ dimensionlity.TargetUnit + ",奖励"
				+ dimensionlity.TargetAwardAmount + "元");
		setValue(R.id.TV, "目标金额：" + dimensionlity.MyWealthAmount + "元  |  "
				+ "已完成金额：" + dimensionlity.MyWealthFinishAmount + "元");
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		try {
			// Percent is (server finished amount + entered amount) * 100 / target, each cast to
			// int. For example, 30 done, an entry of 12.7 and a target of 100 give (30+12)*100/100
			// = 42. A bad entry or a target below 1 (division by zero) throws. The catch then
			// shows only the server amount, or leaves the ring alone when the target is 0.
			mRoundProgressBar.setProgress(((int)dimensionlity.TargetFinishAmount+(int)Double.parseDouble(Finish)) * 100
					/ (int)dimensionlity.TargetAmount);
		} catch (Exception e) {
			if ((int)dimensionlity.TargetAmount > 0)
				mRoundProgressBar.setProgress((int)dimensionlity.TargetFinishAmount * 100
						/ (int)dimensionlity.TargetAmount);
		}
		
		MyProgress my_progress = (MyProgress) findViewById(R.id.my_progress_money);
		// The money bar uses the wealth target as its maximum. Progress is left untouched when
		// nothing is finished.
		int max=(int)dimensionlity.MyWealthAmount;
		my_progress.setMax(max);
		if((int)dimensionlity.MyWealthFinishAmount>0)
			my_progress.setProgress((int)dimensionlity.MyWealthFinishAmount);
		
		
		my_progress_time = (MyProgress) findViewById(R.id.my_progress_time);
		my_progress_time.setMax(100);
		my_progress_time.setProgress((int) (dimensionlity.MyWealthTimePersent));
		
		//完成力方面
		if((int)dimensionlity.MyWealthFinishAmount>0 && max>0){
		int persent=(int)dimensionlity.MyWealthFinishAmount*100/max;
		if((int)(dimensionlity.MyWealthTimePersent)>100){
			setValue(R.id.text,"您的完成时间已超时，不要气馁，全力以赴！");
		}
		else if(persent<=(int)(dimensionlity.MyWealthTimePersent)){
			setValue(R.id.text,"您的努力还不够，不要懈怠，加油！");
		}
		else
			setValue(R.id.text,"恭喜您进度已超前，再接再励！");
		}
		
		// Reruns the same formula and fallback on each edit so the ring follows the typed value
		// live.
		et_finish.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String result = et_finish.getText().toString();
				try {
					mRoundProgressBar.setProgress(((int)dimensionlity.TargetFinishAmount+(int)Double.parseDouble(result)) * 100
							/ (int)dimensionlity.TargetAmount);
				} catch (Exception e) {
					if ((int)dimensionlity.TargetAmount > 0)
						mRoundProgressBar.setProgress((int)dimensionlity.TargetFinishAmount * 100
								/ (int)dimensionlity.TargetAmount);
				}
			}
		});
		for (int i = 0; i < dimensionlity.myWealthUseDetailsModelList.size(); i++) {
			// The last row gets type 1 so its divider is hidden.
			if (i == dimensionlity.myWealthUseDetailsModelList.size() - 1)
				addTV(dimensionlity.myWealthUseDetailsModelList.get(i).UseType,
						dimensionlity.myWealthUseDetailsModelList.get(i).Amounts,
						1);
			else
				addTV(dimensionlity.myWealthUseDetailsModelList.get(i).UseType,
						dimensionlity.myWealthUseDetailsModelList.get(i).Amounts,
						0);
		}
	}

	private void addTV(String name, String Amounts, int type) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = (LinearLayout) View.inflate(this,
				R.layout.items_lt_target_recordeds, null);
		layout.setLayoutParams(lp);
		TextView btn_name = (TextView) layout.findViewById(R.id.textView1);
		TextView tv = (TextView) layout.findViewById(R.id.textView2);
		View line = layout.findViewById(R.id.line);
		if (type == 1)
			line.setVisibility(View.GONE);
		else
			line.setVisibility(View.VISIBLE);
		btn_name.setText(name);
		tv.setText(Amounts);
		TextView tv3 = (TextView) layout.findViewById(R.id.textView4);
		tv3.setVisibility(View.GONE);
		// Indents each row 40 pixels from the left.
		layout.setPadding(40, 0, 0, 0);
		ll_use.addView(layout, lp);
	}

	@Override
	public void failure() {

	}
}
