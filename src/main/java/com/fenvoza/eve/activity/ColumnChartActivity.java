/*
 * Shows one user's monthly statistics: two indexes, three submission and approval rates, and six
 * pie charts of percentage breakdowns. The year and month start at today's date and the user comes
 * from the launching intent. Each of the three buttons opens a picker, and its result updates the
 * matching field and calls getData again. getData posts year, month and userID under request code
 * 1131; finished parses the reply into getUserCoefficient, and getAllList clears ll_content and
 * rebuilds the rows and charts from it. addTV and getPC append to ll_content in call order, so the
 * call order in getAllList is the order on screen.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.GetUserCoefficient;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class ColumnChartActivity extends BaseActivity implements OnRequstFinishInterface{
	/**
	 * Last parsed reply; getAllList reads every value from it, so it must be set before getAllList
	 * runs.
	 */
	private GetUserCoefficient getUserCoefficient;
	private LinearLayout ll_content;
	/**
	 * Request parameters for getData; year and month hold digits only, because the 年 and 月
	 * suffixes shown on the buttons are stripped in onActivityResult.
	 */
	private String year,month,userID,UserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column_chart);
		setCenterTitle("综合分析");
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		year = getIntent().getStringExtra("year");
		 // Calendar.MONTH counts from 0, so the current month is shifted by one to the 1–12 range
		 // the request uses.
		 Calendar cale = Calendar.getInstance();
		 year = cale.get(Calendar.YEAR)+"";
		 month = (cale.get(Calendar.MONTH) + 1)+"";
		userID = getIntent().getStringExtra("userID");
		UserName = getIntent().getStringExtra("UserName");
		 
		// The buttons show the values with unit suffixes, while the fields keep the bare numbers.
		setValue(R.id.button2, UserName);
		setValue(R.id.button1, year+"年");
		setValue(R.id.button3, month+"月");
		
		getData();
	}
	/**
	 * Sends the current year, month and userID; the reply arrives later in finished, which redraws
	 * the screen.
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		
		params.put("year", year);
		params.put("month", month);
		params.put("userID", userID);
		
		HttpUtils.getData(1131, this,
		UrlUtil.getUrl("api/User/GetUserCoefficient", this), params,this,true);
		
	}
	@Override
	public void finished(int requestCode, String result) {
		System.out.println("result  ==  "+result);
		switch (requestCode) {
		case 1131:
			// An empty reply leaves the rows and charts from the previous request on screen.
			if (!result.isEmpty()) {
				getUserCoefficient = JSON.parseObject(result, GetUserCoefficient.class);
				getAllList();
			}
			break;

		}
	}
	@Override
	public void failure() {
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		int i = v.getId();
		switch (i) {
		case R.id.button1:
			// 1129 is the code that onActivityResult treats as the year picker.
			gotoChoiceActivity(1129);
			break;
		case R.id.button2:
			 // The person picker uses code 1085 both as its selectType extra and as the request
			 // code matched in onActivityResult.
			 intent = new Intent(this, SelectPeopleActivity.class);
			intent.putExtra("selectType", 1085);
			startActivityForResult(intent, 1085);
			break;
		case R.id.button3:
			
			gotoChoiceActivity(1130);
			break;

		default:
			break;
		}

	}

	/**
	 * Passes the same number as the type extra and as the request code, so onActivityResult can
	 * tell which picker returned.
	 */
	private void gotoChoiceActivity(int tyeyId) {
		Intent intent = new Intent(this, SingleChoiceActivity.class);
		intent.putExtra("tyeyId", tyeyId);
		startActivityForResult(intent, tyeyId);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1085) {
				SortPeopleModel PeopleModel = (SortPeopleModel) data.getSerializableExtra("people");
				UserName = PeopleModel.UserName;
				// The picked ID carries a "user_" prefix that the request does not use: "user_42"
				// becomes "42". An ID without the prefix is kept as is.
				userID = PeopleModel.ID.replace("user_", "");
				System.out.println("PeopleModel.ID  ==  "+PeopleModel.ID);
				setValue(R.id.button2,UserName );
				getData();
			}else if (requestCode == 1129) {
				setValue(R.id.button1,  data.getStringExtra("year"));
				// The button keeps the label with 年 while the field keeps only the digits before
				// it.
				year = data.getStringExtra("year").replace("年", "");
				getData();
			}else if (requestCode == 1130) {
				setValue(R.id.button3,  data.getStringExtra("month"));
				month = data.getStringExtra("month").replace("月", "");
				getData();
			}
		
		}
		
	}

	

	/**
	 * 创建指数行与各项分布饼图
	 */
	private void getAllList() {
		// Clearing first stops a refetch from stacking a second copy of every row and chart.
		ll_content.removeAllViews();
		// Types 2 and 3 draw the header and value rows of a group; type 1 is the last value row of
		// a group.
		addTV("指数", 2,"");
		addTV("EVE指数", 3,getUserCoefficient.EVECoefficient);
		// Set just before each type 1 row so that addTV hides both divider lines on the group's
		// last row.
		needHideLine1 = true;
		addTV("晋级指数", 1,getUserCoefficient.UserCoefficient);
		addTV("提交率&审核率", 2,"");
		addTV("计划及时提交率", 3,getUserCoefficient.PlanSubmit);
		addTV("工作及时提交率", 3,getUserCoefficient.ResultSubmit);
		needHideLine1 = true;
		addTV("工作及时审核率", 1,getUserCoefficient.ResulApproval);
		
		// An empty data set, passed through getPC but never shown.
		ArrayList<Entry> entries0 = new ArrayList<Entry>();
		PieDataSet d0 = new PieDataSet(entries0, "");
		d0.setSliceSpace(2f);
		d0.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles0 = new ArrayList<String>();
		PieData cd0 = new PieData(titles0, d0);
		// center text "1" keeps this chart out of the layout
		getPC(cd0,"1");
		
		addTV("优先级分布", 0,"");
		ArrayList<Entry> entries3 = new ArrayList<Entry>();
		// Each field must be a number with an optional trailing %, such as "35.5%" becoming 35.5;
		// other text makes Float.parseFloat throw NumberFormatException.
		entries3.add(new Entry(Float.parseFloat(getUserCoefficient.UrgentImportanted.replace("%", "")), 0));
		entries3.add(new Entry(Float.parseFloat(getUserCoefficient.ImportantNoUrgented.replace("%", "")), 1));
		entries3.add(new Entry(Float.parseFloat(getUserCoefficient.UrgentNoImportanted.replace("%", "")), 2));
		PieDataSet d3 = new PieDataSet(entries3, "");
		d3.setSliceSpace(2f);
		d3.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles3 = new ArrayList<String>();
		// Labels pair with entries by position: label 0 names the entry with x index 0, and so on.
		titles3.add("重要紧急");
		titles3.add("重要不紧急");
		titles3.add("紧急不重要");
		PieData cd3 = new PieData(titles3, d3);
		getPC(cd3,"");
		
		
		
		
		addTV("计划完成度分布", 0,"");
		ArrayList<Entry> entries4 = new ArrayList<Entry>();
		entries4.add(new Entry(Float.parseFloat(getUserCoefficient.DelayFinished.replace("%", "")), 0));
		entries4.add(new Entry(Float.parseFloat(getUserCoefficient.Ended.replace("%", "")), 1));
		entries4.add(new Entry(Float.parseFloat(getUserCoefficient.Canceled.replace("%", "")), 2));
		PieDataSet d4 = new PieDataSet(entries4, "");
		d4.setSliceSpace(2f);
		d4.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles4 = new ArrayList<String>();
		titles4.add("延期完成");
		titles4.add("按时完成");
		titles4.add("取消计划");
		PieData cd4 = new PieData(titles4, d4);
		getPC(cd4,"");
		
		
		
		addTV("计划类型分布", 0,"");
		ArrayList<Entry> entries5 = new ArrayList<Entry>();
		entries5.add(new Entry(Float.parseFloat(getUserCoefficient.EventJob.replace("%", "")), 0));
		entries5.add(new Entry(Float.parseFloat(getUserCoefficient.EventProjectPied.replace("%", "")), 1));
		entries5.add(new Entry(Float.parseFloat(getUserCoefficient.EventParentPied.replace("%", "")), 2));
		entries5.add(new Entry(Float.parseFloat(getUserCoefficient.EventAdvocated.replace("%", "")), 3));
		entries5.add(new Entry(Float.parseFloat(getUserCoefficient.EventCompanyAdvocated.replace("%", "")), 4));
		
		PieDataSet d5 = new PieDataSet(entries5, "");
		d5.setSliceSpace(2f);
		d5.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles5 = new ArrayList<String>();
		titles5.add("岗位职责");
		titles5.add("项目派发");
		titles5.add("上级下派");
		titles5.add("价值倍增");
		titles5.add("公司提倡");
		PieData cd5 = new PieData(titles5, d5);
		getPC(cd5,"");
		
		addTV("工作价值分布", 0,"");
		ArrayList<Entry> entries6 = new ArrayList<Entry>();
		entries6.add(new Entry(Float.parseFloat(getUserCoefficient.ValueJob.replace("%", "")), 0));
		entries6.add(new Entry(Float.parseFloat(getUserCoefficient.ValueProjectPied.replace("%", "")), 1));
		entries6.add(new Entry(Float.parseFloat(getUserCoefficient.ValueParentPied.replace("%", "")), 2));
		entries6.add(new Entry(Float.parseFloat(getUserCoefficient.ValueAdvocated.replace("%", "")), 3));
		entries6.add(new Entry(Float.parseFloat(getUserCoefficient.ValueCompanyAdvocated.replace("%", "")), 4));
		
		PieDataSet d6 = new PieDataSet(entries6, "");
		d6.setSliceSpace(2f);
		d6.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles6 = new ArrayList<String>();
		titles6.add("岗位职责");
		titles6.add("项目派发");
		titles6.add("上级下派");
		titles6.add("价值倍增");
		titles6.add("公司提倡");
		PieData cd6 = new PieData(titles6, d6);
		getPC(cd6,"");
		
		
		addTV("工作时间分布", 0,"");
		ArrayList<Entry> entries7 = new ArrayList<Entry>();
		entries7.add(new Entry(Float.parseFloat(getUserCoefficient.HourJob.replace("%", "")), 0));
		entries7.add(new Entry(Float.parseFloat(getUserCoefficient.HourProjectPied.replace("%", "")), 1));
		entries7.add(new Entry(Float.parseFloat(getUserCoefficient.HourParentPied.replace("%", "")), 2));
		entries7.add(new Entry(Float.parseFloat(getUserCoefficient.HourAdvocated.replace("%", "")), 3));
		entries7.add(new Entry(Float.parseFloat(getUserCoefficient.HourCompanyAdvocated.replace("%", "")), 4));
		
		PieDataSet d7 = new PieDataSet(entries7, "");
		d7.setSliceSpace(2f);
		d7.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles7 = new ArrayList<String>();
		titles7.add("岗位职责");
		titles7.add("项目派发");
		titles7.add("上级下派");
		titles7.add("价值倍增");
		titles7.add("公司提倡");
		PieData cd7 = new PieData(titles7, d7);
		getPC(cd7,"");
		
		addTV("工作评价分布", 0,"");
		ArrayList<Entry> entries8 = new ArrayList<Entry>();
		entries8.add(new Entry(Float.parseFloat(getUserCoefficient.Rejected.replace("%", "")), 0));
		entries8.add(new Entry(Float.parseFloat(getUserCoefficient.Eligibility.replace("%", "")), 1));
		entries8.add(new Entry(Float.parseFloat(getUserCoefficient.Fine.replace("%", "")), 2));
		entries8.add(new Entry(Float.parseFloat(getUserCoefficient.Outstanding.replace("%", "")), 3));
		entries8.add(new Entry(Float.parseFloat(getUserCoefficient.Perfect.replace("%", "")), 4));
		entries8.add(new Entry(Float.parseFloat(getUserCoefficient.SuperPerfect.replace("%", "")), 5));
		
		PieDataSet d8 = new PieDataSet(entries8, "");
		d8.setSliceSpace(2f);
		d8.setColors(ColorTemplate.VORDIPLOM_COLORS);
		ArrayList<String> titles8 = new ArrayList<String>();
		titles8.add("不及格");
		titles8.add("及格");
		titles8.add("良好");
		titles8.add("优秀");
		titles8.add("完美");
		titles8.add("超完美");
		PieData cd8 = new PieData(titles8, d8);
		getPC(cd8,"");
	}
	/**
	 * State shared by getAllList and addTV: type 0 rows set it, and the next type 1 row reads it
	 * to hide its lines and then clears it.
	 */
	private boolean needHideLine1;

	/**
	 * Inflates one title row, puts title and Association in its two text views, and styles it by
	 * type. Types 0 to 3 each have a branch; any other type is added with the layout's own
	 * styling.
	 */
	private void addTV(String title, int type,String Association) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout itemLinear = (LinearLayout) View.inflate(this, R.layout.item_category_title, null);
		
		itemLinear.setLayoutParams(lp);
		TextView t = (TextView) itemLinear.findViewById(R.id.title);
		TextView textView1 = (TextView) itemLinear.findViewById(R.id.textView1);
		TextView textView2 = (TextView) itemLinear.findViewById(R.id.textView2);
		View line2 = itemLinear.findViewById(R.id.line2);
		View line1 = itemLinear.findViewById(R.id.line1);
		t.setText(title);
		textView1.setText(Association);

		if (type == 0) {
			// Lets the next type 1 row know it follows a section title, so it hides its divider
			// lines.
			needHideLine1 = true;
			itemLinear.setPadding(0, 0, 0, 0);
			line1.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			t.setTextColor(getResources().getColor(R.color.title_bg));
		} else if (type == 1) {
			t.setTextColor(getResources().getColor(R.color.gray_half));
			t.setPadding(0, 0, 0, 0);
			// Value rows are indented by 40 pixels on a white background so that they read as
			// children of the header above.
			itemLinear.setPadding(40, 0, 0, 0);
			line1.setVisibility(View.VISIBLE);
			// Both lines are hidden only when the flag is set; otherwise line1 stays visible and
			// line2 keeps the layout's default.
			if (needHideLine1) {
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			textView1.setVisibility(View.VISIBLE);
			needHideLine1 = false;
		
			itemLinear.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (type == 2) {
			itemLinear.setPadding(0, 0, 0, 0);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
			t.setTextColor(getResources().getColor(R.color.title_bg));
			textView1.setVisibility(View.VISIBLE);
			

		} else if (type == 3) {
			t.setTextColor(getResources().getColor(R.color.gray_half));
			t.setPadding(0, 0, 0, 0);
			itemLinear.setPadding(40, 0, 0, 0);
			// Ordinary value rows drop the upper line and keep the lower one as a divider.
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			textView1.setVisibility(View.VISIBLE);			
			itemLinear.setBackgroundColor(getResources().getColor(R.color.white));
		}
		ll_content.addView(itemLinear, lp);
	}

	/**
	 * Styles pieData, wraps it in a freshly inflated chart view and appends that view to
	 * ll_content, unless centerString is "1".
	 */
	private void getPC(PieData pieData,String centerString) {

		pieData.setValueFormatter(new PercentFormatter());
		pieData.setValueTextSize(11f);
		pieData.setValueTextColor(getResources().getColor(R.color.gray_half));
		LinearLayout itemLinear = (LinearLayout) View.inflate(this, R.layout.list_item_piechart, null);
		PieChart pc = (PieChart) itemLinear.findViewById(R.id.chart);

		pc.setDescription("");
		// Radii are percentages of the chart radius: the hole covers 52% and a translucent ring
		// extends to 57%.
		pc.setHoleRadius(52f);
		pc.setTransparentCircleRadius(57f);
		pc.setCenterText(centerString);
		pc.setCenterTextSize(18);
		
		// In percent mode each slice shows its share of the total, so values 10, 10 and 20 display
		// as 25%, 25% and 50%, and inputs that already sum to 100 show unchanged.
		pc.setUsePercentValues(true);
		pc.animateXY(900, 900);
		pc.setData(pieData);
		// Slice names are not drawn on the slices themselves.
		pc.setDrawSliceText(false);
		if(!TextUtils.equals(centerString, "1")){
			
			ll_content.addView(itemLinear);
		}
		
	}

}
