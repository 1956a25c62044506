/*
 * Shows a customer-transfer request read-only and, when opened with an approval ID, lets the user
 * approve or reject it. A DynamicID extra loads the request through the activity-detail endpoint
 * (code 543). An approvalID extra loads it by approval (code 100) and wires both decision buttons.
 * Each reply replaces viewModel outright, then initView fills the screen from it. A decision is
 * posted with code 101, after which the screen returns RESULT_OK and closes.
 */
package com.fenvoza.crm.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.DynamicDetailBean;
import com.fenvoza.crm.model.TransferDetailsBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class TransferApproveActivity extends BaseActivity implements OnRequstFinishInterface{
	private FilesAdapter filesAdapter;
	private TransferDetailsBean viewModel=new TransferDetailsBean();
	/**
	 * Kept apart from viewModel because each detail reply replaces viewModel, while Approve still
	 * needs the ID the screen was opened with.
	 */
	int approvalID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_approve);
		String from=getIntent().getStringExtra("from");
		// When opened from a customer's activity detail, the sender and customer rows are hidden
		// and the recipient label is renamed.
		if (TextUtils.equals("CustomerDynamicDetails", from)) {
			setValue(R.id.tv_title, "转移客户详情");
			setViewVisibility(R.id.ll_FromUserName, View.GONE);
			setViewVisibility(R.id.ll_btnCustomerName, View.GONE);
			setValue(R.id.tvToUserNametitle, "转移人");
		}else{
			setValue(R.id.tv_title, "转移审批");
		}
		int dynamicID = getIntent().getIntExtra("DynamicID", 0);
		approvalID = getIntent().getIntExtra("approvalID",0);
		if (dynamicID>0) {
			viewModel.ID=dynamicID;
			showDynamicDetails();
		}
		// If both extras are positive, both requests go out, and whichever reply arrives last
		// decides what is shown.
		if (approvalID>0) {
			viewModel.ID=approvalID;
			showTransferApprove();
			findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Approve(true);
				}
			});
			findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Approve(false);
				}
			});
		}
	}
	private void showDynamicDetails() {
		AjaxParams params=new AjaxParams();
		params.put("ActivityID", viewModel.ID+"");
		HttpUtils.getData(543, this, UrlUtil.getUrl("api/CustomerActivity/Detail",this), params, this,true);
	}
	private void showTransferApprove() {
		AjaxParams params=new AjaxParams();
		params.put("approvalID", viewModel.ID+"");
		HttpUtils.getData(100, this, UrlUtil.getUrl("api/CustomerTransfer/ShowDetailByApprovalID",this), params, this,true);
	}
	private void Approve(boolean isApprove) {
		AjaxParams params=new AjaxParams();
		params.put("approvalID", approvalID+"");
		params.put("IsApproved", (isApprove?"True":"False"));
		// The parameters are appended to the URL after "?" through AjaxParams.toString, and the
		// post itself is sent with no body object.
		String url=UrlUtil.getUrl("api/CustomerTransfer/Approval",this)+"?"+params.toString();
		HttpUtils.postData(101, this, url , null, null, this);
	}
	private void initView() {
		// Runs on the freshly parsed model, so an empty or missing reason shows fixed placeholder
		// text instead of a blank field.
		if (TextUtils.isEmpty(viewModel.TransferDescription)) {
			viewModel.TransferDescription="无转移说明";
		}
			setValue(R.id.tvFromUserName, viewModel.FromUserName);
			setValue(R.id.tvToUserName, viewModel.ToUserName);
			setValue(R.id.btnCustomerName, viewModel.CustomerName);
			setValue(R.id.tv_approval_status, viewModel.StateString);
			setValue(R.id.tv_approval_people, viewModel.ApprovalUserName);
		findViewById(R.id.btnCustomerName).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent CustomerDynamicActivityIntent=new Intent(TransferApproveActivity.this,CustomerDynamicActivity.class);
				// CustomerID is passed as a string extra, so the receiving screen must read it
				// with getStringExtra.
				CustomerDynamicActivityIntent.putExtra("CustomerID",viewModel.CustomerID+"");
				startActivity(CustomerDynamicActivityIntent);
			}
		});
		setValue(R.id.etDescription, viewModel.TransferDescription);
		// The description box is disabled so the shown reason cannot be edited.
		findViewById(R.id.etDescription).setEnabled(false);


		// 语音播放相关设置
		if (viewModel.Voice!=null) {
			if ((viewModel.Voice.Duration>0)) {
				final LabaPlay mLabaPlay = new LabaPlay(TransferApproveActivity.this);
				setValue(R.id.tv_time, viewModel.Voice.Duration+"'");
				setViewVisibility(R.id.tv_time, View.VISIBLE);
				final ImageView iv_laba=(ImageView)findViewById(R.id.iv_laba);
				iv_laba.setImageResource(R.drawable.sound);
				iv_laba.setOnClickListener(new View.OnClickListener() {
					
					
					@Override
					public void onClick(View view) {
							if (LabaPlay.position==0&&LabaPlay.isPlaying) {
								mLabaPlay.startRecordAnimation();
							}else{
								iv_laba.setImageResource(R.drawable.sound);
							}
							mLabaPlay.play((ImageView)view,viewModel.Voice.VoiceGuid,0);
					}
				});
				// Overwrites the single-apostrophe label set above, so the final text is the
				// duration with two apostrophes, e.g. 12''.
				setValue(R.id.tv_time, viewModel.Voice.Duration+"''");
			}
		}
		// With attachments, a grid adapter is built over them; with none, the whole attachment
		// area is hidden.
		if (viewModel.AttachmentInformations.size()>0) {
			filesAdapter=new FilesAdapter(this, viewModel.AttachmentInformations, R.id.gv_files, true);
			((GridView)findViewById(R.id.gv_files)).setAdapter(filesAdapter);
		}else{
			setViewVisibility(R.id.ll_tool,View.GONE);
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void finished(int requestCode, String result) {
		if (requestCode==100) {
			TransferDetailsBean resultViewModel = JSON.parseObject(result,TransferDetailsBean.class);
				viewModel=resultViewModel;
				// Each button follows its own server flag; only when both flags are false is the
				// bottom bar hidden too.
				if (viewModel.IsShowApprovalButton) {
					setViewVisibility(R.id.btn_commit, View.VISIBLE);
				}else{
					setViewVisibility(R.id.btn_commit, View.GONE);
				}
				if (viewModel.IsShowRejectButton) {
					setViewVisibility(R.id.btn_reject, View.VISIBLE);
				}else{
					setViewVisibility(R.id.btn_reject, View.GONE);
				}
				if (!viewModel.IsShowApprovalButton&&!viewModel.IsShowRejectButton) {
					setViewVisibility(R.id.ll_bottom,View.GONE);
				}
				initView();
			
		}
		if (requestCode==101) {
			setResult(RESULT_OK);
			finish();
		}
		if (requestCode==543) {
			DynamicDetailBean parseObject = JSON.parseObject(result, DynamicDetailBean.class);
			viewModel=parseObject.TransferDynamicDetail;
			// The detail reply may carry no transfer part; then only a toast is shown and initView
			// is skipped.
			if (viewModel==null) {
				showToast("转移申请详情不存在！");
			}else{
				initView();
			}
		}
	}
	@Override
	public void failure() {
		
	}
}
