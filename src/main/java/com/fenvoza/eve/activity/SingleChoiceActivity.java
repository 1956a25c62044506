/*
 * Shows a single-choice list and hands the picked entry back to the caller through setResult. The
 * intent extra "tyeyId" sets the title, where the list comes from and which extras the result
 * carries; "PlanType" also picks the endpoint and model for the duty-action list. init() fills
 * mListData either from fixed strings or by sending a request whose JSON reply finished() parses
 * into a model list and copies into mListData in the same order. The item-click handler depends on
 * that order: it uses the row's adapter index to fetch the matching model object and its IDs.
 */
package com.fenvoza.eve.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.AdvocateCompany;
import com.fenvoza.eve.model.Dimensionlity;
import com.fenvoza.eve.model.PlanDuty;
import com.fenvoza.eve.model.PlanMonthImportantContent;
import com.fenvoza.eve.model.ResultScoreLevel;
import com.fenvoza.eve.model.SteeringPeople;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: SingleChoiceActivity
 * @Description: 选择类型
 * 
 */
public class SingleChoiceActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnRequstFinishInterface {

	/**
	 * Pull modes are turned off, so this behaves as a plain list, but its refresh callbacks still
	 * come back to this class.
	 */
	private PullToRefreshListView mPtrListView;

	/**
	 * Labels shown in the list; the adapter wraps this same list, so filling or clearing it and
	 * then calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<String> mListData = new ArrayList<String>();
	private ArrayAdapter<String> planAdapter;
	/**
	 * Picker kind from the launching intent; it is 0 when absent, which matches no case and leaves
	 * an empty, untitled list.
	 */
	private int tyeyId;

