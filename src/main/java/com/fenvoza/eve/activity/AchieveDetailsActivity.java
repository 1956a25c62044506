/*
 * Shows one person's daily work reviews one day at a time, and lets the user step between days,
 * months and people. init loads the month's review list (request 1037) for the current user.
 * finished stores that list in achLists and in the parallel date list, picks the entry at
 * position, then fetches that day's detail (request 1076), which is grouped into delayed and
 * same-day work for the adapter. The arrow buttons move position through achLists and cross into
 * the neighbouring month at either end, while the calendar popup, the people picker and returns
 * from the goal screen reload the month list.
 */
package com.fenvoza.eve.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.AchieveDetailsAdapter;
import com.fenvoza.eve.calendarweight.KCalendar;
import com.fenvoza.eve.model.Achieve;
import com.fenvoza.eve.model.AchievementsCategory;
import com.fenvoza.eve.model.ResultStatisticsByUserGrid;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

/**
 * Receives the pull-to-refresh callbacks and the HTTP replies, which arrive in finished keyed by
 * the request code passed to HttpUtils.getData.
 */
public class AchieveDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		OnRequstFinishInterface {

	private PullToRefreshListView mPtrListView;
	/**
	 * 适配器数据集合
	 */
	private ArrayList<Achieve.PlanResultDetails> achievementsDetails = new ArrayList<Achieve.PlanResultDetails>();
	/**
	 * The adapter's own list: it is cleared and refilled in place, so it must not be reassigned or
	 * the adapter would keep showing the old groups.
	 */
	private ArrayList<AchievementsCategory> achievementsList = new ArrayList<AchievementsCategory>();
	/**
	 * 适配器
	 */
	private AchieveDetailsAdapter achievementsDetailAdapter;
	private Achieve achieve;

	/**
	 * ResultID of the day whose detail getData fetches, kept as text because it goes straight into
	 * the request parameters.
	 */
	private String ID = "";
	private boolean isdelayCategory = false;
	private RelativeLayout Rl_nodate;

	/**
	 * Starts as the logged-in user and is replaced by the ID picked in SelectPeopleActivity.
	 */
	private String UserID;
	/**
	 * Allows one automatic step back a month when the first month loaded is empty.
	 */
	private boolean isFirst = true;
	/*
	 * 当日月
	 */
	private int fYear;
	/**
	 * Calendar.MONTH is 0-based, so in the 1-based Month scale the current month is fMonth + 1.
	 */
	private int fMonth;

