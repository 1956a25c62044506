/*
 * Shows a user's targets for one year, either as a month-grouped list or as a line chart of
 * monthly completion rates. onCreate defaults to the current year and the logged-in user and sends
 * request 1078. finished() stores the parsed month list in target and renders it with init() or
 * hs(), depending on Type. Picking another year or person resets Year or UserIDs and refetches.
 * button3 flips Type and redraws from the already loaded list without a new request.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetStatistics;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyMarkerView;
import com.fenvoza.eve.view.MyProgress;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class UserTargetStatisticsActivity extends BaseActivity implements
		OnRequstFinishInterface {

	/**
	 * Palette for chart series. This class uses only the first colour, for the line, the circles
	 * and the highlight.
	 */
	public static final int[] COLORS = { Color.rgb(77, 186, 122),
			Color.rgb(245, 94, 78), Color.rgb(119, 107, 95),
			Color.rgb(242, 197, 117), Color.rgb(170, 165, 165) };

	/**
	 * 0 shows the list and 1 the chart. finished() reads this value, so a refetch keeps the
	 * current mode.
	 */
	private int Type = 0;
	private String UserName = "";

	private Button btn_year;
	private Calendar c;

	int Month;
	private String Year;
	private String UserIDs = "";
	private LinearLayout ll_addview;
	private LineChart chart;
	private ScrollView sv_plan;
	private MyMarkerView mv;
	/**
	 * Month entries from the last response, read by the list builder, the chart builder and the
	 * row click handlers.
	 */
	private ArrayList<TargetStatistics> target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usertarget);
		setCenterTitle("目标分析");
		c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR) + "";
		// Calendar months are zero-based, hence the +1.
		Month = c.get(Calendar.MONTH) + 1;
		UserIDs = EveApplication.getUserID(this);
		UserName = EveApplication.getUserName(this);
		setValue(R.id.button2, UserName);
		btn_year = (Button) findViewById(R.id.button1);
		ll_addview = (LinearLayout) findViewById(R.id.ll_addview);
		chart = (LineChart) findViewById(R.id.chart);
		sv_plan = (ScrollView) findViewById(R.id.sv_plan);
		btn_year.setText(Year + "年");

		getData();
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("year", Year);
		params.put("userid", UserIDs);
		HttpUtils.getData(1078, this,
				UrlUtil.getUrl("api/AttitudeTagSetStatistic/getTargetList",
						this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1078:
			target = JSON.parseObject(result,
					new TypeReference<ArrayList<TargetStatistics>>() {
					});
			if (Type == 0)
				init();
			else
				hs();
			break;
		}
	}

	private void init() {

		sv_plan.setVisibility(View.VISIBLE);
		chart.setVisibility(View.GONE);
		// Clears earlier rows so a reload doesn't stack a second copy.
		ll_addview.removeAllViews();
		for (int i = 0; i < target.size(); i++) {
			// Months without targets get neither a title nor rows.
			if (target.get(i).TargetList.size() == 0)
				continue;
			Addtitle(i);
			for (int j = 0; j < target.get(i).TargetList.size(); j++) {
				addTV(target.get(i).TargetList.get(j), i, j);
			}
		}
	}

	private void addTV(final TargetStatistics.MyTarget Target, final int i,
			final int j) {
		RelativeLayout convertView = (RelativeLayout) View.inflate(this,
				R.layout.item_data_target, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.WeightValue = (TextView) convertView
				.findViewById(R.id.WeightValue);
		viewHolder.tv_detail = (TextView) convertView
				.findViewById(R.id.tv_detail);
		viewHolder.lasttime = (TextView) convertView
				.findViewById(R.id.lasttime);
		viewHolder.line2 = convertView.findViewById(R.id.line2);
		viewHolder.count = (TextView) convertView.findViewById(R.id.count);
		viewHolder.my_progress = (MyProgress) convertView
				.findViewById(R.id.my_progress);
		viewHolder.ll_pro = (LinearLayout) convertView.findViewById(R.id.ll_pro);
		viewHolder.tv_score = (TextView) convertView
				.findViewById(R.id.tv_score);
		viewHolder.iv_stop = (ImageView) convertView
				.findViewById(R.id.iv_stop);

		viewHolder.tv_title.setText(Target.TargetName);
		viewHolder.WeightValue.setText(Target.WeightValue + "%");
		viewHolder.tv_detail.setText(Target.StateString);
		viewHolder.lasttime.setText(Target.DescriptiveText);

		// TargetType 0 is a quantity target: it shows done/total with the unit, plus a percent bar
		// only when IncreaseDecrease is 0. Any other type hides the bar block and shows a score
		// only for the three listed states.
		if (Target.TargetType == 0) {
			viewHolder.count.setText(Target.CompletionQuantity + "/"
					+ Target.TargetVolume + Target.Unit);
			if (Target.IncreaseDecrease == 0) {
				viewHolder.my_progress.setVisibility(View.VISIBLE);
				viewHolder.my_progress.setMax(100);
				if (TextUtils.isEmpty(Target.Rate)) {
					viewHolder.my_progress.setProgress(0);
					viewHolder.my_progress.setText("0");
				} else {
					// Rate is a decimal string. The bar takes its truncated int value, while the
					// label shows the raw string.
					viewHolder.my_progress.setProgress((int) Double
							.parseDouble(Target.Rate));
					viewHolder.my_progress.setText(Target.Rate);
				}

			} else
				viewHolder.my_progress.setVisibility(View.GONE);
			viewHolder.tv_score.setVisibility(View.GONE);
		} else {
			viewHolder.ll_pro.setVisibility(View.GONE);
			if (TextUtils.equals(Target.StateString, "延期完成")
					|| TextUtils.equals(Target.StateString, "按时完成")
					|| TextUtils.equals(Target.StateString, "交付中")) {
				viewHolder.tv_score.setVisibility(View.VISIBLE);
				viewHolder.tv_score.setText("评分：" + Target.Score + "分");
			} else
				viewHolder.tv_score.setVisibility(View.GONE);

		}
		// Hides the separator under the last target of the month.
		if (target.get(i).TargetList.size() == j + 1)
			viewHolder.line2.setVisibility(View.GONE);
		if (TextUtils.equals(Target.StateString, "已停用"))
			viewHolder.iv_stop.setVisibility(View.VISIBLE);
		else
			viewHolder.iv_stop.setVisibility(View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only rows with DataType 0 open the detail screen; taps on other rows do nothing.
				if (Target.DataType == 0) {
					Intent intent1 = new Intent(UserTargetStatisticsActivity.this,
							TargetDetailActivity.class);
					intent1.putExtra("TargetID", target.get(i).TargetList
							.get(j).TargetID + "");
					startActivityForResult(intent1, 1093);
				}

			}
		});
		ll_addview.addView(convertView);

	}

	private void hs() {
		sv_plan.setVisibility(View.GONE);
		chart.setVisibility(View.VISIBLE);

		// The marker view is created here because initChart1 attaches mv, and it would otherwise
		// still be null on the first chart draw.
		mv = new MyMarkerView(this, R.layout.view_mark);

		chart.setNoDataTextDescription("暂无数据");
		chart.animateX(750);
		chart.setDescription("");
		chart.setMarkerView(mv);
		chart.setDrawGridBackground(true);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		initChart1();
	}

	private void initChart1() {
		chart.clear();
		chart.resetTracking();
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		ArrayList<String> xValue = new ArrayList<String>();
		ArrayList<Entry> entries = new ArrayList<Entry>();
		// One point per month: the x label is Month, the y value is TargetRate parsed from its
		// string form, and the x index is the list position j.
		for (int j = 0; j < target.size(); j++) {
			TargetStatistics categoryDatas = target.get(j);
			xValue.add(categoryDatas.Month);
			entries.add(new Entry(Float.parseFloat(String.valueOf(categoryDatas.TargetRate)), j));
		}

		LineDataSet d2 = new LineDataSet(entries, "目标分析");
		d2.setLineWidth(2.5f);
		d2.setCircleSize(4.5f);
		d2.setHighLightColor(COLORS[0]);
		d2.setColor(COLORS[0]);
		d2.setCircleColor(COLORS[0]);
		sets.add(d2);

		chart.animateX(750);
		chart.setDescription("");
		chart.setMarkerView(mv);
		chart.setDrawGridBackground(true);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		LineData cd = new LineData(xValue, sets);
		// Turns off the value labels drawn beside each point.
		cd.setDrawValues(false);
		chart.setData(cd);
		chart.notifyDataSetChanged();

	}


	private void Addtitle(int position) {
		LinearLayout mView = (LinearLayout) View.inflate(this,
				R.layout.item_category_title, null);
		TextView title = (TextView) mView.findViewById(R.id.title);
		TextView tv_TargetCompletionValue = (TextView) mView
				.findViewById(R.id.tv_TargetCompletionValue);
		tv_TargetCompletionValue.setVisibility(View.VISIBLE);
		// The header shows the month with a month suffix and that month's completion rate as a
		// percent.
		title.setText(target.get(position).Month + "月");
		tv_TargetCompletionValue.setText("完成率：" + target.get(position).TargetRate
				+ "%");
		ll_addview.addView(mView);
	}



	private class ViewHolder {
		TextView tv_title, WeightValue, tv_detail, lasttime, count;
		View line2;
		TextView imageView1;
		MyProgress my_progress;
		LinearLayout ll_pro;
		TextView tv_score;
		ImageView iv_stop;
	}

	@Override
	public void failure() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button2:
			Intent intent1 = new Intent(this, SelectPeopleActivity.class);
			intent1.putExtra("selectType", 1085);
			startActivityForResult(intent1, 1085);
			break;
		case R.id.button1:
			gotoChoiceActivity(1129);
			break;
		case R.id.button3:
			// Switches mode and relabels the button with the name of the other mode.
			if (Type == 0) {
				setValue(R.id.button3, "列表分析");
				Type = 1;
				hs();
			} else {
				setValue(R.id.button3, "图表分析");
				Type = 0;
				init();
			}
			break;
		}
	}

	private void gotoChoiceActivity(int score) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		// The same number serves as both the tyeyId extra and the request code, so the pick comes
		// back under that code.
		intent.putExtra("tyeyId", score);
		startActivityForResult(intent, score);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the year, the user and the shown data unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1129:
				setValue(R.id.button1, data.getStringExtra("year"));
				// The button shows the picked text as is, while the request uses it with the year
				// suffix stripped.
				Year = data.getStringExtra("year").replace("年", "");
				getData();
				break;
			case 1085:
				SortPeopleModel PeopleModel = (SortPeopleModel) data
						.getSerializableExtra("people");
				// Strips the user_ prefix from the picked ID before querying.
				UserIDs = PeopleModel.ID.replace("user_", "");
				setValue(R.id.button2, PeopleModel.UserName);
				getData();
				break;
			}
		}
	}
}
