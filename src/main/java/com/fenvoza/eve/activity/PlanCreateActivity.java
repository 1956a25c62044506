/*
 * Lets the user create a plan, or loads an existing plan by ID to edit, view or approve it, and
 * sends the form to the server. Most server replies come back through finished(), keyed by the
 * integer request code given to HttpUtils. Picker screens return through onActivityResult(), keyed
 * by the startActivityForResult code. Both write into the same fields (planType, LeaderID,
 * JobActionID, steeringPeopleID, planPartnerDetails and others), and commitPlan() later reads
 * those fields. For an existing plan, the detail reply (code 7) fills the form through setdate(),
 * which picks an editable, read-only or review layout and sends follow-up requests. Attachments,
 * the voice recording and the reminder are kept apart from the form fields. They are added to the
 * submission, or applied once the server returns the plan ID.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.clock.AlarmHelper;
import com.fenvoza.eve.clock.ObjectPool;
import com.fenvoza.eve.model.AdvocateCompany;
import com.fenvoza.eve.model.GetPlanTotalModel;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.PlanDuty;
import com.fenvoza.eve.model.PlanPartnerDetails;
import com.fenvoza.eve.model.PlanPartnerJson;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.model.XValue;
import com.fenvoza.eve.utils.DateTimePickDialogUtil;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增计划
 */
