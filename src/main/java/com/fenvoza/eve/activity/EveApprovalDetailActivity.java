/*
 * Shows one approval request and lets the user approve, reject or revoke it. onCreate reads the
 * summary EveApprovalModel and a Type flag from the Intent, then requests the full details;
 * finished() parses the reply into m and calls init(), which builds the detail rows, the timeline,
 * the approver chain and the attachments list. Approve and reject go to the WorkdayApproval
 * endpoint for "请假" and "加班" requests and to GeneralApproval for every other type. The shared
 * field people holds an optional next-step approver picked through EveApprovalManListActivity, and
 * it changes which states are sent. Any successful submit or revoke reply closes the screen with
 * RESULT_OK.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.BusinessTravelModel;
import com.fenvoza.eve.model.EveApprovalDetailModel;
import com.fenvoza.eve.model.EveApprovalModel;
import com.fenvoza.eve.model.ReimbursementDetailedsModel;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class EveApprovalDetailActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private LinearLayout ll_addView;
	private LinearLayout ll_man;
	private LinearLayout ll_addcontent;
	/**
	 * Replaced in onCreate by the Intent extra, so its ID and BusinessType drive every request and
	 * branch below.
	 */
	private EveApprovalModel eve = new EveApprovalModel();
	/**
	 * Next-step approver chosen by the user; an empty ID means none is chosen, and both submit
	 * paths test that.
	 */
	private SortPeopleModel people = new SortPeopleModel();
	/**
	 * Detail record parsed from the 1163 reply; it stays null until then, so init() and the click
	 * handlers can only run after that reply.
	 */
	EveApprovalDetailModel m;
	private LinearLayout ll_btn_commit;
	private FinalBitmap fb;
	/**
	 * Read from the "Type" extra with -1 as the default; init() uses it to decide which action
	 * controls are shown.
	 */
	private int Type;
	/**
	 * Decoded once in onCreate and passed to fb.display as both fallback bitmaps for every avatar.
	 */
	Bitmap failBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_approval);
		fb = FinalBitmap.create(this);
		failBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_photo);
		ll_addView = (LinearLayout) findViewById(R.id.ll_add);
		ll_man = (LinearLayout) findViewById(R.id.ll_man);
		ll_addcontent = (LinearLayout) findViewById(R.id.ll_addcontent);
		eve = (EveApprovalModel) getIntent().getSerializableExtra(
				"EveApprovalModel");
		Type = getIntent().getIntExtra("Type", -1);
		setCenterTitle(eve.UserName + "的" + eve.BusinessType);
		ll_btn_commit = (LinearLayout) findViewById(R.id.ll_btn_commit);
		// Only the request is started here; the views that depend on m are built in finished()
		// once the reply arrives.
		GetReimbursementDetaileds();

	}

	private void init() {
		XCRoundImageView iv_type = (XCRoundImageView) findViewById(R.id.iv_type);
		fb.display(iv_type, m.UserFiileUrl, failBitmap, failBitmap);
		setValue(R.id.tv_name, eve.UserName + "的" + eve.BusinessType);
		setValue(R.id.tv_state, m.StateString);
		// Only a request still "审批中" can have actions. Type 0 shows approve/reject and the
		// approver chain, Type 1 shows neither, and any other value, including the -1 default,
		// hides them too but offers revoke when there is exactly one record.
		if (TextUtils.equals(m.StateString, "审批中")) {
			if (Type == 0) {
				ll_btn_commit.setVisibility(View.VISIBLE);
				setViewVisibility(R.id.ll_appman, View.VISIBLE);
			} else if (Type == 1) {
				ll_btn_commit.setVisibility(View.GONE);
				setViewVisibility(R.id.ll_appman, View.GONE);
			} else {
				if (m.ltApprovalRecords.size() == 1) {
					setRightButtonText("撤消");
				}
				ll_btn_commit.setVisibility(View.GONE);
				setViewVisibility(R.id.ll_appman, View.GONE);
			}
		} else {
			ll_btn_commit.setVisibility(View.GONE);
			setViewVisibility(R.id.ll_appman, View.GONE);
		}
		String type = "";
		String values = "";
		// Puts an empty first row. Because its value is empty, addcontent colours its empty label
		// red.
		addcontent("", "");
		if (TextUtils.equals("出差", eve.BusinessType)) {
			for (int i = 0; i < m.ltBusinessTravels.size(); i++) {
				BusinessTravelModel b = m.ltBusinessTravels.get(i);
				// Section header rows pass an empty value, so addcontent shows their label in red.
				// For example, the second trip shows "行程明细【2】" in red, followed by its three rows.
				addcontent("行程明细【" + (i + 1) + "】", "");
				addcontent("出差地点:", b.WorkingPlace);
				addcontent("开始时间:", b.StartDateString);
				addcontent("结束时间:", b.EndDateString);
			}
			// Days and reason are read from the first trip only, not from each trip.
			addcontent("出差天数:", m.ltBusinessTravels.get(0).TravelDays);
			addcontent("出差事由:", m.ltBusinessTravels.get(0).TravelReasons);
		} else if (TextUtils.equals("报销", eve.BusinessType)) {
			for (int i = 0; i < m.ltReimbursementDetaileds.size(); i++) {
				ReimbursementDetailedsModel b = m.ltReimbursementDetaileds
						.get(i);
				addcontent("报销明细【" + (i + 1) + "】", "");
				addcontent("报销金额:", b.ReimbursementAmount);
				addcontent("报销类型:", b.ReimbursementType);
				addcontent("费用明细:", b.Detailed);
			}
		} else if (TextUtils.equals("外出", eve.BusinessType)) {
			addcontent("开始时间:", m.GoingOutModelInfo.StartDateString);
			addcontent("结束时间:", m.GoingOutModelInfo.EndDateString);
			addcontent("外出时间:", m.GoingOutModelInfo.OutTime + "小时");
			addcontent("外出事由:", m.GoingOutModelInfo.Remarks);
		} else if (TextUtils.equals("通用审批", eve.BusinessType)) {
			addcontent("申请内容:", m.GeneralApprovalModelInfo.ApplicationContent);
			addcontent("审批详情:", m.GeneralApprovalModelInfo.Remarks);
		} else if (TextUtils.equals("加班", eve.BusinessType)) {
			addcontent("开始时间:", m.WorkdayApprovalModelInfo.StratTimeString);
			addcontent("结束时间:", m.WorkdayApprovalModelInfo.EndTimeString);
			addcontent("总小时数:", m.WorkdayApprovalModelInfo.HoursCount + "小时");
			addcontent("申请原因:", m.WorkdayApprovalModelInfo.Reason);
		} else if (TextUtils.equals("请假", eve.BusinessType)) {
			addcontent("请假类型:", m.WorkdayApprovalModelInfo.LeaveTypeString);
			addcontent("开始时间:", m.WorkdayApprovalModelInfo.StratTimeString);
			addcontent("结束时间:", m.WorkdayApprovalModelInfo.EndTimeString);
			addcontent("总小时数:", m.WorkdayApprovalModelInfo.HoursCount + "小时");
			addcontent("申请原因:", m.WorkdayApprovalModelInfo.Reason);
		}
		setValue(R.id.tv_type, type);
		setValue(R.id.tv_values, values);
		// Clears the timeline container before the loop below fills it.
		ll_addView.removeAllViews();
		Button btn_Reject = (Button) findViewById(R.id.btn_Reject);
		Button btn_Agree = (Button) findViewById(R.id.btn_Agree);
		btn_Reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leave and overtime approvals go through commitData with 1 for reject; every
				// other business type posts the state string through GetApprovalRecord.
				if (TextUtils.equals("请假", eve.BusinessType)
						|| (TextUtils.equals("加班", eve.BusinessType))) {
					commitData(1);
				} else {
					GetApprovalRecord("驳回");
				}
			}
		});
		btn_Agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.equals("请假", eve.BusinessType)
						|| (TextUtils.equals("加班", eve.BusinessType))) {
					commitData(2);
				} else {
					GetApprovalRecord("同意");
				}
			}
		});
		// Records are added from the last to the first, so the newest step sits on top. With two
		// records the order is index 1, then 0, then the applicant entry (-1) at the bottom.
		for (int i = m.ltApprovalRecords.size() - 1; i > -1; i--) {
			addDayPlanItem(i);
		}
		addDayPlanItem(-1);
		// Rebuilds the approver chain: applicant first, then each recorded approver in order. The
		// empty-name item last becomes the add-approver button.
		addmanItem(m.UserFiileUrl, m.UserName, false);
		for (int i = 0; i < m.ltApprovalRecords.size(); i++) {
			addmanItem(m.ltApprovalRecords.get(i).UserFiileUrl,
					m.ltApprovalRecords.get(i).ApprovalUserName, false);
		}
		addmanItem("", "", false);
		try {
			if (m.ltFilesModel.size() > 0) {
				ListView listView = (ListView) findViewById(R.id.lv_files);
				FilesAdapter adapter = new FilesAdapter(
						EveApprovalDetailActivity.this, m.ltFilesModel, 1134);
				listView.setAdapter(adapter);
				getTotalHeightofListView(listView);
			} else {
				setViewVisibility(R.id.ll_file, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setViewVisibility(R.id.ll_file, View.GONE);
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		// Code 1163 is the detail request sent from onCreate. It is kept apart from the identical
		// code used with startActivityForResult because the two arrive through different
		// callbacks.
		case 1163:

			m = JSON.parseObject(result, EveApprovalDetailModel.class);
			init();
			break;
		// 1108 is the WorkdayApproval post and 1167 covers general approve/reject and both revoke
		// calls; any success returns RESULT_OK so the caller can refresh.
		case 1108:
			setResult(RESULT_OK);
			finish();
			break;
		case 1167:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {

	}

	/**
	 * Builds one timeline row. An index of -1 means the applicant's own submission; any other
	 * index is a record in m.ltApprovalRecords.
	 */
	private void addDayPlanItem(int i) {
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(this,
				R.layout.item_approval_create, null);
		TextView textView2 = (TextView) monthDayPlan
				.findViewById(R.id.textView2);
		TextView textView3 = (TextView) monthDayPlan
				.findViewById(R.id.textView3);
		ImageView imageView1 = (ImageView) monthDayPlan
				.findViewById(R.id.imageView1);
		View line = monthDayPlan.findViewById(R.id.line);
		XCRoundImageView iv_type = (XCRoundImageView) monthDayPlan
				.findViewById(R.id.iv_type);
		if (i == -1) {
			// The applicant row is placed last and has its connector line hidden.
			line.setVisibility(View.GONE);
			textView2.setText(eve.UserName + "提出申请");
			textView3.setText("申请时间：" + m.ApplicationTimeString);
			fb.display(iv_type, m.UserFiileUrl, failBitmap, failBitmap);
			imageView1.setImageResource(R.drawable.eveundo1);
		} else {
			line.setVisibility(View.VISIBLE);
			// A pending record reads "waiting for" its approver with a blank time and the evedo1
			// icon. A revoked or decided record shows its date, and the decided case builds its
			// text from the state string itself.
			if (TextUtils.equals(m.ltApprovalRecords.get(i).ApprovalStateString,
					"审批中")) {
				textView2.setText("等待" + m.ltApprovalRecords.get(i).ApprovalUserName
						+ "审批");
				textView3.setText(" ");
				imageView1.setImageResource(R.drawable.evedo1);
			} else if (TextUtils.equals(
					m.ltApprovalRecords.get(i).ApprovalStateString, "已撤消")) {
				textView2.setText(m.ltApprovalRecords.get(i).ApprovalUserName
						+ "已撤消");
				textView3.setText("撤消时间："
						+ m.ltApprovalRecords.get(i).ApprovalDateString);
				imageView1.setImageResource(R.drawable.eveundo1);
			} else {
				textView2.setText(m.ltApprovalRecords.get(i).ApprovalUserName
						+ "已"
						+ m.ltApprovalRecords.get(i).ApprovalStateString);
				textView3.setText("审批时间："
						+ m.ltApprovalRecords.get(i).ApprovalDateString);
				imageView1.setImageResource(R.drawable.eveundo1);
			}
			fb.display(iv_type, m.ltApprovalRecords.get(i).UserFiileUrl,
					failBitmap, failBitmap);
		}
		ll_addView.addView(monthDayPlan);
	}

	/**
	 * Adds one avatar to ll_man. An empty name makes the add-approver button that opens the
	 * picker. With isshow true, the avatar belongs to the chosen next approver, and tapping it
	 * clears people and rebuilds the chain without it.
	 */
	private void addmanItem(String url, String name, final boolean isshow) {
		RelativeLayout man = (RelativeLayout) View.inflate(this,
				R.layout.item_app_man, null);
		XCRoundImageView imageView1 = (XCRoundImageView) man
				.findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) man.findViewById(R.id.imageView2);
		TextView textView1 = (TextView) man.findViewById(R.id.textView1);
		textView1.setText(name);
		if (TextUtils.isEmpty(name)) {
			imageView2.setVisibility(View.GONE);
			Bitmap Bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.eveaddapproval);
			imageView1.setImageBitmap(Bitmap);
			imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EveApprovalDetailActivity.this,
							EveApprovalManListActivity.class);
					// The picker's result comes back in onActivityResult under 1163, which stores
					// the chosen person in people.
					startActivityForResult(intent, 1163);
				}
			});
		} else {
			fb.display(imageView1, url, failBitmap, failBitmap);
			if (isshow) {
				imageView2.setVisibility(View.GONE);
				imageView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						people = new SortPeopleModel();
						// Removes the chosen approver and restores the trailing add button, so a
						// new one can be picked.
						ll_man.removeAllViews();
						addmanItem(m.UserFiileUrl, m.UserName, false);
						for (int i = 0; i < m.ltApprovalRecords.size(); i++) {
							addmanItem(m.ltApprovalRecords.get(i).UserFiileUrl,
									m.ltApprovalRecords.get(i).ApprovalUserName,
									false);
						}
						addmanItem("", "", false);
					}
				});
			}
		}
		ll_man.addView(man);
	}

	/**
	 * Appends a label/value row to ll_addcontent. An empty value turns the label red, which is how
	 * section headers stand out.
	 */
	private void addcontent(String type, String values) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.item_app_addcontent, null);
		TextView tv_type = (TextView) monthDayPlan.findViewById(R.id.tv_type);
		tv_type.setText(type);
		if (TextUtils.isEmpty(values)) {
			tv_type.setTextColor(getResources().getColor(R.color.red));
		}
		TextView tv_values = (TextView) monthDayPlan
				.findViewById(R.id.tv_values);
		tv_values.setText(values);
		ll_addcontent.addView(monthDayPlan);
	}

	private void GetReimbursementDetaileds() {
		AjaxParams params = new AjaxParams();
		params.put("CommonApprovalID", eve.ID);
		// Sends DataType "2" and the BusinessType so the server returns the detail shape that
		// init() reads for this type.
		params.put("DataType", "2");
		params.put("BusinessType", eve.BusinessType);
		HttpUtils.getData(1163, this,
				UrlUtil.getUrl("api/GeneralApproval/GetReimbursementDetaileds",
						EveApprovalDetailActivity.this), params,
				EveApprovalDetailActivity.this, true);
	}

	private void GetDataRevoke() {
		AjaxParams params = new AjaxParams();
		params.put("CommonApprovalID", eve.ID);
		HttpUtils.getData(1167, this,
				UrlUtil.getUrl("api/GeneralApproval/GetDataRevoke",
						EveApprovalDetailActivity.this), params,
				EveApprovalDetailActivity.this, true);
	}

	/**
	 * Sends approve or reject for general business types. "0" stands in for no next approver, and
	 * rejecting while a next approver is chosen only shows a toast and sends nothing.
	 */
	private void GetApprovalRecord(String StateString) {
		AjaxParams params = new AjaxParams();
		params.put("CommonApprovalID", eve.ID);
		if (TextUtils.isEmpty(people.ID)) {
			params.put("SubordinateApprovalUserID", "0");
		} else {
			params.put("SubordinateApprovalUserID", people.ID);
		}
		if (TextUtils.equals("驳回", StateString)
				&& !TextUtils.isEmpty(people.ID)) {
			showToast("选择有下环节审批人时，不能驳回！");
		} else {
			params.put("StateString", StateString);
			HttpUtils.getData(1167, this,
					UrlUtil.getUrl("api/GeneralApproval/GetApprovalRecord",
							EveApprovalDetailActivity.this), params,
					EveApprovalDetailActivity.this, true);
		}
	}

	/**
	 * Revokes a leave or overtime request using the workday record ID from m, not the common
	 * approval ID.
	 */
	private void GetWorkRevoke() {
		AjaxParams params = new AjaxParams();
		params.put("WorkDayID", m.WorkdayApprovalModelInfo.ID);
		HttpUtils.getData(1167, this,
				UrlUtil.getUrl("api/WorkdayApproval/GetWorkRevoke",
						EveApprovalDetailActivity.this), params,
				EveApprovalDetailActivity.this, true);
	}

	/**
	 * Posts the whole leave or overtime record back with a new state. The caller passes 1 for
	 * reject and 2 for agree, and ApplicationState is then set again to the server code.
	 */
	private void commitData(int applicationState) {
		AjaxParams params = new AjaxParams();
		params.put("UserID", m.WorkdayApprovalModelInfo.UserID);
		params.put("ID", m.WorkdayApprovalModelInfo.ID);
		params.put("DataType", m.WorkdayApprovalModelInfo.DataType + "");
		params.put("ApplicationState", applicationState + "");
		params.put("LeaveTypeEnum",
				m.WorkdayApprovalModelInfo.LeaveTypeEnum + "");
		params.put("LeaveType", m.WorkdayApprovalModelInfo.LeaveType);
		params.put("StartTime", m.WorkdayApprovalModelInfo.StratTimeString);
		params.put("StartHours", m.WorkdayApprovalModelInfo.StartHours);
		params.put("EndTime", m.WorkdayApprovalModelInfo.EndTimeString);
		params.put("EndHours", m.WorkdayApprovalModelInfo.EndHours);
		params.put("HoursCount", m.WorkdayApprovalModelInfo.HoursCount);
		params.put("Reason", m.WorkdayApprovalModelInfo.Reason);
		params.put("LinkResponsibleID", people.ID);
		params.put("ApprovalID", EveApplication.getUserID(this));
		// Reject sends state "4" and returns early without a request if a next approver is chosen.
		// Agree sends "3" when no next approver is chosen and "2" when one is, so that the chain
		// continues.
		if (applicationState == 1) {
			if (!TextUtils.isEmpty(people.ID)) {
				showToast("选择有下环节审批人时，不能驳回！");
				return;
			}
			params.put("ApplicationState", "4");
			params.put("ApprovalRemark", "驳回");
		} else if (applicationState == 2) {
			if (TextUtils.isEmpty(people.ID)) {
				params.put("ApplicationState", "3");
			} else {
				params.put("ApplicationState", "2");
			}
			params.put("ApprovalRemark", "同意");
		}
		HttpUtils.postData(1108, this,
				UrlUtil.getUrl("api/WorkdayApproval", EveApprovalDetailActivity.this),
				params, EveApprovalDetailActivity.this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right button exists only after init() sets its "撤消" text, so this confirm dialog is
		// reached only for the single-record revoke case.
		case R.id.btn_right:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您确定要撤消该申请？");
			// The confirm label is placed on the negative slot and is the only button that acts;
			// the positive "取消" button just dismisses the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Overtime and leave revoke through the workday endpoint; every other type
					// uses GetDataRevoke, and both reply under 1167.
					if (!(TextUtils.equals("加班", eve.BusinessType) || (TextUtils
							.equals("请假", eve.BusinessType)))) {
						GetDataRevoke();
					} else {
						GetWorkRevoke();
					}

				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A duplicate pick shows a toast and resets people. Otherwise the chain is rebuilt
			// with the chosen person last in place of the add button, so only one extra approver
			// can be held at a time.
			case 1163:
				people = (SortPeopleModel) data
						.getSerializableExtra("peopleSourceDate");

				if (ishave()) {
					showToast("该审批人已在列表中");
					people = new SortPeopleModel();
				} else {
					ll_man.removeAllViews();
					addmanItem(m.UserFiileUrl, m.UserName, false);
					for (int i = 0; i < m.ltApprovalRecords.size(); i++) {
						addmanItem(m.ltApprovalRecords.get(i).UserFiileUrl,
								m.ltApprovalRecords.get(i).ApprovalUserName,
								false);
					}
					addmanItem(people.UserPhotoUrl, people.UserName, true);
				}
				break;
			}
		}
	}

	/**
	 * Returns true when the chosen person's ID matches the UserID of any existing approval record;
	 * with no records it returns false.
	 */
	private boolean ishave() {
		for (int i = 0; i < m.ltApprovalRecords.size(); i++) {
			if (TextUtils.equals(people.ID, m.ltApprovalRecords.get(i).UserID)) {
				return true;
			}
		}
		return false;
	}

	// Sizes the list view to the full height of its items so it can sit inside a scrolling parent.
	public static void getTotalHeightofListView(ListView listView) {

		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			// Each row is created and measured with no height limit to get its natural height. The
			// total plus the dividers between rows sets the height; for three 40px rows and a 2px
			// divider, 120 + 2×2 = 124.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);

				mView.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
				Log.w("HEIGHT" + i, String.valueOf(totalHeight));

			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}
}