	private int Year;
	private int Month;
	/**
	 * Index into achLists of the shown day; the arrow handling treats index 0 as the end next to
	 * the following month and the last index as the end next to the previous month.
	 */
	private int position = 0;// 标识小于月日期任务回顾id
	/**
	 * Becomes true once the popup exists; calendar is only assigned in the popup constructor, so
	 * this flag guards the addMarks call in finished.
	 */
	private boolean bool = false;
	/**
	 * Day strings of achLists in the same order, so index i here matches achLists.get(i); used for
	 * the calendar marks and by getID.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Set when stepping right into the next month, so the reply selects that month's last entry
	 * instead of position.
	 */
	private boolean islastDay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievedetails);

		setCenterTitle("工作回顾");
		setRightButtonText(EveApplication.getUserName(this));
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setCompoundDrawables(null, null, null, null);
		init();
	}

	private void init() {
		btn_time = (Button) findViewById(R.id.btn_time);
		btn_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bool = true;
				// 初始化POPUPWINDOW
				new PopupWindows(AchieveDetailsActivity.this, btn_time, list);
			}
		});
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_achievements);
		mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPtrListView.setOnRefreshListener(this);
		ListView mListView = mPtrListView.getRefreshableView();
		achievementsDetailAdapter = new AchieveDetailsAdapter(this, achievementsList);
		mListView.setAdapter(achievementsDetailAdapter);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// The click position is lowered by one to reach the adapter index, because the
				// pull-to-refresh list counts its leading header row.
				Achieve.PlanResultDetails plan = (Achieve.PlanResultDetails) achievementsDetailAdapter
						.getItem(position - 1);
				// Type 5 opens the goal screen under code 5, and its return reloads the month;
				// every other type opens the two-page plan screen with the plan ID.
				if (plan.ClassifyType == 5) {
					intent = new Intent(AchieveDetailsActivity.this, TargetDetailActivity.class);
					intent.putExtra("plan", plan.PlanID);
					intent.putExtra("Type", "2");
					startActivityForResult(intent, 5);
				} else {
					intent = new Intent(AchieveDetailsActivity.this,
							AchievementsExecutionProcessActivity.class);
					intent.putExtra("addPlanType", 1093);
					intent.putExtra("ID", plan.PlanID);
					startActivity(intent);

				}
			}
		});
		// 个人详情
		UserID = EveApplication.getUserID(this);
		Calendar calendar = Calendar.getInstance();
		fYear = calendar.get(Calendar.YEAR);
		fMonth = calendar.get(Calendar.MONTH);
		Year = fYear;
		// Example: in March, Calendar gives fMonth 2, so Month becomes 3.
		Month = fMonth + 1;
		getPlanHistory();
	}

	/**
	 * 请求数据
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();

		params.put("id", ID);
		HttpUtils.getData(1076, this, UrlUtil.getUrl("api/Result/MyResultDetail", this),
				params, this, true);
	}

	private void getPlanHistory() {
		AjaxParams params = new AjaxParams();
		params.put("UserID", UserID);
		params.put("Month", String.valueOf(Month));
		params.put("Year", String.valueOf(Year));
		params.put("page", "1");
		// Only the first 50 rows of the month are requested.
		params.put("rows", "50");
		HttpUtils.getData(1037, this, UrlUtil.getUrl("api/Result/ResultStatisticsByUserGrid", this),
				params, this, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	Button btn_time;
	KCalendar calendar;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_toleft:
			// 向左
			try {
				if (!achLists.isEmpty()) {

					// At the last index the previous month is loaded, e.g. Month 1 becomes Month
					// 12 of the year before. position resets to 0, so the reply shows that month's
					// index 0 entry.
					if (position == achLists.size() - 1) {
						if (Month > 1) {
							Month--;
						} else {
							Year--;
							Month = 12;
						}
						getPlanHistory();
						position = 0;
						islastDay = false;
					} else {
						// Otherwise move one index along within the loaded month and fetch that
						// day.
						try {
							position++;
							ID = achLists.get(position).ResultID + "";
							getData();
							islastDay = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.btn_toright:

			// At index 0 the next month is loaded, unless Year and Month are already the current
			// month, in which case the toast says there is no next day.
			if (position == 0) {
				if (Year == fYear && Month == (fMonth + 1)) {
					showToast("下一天没有工作回顾");
				} else {
					if (Month < 12) {
						Month++;
					} else {
						Year++;
						Month = 1;
					}
					getPlanHistory();
					// islastDay makes the reply select the new month's last entry, which borders
					// the month just left.
					islastDay = true;
				}

			} else {
				try {
					position--;
					ID = achLists.get(position).ResultID + "";
					getData();
					islastDay = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		// The name button opens the people picker, whose pick returns under code 1085.
		case R.id.btn_right:
			Intent intent = new Intent(this, SelectPeopleActivity.class);
			intent.putExtra("selectType", 1085);
			startActivityForResult(intent, 1085);
			break;
		default:
			break;
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		if (requestCode == 1076) {
			mPtrListView.onRefreshComplete();
			achievementsDetails.clear();
			achievementsList.clear();
			// Each 1076 reply replaces the shown detail: the button shows its date, date is kept
			// for the calendar popup, and the groups are rebuilt.
			achieve = JSON.parseObject(result, Achieve.class);
			setValue(R.id.btn_time, achieve.ResultDateText);
			setCenterTitle(achieve.Name);
			date = achieve.ResultDateText;
			achievementsDetails = achieve.planResultDetails;

			// 将同一类别的绩效添加在一起
			if (!achievementsDetails.isEmpty()) {
				AchievementsCategory delayCategory = new AchievementsCategory("延期工作");
				AchievementsCategory todayCategory = new AchievementsCategory("当日工作");
				for (int i = 0; i < achievementsDetails.size(); i++) {
					Achieve.PlanResultDetails plan = achievementsDetails.get(i);
					// ClassifyType 1 goes to delayed work and 2 to same-day work; any other type
					// is left out of the grouped list.
					switch (plan.ClassifyType) {
					case 1:
						delayCategory.addItem(plan);
						break;
					case 2:
						todayCategory.addItem(plan);
						break;
					default:
						break;
					}
				}

				// A group is added only when getItemCount() exceeds 1, and the empty-state view
				// appears when neither group is added.
				if (delayCategory.getItemCount() > 1) {
					achievementsList.add(delayCategory);
					isdelayCategory = true;
				} else {
					isdelayCategory = false;
				}

				if (todayCategory.getItemCount() > 1) {
					achievementsList.add(todayCategory);
					istodayCategory = true;
				} else {
					istodayCategory = false;
				}

			}
			achievementsDetailAdapter.notifyDataSetChanged();
			try {
				if (achievementsList.size() > 0) {
					mPtrListView.setVisibility(View.VISIBLE);
					Rl_nodate.setVisibility(View.GONE);
				} else {
					mPtrListView.setVisibility(View.GONE);
					Rl_nodate.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				mPtrListView.setVisibility(View.GONE);
				Rl_nodate.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 1081) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (requestCode == 1037) {
			mPtrListView.onRefreshComplete();
			list.clear();
			achLists.clear();
			// achLists is replaced by the parsed list, and list is rebuilt from it below, so both
			// keep the same order.
			achLists = JSON.parseObject(result, new TypeReference<ArrayList<ResultStatisticsByUserGrid>>() {
			});
			try {
				if (!achLists.isEmpty()) {
					if (islastDay) {
						ID = achLists.get(achLists.size() - 1).ResultID + "";
					} else {
						// A position left over from a longer month is clamped to the last index,
						// e.g. position 7 with 5 entries becomes 4.
						if (position >= achLists.size()) {
							position = achLists.size() - 1;
						}
						ID = achLists.get(position).ResultID + "";
					}
					for (int i = 0; i < achLists.size(); i++) {
						list.add(achLists.get(i).ResultDayFormat);
					}
					// Loads the chosen day; the calendar marks are refreshed only after the popup
					// has set calendar.
					getData();
					if (bool) {
						calendar.addMarks(list, 0);
					}

				} else {

					// An empty month on first load steps back one month once. An empty month after
					// that shows the toast and the empty view, with today's date on the button.
					if (isFirst) {
						if (Month > 1) {
							Month--;
						} else {
							Year--;
							Month = 12;
						}
						getPlanHistory();
						isFirst = false;
					} else {
						showToast("暂无工作回顾");
						position = 0;
						try {
							setValue(R.id.btn_time, DateUtils.getCurrentDate());
							mPtrListView.setVisibility(View.GONE);
							Rl_nodate.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							setValue(R.id.btn_time, DateUtils.getCurrentDate());
							mPtrListView.setVisibility(View.GONE);
							Rl_nodate.setVisibility(View.VISIBLE);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1085) {
				SortPeopleModel PeopleModel = (SortPeopleModel) data.getSerializableExtra("people");
				// The picked ID has its "user_" prefix stripped before it is used as UserID.
				UserID = PeopleModel.ID.replace("user_", "");
				setValue(R.id.btn_right, PeopleModel.UserName);
				setCenterTitle(PeopleModel.UserName + DateUtils.getCurrentDate() + "的汇报");
				// A newly chosen user starts from the first entry of the current month.
				Year = fYear;
				Month = fMonth + 1;
				position = 0;
				islastDay = false;
				getPlanHistory();
			}else if(requestCode == 5){
				try {
					getPlanHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/******************* 日历弹窗 ************************/

	public class PopupWindows extends PopupWindow {

		/**
		 * Builds and shows a full-screen month calendar at the bottom of parent, marks the days in
		 * list, and lets the user jump to a marked day.
		 */
		public PopupWindows(Context mContext, View parent, ArrayList<String> list) {

			View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
			calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			popupwindow_calendar_month
					.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
			// date is the last shown day. The text before the first dash is read as the year and
			// the text between the first and last dash as the month, so the calendar opens on that
			// month with the day highlighted.
			if (date != null) {
				int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
				int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
			}
			calendar.addMarks(list, 0);
			// 监听所选中的日期
			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

				@Override
				public void onCalendarClick(int row, int col, String dateFormat) {
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,
							dateFormat.lastIndexOf("-")));

					// A tap on a day of a neighbouring month moves the calendar to that month
					// instead. The -11 covers the year wrap: shown month 1 and tapped month 12
					// give 1 - 12 = -11, so it goes back.
					if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
						// 点击上月日期，跳转到上月
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
						// 点击下月日期，跳转到下月
						calendar.nextMonth();

					} else {
						// Only marked days have a review. The tap highlights the day, looks up its
						// ResultID (getID also moves position), fetches it and closes the popup.
						if (calendar.hasMarked(dateFormat)) {
							calendar.removeAllBgColor();
							calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
							date = dateFormat;
							ID = getID(date) + "";
							getData();
							dismiss();
						} else {
							showToast(dateFormat + "没有工作");
						}
					}
				}

			});

			// Paging the calendar loads that month's list; bool is true by then, so the reply
			// re-marks the calendar.
			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
				@Override
				public void onCalendarDateChanged(int year, int month) {
					popupwindow_calendar_month.setText(year + "年" + month + "月");
					Year = year;
					Month = month;
					getPlanHistory();
				}
			});

			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					calendar.lastMonth();
				}
			});

			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					calendar.nextMonth();
				}
			});

			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}

	/**
	 * The month's review entries from request 1037, kept in the reply's order; position and list
	 * both index into it.
	 */
	ArrayList<ResultStatisticsByUserGrid> achLists = new ArrayList<ResultStatisticsByUserGrid>();
	boolean istodayCategory = false;
	/**
	 * Date text of the shown day. It is null until the first detail reply, and then the popup
	 * opens on the calendar's own month.
	 */
	String date=null;
	/**
	 * 根据日期获取工作回顾id
	 * 
	 * @param date
	 *            日期
	 */
	private int getID(String date) {
		// Finds the tapped day in list and returns the ResultID at the same index of achLists. It
		// also sets position so the arrows continue from that day, and returns -1 when the day is
		// not found.
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals(date, list.get(i))) {
				position = i;
				return Integer.parseInt(achLists.get(i).ResultID);
			}
		}
		return -1;

	}

	@Override
	public void failure() {
		// A failed request only stops the refresh spinner.
		mPtrListView.onRefreshComplete();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Broadcasts the stop-playing action when the screen leaves the foreground, for any
		// receiver registered for it.
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}
}