public class PlanCreateActivity extends BaseActivity implements OnRequstFinishInterface, RecordButton.RecordListener
{
	/**
	 * Request code for the camera intent. It shares the onActivityResult switch with the codes 1,
	 * 3, 1008, 1015 and 1024, so it must not match any of them.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Both sides of a camera photo are divided by this, so a 4000x3000 shot is shrunk to 800x600
	 * before upload.
	 */
	private static final int SCALE = 5;
	/**
	 * Created in init for a new plan or in setdate for a loaded one. commitPlan reads the attached
	 * file list from it, so it must exist before any submit.
	 */
	FilesAdapter adapter;
	ListView listView;
	/**
	 * Shared with the adapter: uploads append to it, and setdate fills it from the plan's
	 * attachment lists, followed by notifyDataSetChanged.
	 */
	ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	/**
	 * Plan passed in the Intent extra "plan". Only its ID is used here, to fetch the full detail.
	 */
	Plan plans;
	/**
	 * Mode from the launching Intent. The values 1018, 1019, 1020, 1021, 1093 and 1170 change the
	 * title, which buttons show, the edit rights and the result code sent back.
	 */
	private int addPlanType =0;
	/**
	 * Person responsible for the plan. It stays "0" until init sets the current user or setdate
	 * sets the plan's leader, and it is sent with the job-action and GetPlanTotalModel queries.
	 */
	private String LeaderID = "0";
	/**
	 * "0" while creating. setdate replaces it with the loaded plan's ID before getData sends it.
	 */
	private String planID = "0";
	/**
	 * Forwarded to CoordinationActivity. The read-only branch of setdate sets it to "1".
	 */
	private String type="0";
	private Button btn_clock;
	/**
	 * Reused for the reminder: reset to now when the clock is tapped, then overwritten field by
	 * field from the clock text after a successful submit.
	 */
	Calendar mCalendar = Calendar.getInstance();
	private String JobActionID;
	private String AdvocateID;
	private String AdvocateCompanyID;
	private String TargetID;
	/**
	 * Voice file reference sent as SpeechFiles. An empty value disables the speaker icon in
	 * labaPlay.
	 */
	private String speechGuids="";
	private SharedPreferencesUtil shareUtil;
	/**
	 * Stays null until collaborator data arrives (commit) or CoordinationActivity returns one. A
	 * non-null value lets the collaborator button open even when the plan is not editable.
	 */
	private PlanPartnerJson planPartnerJson = null;
	private String Requirement ="";
	/**
	 * Collaborator IDs joined by CoordinationActivity.ListToString and sent as LeaderStr.
	 */
	private String selectedID = "";
	private ImageView iv_laba;
	private GetPlanTotalModel getPlanTotalModel;
	private String steeringPeopleID;
	/**
	 * 1 for 岗位职责 and 3 for 上级下派 from the type picker. A loaded plan may also bring 4 or 5, which
	 * only changes which name lookup setdate requests.
	 */
	private int planType = 1;
	private String xValue;
	private int planMonthImportantID;
	String SpeechFilesTime ="";
	private LabaPlay mLabaPlay;
	XValue xvalue;
	PlanPartnerDetails planPartnerDetails = null;
	boolean ismore = true;
	private String ID;
	/**
	 * Full plan detail from the server. It stays null while creating, and canEditPlan treats null
	 * as editable.
	 */
	private Plan plan;
	private String selectedPeople = "";
	private RelativeLayout Rl_nodate;
	/**
	 * Stays -1 until setdate copies the loaded plan's priority.
	 */
	private int planPriorityEnum = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_create);
		listView = (ListView) findViewById(R.id.lv_files);
		btn_clock = (Button) findViewById(R.id.btn_clock);
		Rl_nodate = (RelativeLayout) findViewById(R.id.Rl_nodate);
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		// init runs after the views are looked up because every branch of it uses listView,
		// Rl_nodate or iv_laba.
		init();
	}
		
	private void init()
	{
		shareUtil = new SharedPreferencesUtil(this);
		plans = (Plan) getIntent().getSerializableExtra("plan");
		addPlanType = getIntent().getIntExtra("addPlanType", 0);
		ID = getIntent().getStringExtra("ID");
		TargetID = getIntent().getStringExtra("TargetID");
		// Three start modes: an explicit ID string, a Plan extra, or neither. The first two
		// request the detail (code 7) and the collaborator data (code 1117) together, and the
		// Rl_nodate overlay covers the form until the detail reply hides it.
		if (!TextUtils.isEmpty(ID))
		{
			Rl_nodate.setVisibility(View.VISIBLE);
			getPlanDetail(ID);
			GetPlanPartnerDetails();
		}
		else  if (plans != null)
		{
			Rl_nodate.setVisibility(View.VISIBLE);
			ID =  plans.ID;
			getPlanDetail(ID);
			GetPlanPartnerDetails();
		}
		else
		{
			// Creation path: the form is filled with defaults for the current user and three
			// lookups are requested.
			if (addPlanType == 1170) {
				setCenterTitle("新建关联计划");
				setViewVisibility(R.id.btn_save, View.GONE);
			} else{
				setCenterTitle("新增计划");
			}
			((TextView) findViewById(R.id.tv_UserName)).setOnClickListener(this);
			LeaderID = EveApplication.getUserID(this);
			// The third argument is the adapter mode. This file passes 1133 where the plan can be
			// edited and 1134 for the read-only detail view.
			adapter = new FilesAdapter(this, fileList,1133);
			listView.setAdapter(adapter);
			getTotalHeightofListView(listView);
			
			setValue(R.id.btn_plan_type, "岗位职责");
			setValue(R.id.btn_start_time, DateUtils.getCurrentDate());
			setValue(R.id.btn_end_time, DateUtils.getCurrentDate());
			setValue(R.id.tv_UserName, EveApplication.getUserName(this));
			setViewVisibility(R.id.ll_check_time, View.GONE);
			setViewVisibility(R.id.ll_check_content, View.GONE);
			// The three requests answer in any order: 1118 picks the default supervisor, 1044
			// stores the weight settings, and 1006 preselects the duty named 其他.
			closestate();		
			getData();
			getXvalue();
			getJobAction();
			ScrollView sv_plan = (ScrollView) findViewById(R.id.sv_plan);
			// The record button is given the scroll view it sits in. setdate repeats this wiring
			// for loaded plans because this branch does not run for them.
			RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
			btn_volume.setRecordListener(this);
			btn_volume.setScrollView(sv_plan);
			// These titles replace the one set above for the 1018 and 1019 modes.
			if (1018 == addPlanType ) {
				setCenterTitle("插入计划"); 
				setViewVisibility(R.id.btn_save, View.GONE);
			} else if (1019 == addPlanType) {
				setCenterTitle("添加备忘");
			} 
		}
	}
	
	private void getJobAction()
	{
		AjaxParams params = new AjaxParams();
		params.put("LeaderID", LeaderID);
		// The reply comes back as code 1006, where the duty named 其他 is chosen as the default.
		HttpUtils.getData(1006, this,UrlUtil.getUrl("api/Plan/JobAction", this), params, this,true);
		
	}
	
	private void commit()
	{
		// Builds the collaborator payload that commitPlan serializes, from the details just
		// received. It is called only from the 1117 reply, and only when the parsed details are
		// not null.
		planPartnerJson = new PlanPartnerJson();
		planPartnerJson.Description = planPartnerDetails.Description;
		planPartnerJson.StartDate = planPartnerDetails.StartDateString;
		planPartnerJson.EndDate = planPartnerDetails.EndDateString;
		planPartnerJson.SpeechFiles = planPartnerDetails.SpeechFiles;
		planPartnerJson.SpeechFilesTime = planPartnerDetails.SpeechFilesTime;
		// A missing partner ID is sent as "0".
		if (TextUtils.isEmpty(planPartnerDetails.ID)) {
			planPartnerJson.ID = "0";
		} else {
			planPartnerJson.ID = planPartnerDetails.ID;
		}
		planPartnerJson.PartnerPeopleID = "0";
		ArrayList<String> IDList = new ArrayList<String>();
		// With no partner users the joined ID string is built from an empty list.
		if (planPartnerDetails.LtPlanPartnerUsers != null) {
			for (int i = 0; i < planPartnerDetails.LtPlanPartnerUsers.size(); i++) {
				IDList.add(planPartnerDetails.LtPlanPartnerUsers.get(i).ID);	
			}
		}
		selectedID = CoordinationActivity.ListToString(IDList);
	}
	
	private void closestate()
	{
		setViewVisibility(R.id.ll_state, View.GONE);
		setViewVisibility(R.id.view_state, View.GONE);
	}
	
	
	private void getData()
	{
		AjaxParams params = new AjaxParams();
		// The 1118 reply sets the supervisor list and the default supervisor. This is requested
		// again whenever the plan type or the leader changes, so the defaults follow the new
		// choice.
		params.put("plantype", String.valueOf(planType));
		params.put("LeaderID", LeaderID);
		params.put("planID", planID);
		HttpUtils.getData(1118, this,UrlUtil.getUrl("api/Plan/GetPlanTotalModel", this), params , this,false);
	}
	
	
	private void getPlanDetail(String ID)
	{
		AjaxParams params = new AjaxParams();
		params.put("id", ID);
		// Reply code 7 fills the form through setdate and hides the loading overlay.
		HttpUtils.getData(7, this, UrlUtil.getUrl("api/Plan/GetAppPlanDetail", this), params, this, true);
	}
	
	
	private void GetPlanPartnerDetails()
	{
		AjaxParams params = new AjaxParams();
		// Sends the ID field, not a parameter, so ID must be set first; init sets it before
		// calling this. The reply is code 1117.
		params.put("planid", ID);
		HttpUtils.getData(1117, this, UrlUtil.getUrl("api/Plan/GetPlanPartnerDetails", this), params, this, true);
	}
	
	
	/**
	 * 重点!!在ScrollView里动态给ListView设置高度
	 * 
	 * @param listView
	 */
	public static void getTotalHeightofListView(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter mAdapter = listView.getAdapter();
		// Without an adapter the height is left unchanged.
		if (mAdapter != null) {
			int totalHeight = 0;
			// Each row is built and measured with no size limit, so its natural height is added.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// listAdapter.getCount()返回数据项的数目
				View mView = mAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// 统计所有子项的总高度
				totalHeight += mView.getMeasuredHeight();
				Log.w("HEIGHT" + i, String.valueOf(totalHeight));
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// The dividers between rows are added: 3 rows of 100px with a 2px divider give 300 + 2
			// * 2 = 304px.
			params.height = totalHeight + listView.getDividerHeight() * (mAdapter.getCount() - 1);
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
			// The new height takes effect on the next layout pass.
			listView.requestLayout();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		int viewId = v.getId();
		// The collaborator button is checked before the edit rights, so it opens whenever
		// collaborator data exists, even on a read-only plan. In review mode (1021) it is opened
		// with editing turned off.
		if (viewId == R.id.btn_Coordination && planPartnerJson != null)
		{
			Intent intent = new Intent(this, CoordinationActivity.class);
			intent.putExtra("PlanPartnerDetails", planPartnerDetails);
			if (addPlanType == 1021) {
				intent.putExtra("canEdit", false);
			} else {
				intent.putExtra("canEdit", true);
			}
			intent.putExtra("type", type);
			startActivityForResult(intent, 1015);
		}
		else if (canEditPlan())
		{
			switch (viewId)
			{
				case R.id.btn_save://保存
					if (checkParam())
					{
						// PostType "1" saves a draft and "2" submits, each after checkParam
						// passes.
						commitPlan("1");
					}
					break;
				case R.id.btn_commit://提交
					if (checkParam())
					{
						commitPlan("2");
					}
					break;
				case R.id.btn_plan_type:
					PlanType();
					break;
				case R.id.btn_start_time:
					showDateDialog(R.id.btn_start_time, null);
					break;
				case R.id.btn_end_time:
					showDateDialog(R.id.btn_end_time, null);
					break;
				case R.id.btn_attachment:// 附件
					// At most five attachments: with four attached, one more may be picked.
					if (fileList.size() < 5)
					{
						showPicturePicker(this);
					}
					else
					{
						showToast("最多只能选择5个附件");
					}
					break;
				case R.id.btn_plan_time:
					// The hours picker returns its text under "content" with code 1008.
					Intent intent2 = new Intent(this, SingleChoiceActivity.class);
					intent2.putExtra("tyeyId", 1008);
					startActivityForResult(intent2, 1008);
					break;
				case R.id.tv_UserName:
					UnderLingUsers();
					break;
				case R.id.btn_SteeringPeople:
					Supervisors();
					break;
				case R.id.btn_plan_duty:
					// For 上级下派 the picker gets the company weight from the 1044 reply, so xvalue
					// must have arrived before this button is used.
					switch (planType)
					{
						case 1:
							Intent intent = new Intent(this, JobResponsibilitiesActivity.class);
							intent.putExtra("LeaderID", LeaderID);
							intent.putExtra("Type", 1);
							startActivityForResult(intent, 1);
							break;
						case 3:
							Intent intent1 = new Intent(this, JobResponsibilitiesActivity.class);
							intent1.putExtra("LeaderID", LeaderID);
							intent1.putExtra("Type", 3);
							intent1.putExtra("XValue", String.valueOf(xvalue.SuperiorDispatchXValue));
							startActivityForResult(intent1, 3);
							break;
		
						default:
							break;
					}
					
					break;
				case R.id.btn_right://删除
		
					// The dialog's negative button, labelled 确定, deletes the plan; the positive
					// button, labelled 取消, only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("是否删除该计划？");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Sends DELETE api/Plan/{ID}. On success the reminder registered under
							// the same numeric plan ID is cancelled; any exception there is caught
							// so the screen still returns RESULT_OK.
							HttpUtils.deleteData(1066, PlanCreateActivity.this, UrlUtil.getUrl("api/Plan", PlanCreateActivity.this)+"/"+plan.ID, null, new OnRequstFinishInterface()
							{
								@Override
								public void finished(int requestCode, String result)
								{
									try
									{
										ObjectPool.mAlarmHelper.closeAlarm(Integer.parseInt(plan.ID), "计划提醒", plan.Name);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									setResult(RESULT_OK);
									finish();
								}
		
								@Override
								public void failure()
								{
									
								}
							});
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					break;
					
				case R.id.btn_clock://闹铃
					// The helper is stored in the static ObjectPool so the submit reply (1089) can
					// set or cancel the reminder with it.
					ObjectPool.mAlarmHelper = new AlarmHelper(this);
					mCalendar.setTimeInMillis(System.currentTimeMillis());
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this);
					// The picker writes the chosen time into btn_clock's text, which is the only
					// place the reminder time is kept until submit.
					dateTimePicKDialog.showDialog(btn_clock);
					break;
					
				case R.id.btn_Coordination://协同人
					
					// Review mode (1021) ignores this button here.
					if (addPlanType != 1021) {
						if (planPartnerJson == null) {
							// A new details object is seeded from the form so CoordinationActivity
							// starts with the current description, dates and voice file.
							planPartnerDetails = new PlanPartnerDetails();
							if (!TextUtils.isEmpty(getValue(R.id.et_plan_content))) {
								planPartnerDetails.Description = getValue(R.id.et_plan_content);
							}
							planPartnerDetails.StartDateString = getValue(R.id.btn_start_time);
							System.out.println("planPartnerDetails.StartDateString=="+planPartnerDetails.StartDateString);
							System.out.println("getValue(R.id.btn_start_time=="+getValue(R.id.btn_start_time));
							planPartnerDetails.EndDateString = getValue(R.id.btn_end_time);
							planPartnerDetails.SpeechFiles = speechGuids;
							planPartnerDetails.SpeechFilesTime = SpeechFilesTime;
						}
						Intent intent4 = new Intent(this, CoordinationActivity.class);
						intent4.putExtra("PlanPartnerDetails", planPartnerDetails);
						intent4.putExtra("type", type);
						startActivityForResult(intent4,1015);
					}
					
					break;
				default:
					break;
			}
		}
	}

	private boolean checkParam()
	{
		// Each check runs in order, and the first one that fails shows its toast and returns
		// false.
		boolean result = false;
		if (TextUtils.isEmpty(getValue(R.id.et_name)))
		{
			showToast("请先输入标题");
		}
		else if (TextUtils.isEmpty(getValue(R.id.btn_plan_type)))
		{
			showToast("请选择计划类型");
		}
		else if (TextUtils.equals(getValue(R.id.btn_plan_type), "岗位职责")&&TextUtils.isEmpty(getValue(R.id.btn_plan_duty)))
		{
			showToast("请选择岗位职责");
		}
		else if (!TextUtils.isEmpty(getValue(R.id.btn_Coordination)) && TextUtils.equals(getValue(R.id.btn_Coordination),getValue(R.id.tv_UserName)))
		{		
			showToast("协同人与负责人不能相同");
		}
		else
		{
			// Hours text such as "2.5小时" becomes "2.5" and parses; "-1小时" is rejected by the minus
			// check, and text that is not a number is caught by the parse.
			String planTime = getValue(R.id.btn_plan_time);
			if (TextUtils.isEmpty(planTime))
			{
				showToast("请选择计划工时");
			}	
			else if(planTime.startsWith("-"))
			{
				showToast("请选择正确的计划工时");
			}
			else
			{
				try
				{
					Double.parseDouble(planTime.replace("小时", ""));
				}
				catch (Exception e)
				{
					showToast("请选择正确的计划工时");
					return result;
				}
				if (TextUtils.isEmpty(getValue(R.id.btn_start_time)))
				{
					showToast("请先选择开始时间");
				}
				else if (TextUtils.isEmpty(getValue(R.id.btn_end_time)))
				{
					showToast("请先选择结束时间");
				}
				else
				{
					String startTimeString = getValue(R.id.btn_start_time);
					String endTimeString = getValue(R.id.btn_end_time);
					// A compareDate result of 1 is taken to mean the start date is after the end
					// date.
					if (!TextUtils.isEmpty(startTimeString) && !TextUtils.isEmpty(endTimeString) && DateUtils.compareDate(startTimeString, endTimeString) == 1)
					{
						showToast("结束时间不能小于开始时间");
					}
					else
					{
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 只有在已驳回状态下或待发布状态下编辑
	 * 
	 * @return
	 */
	private boolean canEditPlan()
	{
		boolean result = true;
		// A null plan means a new plan is being created, which is always editable.
		if (plan != null)
		{
			// In mode 1020 the plan must be in 发布中 or 已驳回 state and belong to the current user's
			// name.
			if (addPlanType == 1020)
			{

				if ("发布中".equals(plan.StateString) || "已驳回".equals(plan.StateString))
				{
					if (!plan.UserName.equals(EveApplication.getUserName(this)))
					{
						result = false;
					}
				}
				else
				{
					result = false;
				}
			}
			else
			{
				// In any other mode only the 发布中 or 已驳回 state is required.
				if (!("发布中".equals(plan.StateString) || "已驳回".equals(plan.StateString)))
				{
					result = false;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 打开文件选择器
	 */
	private void showFileChooser()
	{
		// Asks any openable content source for an image. The result comes back as code 1024, and a
		// missing picker app is reported by a toast.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		try
		{
			startActivityForResult(Intent.createChooser(intent, "请选择文件上传"), 1024);
		}
		catch (ActivityNotFoundException ex)
		{
			showToast("请安装文件管理器");
		}
	}
	
	private void checkPlan(String PostType)
	{
		AjaxParams params = new AjaxParams();
		// Approved hours are sent without the 小时 suffix. setdate wires PostType "4" to 通过 and "3"
		// to 驳回, and the reply (1021) returns the plan ID to the caller.
		params.put("CheckHours", getValue(R.id.btn_check_time).replace("小时", ""));
		params.put("Remark", getValue(R.id.et_check_content));
		params.put("ID", plan.ID);
		params.put("PostType", PostType);
		HttpUtils.postData(1021, this,UrlUtil.getUrl("api/Plan/PostCheckedAndReject", this), params, this);
	}
	
	
	//提交到服务器
	private void commitPlan(String postType)
	{
		AjaxParams params = new AjaxParams();
		// ID and KeyID are sent only when a loaded plan is being edited, so the server can tell an
		// update from a new plan.
		if (this.plan != null)
		{
			params.put("ID",this.plan.ID);
			params.put("KeyID", this.plan.KeyID);
		}
		params.put("PostType", postType);// 1保存 2提交
		params.put("Name", getValue(R.id.et_name));
		params.put("PlanType", String.valueOf(planType));// 1岗位职责 3上级下派
		params.put("JobActionID", JobActionID);// 岗位 则为岗位任务ID 计划类型为 上级下派 则为上级 id
		params.put("AdvocateID", AdvocateID);// 技能ID
		params.put("AdvocateCompanyID", AdvocateCompanyID);// 证书ID
		params.put("ParnerName", selectedPeople);
		params.put("XValue", "1");// 权重
		params.put("Requirement", Requirement);// 任务标准
		params.put("LeaderID", LeaderID);// 负责人
		params.put("SteeringPeopleID", steeringPeopleID);// 督导人ID
		if (planPartnerDetails == null) {
			params.put("PlanPartnerJson", "");// 协同人信息
		} else {
			// fastjson turns a null planPartnerJson into the text null, and that case is sent as
			// an empty string instead.
			if (TextUtils.equals(JSON.toJSONString(planPartnerJson), "null")) {
				params.put("PlanPartnerJson","");
			} else{
				params.put("PlanPartnerJson",JSON.toJSONString(planPartnerJson)); 
			}
		}
		
		params.put("LeaderStr", selectedID);	//协同人id拼接
		params.put("StartDate1", getValue(R.id.btn_start_time));// 开始日期
		params.put("EndDate1", getValue(R.id.btn_end_time));// 结束日期
		// The same hours go in both fields, with the suffix removed: "8小时" becomes "8".
		params.put("PlanHoursTemp", getValue(R.id.btn_plan_time).replace("小时", ""));// 计划工时
		params.put("PlanHours", getValue(R.id.btn_plan_time).replace("小时", ""));// 计划工时
		params.put("TargetContentID", TargetID);
		params.put("Description", getValue(R.id.et_plan_content));// 计划内容
		params.put("FileList",adapter.getfiles());// 文件
		params.put("SpeechFiles",speechGuids); // 语音
		if (addPlanType == 1018 ) {
			params.put("IsFromResult","true");
		} else {
			params.put("IsFromResult","false");
		}
		// When the current user is the supervisor the plan goes to PostSuperiorPie, otherwise to
		// api/Plan. Both replies use code 1089.
		if (TextUtils.equals(steeringPeopleID, EveApplication.getUserID(this))) {
			HttpUtils.postData(1089, this, UrlUtil.getUrl("api/Plan/PostSuperiorPie", this), params, this);
		} else {
			HttpUtils.postData(1089, this, UrlUtil.getUrl("api/Plan", this), params, this);
		}
		
	}
	
	
	@Override
	public void recordStart()
	{
	}



	@Override
	public void recordEnd(String filePath)
	{
	}

	@Override
	public void recordCancel()
	{
	}

	@Override
	public void recordUploadSuceess(String fileUrl, String deleteUrl,String time)
	{
		// The uploaded voice reference and duration are stored for commitPlan, and the speaker
		// icon is refreshed to enable playback.
		speechGuids= fileUrl;
		SpeechFilesTime = time;
		labaPlay();
		
	}

	@Override
	public void volumeToWord(String word)
	{
		// The first item of the parsed speech result is used. Text that does not parse, or an
		// empty item list, falls back to the raw word string. Either way the description text is
		// replaced, not appended to.
		String str;
		try
		{
			Volume vol = JSON.parseObject(word, Volume.class);
			str= vol.item.get(0);
		}
		catch (Exception e)
		{
			str= word;
			e.printStackTrace();
		}
		setValue(R.id.et_plan_content, str);
	}

	@Override
	public void finished(int requestCode, String result)
	{
		switch (requestCode)
		{
//-----------新增-------------------------------------------------------------------------		
			case 1044://权重
				// Used later for the 上级下派 duty picker and its weight.
				xvalue = JSON.parseObject(result, XValue.class);
				break;
			case 1006://岗位职责
				ArrayList<PlanDuty> planDuty = JSON.parseObject(result, new TypeReference<ArrayList<PlanDuty>>()
				{
				});
				// Every entry is checked, so if several are named 其他 the last one wins; if none
				// is, the duty stays empty.
				for (int i = 0; i < planDuty.size(); i++)
				{
					if (TextUtils.equals(planDuty.get(i).JobActionName, "其他"))
					{
						setValue(R.id.btn_plan_duty, planDuty.get(i).JobActionName);
						JobActionID = planDuty.get(i).ID;
						Requirement = planDuty.get(i).Standard;
						AdvocateID = "0";
						AdvocateCompanyID = "0";
						xValue = "1";
						// Job action items for the chosen duty come back as 1119 and decide
						// whether the process button shows.
						getjobactionitems(JobActionID);
					}
				}
				break;
			case 1117://协同数据
				// A null parse leaves planPartnerJson null, so the collaborator button keeps its
				// creation behaviour.
				planPartnerDetails = JSON.parseObject(result, PlanPartnerDetails.class);
				if (planPartnerDetails != null) {
					commit();
				}
				break;
			case 1089://提交计划
				try
				{
					// The reply body is taken as the saved plan's numeric ID. Anything else, or a
					// failure while setting the reminder, is caught, and the screen still closes
					// below.
					int planID = Integer.parseInt(result);
					// The alarm text is reduced to bare digits, so a value shaped like yyyy-MM-dd
					// HH:mm (as DateTimePickDialogUtil writes it) or yyyy年MM月dd日 HH:mm becomes
					// twelve digits, yyyyMMddHHmm. The substrings below depend on exactly that shape.
					// An empty text means no reminder, so any alarm for this plan ID is closed instead.
					String time = btn_clock.getText().toString().replace("年", "").replace("月", "").replace("日", "").replace("-", "").replace(":", "").replace(" ", "");
					if (TextUtils.isEmpty(time))
					{ 
						ObjectPool.mAlarmHelper.closeAlarm(planID, "计划提醒", getValue(R.id.et_name));
					}
					else
					{
						mCalendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
						// Calendar months start at zero, so a month substring of "05" becomes 4.
						mCalendar.set(Calendar.MONTH, Integer.parseInt(time.substring(4, 6)) - 1);
						mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(time.substring(6, 8)));
						mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(8, 10)));
						mCalendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(10)));
						mCalendar.set(Calendar.SECOND, 0);
						mCalendar.set(Calendar.MILLISECOND, 0);
						// The original clock text is also handed to the helper along with the
						// computed time in milliseconds.
						ObjectPool.mAlarmHelper.openAlarm(planID, "计划提醒", getValue(R.id.et_name), mCalendar.getTimeInMillis(), btn_clock.getText().toString());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Modes 1018 and 1020 get RESULT_FIRST_USER. All others get RESULT_OK and may
				// first switch MainActivity to the page named in the "pages" extra.
				if (addPlanType != 1018 && addPlanType != 1020) {
					int page = getIntent().getIntExtra("pages", -1);
					if (page != -1)
					{
						MainActivity.instance.ChangeMain(page);
					}
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_FIRST_USER);
				}
				finish();
				break;
			case 1021://计划审核
				Intent intent = new Intent();
				// The approved or rejected plan's ID goes back to the caller as an int extra.
				intent.putExtra("ID", Integer.parseInt(plan.ID));
				setResult(RESULT_OK, intent);
				finish();
				break;
			
			
//---------修改-----------------------------------------------------------------------------------		
			case 4://Advocate
				// Codes 4, 5 and 1 equal the tags used in getAdvocate, so each list is matched
				// against the loaded plan's matching ID.
				setAdvocate(4, JSON.parseObject(result, new TypeReference<ArrayList<AdvocateCompany>>()
				{
				}));
				break;
			case 5://证书
				setAdvocate(5, JSON.parseObject(result, new TypeReference<ArrayList<AdvocateCompany>>()
				{
				}));
				break;
			case 1:// 岗位
				setAdvocate(1, JSON.parseObject(result, new TypeReference<ArrayList<AdvocateCompany>>()
				{
				}));
				break;
			case 1116://主计划详情
				// Same handling as code 7, except the loading overlay is not hidden.
				plan = JSON.parseObject(result, Plan.class);
				setdate();
				break;
			case 1119:
				Plan planjob = JSON.parseObject(result, Plan.class);
				// The plan parsed here carries only the job action items used by addjob.
				addjob(planjob);
				break;
			case 7://计划详情
				plan = JSON.parseObject(result, Plan.class);
				setdate();
				// The form is filled, so the overlay is removed.
				Rl_nodate.setVisibility(View.GONE);
				break;
			case 1118://负责人列表和督导人列表
				// The first supervisor becomes the default unless the loaded plan is a partner
				// plan. An empty list throws, is caught, and leaves the supervisor unchanged.
				getPlanTotalModel = JSON.parseObject(result, GetPlanTotalModel.class);
				try
				{	
					if (plan != null) {
						if (plan.IsPartnerPlan == 1) {
						} else {
							setValue(R.id.btn_SteeringPeople,getPlanTotalModel.supervisors.get(0).UserName);  //督导人
							steeringPeopleID = String.valueOf(getPlanTotalModel.supervisors.get(0).ID);
						}
					} else {
						setValue(R.id.btn_SteeringPeople,getPlanTotalModel.supervisors.get(0).UserName);  //督导人
						steeringPeopleID =String.valueOf(getPlanTotalModel.supervisors.get(0).ID);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		
	}
	
	/**修改页面判断是否可编辑
	 * @return*/
	private boolean isbianji() {
		// Unlike canEditPlan, this starts from false, always refuses mode 1093, and needs plan to
		// be set. setdate calls it only after the detail is parsed.
		boolean ishave = false;
		if (addPlanType != 1093) {
			if (addPlanType == 1020)
			{
	
				if ("发布中".equals(plan.StateString) || "已驳回".equals(plan.StateString))
				{
					if (plan.UserName.equals(EveApplication.getUserName(this)))
					{
						ishave = true;
					}
				}
			}
			else
			{
				if ("发布中".equals(plan.StateString) || "已驳回".equals(plan.StateString))
				{
					ishave = true;
				}
			}
		}
		return ishave;
	}
	
	private void setdate() {
		
		// The plan's values are copied into the fields commitPlan reads, so saving again keeps
		// them unless the user changes them.
		speechGuids =plan.SpeechFiles;  //语音
		Requirement = plan.Requirement; // 任务标准
		steeringPeopleID = plan.SteeringPeopleID; //督导人
		planType = changeToInt(plan.PlanTypeEnum); //计划类型
		xValue = String.valueOf(plan.XValue); //权重
		planPriorityEnum = plan.PlanPriorityEnum; //优先级
		JobActionID = plan.JobActionID; //岗位id
		AdvocateID = plan.AdvocateID;
		AdvocateCompanyID =plan.AdvocateCompanyID;
		planMonthImportantID = changeToInt(plan.PlanMonthImportantID); //月重点
		TargetID = plan.UserDimensionalityID;
		setValue(R.id.et_name, plan.Name); //标题
		setValue(R.id.btn_plan_type, plan.PlanTypeString); //计划类型
		setValue(R.id.tv_UserName, plan.UserName); //负责人名字
		if (TextUtils.equals("岗位职责", plan.PlanTypeString)) {
			setValue(R.id.tv_duty_tip, "岗位职责 ");
		} else {
			setViewVisibility(R.id.ll_duty, View.GONE);
			setViewVisibility(R.id.view_duty, View.GONE);
		}		
		
		// Types 1 and 3 look up job actions, 4 the api/Plan/Advocate list and 5 the
		// AdvocateCompany list. Each reply shows the matching name in the duty button.
		switch (planType)
		{
			case 1:// 岗位
				getAdvocate(1);//岗位
				break;
			case 3:// 上级下派
				getAdvocate(1);//岗位
				break;
			case 4:// 技能 
				getAdvocate(4);//Advocate
				break;
			case 5:// 证书 
				getAdvocate(5);//证书
				break;
			default:
				break;
		}
		LeaderID = plan.LeaderID;
		planID = plan.ID;		
		setValue(R.id.btn_SteeringPeople,plan.SteeringPeople);  //督导人
		
		setValue(R.id.btn_plan_time, plan.PlanHoursTemp+"小时");//工时
		
		setValue(R.id.btn_start_time, plan.StartDateString); //开始时间
		setValue(R.id.btn_end_time, plan.EndDateString); //结束时间
		setValue(R.id.tv_x, plan.XValue); //权重
		try
		{
			// A null partner list throws and is caught, leaving the button label as it was.
			if (plan.userPartner.isEmpty()) {
				setValue(R.id.btn_Coordination,"选择协同人");
			} else {
				setValue(R.id.btn_Coordination,plan.userPartner.size()+"个协同人");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A reminder time stored under this plan ID is shown on the clock button, so submitting
		// again re-registers it.
		String timeString = shareUtil.get(plan.ID);
		setValue(R.id.btn_clock,timeString);  //闹钟
		setValue(R.id.et_plan_content, plan.Description); //描述
		setValue(R.id.et_Requirement, plan.Requirement);
		setValue(R.id.btn_state, plan.StateTodayPlanString);
		addjob(plan);

		
		// Editable branch. For a partner plan the supervisor and leader are locked and the
		// collaborator button is hidden; for the user's own plan the right button becomes 删除.
		if (isbianji()) {
			if (plan.IsPartnerPlan  == 1) {
				setCenterTitle("编辑协同计划");
				((Button)findViewById(R.id.btn_SteeringPeople)).setCompoundDrawables(null, null, null, null);
				setViewEnbled(R.id.btn_SteeringPeople, false);
				((TextView)findViewById(R.id.tv_UserName)).setCompoundDrawables(null, null, null, null);
				setViewVisibility(R.id.btn_Coordination, View.GONE);
				setViewEnbled(R.id.tv_UserName, false);	
			} else {
				setCenterTitle("编辑计划");	
				setRightButtonText("删除");	
			}
			
			((TextView)findViewById(R.id.tv_UserName)).setOnClickListener(this);
			adapter = new FilesAdapter(this, fileList,1133);
			listView.setAdapter(adapter);
			getTotalHeightofListView(listView);
			// Both lookups are requested again. For a partner plan the 1118 reply leaves the
			// supervisor as loaded.
			getXvalue();
			getData();
			
		} else {
			adapter = new FilesAdapter(this, fileList,1134);
			listView.setAdapter(adapter);
			getTotalHeightofListView(listView);
			if (addPlanType != 1093) {
				if (plan.IsPartnerPlan == 1) {
					setCenterTitle("协同计划详情");
				} else {
					setCenterTitle("计划详情");
				}
			}
			// Marks the collaborator screen as opened from a read-only plan.
			type = "1";
			if (plan.userPartner.isEmpty()) {
				setViewVisibility(R.id.btn_Coordination, View.GONE);
				setViewVisibility(R.id.view1, View.GONE);
			}
			if (addPlanType == 1093 || plan.AppFilesListGuid.isEmpty()) {
				setViewVisibility(R.id.ll_file, View.GONE);
				setViewVisibility(R.id.view_file, View.GONE);
			}
			if (TextUtils.equals(plan.Description, null) || TextUtils.equals(plan.Description, "")) {
				setViewVisibility(R.id.ll_plan_content, View.GONE);
			}
			// The read-only view shows the checked hours, not the planned hours set above.
			setValue(R.id.btn_plan_time, plan.CheckHours+"小时");//工时
			setViewVisibility(R.id.btn_save, View.GONE);
			setViewVisibility(R.id.btn_commit, View.GONE);
			setViewVisibility(R.id.btn_attachment, View.GONE);
			setViewVisibility(R.id.ll_clock, View.GONE);
			setViewEnbled(R.id.et_name, false);
			setViewEnbled(R.id.et_plan_content, false);
			setViewVisibility(R.id.lv_volume, View.GONE);
			((EditText)findViewById(R.id.et_plan_content)).setHint("");
			((TextView)findViewById(R.id.tv_UserName)).setCompoundDrawables(null, null, null, null);
			setViewEnbled(R.id.tv_UserName, false);
			((Button)findViewById(R.id.btn_plan_type)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_SteeringPeople)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_plan_duty)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_plan_time)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_start_time)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_end_time)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_clock)).setCompoundDrawables(null, null, null, null);
			((Button)findViewById(R.id.btn_state)).setCompoundDrawables(null, null, null, null);
		}
		// Review mode turns the save and submit buttons into 驳回 and 通过. Setting new listeners
		// replaces this activity as their click handler, so they call checkPlan instead of
		// commitPlan.
		if (addPlanType == 1021) {
			setCenterTitle("计划审核");
			setValue(R.id.btn_check_time, plan.CheckHours+"小时");//工时
			setViewVisibility(R.id.btn_save, View.VISIBLE);
			setViewVisibility(R.id.btn_commit, View.VISIBLE);
			setViewVisibility(R.id.ll_check_time, View.VISIBLE);
			setViewVisibility(R.id.ll_check_content, View.VISIBLE);
			try
			{
				if (plan.userPartner.isEmpty()) {
					setViewVisibility(R.id.btn_Coordination, View.GONE);
				} else {
					setValue(R.id.btn_Coordination,plan.userPartner.size()+"个协同人");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				setViewVisibility(R.id.btn_Coordination, View.GONE);
			}
			// The hours picker returns code 1008, and onActivityResult writes the value into
			// btn_check_time in this mode.
			findViewById(R.id.btn_check_time).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent3 = new Intent(PlanCreateActivity.this, SingleChoiceActivity.class);
					intent3.putExtra("tyeyId", 1008);
					startActivityForResult(intent3, 1008);
				}
			});	
			setValue(R.id.btn_commit, "通过");
			setValue(R.id.btn_save, "驳回");
			findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					checkPlan("4");
				}
			});	
			findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					checkPlan("3");
				}
			});	
		} else {
			setViewVisibility(R.id.ll_check_time, View.GONE);
			setViewVisibility(R.id.ll_check_content, View.GONE);
		}

		if (addPlanType != 1093) {
			// The guid and name lists are paired by index, and each pair becomes one attachment
			// row.
			for (int i = 0; i < plan.AppFilesListGuid.size(); i++)
			{
				UploadFile file = new UploadFile();
				file.guid  = plan.AppFilesListGuid.get(i);
				file.name = plan.AppFilesListName.get(i);
				fileList.add(file);
			}
			adapter.notifyDataSetChanged();
			getTotalHeightofListView(listView);
		}
		// The record button is wired here because init skips this step when a plan is loaded.
		ScrollView sv_plan = (ScrollView) findViewById(R.id.sv_plan);
		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(this);
		btn_volume.setScrollView(sv_plan);
		labaPlay();		
	}
	
	/**显示流程与工具入口
	 * @param plan 
	 */
	private void addjob(final Plan plan)
	{
		ArrayList<Plan.PlanJobActionItems> jobActionItems = plan.planJobActionItems;
		// The plan is final so the click listener can pass it on to ProcessAndToolsActivity.
		if (jobActionItems.isEmpty()) {
			setViewVisibility(R.id.btn_liuc, View.GONE);
		} else {
			setViewVisibility(R.id.btn_liuc, View.VISIBLE);
			findViewById(R.id.btn_liuc).setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(PlanCreateActivity.this,ProcessAndToolsActivity.class);
					intent.putExtra("plan", plan);
					startActivity(intent);
				}
			});
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{
			// The hours text goes to the approved-hours field in review mode and to the planned
			// hours otherwise.
			case 1008:
				if (resultCode == RESULT_OK)
				{
					if (addPlanType == 1021) {
						setValue(R.id.btn_check_time, intent.getStringExtra("content"));//审批课时
					} else {
						setValue(R.id.btn_plan_time, intent.getStringExtra("content"));//工时
					}
				}
				break;
			case TAKE_PICTURE:// 拍照
				if (resultCode == RESULT_OK)
				{
					// The camera wrote to image.jpg at the storage root, the path set in
					// showPicturePicker. The photo is decoded, shrunk by SCALE, saved under the
					// current time in milliseconds and uploaded.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");// 拿到图片
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);// 压缩图片
					// The full-size bitmap is freed once the smaller copy exists.
					bitmap.recycle();
					String name = String.valueOf(System.currentTimeMillis());
					ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), name);
					try
					{
						// This path, with its .png suffix, must match the file savePhotoToSDCard
						// writes.
						uploadVolume(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 1024://文件选择器
				if (resultCode == RESULT_OK)
				{
					try
					{
						Uri uri = intent.getData();
						// The content Uri is converted to a file path because uploadVolume needs a
						// File.
						uploadVolume(FileUtils.getPath(this, uri));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				break;
			case 1:// 岗位任务
				if (resultCode == RESULT_OK)
				{
					setValue(R.id.btn_plan_duty, intent.getStringExtra("JobActionName"));
					JobActionID = intent.getStringExtra("ID");
					Requirement = intent.getStringExtra("Requirement");
					AdvocateID = "0";
					AdvocateCompanyID = "0";
					// For 岗位职责 the weight comes from the picker's result, and the skill and
					// certificate IDs are reset to "0".
					xValue = intent.getStringExtra("XValue");
					getjobactionitems(JobActionID);
				}
				break;
			case 3:// 上级下派
				if (resultCode == RESULT_OK)
				{
					setValue(R.id.btn_plan_duty, intent.getStringExtra("JobActionName"));
					Requirement = intent.getStringExtra("Requirement");
					JobActionID = intent.getStringExtra("ID");
					AdvocateID = "0";
					AdvocateCompanyID = "0";
					// For 上级下派 the weight comes from the company setting loaded by code 1044.
					xValue = String.valueOf(xvalue.SuperiorDispatchXValue);
					getjobactionitems(JobActionID);
				}
				break;
			case 1015://协同人 
				if (resultCode == RESULT_OK)
				{
					int Type = intent.getIntExtra("Type", -1);
					// A Type of -1 means the collaborators were cleared, so every collaborator
					// field is reset.
					if (Type == -1) {
						//选择协同人
						planPartnerDetails = null;
						planPartnerJson = null;
						selectedID = "";
						setValue(R.id.btn_Coordination,"选择协同人");
					} else {
						planPartnerDetails = (PlanPartnerDetails) intent.getSerializableExtra("PlanPartnerDetails");
						// A partner ID of "0" means a new entry with nothing chosen, so the label
						// is blanked and no payload is kept.
						if (TextUtils.equals(planPartnerDetails.ID, "0")) {
							// 什么都没做的新增
							setValue(R.id.btn_Coordination,"");
							planPartnerJson = null;
						} else {
							setValue(R.id.btn_Coordination,planPartnerDetails.LtPlanPartnerUsers.size()+"个协同人");	
							planPartnerJson = null;
							selectedID = null;
							// Otherwise the payload and joined IDs built by CoordinationActivity
							// replace the ones held here.
							planPartnerJson = (PlanPartnerJson) intent.getSerializableExtra("PlanPartnerJson");
							selectedID = intent.getStringExtra("selectedID");
						}
					}
				}
				break; 
			default:
				break;
		}
	}

	/**
	 * 上传文件
	 * @param recordFilePath
	 */
	private void uploadVolume(String recordFilePath)
	{
		AjaxParams params = new AjaxParams();
		try
		{
			// A path with no file makes AjaxParams throw FileNotFoundException, so the user gets a
			// toast and nothing is sent.
			params.put("data", new File(recordFilePath));
			params.put("fileType", "1");
			params.put("UserID", EveApplication.getUserID(this));
		}
		catch (FileNotFoundException e2)
		{
			e2.printStackTrace();
			showToast("文件不存在，请重新选择");
			return;
		}
		// fileType and UserID go both in the query string and in the form fields.
		HttpUtils.postData(1065, this, UrlUtil.getUrl("api/Attachment/Upload?fileType=1&UserID="+ EveApplication.getUserID(this), this) , params, new OnRequstFinishInterface()
		{
			@Override
			public void finished(int requestCode, String result)
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					// The reply holds a files array. Only its first entry is added, and the list
					// height is recalculated even when nothing was added.
					ArrayList<UploadFile> uploadFiles = JSON.parseObject(obj.optString("files"), new TypeReference<ArrayList<UploadFile>>()
					{
					});
					if (uploadFiles != null && !uploadFiles.isEmpty())
					{
						UploadFile uploadFile = uploadFiles.get(0);
						fileList.add(uploadFile);
					}
					adapter.notifyDataSetChanged();
					getTotalHeightofListView(listView);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void failure()
			{
				
			}
		});
	}
	

	
	
	/**
	 * Failed requests leave the screen as it is, with no message.
	 */
	@Override
	public void failure()
	{
		
	}
	
	//计划类型
	private void PlanType()
	{
		final String[] items = {"岗位职责", "上级下派" };
		new AlertDialog.Builder(this).setTitle("选择计划类型").setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Choice 0 maps to planType 1 and choice 1 to 3. These are the values commitPlan
				// sends.
				switch (which)
				{
					case 0:// 岗位职责
						planType = 1;	
						break;
					case 1:// 上级下派
						planType = 3;
						break;
					default:
						break;
				}
				if (which == 1)
				{
					setViewVisibility(R.id.ll_duty, View.GONE);
					setViewVisibility(R.id.view_duty, View.GONE);
				}
				else
				{
					setViewVisibility(R.id.ll_duty, View.VISIBLE);
					setViewVisibility(R.id.view_duty, View.VISIBLE);
					// Going back to 岗位职责 makes the current user the leader again, since only 上级下派
					// lets another leader be chosen.
					setValue(R.id.tv_UserName, EveApplication.getUserName(PlanCreateActivity.this));
					LeaderID = EveApplication.getUserID(PlanCreateActivity.this);
					setValue(R.id.tv_duty_tip, items[which]);
				}
				setValue(R.id.btn_plan_type, items[which]);
				// The duty is cleared because it belongs to the previous type, and getData
				// refreshes the supervisor defaults.
				setValue(R.id.btn_plan_duty, "");
				getData();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 获取下拉内容
	 * 
	 * @param tag
	 */
	private void getAdvocate(int tag)
	{
		AjaxParams params = new AjaxParams();
		// Reads plan.LeaderID, so a plan must already be loaded. The request code equals the tag,
		// so finished() sends the reply to setAdvocate with the same tag.
		params.put("LeaderID", plan.LeaderID);
		if (tag == 4)
		{
			HttpUtils.getData(4, this, UrlUtil.getUrl("api/Plan/Advocate", this), params, this, true);
		}
		else if (tag == 5)
		{
			HttpUtils.getData(5, this, UrlUtil.getUrl("api/Plan/AdvocateCompany", this), params, this, true);
		}
		else if (tag == 1)
		{
			HttpUtils.getData(1, this, UrlUtil.getUrl("api/Plan/JobAction", this), params, this, true);
		}
	}
	
	/**
	 * 按ID显示岗位、技能、证书的名称
	 * @param tag
	 * @param advocateCompanys
	 */
	private void setAdvocate(int tag, ArrayList<AdvocateCompany> advocateCompanys)
	{
		// The name of the entry whose ID matches the plan's is shown. If none matches, the duty
		// button keeps its current text.
		for (int i = 0; i < advocateCompanys.size(); i++)
		{
			AdvocateCompany advocateCompany = advocateCompanys.get(i);
			//技能 
			if (tag == 4)
			{
				if (TextUtils.equals(advocateCompany.ID, plan.AdvocateID))
				{
					setValue(R.id.btn_plan_duty, advocateCompany.Name);
				}
			}
			//证书 
			else if (tag == 5)
			{
				if (TextUtils.equals(advocateCompany.ID, plan.AdvocateCompanyID))
				{
					setValue(R.id.btn_plan_duty, advocateCompany.Name);
				}
			}
			//岗位 
			else if (tag == 1)
			{
				if (TextUtils.equals(advocateCompany.ID, plan.JobActionID))
				{
					setValue(R.id.btn_plan_duty, advocateCompany.Name);
				}
			}
		}
	}
	
	//权重
	private void getXvalue()
	{
		AjaxParams params = new AjaxParams();
		// The reply (1044) is stored in xvalue.
		HttpUtils.getData(1044, this,UrlUtil.getUrl("api/BaseData/CompanySetting", this), params, this,true);  //权重
	}
	
	private void  getjobactionitems(String jobActionID)  {
		AjaxParams params = new AjaxParams();
		params.put("jobActionID", jobActionID);
		// The reply (1119) goes to addjob, which shows or hides the process button.
		HttpUtils.getData(1119, this, UrlUtil.getUrl("api/JobAction/jobactionitems", this), params, this, false);	
	}
	
	/**
	 * 选择图片
	 * 
	 * @param context
	 */
	public void showPicturePicker(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "文件夹" }, new DialogInterface.OnClickListener()
		{
			int REQUEST_CODE;

			// 类型码

			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						// 拍照

						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Code 0 is TAKE_PICTURE, handled in onActivityResult.
						REQUEST_CODE = TAKE_PICTURE;
						// 指定调用相机拍照后照片的储存路径

						File appDir = new File(Environment.getExternalStorageDirectory(), "image.jpg");// 缓存路径

						Uri imageUri = Uri.fromFile(appDir);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(openCameraIntent, REQUEST_CODE);
						break;

					case 1:
						// 图片
						showFileChooser();
						break;

				}
			}
		});
		builder.create().show();
	}

	
	private void UnderLingUsers()
	{
		if (planType == 3)
		{
			// The names come from the 1118 reply. Picking one makes that user the leader, clears
			// the duty and reloads the supervisors for them.
			final ArrayList<GetPlanTotalModel.UnderLingUsers> underLingUsers = getPlanTotalModel.underLingUsers;
			final String[] items = new String[underLingUsers.size()];
			for (int i = 0; i < underLingUsers.size(); i++)
			{
				items[i] = underLingUsers.get(i).UserName;
			}
			new AlertDialog.Builder(this).setTitle("选择负责人").setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setValue(R.id.tv_UserName, items[which]);
					LeaderID = String.valueOf(underLingUsers.get(which).ID);
					setValue(R.id.btn_plan_duty, "");
					getData();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
		else
		{
			showToast("只有上级下派计划才能选择负责人");
		}
	}

	//督导人
	private void Supervisors()
	{
		try
		{
			// Opening this before the 1118 reply arrives throws on the null model, and the
			// exception is caught so nothing opens.
			final ArrayList<GetPlanTotalModel.Supervisors> supervisors = getPlanTotalModel.supervisors;
			final String[] items = new String[supervisors.size()];
			for (int i = 0; i < supervisors.size(); i++)
			{
				items[i] = supervisors.get(i).UserName;
			}
			new AlertDialog.Builder(this).setTitle(" 选择督导人").setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setValue(R.id.btn_SteeringPeople, items[which]);
					steeringPeopleID = String.valueOf(supervisors.get(which).ID);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		//停止播放录音
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}
	
	private void labaPlay()
	{
		// A new player is made each call. Its static position and isPlaying flags show whether
		// track 0 is already looping, and if so its animation is picked up again.
		mLabaPlay = new LabaPlay(this);
		if (TextUtils.isEmpty(speechGuids))
		{
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		}
		else
		{
			iv_laba.setEnabled(true);
			if (LabaPlay.position == 0 && LabaPlay.isPlaying)
			{
				//正在循环播放
				mLabaPlay.startRecordAnimation();
			}
			else
			{
				iv_laba.setImageResource(R.drawable.sound);
			}
			
			iv_laba.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The whole speechGuids value is played as track 0.
					mLabaPlay.play((ImageView) v, speechGuids, 0);
				}
			});
		}
	}
	
}