	/**
	 * Parsed reply lists, each kept index-for-index with mListData so a tapped row maps to its
	 * model object; these stay null until their reply is parsed.
	 */
	private ArrayList<SteeringPeople> steeringPeoples;
	private ArrayList<PlanDuty> planDutys;
	private ArrayList<ResultScoreLevel> resultScoreLevels;
	/**
	 * Unlike the other model lists these start non-null and are only appended to; finished() puts
	 * a "请选择" placeholder at index 0 ahead of the server items.
	 */
	private ArrayList<PlanMonthImportantContent> planMonthImportantContents = new ArrayList<PlanMonthImportantContent>();
	private ArrayList<Dimensionlity> dimensionlities = new ArrayList<Dimensionlity>();
	/**
	 * Only read for tyeyId 1006: 1 and 3 load PlanDuty entries, while 4 and 5 load AdvocateCompany
	 * entries.
	 */
	private int planType;// 计划类型
	private ArrayList<AdvocateCompany> advocateCompanys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_choice);
		init();
	}

	/**
	 * Order matters: the title and any request are set up first, getData fills mListData before
	 * the adapter is created, and header views are added before setAdapter, which older ListView
	 * versions require.
	 */
	private void init() {
		tyeyId = getIntent().getIntExtra("tyeyId", 0);
		planType = getIntent().getIntExtra("PlanType", 0);
		switch (tyeyId) {
		case 1107:
			setCenterTitle("选择目标名称");
			break;
		case 1106:
			setCenterTitle("选择月度重点");
			break;
		case 1012:
			setCenterTitle("选择请假类型");
			break;
		// Type 1006 sets its title and sends its request in getPlanDuty rather than through
		// getData, which has no 1006 case.
		case 1006:
			getPlanDuty();
			break;
		case 1004:
			setCenterTitle("选择计划类型");
			break;
		case 1007:
			setCenterTitle("选择优先级");
			break;
		case 1008:
			setCenterTitle("选择计划工时");
			break;
		case 1009:
			setCenterTitle("选择实际工时");
			break;
		case 1014:
			setCenterTitle("选择下属");
			break;
		case 1005:
			setCenterTitle("选择督导人");
			break;
			
		case 1067:
			setCenterTitle("工作工时");
			break;
			
		case 1084:
			setCenterTitle("工作评价");
			break;
			
		case 1156:
			setCenterTitle("选择单位");
			break;
		case 1129:
			setCenterTitle("选择年份");
			break;
		case 1130:
			setCenterTitle("选择月份");
			break;

		}

		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_data);
		mPtrListView.setMode(Mode.DISABLED);
		mPtrListView.setOnRefreshListener(this);
		getData();
		ListView listView = mPtrListView.getRefreshableView();
		// Types 1008 and 1156 get an extra header row with a text field and OK button that returns
		// the typed value directly, bypassing the list.
		if (tyeyId == 1008) {
			View view = View.inflate(this, R.layout.layout_self_time, null);
			final EditText timeText = (EditText) view
					.findViewById(R.id.et_time);
			view.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							String time = timeText.getText().toString();
							// Only an empty entry is rejected; otherwise the text is returned with
							// 小时 appended, e.g. "2" gives "2小时".
							if (TextUtils.isEmpty(time)) {
								showToast("请输入正确格式的数字");
								return;
							}
							Intent intent = new Intent();
							intent.putExtra("content", time + "小时");
							setResult(Activity.RESULT_OK, intent);
							finish();

						}
					});
			listView.addHeaderView(view);
		} else if (tyeyId == 1156) {
			View view = View.inflate(this, R.layout.layout_self_time, null);
			final EditText timeText = (EditText) view
					.findViewById(R.id.et_time);
			// Switches the shared layout's field to plain text for unit names; unlike 1008, an
			// empty entry is returned unchanged.
			timeText.setInputType(InputType.TYPE_CLASS_TEXT);
			timeText.setHint("请输入单位");
			view.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							String Unit = timeText.getText().toString();
							Intent intent = new Intent();
							intent.putExtra("content", Unit);
							setResult(Activity.RESULT_OK, intent);
							finish();

						}
					});
			listView.addHeaderView(view);
		}

		planAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mListData);
		listView.setAdapter(planAdapter);
		try {
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					try {
						// Row positions count header rows, and one header is taken to sit ahead of
						// the items, so subtracting one gives the adapter index. An index outside
						// mListData makes getItem throw; the catch below swallows it and the
						// screen stays open with no result.
						int positon = position - 1;
						Intent intent = new Intent();
						String content = planAdapter.getItem(positon);
						// Default result is the label and its index; the cases below add IDs or
						// overwrite content.
						intent.putExtra("content", content);
						intent.putExtra("positon", positon);
						switch (tyeyId) {
						case 1004:// 计划类型
							// Maps the row order of getPlanType to plan-type codes: 岗位职责→1,
							// 价值倍增→4, 公司提倡→5, 上级下派→3, the same codes getPlanDuty switches on.
							switch (positon) {
							case 0:
								intent.putExtra("PlanType", 1);
								break;
							case 1:
								intent.putExtra("PlanType", 4);
								break;
							case 2:
								intent.putExtra("PlanType", 5);
								break;
							case 3:
								intent.putExtra("PlanType", 3);
								break;

							default:
								break;
							}
							break;
						case 1006:// 责任行为
							// Reads from whichever list finished() filled for this planType, at
							// the same index as the tapped label.
							switch (planType) {
							case 1:
								PlanDuty planDuty = planDutys.get(positon);

								intent.putExtra("PlanDutyID", planDuty.ID);// ID
								break;
							case 3:
								PlanDuty planDuty2 = planDutys.get(positon);
								intent.putExtra("PlanDutyID", planDuty2.ID);// ID
								break;
							case 4:
							case 5:
								AdvocateCompany advocateCompany = advocateCompanys
										.get(positon);
								intent.putExtra("PlanDutyID",
										advocateCompany.ID);// ID
								intent.putExtra("Standard",
										advocateCompany.Standard);
								intent.putExtra("XValue",
										advocateCompany.XValue);
								break;

							default:
								break;
							}
							break;
						case 1007:// 优先级
							// The index itself is the priority ID: 0 重要紧急, 1 重要不紧急, 2 紧急不重要.
							intent.putExtra("PriorityID", positon);
							break;
						case 1008:// 计划工时
							// Here positon 0 is the custom input row, which returns through its
							// own button instead.
							if (positon == 0) {
								return;
							}
							// the custom input row shifts the list items by one
							String time = planAdapter.getItem(positon - 1);

							// Drops the minute note, e.g. "0.5小时（30分钟）" becomes "0.5小时". Tapping
							// that row gives position 3, positon 2, item index 1 and PlanTimeID 2,
							// so these IDs start at 1 for 0.25 hours.
							String s = time.replace("（15分钟）", "").replace(
									"（30分钟）", "");
							s = s.replace("（45分钟）", "");
							intent.putExtra("content", s);
							intent.putExtra("PlanTimeID", positon);// ID
							break;
						case 1009:// 实际工时
							// No input row here, so the index is used directly; with "0.00小时" at
							// index 0, "0.25小时（15分钟）" also gets PlanTimeID 1, matching the 1008
							// numbering.
							String time5 = planAdapter.getItem(positon);
							String s5 = time5.replace("（15分钟）", "").replace(
									"（30分钟）", "");
							s5 = s5.replace("（45分钟）", "");
							intent.putExtra("content", s5);
							intent.putExtra("PlanTimeID", positon);// ID
							break;
						case 1067:// 工作工时
							// Same stripping as above, but getWorkTime has no 0.00 row, so
							// "0.25小时（15分钟）" is index 0 and gets PlanTimeID 0.
							String workhours = planAdapter.getItem(positon);
							String s6 = workhours.replace("（15分钟）", "").replace("（30分钟）", "");
							s6 = s6.replace("（45分钟）", "");
							intent.putExtra("content", s6);
							intent.putExtra("PlanTimeID", positon);// ID
							break;
						case 1005:// 督导人

							// steeringPeoples is in the order initSteeringPeoples listed the
							// names, so the index finds the tapped person.
							SteeringPeople steeringPeople = steeringPeoples
									.get(positon);
							System.out.println("people.ID==" + steeringPeople.ID);
							intent.putExtra("SteeringPeopleID",
									steeringPeople.ID);// ID

							break;
						case 1084:// 工作评价
							// Returns both the enum value and its display name from the EnumByType
							// reply.
							ResultScoreLevel resultScoreLevel = resultScoreLevels.get(positon);
							intent.putExtra("Value", resultScoreLevel.Value);
							intent.putExtra("Name", resultScoreLevel.Name);
							break;
						case 1106:// 月度重点
							// Index 0 is the "请选择" placeholder added in finished(), so picking it
							// returns the placeholder's ID field.
							PlanMonthImportantContent planMonthImportantContent = planMonthImportantContents
									.get(positon);
							intent.putExtra("PlanMonthImportantContentID",
									planMonthImportantContent.ID);
							break;
						case 1107:// 目标名称
							// Picking the placeholder at index 0 returns an empty
							// R_Usertarget_DimensionlityID.
							Dimensionlity tyDimensionlity1 = dimensionlities
									.get(positon);
							intent.putExtra("R_Usertarget_DimensionlityID",
									tyDimensionlity1.R_Usertarget_DimensionlityID);
							break;
						case 1129:// 选择年份
								// Returns the label with its suffix, e.g. "2015年"; the month case
								// below likewise returns e.g. "3月".
								intent.putExtra("year", planAdapter.getItem(positon));
							break;
						case 1130:// 选择月份
								intent.putExtra("month", planAdapter.getItem(positon));
							break;
						case 1156:// 选择单位
							// Same offset as 1008: positon 0 is the input row, and "元" at index 0
							// arrives as positon 1.
							if (positon == 0) {
								return;
							} 
							intent.putExtra("content", planAdapter.getItem(positon-1));
							break;
						default:
							break;
						}
						// Every case that does not return early ends here, so each list tap closes
						// the screen with RESULT_OK.
						setResult(Activity.RESULT_OK, intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills mListData at once for the fixed lists, or starts a request whose reply reaches
	 * finished(); called from init before the adapter exists and again on pull-down refresh.
	 */
	private void getData() {
		switch (tyeyId) {
		case 1107:// 目标名称
			getTargetContent();
			break;
		case 1106:// 月度重点
			getPlanMonthImportant();
			break;
		case 1004:// 计划类型
			getPlanType();
			break;
		case 1007:// 优先级
			getPriority();
			break;
		case 1008:// 计划工时
			getPlanTime();
			break;
		case 1009:// 实际工时
			getActualTime();
			break;
		case 1067:// 工作工时
			getWorkTime();
			break;
		case 1005:// 督导人
			getSteeringPeople();
			break;
		case 1012:// 请假类型
			getLeaveType();
			break;
		case 1084:// 工作评价
			getResultScoreLevel();
			break;
		case 1129:// 选择年份
			getYears();
			break;
		case 1130:// 选择月份
			getMonths();
			break;
		case 1156:// 选择单位
			getTargetUnit();
			break;
		default:
			break;
		}
	}

	private void getLeaveType() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("病假");
		mListData.add("事假");
		mListData.add("婚假");
		mListData.add("丧假");
		mListData.add("产假");
		mListData.add("年休假");
		mListData.add("其他");
	}

	// 获取目标名称
	private void getTargetContent() {
		// The caller's LeaderID extra is forwarded as given; request code 1107 matches the
		// finished() case that parses this reply.
		AjaxParams afp = new AjaxParams();
		afp.put("LeaderID", getIntent().getStringExtra("LeaderID"));
		HttpUtils.getData(1107, this,
				UrlUtil.getUrl("api/Plan/TargetContent", this), afp, this,
				true);

	}

	// 月度重点
	private void getPlanMonthImportant() {
		AjaxParams afp = new AjaxParams();
		afp.put("LeaderID", getIntent().getStringExtra("LeaderID"));
		HttpUtils.getData(1106, this,
				UrlUtil.getUrl("api/PlanMonthImportant/GetPlanMonthImportant", this), afp, this, true);

	}

	/**
	 * Row order here fixes the PlanType codes returned by the click handler, so reordering these
	 * changes what callers receive.
	 */
	private void getPlanType() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("岗位职责");
		mListData.add("价值倍增");
		mListData.add("公司提倡");
		mListData.add("上级下派");
	}

	private void getPlanDuty() {
		AjaxParams afp = new AjaxParams();

		// planType 1 sends LeaderID "0", 3 forwards the caller's LeaderID, and 4 and 5 send no
		// parameters to their own endpoints; any other value sends nothing and leaves the list
		// empty and untitled.
		switch (planType) {
		case 1:
			setCenterTitle("选择职责行为");
			afp.put("LeaderID", "0");
			HttpUtils.getData(1006, SingleChoiceActivity.this,
					UrlUtil.getUrl("api/Plan/JobAction", this), afp,
					SingleChoiceActivity.this, true);
			break;
		case 3:
			setCenterTitle("选择上级下派行为");
			afp.put("LeaderID", getIntent().getStringExtra("LeaderID"));
			HttpUtils.getData(1006, SingleChoiceActivity.this,
					UrlUtil.getUrl("api/Plan/JobAction", this), afp,
					SingleChoiceActivity.this, true);
			break;
		case 4:
			setCenterTitle("选择价值倍增行为");
			HttpUtils.getData(1006, SingleChoiceActivity.this,
					UrlUtil.getUrl("api/Plan/Advocate", this), afp,
					SingleChoiceActivity.this, true);
			break;

		case 5:
			setCenterTitle("选择公司提倡行为");
			HttpUtils.getData(1006, SingleChoiceActivity.this,
					UrlUtil.getUrl("api/Plan/AdvocateCompany", this), afp,
					SingleChoiceActivity.this, true);
			break;

		default:
			break;
		}
	}

	private void getPriority() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("重要紧急");
		mListData.add("重要不紧急");
		mListData.add("紧急不重要");
	}

	/**
	 * Each entry here sits behind two header rows, which the click handler accounts for; the final
	 * empty entry adds a blank row.
	 */
	private void getPlanTime() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("0.25小时（15分钟）");
		mListData.add("0.5小时（30分钟）");
		mListData.add("0.75小时（45分钟）");
		mListData.add("1.0小时");
		mListData.add("1.5小时");
		mListData.add("2.0小时");
		mListData.add("2.5小时");
		mListData.add("3.0小时");
		mListData.add("3.5小时");
		mListData.add("4.0小时");
		mListData.add("4.5小时");
		mListData.add("5.0小时");
		mListData.add("5.5小时");
		mListData.add("6.0小时");
		mListData.add("6.5小时");
		mListData.add("7.0小时");
		mListData.add("7.5小时");
		mListData.add("8.0小时");
		mListData.add("");
	}
	
	
	
	private void getTargetUnit() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("元");
		mListData.add("%");
		mListData.add("人");
		mListData.add("");
	}

	/**
	 * Unlike getWorkTime this begins with a 0.00小时 row, so indexes here run one ahead of
	 * getWorkTime's for the same value.
	 */
	private void getActualTime() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("0.00小时");
		mListData.add("0.25小时（15分钟）");
		mListData.add("0.5小时（30分钟）");
		mListData.add("0.75小时（45分钟）");
		mListData.add("1.0小时");
		mListData.add("1.5小时");
		mListData.add("2.0小时");
		mListData.add("2.5小时");
		mListData.add("3.0小时");
		mListData.add("3.5小时");
		mListData.add("4.0小时");
		mListData.add("4.5小时");
		mListData.add("5.0小时");
		mListData.add("5.5小时");
		mListData.add("6.0小时");
		mListData.add("6.5小时");
		mListData.add("7.0小时");
		mListData.add("7.5小时");
		mListData.add("8.0小时");
		mListData.add("8.5小时");
		mListData.add("9.0小时");
		mListData.add("9.5小时");
		mListData.add("10.0小时");
		mListData.add("10.5小时");
		mListData.add("11.0小时");
		mListData.add("11.5小时");
		mListData.add("12.0小时");
		mListData.add("12.5小时");
		mListData.add("13.0小时");
		mListData.add("13.5小时");
		mListData.add("14.0小时");
		mListData.add("14.5小时");
		mListData.add("15.0小时");
		mListData.add("15.5小时");
		mListData.add("16.0小时");
	}
	private void getWorkTime() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("0.25小时（15分钟）");
		mListData.add("0.5小时（30分钟）");
		mListData.add("0.75小时（45分钟）");
		mListData.add("1.0小时");
		mListData.add("1.5小时");
		mListData.add("2.0小时");
		mListData.add("2.5小时");
		mListData.add("3.0小时");
		mListData.add("3.5小时");
		mListData.add("4.0小时");
		mListData.add("4.5小时");
		mListData.add("5.0小时");
		mListData.add("5.5小时");
		mListData.add("6.0小时");
		mListData.add("6.5小时");
		mListData.add("7.0小时");
		mListData.add("7.5小时");
		mListData.add("8.0小时");
		mListData.add("8.5小时");
		mListData.add("9.0小时");
		mListData.add("9.5小时");
		mListData.add("10.0小时");
		mListData.add("10.5小时");
		mListData.add("11.0小时");
		mListData.add("11.5小时");
		mListData.add("12.0小时");
		mListData.add("12.5小时");
		mListData.add("13.0小时");
		mListData.add("13.5小时");
		mListData.add("14.0小时");
		mListData.add("14.5小时");
		mListData.add("15.0小时");
		mListData.add("15.5小时");
		mListData.add("16.0小时");
	}

	private void getYears() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("2013年");
		mListData.add("2014年");
		mListData.add("2015年");
		mListData.add("2016年");
		mListData.add("2017年");
		mListData.add("2018年");
		mListData.add("2019年");
		mListData.add("2020年");
	}

	private void getMonths() {
		mPtrListView.setMode(Mode.DISABLED);
		mListData.add("1月");
		mListData.add("2月");
		mListData.add("3月");
		mListData.add("4月");
		mListData.add("5月");
		mListData.add("6月");
		mListData.add("7月");
		mListData.add("8月");
		mListData.add("9月");
		mListData.add("10月");
		mListData.add("11月");
		mListData.add("12月");
	}

	private void getSteeringPeople() {
		AjaxParams afp = new AjaxParams();
		HttpUtils.getData(1005,
				SingleChoiceActivity.this,
				UrlUtil.getUrl("api/Plan/Superior", this), afp,
				SingleChoiceActivity.this, true);
	}
	
	/**
	 * Asks the shared enum endpoint for the ResultScoreLevel type; finished() parses the reply as
	 * ResultScoreLevel items.
	 */
	private void getResultScoreLevel() {
		AjaxParams afp = new AjaxParams();
		afp.put("type", "ResultScoreLevel");
		HttpUtils.getData(1084,
				SingleChoiceActivity.this,
				UrlUtil.getUrl("api/Common/EnumByType", this), afp,
				SingleChoiceActivity.this, true);
	}

	/**
	 * Re-runs getData; network types rebuild the list in finished(), which clears mListData first,
	 * while the fixed lists append to it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void finished(int requestCode, String result) {
		mPtrListView.onRefreshComplete();
		// Cleared first so a reply replaces whatever the list showed.
		mListData.clear();
		switch (requestCode) {
		case 1006:// 责任行为
			// The 1006 branches notify and return on their own, skipping the shared notify at the
			// end.
			switch (planType) {
			case 1:
				planDutys = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<PlanDuty>>() {
								});
				initPlanTypeWorkDuty();
				planAdapter.notifyDataSetChanged();
				return;
			case 3:
				planDutys = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<PlanDuty>>() {
								});
				initPlanTypeWorkDuty();
				planAdapter.notifyDataSetChanged();
				return;
			case 4:
			case 5:
				advocateCompanys = JSON.parseObject(result,
						new TypeReference<ArrayList<AdvocateCompany>>() {
						});
				initAdvocate(requestCode);
				planAdapter.notifyDataSetChanged();
				return;
			default:
				planAdapter.notifyDataSetChanged();
				return;
			}
			
		case 1084:// 工作评价
			resultScoreLevels = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<ResultScoreLevel>>() {
							});
			initResultScoreLevels();
			break;
		case 1005:// 督导人
			/**
			 * 办理人ID:ID 办理人名称：UserName
			 */
			steeringPeoples = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<SteeringPeople>>() {
							});
			// Guards get(0) against an empty array reply.
			if (!steeringPeoples.isEmpty()) {
				System.out.println(steeringPeoples.get(0).ID );
			}
			initSteeringPeoples();
			break;

		case 1106:// 月度重点
			/**
			 * 月度重点ID:ID 月度重点名称： Name
			 */
			ArrayList<PlanMonthImportantContent> planMonthImportantContent = new ArrayList<PlanMonthImportantContent>();
			planMonthImportantContent = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<PlanMonthImportantContent>>() {
							});
			// A placeholder with no ID set goes first, so list index 0 reads "请选择" and server
			// items start at index 1.
			PlanMonthImportantContent tyPlanMonthImportantContent = new PlanMonthImportantContent();
			tyPlanMonthImportantContent.Name = "请选择";
			planMonthImportantContents.add(tyPlanMonthImportantContent);
			planMonthImportantContents.addAll(planMonthImportantContent);
			initPlanMonthImportant();
			break;
		case 1107:// 目标名称
			/**
			 * 目标名称ID:R_Usertarget_DimensionlityID 目标名称： UserTargetAndDimensionName
			 */
			ArrayList<Dimensionlity> tyDimensionlitys = new ArrayList<Dimensionlity>();
			tyDimensionlitys = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<Dimensionlity>>() {
							});
			// Same placeholder scheme as 1106, but with an explicit empty ID so picking it returns
			// "".
			Dimensionlity tyDimensionlity = new Dimensionlity();
			tyDimensionlity.R_Usertarget_DimensionlityID = "";
			tyDimensionlity.UserTargetAndDimensionName = "请选择";
			dimensionlities.add(tyDimensionlity);
			dimensionlities.addAll(tyDimensionlitys);
			initDimensionlities();
			break;

		default:
			break;
		}

		planAdapter.notifyDataSetChanged();
	}

	/**
	 * On a failed request only the refresh state ends; the list keeps what it showed.
	 */
	@Override
	public void failure() {
		mPtrListView.onRefreshComplete();
	}

	/**
	 * Copies display names in list order, keeping mListData indexes equal to dimensionlities
	 * indexes for the click handler; the other init helpers below follow the same rule for their
	 * own lists.
	 */
	private void initDimensionlities() {
		if (!dimensionlities.isEmpty()) {
			for (int i = 0; i < dimensionlities.size(); i++) {
				Dimensionlity tyDimensionlity = dimensionlities.get(i);
				mListData.add(tyDimensionlity.UserTargetAndDimensionName);
			}
		}

	}

	private void initPlanMonthImportant() {
		if (!planMonthImportantContents.isEmpty()) {
			for (int i = 0; i < planMonthImportantContents.size(); i++) {
				PlanMonthImportantContent planMonthImportantContent = planMonthImportantContents
						.get(i);
				mListData.add(planMonthImportantContent.Name);
			}
		}

	}
	
	private void initResultScoreLevels() {
		if (!resultScoreLevels.isEmpty()) {
			for (int i = 0; i < resultScoreLevels.size(); i++) {
				ResultScoreLevel resultScoreLevel = resultScoreLevels
						.get(i);
				mListData.add(resultScoreLevel.Name);
			}
		}

	}
	private void initSteeringPeoples() {
		if (!steeringPeoples.isEmpty()) {
			for (int i = 0; i < steeringPeoples.size(); i++) {
				SteeringPeople steeringPeople = steeringPeoples.get(i);
				mListData.add(steeringPeople.UserName);
			}
		}

	}

	private void initPlanTypeWorkDuty() {
		if (!planDutys.isEmpty()) {
			for (int i = 0; i < planDutys.size(); i++) {
				PlanDuty planDuty = planDutys.get(i);
				mListData.add(planDuty.JobActionName);
			}
		}

	}

	private void initAdvocate(int tag) {
		if (!advocateCompanys.isEmpty()) {
			for (int i = 0; i < advocateCompanys.size(); i++) {
				AdvocateCompany advocateCompany = advocateCompanys.get(i);
				mListData.add(advocateCompany.Name);
			}
		}

	}

}
