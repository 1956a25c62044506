/*
 * Fetches one plan by the ID field and fills a read-only detail screen with it. onCreateView
 * inflates the layout and requests the plan under code 7. Every response arrives in finished,
 * which picks the handler by request code. Code 7 stores the result in the plan field and calls
 * setdate to fill the views. setdate may then request attachments (code 1114), and a pick returned
 * to onActivityResult requests job action items (code 1119); addjob handles those. The helper
 * methods at the bottom look up views in mainView, so they only work once onCreateView has run.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.activity.ProcessAndToolsActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.adpter.GridViewAdapter;
import com.fenvoza.eve.model.AdvocateCompany;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanMonthImportant;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.model.XValue;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * Receives HttpUtils responses through OnRequstFinishInterface and recorder events through
 * RecordButton.RecordListener.
 */
public class PlanDetailFragment extends BaseFragment implements
		OnRequstFinishInterface, RecordButton.RecordListener {

	/**
	 * Root of the inflated layout; every setValue, setViewVisibility and findViewById call in this
	 * class searches it.
	 */
	public View mainView;

	/**
	 * Attachments are appended here from each 1114 response before the list adapter is rebuilt.
	 */
	ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	FilesAdapter adapter;
	ListView listView;
	XValue xvalue; //上级x值,上一级领导的分配x值。
	/**
	 * Assigned only here, so the check against 1093 in setdate always passes and its block always
	 * runs.
	 */
	private int addPlanType = 0;
	private ArrayList<String> peoList = new ArrayList<String>();
	boolean ismore = true;
	BaseActivity con;
	Plan plans;
	PlanMonthImportant.AllUnderLingPlan allUnderLingPlan;
	private String JobActionID;
	private String AdvocateID;
	private String AdvocateCompanyID;
	private String steeringPeopleID;
	private int dimensionlityID;
	private int planMonthImportantID;
	/**
	 * Overwritten from plan.PlanTypeEnum in setdate; a missing or non-numeric value becomes 0 and
	 * matches no case of the switch there.
	 */
	private int planType = 1;
	private int planPriorityEnum = -1;
	private SharedPreferencesUtil shareUtil;
	private LabaPlay mLabaPlay;
	/**
	 * Must be set before the view is created, because init sends it straight to the detail
	 * request.
	 */
	public String ID;
	private String xValue;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null parent means the XML root's layout params are ignored; the lint warning for
		// that is suppressed above.
		mainView = inflater.inflate(R.layout.fragment_plan_detail, null);
		listView = (ListView) mainView.findViewById(R.id.lv_files);
		setViewVisibility(R.id.ll_more_btn, View.GONE);
		shareUtil = new SharedPreferencesUtil(getActivity());
		init();
		return mainView;
	}

	private void init() {

		// Everything else on screen waits for the code 7 response handled in finished.
		getPlanDetail(ID);
	}

	/**
	 * 网络请求获取计划详情
	 */
	private void getPlanDetail(String ID) {
		AjaxParams params = new AjaxParams();
		// The code 7 passed below is how finished recognises this response.
		params.put("id", ID);
		HttpUtils.getData(7, getActivity(),
				UrlUtil.getUrl("api/Plan", getActivity()), params, this, true);
	}

	/**
	 * 获取附件
	 */
	private void GetAttachmensByGuids(String Files) {
		AjaxParams params = new AjaxParams();
		params.put("fileGuids", Files);
		// Sent only from setdate when plan.Files is non-empty; handled under code 1114.
		HttpUtils.getData(1114, getActivity(),
				UrlUtil.getUrl("api/Attachment/GetAttachmensByGuids",
						getActivity()), params, this, false);
	}

	/**
	 * Sets the list height to the sum of its rows plus the dividers between them. For example,
	 * three rows of 40 px with a 2 px divider give 120 + 2 * 2 = 124 px. Each row is built and
	 * measured with UNSPECIFIED specs, so it reports its natural height.
	 */
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
						0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
				Log.w("HEIGHT" + i, String.valueOf(totalHeight));
			}

			// Reuses the existing layout params, so the list must already have them from its
			// parent layout.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));

			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	@Override
	public void recordStart() {

	}

	@Override
	public void recordEnd(String filePath) {

	}

	@Override
	public void recordCancel() {

	}

	@Override
	public void recordUploadSuceess(String fileUrl, String deleteUrl, String time) {
		// Only prints the duration; the other recorder callbacks above do nothing.
		System.out.println("time==" + time);
	}

	@Override
	public void volumeToWord(String word) {

	}

	@Override
	public void finished(int requestCode, String result) {

		// Codes 7, 1114 and 1119 answer the requests built in this class. Codes 1, 4 and 5 each
		// parse a list and hand it to setAdvocate with the code as the tag.
		switch (requestCode) {
		case 1: // 选择岗位职责
			ArrayList<AdvocateCompany> models = JSON.parseObject(result,
					new TypeReference<ArrayList<AdvocateCompany>>() {
					});
			setAdvocate(1, models);

			break;

		case 4: // 选择专业维护
			ArrayList<AdvocateCompany> models4 = JSON.parseObject(result,
					new TypeReference<ArrayList<AdvocateCompany>>() {
					});
			setAdvocate(4, models4);
			break;
		case 5:// 选择项目维护
			ArrayList<AdvocateCompany> models5 = JSON.parseObject(result,
					new TypeReference<ArrayList<AdvocateCompany>>() {
					});

			setAdvocate(5, models5);
			break;
		case 7:
			// setdate reads only this field, so it must be assigned first.
			plan = JSON.parseObject(result, Plan.class);
			setdate();
			break;
		case 1114: // 加载附件

			try {

				// Parse errors fall to the catch below and are only logged, so the list stays as
				// it was.
				ArrayList<UploadFile> model = JSON.parseObject(result,
						new TypeReference<ArrayList<UploadFile>>() {
						});

				// 如果有附件
				if (!model.isEmpty()) {

					for (int i = 0; i < model.size(); i++) {
						UploadFile UploadFile = model.get(i);
						fileList.add(UploadFile);
					}
				}

				// The adapter is rebuilt even for an empty response, so the list always matches
				// fileList.
				adapter = new FilesAdapter(getActivity(), fileList, 1134);
				listView.setAdapter(adapter);
				// 重新获取listview的高度
				getTotalHeightofListView(listView);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 1119: // 通过岗位职责获取 对应的jobactionitems
			// Only planJobActionItems of this response is used, through addjob.
			Plan planjob = JSON.parseObject(result, Plan.class);
			addjob(planjob);
			break;
		default:
			break;
		}

	}

	/**
	 * Filled by the code 7 response; setdate, setAdvocate and the click listeners read it.
	 */
	private Plan plan;

	/**
	 * 网络请求完毕后 给控件赋值
	 */
	private void setdate() {
		steeringPeopleID = plan.SteeringPeopleID;
		// changeToInt turns null or non-numeric text into 0.
		planType = changeToInt(plan.PlanTypeEnum);
		// Concatenating with an empty string turns a null XValue into the text "null".
		xValue = plan.XValue + "";

		planPriorityEnum = plan.PlanPriorityEnum;
		JobActionID = plan.JobActionID;
		AdvocateID = plan.AdvocateID;
		AdvocateCompanyID = plan.AdvocateCompanyID;
		planMonthImportantID = changeToInt(plan.PlanMonthImportantID);
		dimensionlityID = changeToInt(plan.UserDimensionalityID);

		if (TextUtils.isEmpty(plan.UserTargetName)) {
			setViewVisibility(R.id.ll_Target, View.GONE);
		} else {
			setViewVisibility(R.id.ll_Target, View.VISIBLE);
			setValue(R.id.btn_target, plan.UserTargetName);
		}
		// The listener is attached even when the target row was hidden above.
		Button btn_target = (Button) mainView.findViewById(R.id.btn_target);
		btn_target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						TargetDetailActivity.class);
				intent.putExtra("TargetID", plan.TargetContentID);
				// onActivityResult handles only codes 1 and 3, so the result for 1093 is ignored.
				PlanDetailFragment.this.startActivityForResult(intent, 1093);
			}
		});
		setValue(R.id.submittime, "提交时间：" + plan.SubmitTimeString);
		// An empty check time shows a dash instead of a blank.
		if (TextUtils.isEmpty(plan.CheckTimeString)) {
			setValue(R.id.audittime, "审核时间：-");
		} else {
			setValue(R.id.audittime, "审核时间：" + plan.CheckTimeString);
		}
		setValue(R.id.et_name, plan.Name);
		setValue(R.id.btn_plan_type, plan.PlanTypeString);
		setValue(R.id.btn_state, plan.StateTodayPlanString);
		setValue(R.id.tv_UserName, plan.UserName);

		// The duty row stays visible only when the type label equals this exact text.
		if (TextUtils.equals("岗位职责", plan.PlanTypeString)) {
			setValue(R.id.tv_duty_tip, "岗位职责 ");
		} else {
			setViewVisibility(R.id.ll_duty, View.GONE);
			setViewVisibility(R.id.line_duty, View.GONE);
		}

		// Type 1 falls back to "其他" when no job action name is present. Type 3 shows the name as
		// it is, and types 4 and 5 show AdvocateName. Any other type leaves the button's text
		// unchanged.
		switch (planType) {
		case 1:
			if (TextUtils.isEmpty(plan.JobDutyAndJobActionName)) {
				setValue(R.id.btn_plan_duty, "其他");
			} else {
				setValue(R.id.btn_plan_duty, plan.JobDutyAndJobActionName);
			}
			break;
		case 3:
			setValue(R.id.btn_plan_duty, plan.JobDutyAndJobActionName);
			break;
		case 4:
			setValue(R.id.btn_plan_duty, plan.AdvocateName);

			break;
		case 5:
			setValue(R.id.btn_plan_duty, plan.AdvocateName);
			break;

		default:
			break;
		}

		// The clock row shows a value stored locally under the plan's ID; with nothing stored, the
		// row is hidden.
		String timeString = shareUtil.get(plan.ID);
		if (TextUtils.isEmpty(timeString)) {
			setViewVisibility(R.id.ll_clock, View.GONE);
		} else {
			setViewVisibility(R.id.ll_clock, View.VISIBLE);
			setValue(R.id.btn_clock, timeString);
		}
		setValue(R.id.btn_SteeringPeople, plan.SteeringPeople);
		// This hours text is replaced with CheckHours inside the addPlanType block below.
		setValue(R.id.btn_plan_time, plan.PlanHoursTemp + "小时");
		setValue(R.id.btn_start_time, plan.StartDateString);
		setValue(R.id.btn_end_time, plan.EndDateString);

		setValue(R.id.tv_x, plan.XValue);

		// 遍历获取 协同工作人数组
		try {
			for (int i = 0; i < plan.userPartner.size(); i++) {
				peoList.add(plan.userPartner.get(i).UserName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hides the partner row both when the list is empty and when it is null, because the null
		// case throws into the catch.
		try {
			if (plan.userPartner.size() == 0) {
				setViewVisibility(R.id.ll_xietong, View.GONE);
			}
		} catch (Exception e) {
			setViewVisibility(R.id.ll_xietong, View.GONE);
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(plan.Description)) {
			setValue(R.id.et_plan_content, "无计划内容");
		} else {
			setValue(R.id.et_plan_content, plan.Description);
		}
		setValue(R.id.et_Requirement, plan.Requirement);

		// Shows the process button from the plan's own items until a 1119 response replaces them.
		addjob(plan);

		// The name and content fields are disabled so the screen is view-only.
		setViewEnbled(R.id.et_name, false);
		setViewEnbled(R.id.et_plan_content, false);

		if (addPlanType != 1093) {
			if (plan.userPartner == null || plan.userPartner.isEmpty()) { // 如果 协同人数为0 就 隐藏 （和我一起干活的人）
				setViewVisibility(R.id.btn_Coordination, View.GONE);
				setViewVisibility(R.id.view1, View.GONE);
			}

			if (TextUtils.isEmpty(plan.UserTargetName)) {
				setViewVisibility(R.id.ll_Dimension, View.GONE);
				setViewVisibility(R.id.view_Dimension, View.GONE);
			}
			if (TextUtils.isEmpty(plan.PlanMonthImportantName)) {
				setViewVisibility(R.id.ll_month_target, View.GONE); // 月度目标
				setViewVisibility(R.id.view_month_target, View.GONE);
			} else {
				setValue(R.id.btn_Target_month, plan.PlanMonthImportantName);
			}
			setValue(R.id.btn_plan_time, plan.CheckHours + "小时");
			setViewEnbled(R.id.et_plan_content, false);

		}

		// The check-time and check-content rows are hidden for every plan.
		setViewVisibility(R.id.ll_check_time, View.GONE);
		setViewVisibility(R.id.ll_check_content, View.GONE);

		// 接口加载成功后 设置播放按钮
		mLabaPlay = new LabaPlay(getActivity());
		ImageView iv_laba = (ImageView) mainView.findViewById(R.id.iv_laba);
		if (TextUtils.isEmpty(plan.SpeechFiles)) {
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		} else {
			iv_laba.setEnabled(true);
			// LabaPlay.position and isPlaying are static. If slot 1, the one used by the click
			// below, is still playing, the animation is restarted so the new icon matches the
			// playback.
			if ((LabaPlay.position == 1) && (LabaPlay.isPlaying)) {
				mLabaPlay.startRecordAnimation();
			} else {
				iv_laba.setImageResource(R.drawable.sound);
			}
		}
		iv_laba.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slot 1 is the value that the position check above compares against.
				mLabaPlay.play((ImageView) v, plan.SpeechFiles, 1);
			}
		});

		GridView gridView = (GridView) mainView.findViewById(R.id.gridView1);

		// 九宫格加载数据
		GridViewAdapter GridViewadapter = new GridViewAdapter(getActivity(),
				peoList);
		gridView.setAdapter(GridViewadapter);
		// A transparent selector removes the highlight when a partner cell is tapped.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// A non-empty Files string starts the 1114 request; otherwise the attachment section is
		// hidden.
		if (!TextUtils.isEmpty(plan.Files)) {

			// 如果有附件，请求网络
			GetAttachmensByGuids(plan.Files);
		} else {

			setViewVisibility(R.id.ll_file, View.GONE);
		}

	}

	/**
	 * Shows the process-and-tools button only when the plan has job action items. Its click passes
	 * the whole plan as an extra, which the compiler allows only because Plan is Serializable or
	 * Parcelable.
	 */
	private void addjob(final Plan plan) {

		final ArrayList<Plan.PlanJobActionItems> json = plan.planJobActionItems;

		if (json.isEmpty()) {
			setViewVisibility(R.id.btn_liuc, View.GONE);
		} else {
			setViewVisibility(R.id.btn_liuc, View.VISIBLE);
			mainView.findViewById(R.id.btn_liuc).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									ProcessAndToolsActivity.class);
							intent.putExtra("plan", plan);
							startActivity(intent);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelled or failed picks are ignored.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// Shows the picked job action, resets both advocate IDs to "0" and takes the x value
			// from the returned extra. It then asks the server for that action's items, which
			// arrive as code 1119.
			case 1:
				setValue(R.id.btn_plan_duty,
						intent.getStringExtra("JobActionName"));
				JobActionID = intent.getStringExtra("ID");
				AdvocateID = "0";
				AdvocateCompanyID = "0";
				xValue = intent.getStringExtra("XValue");

				getjobactionitems(JobActionID);
				break;
			case (3): // 岗位职责 接口返回

				setValue(R.id.btn_plan_duty,
						intent.getStringExtra("JobActionName"));
				JobActionID = intent.getStringExtra("ID");
				AdvocateID = "0";
				AdvocateCompanyID = "0";

				// Unlike case 1, the x value here comes from the superior's dispatched value held
				// in xvalue, not from the returned extra.
				xValue = xvalue.SuperiorDispatchXValue + "";

				getjobactionitems(JobActionID);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void failure() {

	}

	/**
	 * 设置列表的数据
	 */
	private void setAdvocate(int tag, ArrayList<AdvocateCompany> list) {
		// Compares each entry's ID with the plan field chosen by the tag: 4 with AdvocateID, 5
		// with AdvocateCompanyID and 1 with JobActionID. When several entries match, the last
		// one's name stays. Other tags change nothing, and plan must already be set.
		for (int i = 0; i < list.size(); i++) {
			AdvocateCompany advocateCompany = list.get(i);
			if (tag == 4) {
				if (TextUtils.equals(advocateCompany.ID, plan.AdvocateID)) {
					setValue(R.id.btn_plan_duty, advocateCompany.Name);
				}
			} else if (tag == 5) {
				if (TextUtils.equals(advocateCompany.ID, plan.AdvocateCompanyID)) {
					setValue(R.id.btn_plan_duty, advocateCompany.Name);
				}
			} else if (tag == 1) {
				if (TextUtils.equals(advocateCompany.ID, plan.JobActionID)) {
					setValue(R.id.btn_plan_duty, advocateCompany.Name);
				}
			}

		}
	}

	/**
	 * 通过岗位职责获取 对应的jobactionitems
	 * 
	 * @param jobActionID
	 *            岗位职责ID
	 */
	private void getjobactionitems(String jobActionID) {
		AjaxParams params = new AjaxParams();
		// The response returns under code 1119 and goes to addjob.
		params.put("jobActionID", jobActionID);
		HttpUtils.getData(1119, getActivity(),
				UrlUtil.getUrl("api/JobAction/jobactionitems", getActivity()),
				params, this, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sent on every pause, so any receiver of this action can stop playback when the screen
		// leaves the foreground.
		Intent intent = new Intent("stop.playing.record.action");
		getActivity().sendBroadcast(intent);
	}

	/***************************** 工具 ******************************************/

	/**
	 * 设置控件是否可用
	 * 
	 * @param viewId
	 *            控件ID
	 */
	public void setViewEnbled(int viewId, boolean enabled) {
		// Unlike setViewVisibility, this does no null check on the looked-up view.
		mainView.findViewById(viewId).setEnabled(enabled);
	}

	/**
	 * 设置控件是否可见
	 * 
	 * @param viewId
	 *            控件ID
	 */
	public void setViewVisibility(int viewId, int visibility) {
		View view = mainView.findViewById(viewId);
		// An ID that is missing from the layout is silently skipped.
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 获取控件的字符串内容
	 * 
	 * @param id
	 *            控件ID
	 */
	public String getValue(int id) {

		View view = mainView.findViewById(id);
		String value = "";
		// EditText and Button both extend TextView, so this first test already covers them. A
		// missing or non-text view yields an empty string.
		if (view instanceof TextView) {
			value = ((TextView) view).getText().toString();
		} else if (view instanceof EditText) {
			value = ((EditText) view).getText().toString();
		} else if (view instanceof Button) {
			value = ((Button) view).getText().toString();
		}
		return value;
	}

	/**
	 * 获取checkBox的选中情况
	 * 
	 * @param id
	 *            控件ID
	 */
	public boolean getCheckValue(int id) {

		View view = mainView.findViewById(id);
		boolean value = false;
		// A missing view or one that is not a CheckBox reads as unchecked.
		if (view instanceof CheckBox) {
			value = ((CheckBox) view).isChecked();
		}
		return value;
	}

	/**
	 * 设置checkBox是否被选中
	 * 
	 * @param id
	 *            控件ID
	 */
	public void setCheckValue(int id, boolean check) {

		View view = mainView.findViewById(id);
		if (view instanceof CheckBox) {
			((CheckBox) view).setChecked(check);
		}
	}

	/**
	 * 给控件设置字符串内容
	 * 
	 * @param id
	 *            控件ID
	 * @param value
	 *            值
	 */
	public void setValue(int id, Object value) {
		// A null value becomes "null" and is then removed. Every occurrence of that substring is
		// removed, so "annulled" would show as "anned".
		String valueString = String.valueOf(value).replace("null", "");
		View view = mainView.findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setText(valueString);
		} else if (view instanceof EditText) {
			((EditText) view).setText(valueString);
		} else if (view instanceof Button) {
			((Button) view).setText(valueString);
		}
	}

	/**
	 * 显示自定义的吐司
	 */
	public void showToast(String text) {
		// Uses the fragment's current activity as the context.
		MyToast.showToast(getActivity(), text);
	}

	/**
	 * 把String类型的字符串转换成int
	 */
	public int changeToInt(String value) {
		// "4" gives 4, while null, "" or "3.0" make parseInt throw and the method returns 0.
		int i = 0;
		try {
			i = Integer.parseInt(value);
		} catch (Exception e) {

		}
		return i;
	}

}
