/*
 * Shows one customer record and, depending on the "title" extra, loads either approval details or
 * give-up-follow details. Both loaders and the approve/reject post send their results back to
 * finished, which routes each by its request code. The approval response is handled by setData and
 * the give-up response by setGiveUpDetails. Either one fills the views, stores CustomerID for the
 * customer-name click and wires voice playback. A successful approve or reject returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.crm.model.CustomerApproval;
import com.fenvoza.crm.model.GiveUpFollow;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class RecycleBinCustomerApproveActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private CustomerApproval bean;
	private GiveUpFollow giveUpFollowBean;
	/**
	 * Stays 0 until a details response sets it, so the customer-name click does nothing before
	 * data arrives.
	 */
	private int CustomerID;
	private LabaPlay mLabaPlay;
	private ImageView iv_laba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recyclebincustomer_approve);
		initView();
	}

	private void initView() {
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		setValue(R.id.crm_title, getIntent().getStringExtra("title"));
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		 // Only these two exact title literals start a load. With any other title no request is
		 // sent and the views stay as laid out. The first literal also hides the top and bottom
		 // sections.
		 if (TextUtils.equals("移动到公海", getIntent().getStringExtra("title"))) {
			 setViewVisibility(R.id.ll_top, View.GONE);
			 setViewVisibility(R.id.ll_bottom, View.GONE);
		     GetGiveUpFollowDetails();	
		} else if (TextUtils.equals("废弃客户审批", getIntent().getStringExtra("title"))) {
			getApproveDetails();
		}
		
		findViewById(R.id.btnApprove).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Approve("Approval");
					}
				});
		findViewById(R.id.btnReject).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Approve("Reject");
					}
				});
		findViewById(R.id.tvRecycleBinCustomer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The guard keeps a tap made before any response from opening a customer
						// page with ID 0.
						if (CustomerID > 0) {
							Intent customerIntent = new Intent(
									RecycleBinCustomerApproveActivity.this,
									CustomerDynamicActivity.class);
							customerIntent.putExtra("CustomerID",
									CustomerID + "");
							startActivity(customerIntent);
						}
					}
				});
	}

	private void getApproveDetails() {

		AjaxParams params = new AjaxParams();
		// The approvalID parameter is added only when the extra is positive. A missing extra sends
		// the request without it.
		if (getIntent().getIntExtra("ApproveID", 0) > 0) {
			params.put("approvalID", getIntent().getIntExtra("ApproveID", 0)
					+ "");
		}
		// Request code 563 makes finished parse the response as a CustomerApproval.
		HttpUtils.getData(563, this, UrlUtil.getUrl(
				"api/Customer/GetCustomerApproval", this), params, this, true);
	}

    private void GetGiveUpFollowDetails() {
		
		AjaxParams params = new AjaxParams();
		if (getIntent().getIntExtra("ApproveID", 0) > 0) {
			params.put("activityID", getIntent().getIntExtra("ApproveID", 0)
					+ "");
		}
		// Same pattern as getApproveDetails, but the ID goes out as activityID and code 565 routes
		// the response to setGiveUpDetails.
		HttpUtils.getData(565, this, UrlUtil.getUrl(
				"api/Customer/GetGiveUpFollowDetails", this), params, this, true);
	}
	
	/**
	 * ActionType is "Approval" or "Reject". Unlike the loaders, approvalID is always sent, as 0
	 * when the extra is missing. The parameters travel in the query string and the body is null.
	 */
	private void Approve(String ActionType) {
		AjaxParams params = new AjaxParams();
		params.put("approvalID", getIntent().getIntExtra("ApproveID", 0) + "");
		params.put("actionType", ActionType);
		String url = UrlUtil.getUrl("api/Customer/RecycleBinApproval", this)
				+ "?" + params.toString();
		HttpUtils.postData(564, this, url, null, null, this);
	}

	/**
	 * Takes a parsed approval and fills the labels. Voice playback is wired only when the record
	 * carries a non-empty voice id and a positive duration. For example, a Duration of 12 shows as
	 * 12'.
	 */
	private void setData(final CustomerApproval bean) {
		CustomerID = bean.CustomerID;
		setValue(R.id.tvFromUserName, bean.SubmitUserName);
		setValue(R.id.tvRecycleBinCustomer, bean.CustomerName);
		setValue(R.id.tv_approval_status, bean.StateString);
		setValue(R.id.tv_approval_people, bean.ApprovalUserName);

		if (!TextUtils.isEmpty(bean.Reason)) {
			setValue(R.id.etDescription, bean.Reason);
		}
		if (!(TextUtils.isEmpty(bean.Voice.VoiceGuid)) && bean.Voice.Duration>0) {
			setValue(R.id.tv_voicetime, bean.Voice.Duration + "\'");// 录音时间
			setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
			iv_laba.setImageResource(R.drawable.sound);
			mLabaPlay = new LabaPlay(this);
			iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Whether the animation restarts or the icon resets depends on LabaPlay's
					// static state. Playback then always starts from position 0 with this record's
					// voice id.
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					} else {
						iv_laba.setImageResource(R.drawable.sound);
					}
					mLabaPlay.play((ImageView) view, bean.Voice.VoiceGuid,
							0);
				}
			});

		}
		// Hiding either button also hides the divider "line".
		if (bean.IsShowApprovalButton) {
			setViewVisibility(R.id.btnApprove, View.VISIBLE);
		} else {
			setViewVisibility(R.id.btnApprove, View.GONE);
			setViewVisibility(R.id.line, View.GONE);
		}
		if (bean.IsShowRejectButton) {
			setViewVisibility(R.id.btnReject, View.VISIBLE);
		} else {
			setViewVisibility(R.id.btnReject, View.GONE);
			setViewVisibility(R.id.line, View.GONE);
		}
		//ll_bottom
		if((!bean.IsShowApprovalButton) && (!bean.IsShowRejectButton)) {
			setViewVisibility(R.id.ll_bottom,View.GONE);
		}
		
	}

	/**
	 * Does the voice handling of setData but sets only the customer fields, with no submitter,
	 * status or buttons.
	 */
	private void setGiveUpDetails(final GiveUpFollow giveUpFollowBean) {
		CustomerID = giveUpFollowBean.CustomerID;
		setValue(R.id.tvRecycleBinCustomer, giveUpFollowBean.CustomerName);

		if (!TextUtils.isEmpty(giveUpFollowBean.Reason)) {
			setValue(R.id.etDescription, giveUpFollowBean.Reason);
		}
		if (!(TextUtils.isEmpty(giveUpFollowBean.Voice.VoiceGuid)) && giveUpFollowBean.Voice.Duration>0) {
			setValue(R.id.tv_voicetime, giveUpFollowBean.Voice.Duration + "\'");// 录音时间
			setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
			iv_laba.setImageResource(R.drawable.sound);
			mLabaPlay = new LabaPlay(this);
			iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					} else {
						iv_laba.setImageResource(R.drawable.sound);
					}
					mLabaPlay.play((ImageView) view, giveUpFollowBean.Voice.VoiceGuid,
							0);
				}
			});

		}
	}
	@Override
	public void finished(int requestCode, String result) {
		// An empty result is ignored for every code. For 564 only the exact body "200" closes the
		// screen; any other body leaves it open.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 563:

				bean = JSONObject
						.parseObject(result, CustomerApproval.class);
				if (bean != null) {
					setData(bean);
				}

				break;
			case 565:

				giveUpFollowBean = JSONObject
						.parseObject(result, GiveUpFollow.class);
				if (giveUpFollowBean != null) {
					setGiveUpDetails(giveUpFollowBean);
				}

				break;
			case 564:
				if (TextUtils.equals("200", result)) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void failure() {
	}

}
