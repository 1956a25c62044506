/*
 * Shows attitude-tag statistics in an expandable list, filtered by year, month and tag name.
 * onCreate sets the filters to the current year and month and to the tag "综合", then calls getData.
 * finished(1169) parses the response and rebuilds the adapter. Each of the three buttons opens a
 * picker, and each RESULT_OK updates one filter field and calls getData again. The fields Year,
 * Month and Type are the state shared by onActivityResult and getData.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.ExpandAdapter;
import com.fenvoza.eve.model.AttitudeTagSetStatisticModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class AttitudeTagSetStatisticActivity extends BaseActivity implements OnRequstFinishInterface{

	/**
	 * Held as the plain values sent as request parameters. The button labels carry the display
	 * form.
	 */
	private String Year,Month,Type;
	private Button button3;
	private ArrayList<AttitudeTagSetStatisticModel> list = new ArrayList<AttitudeTagSetStatisticModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attitude);
		Type = "综合";
		setCenterTitle("工作态度");
		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR) + "";
		// Calendar.MONTH is zero-based. For March it returns 2, which becomes "3".
		Month = (c.get(Calendar.MONTH) + 1) + "";
		// Labels get a 年 or 月 suffix. onActivityResult strips the suffix again before storing the
		// value.
		setValue(R.id.button1, Year + "年");
		setValue(R.id.button2, Month + "月");
		button3 = (Button)findViewById(R.id.button3);
		// Shows the layout's initial label until a tag is picked.
		button3.setVisibility(View.VISIBLE);
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("year", Year);
		params.put("month", Month);
		params.put("name", Type);
		// Tag 1169 matches the case in finished that rebuilds the list.
		HttpUtils.getData(1169, this,getUrl("api/AttitudeTagSetStatistic"), params, this, true);
	}

	private void init() {
		ExpandableListView expandList = (ExpandableListView) findViewById(R.id.expandableListView1);
		// A new adapter is created per response, replacing the previous one.
		ExpandAdapter madapter = new ExpandAdapter(this, list);
		expandList.setAdapter(madapter);
		// Passing null removes the default expand and collapse arrows.
		expandList.setGroupIndicator(null);
	}

	@Override
	public void finished(int tag, String result) {
		switch (tag) {
		case 1169:
			list = JSON.parseObject(result, new TypeReference<ArrayList<AttitudeTagSetStatisticModel>>() {});
			init();
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {

	}

	@Override
	public void onClick(View v) {
		// The base class handles btn_left and btn_cancel, so this call keeps back navigation
		// working.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button1:
			gotoChoiceActivity(1129);
			break;
		case R.id.button2:
			gotoChoiceActivity(1130);
			break;

		case R.id.button3:
			Intent intent = new Intent(this, AttitudeTagSetActiviy.class);
			startActivityForResult(intent, 1136);
			break;
		default:
			break;
		}
	}

	private void gotoChoiceActivity(int tag) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		// The request code travels under the "tyeyId" key, and the picker answers with a "year" or
		// "month" extra.
		intent.putExtra("tyeyId", tag);
		startActivityForResult(intent, tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1129) {
				setValue(R.id.button1, data.getStringExtra("year"));
				// The returned label is shown as is but stored without 年, the same format onCreate
				// uses.
				Year = data.getStringExtra("year").replace("年", "");
				getData();
			}		
			else if (requestCode ==1130){
				setValue(R.id.button2, data.getStringExtra("month"));
				Month = data.getStringExtra("month").replace("月", "");
				getData();
			}else if (requestCode ==1136){
				// The Name chosen in AttitudeTagSetActiviy, which may be the added "综合" entry.
				Type = data.getStringExtra("Name");
				setValue(R.id.button3, Type);
				getData();
			}
		}
	}

}
