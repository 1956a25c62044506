/*
 * Splits a parent target into child targets and posts them in one request. onCreate computes
 * lastAmount, the volume still free to split, and sends request 1140 to load the parent model; the
 * reply decides whether the time-mode entry is shown. Tapping an entry row or a list item opens
 * TargetCreateActivity with request code 1071. Its result appends or replaces a child in
 * TargetExplainList, which the adapter displays. Commit first checks, for quantity targets, that
 * the children do not exceed lastAmount, then posts all children as request 1145.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.model.MainLineTargetAddModel;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.TargetExplainAdapter;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class TargetExplainActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private ListView listview;
	private TargetExplainAdapter adapter;
	private String TargetID = "";
	/**
	 * Children built so far; the adapter holds this same list, so notifyDataSetChanged is enough
	 * to show changes.
	 */
	private ArrayList<MainLineTargetAddModel> TargetExplainList = new ArrayList<MainLineTargetAddModel>();
	/**
	 * Parent model from the 1140 reply; it is null until then, and onClick ignores every click
	 * while it is.
	 */
	MainLineTargetAddModel TargetAddModel;
	private LinearLayout ll_timetarget;
	private LinearLayout ll_datatarget;
	private double TargetVolume;
	private View view;
	private double lastAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_important_explain);
		setCenterTitle("目标分解");

		TargetID = getIntent().getStringExtra("TargetID");
		// Both amounts default to -1 when the extra is absent; a volume of 100 with 30 already
		// decomposed leaves a lastAmount of 70.
		TargetVolume = getIntent().getDoubleExtra("TargetVolume", -1);
		double DecompositionAmount = getIntent().getDoubleExtra("DecompositionAmount", -1);
		lastAmount = sub(TargetVolume, DecompositionAmount);
		listview = (ListView) findViewById(R.id.listView1);
		ll_timetarget = (LinearLayout) findViewById(R.id.ll_timetarget);
		ll_datatarget = (LinearLayout) findViewById(R.id.ll_datatarget);
		view = findViewById(R.id.view);
		ll_timetarget.setOnClickListener(this);
		ll_datatarget.setOnClickListener(this);
		GetMainLineTargetAddModel();
		init();
	}

	private void init() {
		adapter = new TargetExplainAdapter(TargetExplainActivity.this,
				TargetExplainList);
		listview.setAdapter(adapter);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TargetExplainActivity.this,
						TargetCreateActivity.class);
				intent.putExtra("MainLineTargetAddModel",
						(Serializable) TargetExplainList.get(position));
				// TargetType 0 opens the quantity form (Tag 1137), and any other type opens the
				// time form (Tag 1138).
				if (TargetExplainList.get(position).TargetType == 0) {
					// 0：数量模式
					intent.putExtra("Tag", 1137);
				} else {
					// 1：时间模式
					intent.putExtra("Tag", 1138);
				}
				intent.putExtra("Type", 1071);
				// The position lets onActivityResult replace this item instead of appending a new
				// one.
				intent.putExtra("position", position);
				startActivityForResult(intent, 1071);
			}

		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Clicks before the parent model arrives are dropped, the commit button included.
		if (TargetAddModel == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_commit:
		//判断分解目标量是否大于总量，大于则提示
			if (TargetAddModel.TargetType==0) {
				double count=0;
				for (int i = 0; i < TargetExplainList.size(); i++) {
					count+=Double.valueOf(TargetExplainList.get(i).TargetVolume);
				}
				// The comparison uses truncated hundredths: a lastAmount of 10.5 with a sum of
				// 10.505 gives 1050 − 1050 = 0 and passes, while a sum of 10.51 gives 1051 and is
				// refused.
				if (((int)(lastAmount*100)-(int)(count*100))<0) {
					showToast("分解目标量不能大于目标总量");
					break;
				}
			}
			PostSavePlanMonthImportant();
			break;
		case R.id.ll_timetarget:// 时间
			// No position is passed, so the returned child is appended.
			Intent intent = new Intent(this, TargetCreateActivity.class);
			// 0：数量模式 1：时间模式
			int Tag = 1138;
			intent.putExtra("Tag", Tag);
			intent.putExtra("MainLineTargetAddModel", TargetAddModel);
			intent.putExtra("Type", 1071);
			startActivityForResult(intent, 1071);
			break;
		case R.id.ll_datatarget:// 数量
			Intent intent_ = new Intent(this, TargetCreateActivity.class);
			// FTag hands the parent's type to the quantity form.
			intent_.putExtra("FTag", TargetAddModel.TargetType);
			// 0：数量模式 1：时间模式
			int Tag_ = 1137;
			intent_.putExtra("Tag", Tag_);
			intent_.putExtra("MainLineTargetAddModel", TargetAddModel);
			intent_.putExtra("Type", 1071);
			startActivityForResult(intent_, 1071);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1071:
				int position = data.getIntExtra("position", -1);
				MainLineTargetAddModel mTargetAddModel = (MainLineTargetAddModel) data
						.getSerializableExtra("MainLineTargetAddModel");
				// Editing removes the old item and appends the new one, so an edited child moves
				// to the end of the list; data must be non-null whenever the result is RESULT_OK.
				if (position == -1) {
					TargetExplainList.add(mTargetAddModel);
				} else {
					TargetExplainList.remove(position);
					TargetExplainList.add(mTargetAddModel);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 目标分解获取数据
	 */
	private void GetMainLineTargetAddModel() {
		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID + "");

		HttpUtils.getData(1140, this,
				UrlUtil.getUrl("api/MainLineTarget/GetMainLineTargetAddModel",
						this), params, this, true);
	}

	/**
	 * 目标分解保存
	 */
	private void PostSavePlanMonthImportant() {
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < TargetExplainList.size(); i++) {
			// This local shadows the field, so each iteration reads the child, not the parent.
			MainLineTargetAddModel TargetAddModel = TargetExplainList.get(i);
			// Keys use an indexed form such as "[0][Name]"; every child is sent with ID 0, the
			// parent's TargetID as ParentTargetID, and State 2.
			params.put("[" + i + "][ID]", 0 + "");// ID
			params.put("[" + i + "][Name]", TargetAddModel.Name);// 名称；
			// Type 1 sends AssessmentCriteria, while every other type sends unit, direction and
			// volume; the remaining keys are sent for both.
			if (TargetAddModel.TargetType==1) {
				params.put("[" + i + "][TargetType]", 1+"");// 目标类型int 0：数量模式 1：时间模式
				params.put("[" + i + "][AssessmentCriteria]", TargetAddModel.AssessmentCriteria);	
			}else{
				params.put("[" + i + "][TargetType]", 0+"");// 目标类型int 0：数量模式 1：时间模式
				params.put("[" + i + "][Unit]", TargetAddModel.Unit);//单位
				params.put("[" + i + "][IncreaseDecrease]", TargetAddModel.IncreaseDecrease+"");//增减
				params.put("[" + i + "][TargetVolume]", TargetAddModel.TargetVolume);// 目标量
			}
			params.put("[" + i + "][UserID]", TargetAddModel.UserID);// 被分配人ID
			params.put("[" + i + "][MakeCopyUser]", TargetAddModel.MakeCopyUser);// 抄送人ID
			params.put("[" + i + "][StartTime]", TargetAddModel.StartTimeString);// 开始时间
			params.put("[" + i + "][EndTime]", TargetAddModel.EndTimeString);// 结束时间
			params.put("[" + i + "][TargetContent]", TargetAddModel.TargetContent);// 目标内容
			params.put("[" + i + "][ParentTargetID]", TargetID);// 父级目标ID
			params.put("[" + i + "][State]", 2+"");// 状态
			params.put("[" + i + "][Files]", TargetAddModel.Files);// 附件
		}
		HttpUtils.postData(
				1145, this,
				UrlUtil.getUrl("api/MainLineTarget/PostDecompositionTarget",this),
				params, this);

	}

	@Override
	public void finished(int requestCode, String json) {
		switch (requestCode) {
		case 1140:
			TargetAddModel = JSON.parseObject(json,
					MainLineTargetAddModel.class);
			// The time-mode entry and its view are made visible only for a parent of TargetType 1;
			// otherwise they keep their layout visibility.
			if (TargetAddModel.TargetType == 1) {
				view.setVisibility(View.VISIBLE);
				ll_timetarget.setVisibility(View.VISIBLE);
			}
			break;
		case 1145:
			// A successful save returns RESULT_OK to the caller and closes the screen.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void failure() {

	}
	
	/**
	 * Converting through toString makes BigDecimal use each double's decimal text, so the sum
	 * avoids binary rounding error; both arguments must be non-null.
	 */
	public static Double add(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.add(b2).doubleValue();
	}
	/**
	 * 0.3 minus 0.1 gives 0.2 here, where plain double subtraction gives 0.19999999999999998.
	 */
	public static Double sub(Double v1, Double v2) {
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return b1.subtract(b2).doubleValue();
	}
}
