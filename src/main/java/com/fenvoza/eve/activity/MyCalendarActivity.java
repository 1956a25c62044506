/*
 * Shows a month calendar that marks the days holding plans and, below it, the plans of one
 * selected day grouped by kind. Two requests feed it: getDays asks for the planned days of the
 * month held in Year and Month (code 1089), and GetPlanManagementTodayPlans asks for the plans of
 * the day in date (code 1026). Both answers arrive in finished, which rebuilds either the calendar
 * marks or the grouped list. Month changes in the calendar update Year and Month and fetch the
 * marks again, while tapping a marked day sets date and fetches its plans; returning from any
 * started screen refetches that day's plans.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.PlanCategoryAdapter;
import com.fenvoza.eve.calendarweight.KCalendar;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanCategory;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

public class MyCalendarActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnRequstFinishInterface {

	/**
	 * Set in init, which onCreate calls before anything else uses it; every listener and finished
	 * use it to redraw marks and the day highlight.
	 */
	KCalendar calendar;
	Button btn_time;
	/**
	 * Selected day, in the year-month-day form the calendar uses; sent as PlanDataTime and reused
	 * as the highlight key. It is set to today in onCreate and afterwards changes only when a
	 * marked day is tapped.
	 */
	String date = null;
	private PlanCategoryAdapter planAdapter;
	/**
	 * Grouped rows backing planAdapter; cleared and refilled in place on each 1026 answer, so the
	 * adapter keeps pointing at the same list.
	 */
	private ArrayList<PlanCategory> planList = new ArrayList<PlanCategory>();
	/**
	 * Day keys marked on the calendar for the month in Year and Month; refilled on each 1089
	 * answer.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<Plan> plans = new ArrayList<Plan>();
	/**
	 * Year and month (1 to 12) sent by getDays; the date-changed listener keeps them equal to the
	 * page the calendar shows.
	 */
	private int Year;
	private int Month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		setCenterTitle("备忘日历");
		setRightButtonText("添加备忘");

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setCompoundDrawables(null, null, null, null);

		init();

		date = DateUtils.getCurrentDate();

		Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get the 1-based month the request and
		// the calendar listener use.
		Month = c.get(Calendar.MONTH) + 1;

		ListView listView = (ListView) findViewById(R.id.listView1);
		planAdapter = new PlanCategoryAdapter(this, planList);
		listView.setAdapter(planAdapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Plan plan = (Plan) planAdapter.getItem(position);
				// The plan's state text picks the screen: the two editable states reopen the
				// create screen for a result, so coming back refetches the list; the reviewing
				// state opens a detail view; any other state opens the execution view.
				if (TextUtils.equals(plan.StateTodayPlanString, "发布中") || TextUtils.equals(plan.StateTodayPlanString, "已驳回")) {
					Intent intent = new Intent(MyCalendarActivity.this, PlanCreateActivity.class);
					intent.putExtra("plan", plan);
					startActivityForResult(intent, 4);
				} else if (TextUtils.equals(plan.StateTodayPlanString, "审核中")) {
					Intent intent = new Intent(MyCalendarActivity.this, PlanDetailActivity.class);
					intent.putExtra("ID", plan.ID);
					startActivity(intent);
				} else {
					// 其它状态
					Intent intent = new Intent(MyCalendarActivity.this, AchievementsExecutionProcessActivity.class);
					intent.putExtra("ID", plan.ID);
					startActivity(intent);
				}
			}
		});
		// Both requests start here; each answer comes back through finished under its request
		// code.
		getDays();
		GetPlanManagementTodayPlans();
	}

	private void init() {

		LinearLayout ll_popup = (LinearLayout) this.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_1));

		final TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);

		popupwindow_calendar_month.setText(new StringBuilder().append(calendar.getCalendarYear()).append("年").append(calendar.getCalendarMonth()).append("月"));

		// When a day is already chosen, the header and the calendar page jump to its month and the
		// day is highlighted; the month is the text between the first and the last hyphen.
		if (date != null) {

			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));

			popupwindow_calendar_month.setText(new StringBuilder().append(years).append("年").append(month).append("月"));

			calendar.showCalendar(years, month);

			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		// The marks are replaced again in finished once the month's planned days arrive.
		calendar.addMarks(list, 0);

		// 监听所选中的日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				// A tap may land on a day of the neighbouring month; comparing the tapped month
				// with the shown one detects this. A difference of 1 or -11 covers the wrap across
				// the year: shown month 1 and tapped month 12 give 1 - 12 = -11, so the calendar
				// turns back a month.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				if (calendar.getCalendarMonth() - month == 1//
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 //
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {

					// Only days marked by the last 1089 answer fetch plans; an unmarked day leaves
					// date unchanged, so the highlight below goes back to the earlier selection.
					if (calendar.hasMarked(dateFormat)) {
						date = dateFormat;
						GetPlanManagementTodayPlans();
					} else {
						showToast(dateFormat + "没有计划");
					}
					calendar.removeAllBgColor();
					calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);

				}
			}
		});
		// Keeps the header text, Year, Month and the marks in step with the month the calendar
		// shows.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(new StringBuilder().append(year).append("年").append(month).append("月"));

				Year = year;
				Month = month;
				getDays();
			}
		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				calendar.lastMonth();
			}

		});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				calendar.nextMonth();
			}

		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		// btn_right opens the create screen with type 1019 and the selected day, falling back to
		// today when date is empty; if date is null the caught exception leaves the day extra out,
		// but the screen still opens.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(this, PlanCreateActivity.class);
			intent.putExtra("addPlanType", 1019);
			try {
				if (date.equals("")) {
					intent.putExtra("ResultDateText", DateUtils.getCurrentDate());
				} else {
					intent.putExtra("ResultDateText", date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivityForResult(intent, 1019);

			break;

		default:
			break;
		}

	}

	/**
	 * Asks for the days of Year and Month that have plans; the answer is handled under code 1089.
	 */
	private void getDays() {
		AjaxParams params = new AjaxParams();
		params.put("year", Year + "");
		params.put("month", Month + "");
		HttpUtils.getData(1089, this, UrlUtil.getUrl("api/plan/GetHasPlansDayByMonth", this), params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1026:
			// Cleared before parsing, so an answer with no plans leaves the list empty after the
			// adapter refresh.
			planList.clear();

			ArrayList<Plan> plans = JSON.parseObject(result, new TypeReference<ArrayList<Plan>>() {
			});

			if (!plans.isEmpty()) {
				PlanCategory delayCategory = new PlanCategory("已延期");
				PlanCategory todayCategory = new PlanCategory("今日计划");
				PlanCategory superiorCategory = new PlanCategory("上级下派");
				for (int i = 0; i < plans.size(); i++) {
					Plan plan = plans.get(i);
					// TodayPlanType 1, 2 and 3 go to the delayed, today and assigned-from-above
					// groups; any other value is dropped.
					switch (plan.TodayPlanType) {
					case 1:
						delayCategory.addItem(plan);
						break;
					case 2:
						todayCategory.addItem(plan);
						break;
					case 3:
						superiorCategory.addItem(plan);
						break;
					}
				}

				// A group is listed only when its getItemCount is above one, and groups keep the
				// fixed order delayed, today, assigned-from-above.
				if (delayCategory.getItemCount() > 1) {
					planList.add(delayCategory);
				}

				if (todayCategory.getItemCount() > 1) {
					planList.add(todayCategory);
				}

				if (superiorCategory.getItemCount() > 1) {
					planList.add(superiorCategory);
				}

			}
			planAdapter.notifyDataSetChanged();
			// Redrawing the highlight after the list loads keeps the selected day focused.
			calendar.removeAllBgColor();
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
			break;
		case 1089:
			// 获取每个月份中，有计划的日期
			ArrayList<String> day = getlist(result.replace("[", "").replace("]", ""));

			list.clear();
			for (int i = 0; i < day.size(); i++) {
				String month;
				if (Month < 10) {
					month = "0" + Month;
				} else {
					month = Month + "";
				}
				String days;
				if (Integer.parseInt(day.get(i)) < 10) {
					days = "0" + day.get(i);
				} else {
					days = day.get(i);
				}
				list.add(Year + "" + "-" + month + "" + "-" + "" + days);
				System.out.println(Year + "" + "-" + month + "" + "-" + "" + days);

			}
			// Old marks are removed first so marks from the previously shown month do not linger.
			calendar.removeAllMarks();
			calendar.addMarks(list, 0);
			break;
		default:
			break;

		}

	}

	@Override
	public void failure() {

	}

	/**
	 * Fetches the plans of date for the current user with PlanType fixed to 1; the answer is
	 * handled under code 1026.
	 */
	private void GetPlanManagementTodayPlans() {
		AjaxParams params = new AjaxParams();
		params.put("PlanDataTime", date);
		params.put("UserID", EveApplication.getUserID(this));
		params.put("PlanType", "1");
		HttpUtils.getData(1026, this, UrlUtil.getUrl("api/Plan/GetPlanManagementTodayPlans", this), params, this, true);
	}

	/**
	 * Splits a comma-separated string and keeps only non-empty pieces, so an empty input yields an
	 * empty list.
	 */
	private ArrayList<String> getlist(String str) {
		ArrayList<String> list = new ArrayList<String>();

		String[] temp = str.split(",");
		for (int i = 0; i < temp.length; i++) {
			// an empty array yields one empty entry, which is not a day
			if (!TextUtils.isEmpty(temp[i])) {
				list.add(temp[i]);
			}
		}

		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returning screen whatever the request or result code, so changes made
		// there show up in the list.
		GetPlanManagementTodayPlans();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Each pause broadcasts the stop.playing.record.action intent to whatever receivers are
		// registered for it.
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}
}
