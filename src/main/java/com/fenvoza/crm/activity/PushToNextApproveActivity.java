/*
 * Read-only view of a push-to-next request, with optional approve and reject actions. onCreate
 * picks details mode or approval mode from the "from" extra. It loads the request by ID, under
 * code 102 in details mode and code 100 otherwise, or through a customer activity record under
 * code 543. Each reply replaces the shared viewModel and calls initWithDetails to fill the layout.
 * The bottom buttons send the decision through Approve under code 101, after which the screen
 * returns RESULT_OK and closes.
 */
package com.fenvoza.crm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.adapter.CheckBoxListAdapter;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.CheckItemBean;
import com.fenvoza.crm.model.DynamicDetailBean;
import com.fenvoza.crm.model.ProcessSkillStandardWithCheckBean;
import com.fenvoza.crm.model.PushToNextApproveDetailsBean;
import com.fenvoza.crm.view.MyListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class PushToNextApproveActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * Only the value "Details" changes behaviour: it switches the title and the endpoint, and
	 * hides the status row.
	 */
	String from;
	private CheckBoxListAdapter checkBoxListAdapter;
	private FilesAdapter filesAdapter;
	/**
	 * Replaced wholesale by each parsed reply; before any reply arrives it carries only the ID set
	 * in onCreate.
	 */
	private PushToNextApproveDetailsBean viewModel = new PushToNextApproveDetailsBean();
	/**
	 * Taken from the approvalID extra; it is 0 when that extra is absent.
	 */
	int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_to_next_approve);
		from = getIntent().getStringExtra("from");
		if (TextUtils.equals("Details", from)) {
			setValue(R.id.tv_title, "推进一步详情");
		} else {
			setValue(R.id.tv_title, "推进一步审批");
		}
		// DynamicID用于根据客户动态查询乙个申请的审核 ，id用来根据审核查询详细信息
		int DynamicID = getIntent().getIntExtra("DynamicID", 0);
		id = getIntent().getIntExtra("approvalID", 0);
		// Both buttons are wired before any data loads; initWithDetails later shows or hides them
		// from the loaded flags.
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Approve("Approval");
			}
		});
		findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Approve("Reject");
			}
		});
		// Details mode queries by ID and approval mode by approvalID; both replies parse into the
		// same bean type.
		if (id > 0) {
			viewModel.ID = id;
			AjaxParams params = new AjaxParams();
			if (TextUtils.equals("Details", from)) {
				params.put("ID", String.valueOf(viewModel.ID));
				HttpUtils.getData(102, this, UrlUtil.getUrl(
						"api/PushToNext/GetPushToNextDetail", this), params,
						this, true);
			} else {
				params.put("approvalID", String.valueOf(viewModel.ID));
				HttpUtils.getData(100, this, UrlUtil.getUrl(
						"api/PushToNext/GetPushToNextDetailByApprovalID", this), params,
						this, true);
			}
		} else {
			setViewVisibility(R.id.ll_tvFromUserName, View.GONE);
			setViewVisibility(R.id.ll_btnCustomerName, View.GONE);
		}
		// This check runs independently of the branch above, so with both extras two lookups are
		// sent, viewModel.ID ends up holding DynamicID, and each reply overwrites viewModel.
		if (DynamicID > 0) {
			viewModel.ID = DynamicID;
			AjaxParams params = new AjaxParams();
			params.put("ActivityID", String.valueOf(viewModel.ID));
			HttpUtils.getData(543, this, UrlUtil.getUrl(
					"api/CustomerActivity/Detail", this), params, this, true);
		}
	}

	/**
	 * Copies the current viewModel into the layout; it reads viewModel fields directly, so it
	 * needs a non-null viewModel, which the 543 branch checks before calling.
	 */
	private void initWithDetails() {
		if (TextUtils.equals("Details", from)) {
			setViewVisibility(R.id.ll_status, View.GONE);
		}
		if (viewModel.IsShowApprovalButton) {
			setViewVisibility(R.id.btn_commit, View.VISIBLE);
		} else {
			setViewVisibility(R.id.btn_commit, View.GONE);
		}

		if (viewModel.IsShowRejectButton) {
			setViewVisibility(R.id.btn_reject, View.VISIBLE);
		} else {
			setViewVisibility(R.id.btn_reject, View.GONE);
		}

		// The bottom bar is hidden only when both buttons are hidden; a single visible button
		// keeps it.
		if ((!viewModel.IsShowApprovalButton)
				&& (!viewModel.IsShowRejectButton)) {
			setViewVisibility(R.id.ll_bottom, View.GONE);
		}

		setValue(R.id.tv_CurrentProcessCodeName,
				viewModel.CurrentProcessCodeName);
		setValue(R.id.tv_NextProcessCodeName, viewModel.NextProcessCodeName);
		// The checklist and the files grid are built only when standards exist; otherwise neither
		// adapter is created and the attachment views keep their layout state.
		if (viewModel.ProcessSkillStandards != null
				&& viewModel.ProcessSkillStandards.size() > 0) {
			List<CheckItemBean> checkItems = new ArrayList<CheckItemBean>();
			for (ProcessSkillStandardWithCheckBean standard : viewModel.ProcessSkillStandards) {
				CheckItemBean checkItem = new CheckItemBean();
				checkItem.ID = standard.Code;
				checkItem.Content = standard.Standard;
				checkItem.IsChecked = standard.IsChecked;
				checkItems.add(checkItem);
			}
			MyListView lvStandard = (MyListView) findViewById(R.id.lvStandard);
			checkBoxListAdapter = new CheckBoxListAdapter(this, lvStandard,
					checkItems, false);
			filesAdapter = new FilesAdapter(this,
					viewModel.AttachmentInformations, R.id.gv_files, true);
			// An empty attachment list hides both the grid and its label.
			if (filesAdapter.dataList.size() <= 0) {
				filesAdapter.gvGridView.setVisibility(View.GONE);
				setViewVisibility(R.id.ll_tvAttachment, View.GONE);
			}
		}
		// A blank description is replaced by placeholder text, and the replacement is written into
		// viewModel itself.
		if (TextUtils.isEmpty(viewModel.Description))
			viewModel.Description = "无推进说明";
		setValue(R.id.tv_approval_status, viewModel.StateString);
		setValue(R.id.tv_approval_people, viewModel.ApprovalUserName);
		setValue(R.id.tvFromUserName, viewModel.UserName);
		setValue(R.id.btnCustomerName, viewModel.CustomerName);
		findViewById(R.id.btnCustomerName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent customerDetailsIntent = new Intent(PushToNextApproveActivity.this, CustomerDynamicActivity.class);
				// Concatenation turns the ID into a String extra, so it can only be read with
				// getStringExtra, not getIntExtra.
				customerDetailsIntent.putExtra("CustomerID", viewModel.CustomerID + "");
				startActivity(customerDetailsIntent);
			}
		});
		setValue(R.id.etDescription, viewModel.Description);
		// Disabling the field makes the description read-only.
		findViewById(R.id.etDescription).setEnabled(false);
		// The speaker is wired only when a recording with a positive duration exists; otherwise
		// the icon keeps its layout state.
		if (viewModel.Voice != null && viewModel.Voice.Duration > 0) {
			// Each call to initWithDetails creates a new player, which the click listener
			// captures.
			final LabaPlay mLabaPlay = new LabaPlay(PushToNextApproveActivity.this);
			setValue(R.id.tv_time, viewModel.Voice.Duration + "\'");
			setViewVisibility(R.id.tv_time, View.VISIBLE);
			final ImageView iv_laba = (ImageView) findViewById(R.id.iv_laba);
			iv_laba.setImageResource(R.drawable.sound);
			iv_laba.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					} else {
						iv_laba.setImageResource(R.drawable.sound);
					}
					mLabaPlay.play((ImageView) view, viewModel.Voice.VoiceGuid, 0);
				}
			});
	
			setValue(R.id.tv_time, viewModel.Voice.Duration + "''");
		}
	}

	/**
	 * Parameters go in the query string with an empty body. ActionType is either "Approval" or
	 * "Reject", and the ID used is the intent's approvalID, or the loaded request's ID when none
	 * was given.
	 */
	private void Approve(String ActionType) {
		AjaxParams params = new AjaxParams();
		params.put("approvalID", String.valueOf(id));
		params.put("ActionType", ActionType);
		String url = UrlUtil.getUrl("api/PushToNext/Approval", this)
				+ "?" + params.toString();
		HttpUtils.postData(101, PushToNextApproveActivity.this, url, null,
				null, PushToNextApproveActivity.this);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 100:
			viewModel = JSON.parseObject(result,
					PushToNextApproveDetailsBean.class);
			initWithDetails();
		case 102:
			viewModel = JSON.parseObject(result,
					PushToNextApproveDetailsBean.class);
			initWithDetails();
			break;
		case 101:
			// Returns RESULT_OK to whichever activity started this one for a result.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case 543:
			DynamicDetailBean dynamicDetailBean = JSON.parseObject(result,
					DynamicDetailBean.class);
			// The request details are nested under PushToNextDetail; when that is missing, only a
			// toast is shown and viewModel is left null.
			viewModel = dynamicDetailBean.PushToNextDetail;
			if(viewModel == null){
				showToast("推进一步申请详情不存在！");
			}else{
				// An ID from the intent takes precedence over the loaded one.
				if (id <= 0) {
					id = viewModel.ID;
				}
				initWithDetails();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
	}
}
