/*
 * Form for creating or editing one recorded entry of a target. If the intent carries an
 * LtTargetRecordeds, the fields are prefilled and its TargetRecordedID is reused. Otherwise the ID
 * is "0" and the time defaults to the current date. Save runs checkParam and then posts request
 * 1155. Its reply sets RESULT_OK and closes the screen, which makes the list screen reload.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.LtTargetRecordeds;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class TargetDetailedAddActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private LtTargetRecordeds mLtTargetRecordeds;
	private String TargetRecordedID;
	private String TargetID;
	private String Unit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_detailedadd);

		TargetID=getIntent().getStringExtra("TargetID");
		Unit=getIntent().getStringExtra("Unit");
		mLtTargetRecordeds=(LtTargetRecordeds)getIntent().getSerializableExtra("LtTargetRecordeds");
		
		if (mLtTargetRecordeds==null) {
			setCenterTitle("新增明细");
		}else{
			setCenterTitle("修改明细");
		}
		init();
	}

	private void init() {
		if (mLtTargetRecordeds!=null) {
			// Edit mode copies time, amount and remarks from the entry, so saving without changes
			// posts the same values back.
			setValue(R.id.tv_time, mLtTargetRecordeds.RecordedTimeString);
			setValue(R.id.tv_count, mLtTargetRecordeds.RecordedAmounts);
			setValue(R.id.tv_content, mLtTargetRecordeds.Remarks);
			setValue(R.id.tv_unit, Unit);
			TargetRecordedID=mLtTargetRecordeds.TargetRecordedID;
		}else{
			// "0" is the ID sent for a record that does not exist yet.
			TargetRecordedID="0";
			setValue(R.id.tv_unit, Unit);
			setValue(R.id.tv_time, DateUtils.getCurrentDate());
		}
		
		Button btn_save=(Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkParam()) {
					PostTargetRecorded();
				}
			}
		});
	}
	/**
	 * 保存目标明细
	 */
	private void PostTargetRecorded( ) {
		AjaxParams params = new AjaxParams();
		params.put("TargetRecordedID", TargetRecordedID);
		// The target's ID goes out under the UserWealthTargetID key.
		params.put("UserWealthTargetID", TargetID);
		params.put("RecordedTime", getValue(R.id.tv_time));
		params.put("Amounts", getValue(R.id.tv_count));
		params.put("Remarks", getValue(R.id.tv_content));

		HttpUtils.postData(1155, this,
				UrlUtil.getUrl("api/UserWealthTarget/PostTargetRecorded", this),
				params, this);
	}



	@Override
	public void finished(int requestCode, String json) {
		switch (requestCode) {
		case 1155:
			// RESULT_OK is what makes the calling list refetch its entries.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void failure() {

	}
	
	/**
	 * When a click on tv_time reaches this handler, it opens the date picker, which writes back
	 * into that same field.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_time:// 时间
			showDateDialog(R.id.tv_time, null);
			break;
		default:
			break;
		}
	}
	/**
	 * Checks amount, time, then remarks in that order; the first empty one shows its toast and
	 * stops, so each tap gives at most one message.
	 */
	private boolean checkParam() {
		if (TextUtils.isEmpty(getValue(R.id.tv_count))) {
			showToast("请先输入数量");
			return false;
		}

		if (TextUtils.isEmpty(getValue(R.id.tv_time))) {
			showToast("请选择时间");
			return false;
		}
		if (TextUtils.isEmpty(getValue(R.id.tv_content))) {
			showToast("请先输入备注");
			return false;
		}

		return true;
	}
}
