/*
 * Shows one contact-deletion approval request and lets the user approve or reject it. onCreate
 * sets the layout and creates the LabaPlay player, then initView wires the buttons and requests
 * the details. The reply comes into finished under request code 557. It is parsed into the bean
 * field and passed to setData, which fills the form and shows only the actions the server allows.
 * Approve and Reject both post the same approval ID under code 559, differing only in the action
 * type. A reply body of exactly "200" closes the screen with RESULT_OK.
 */
package com.fenvoza.crm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.crm.model.DeleteContactDetailMoble;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class DeleteContactApproveActivity extends BaseActivity implements OnRequstFinishInterface{
	
	private ImageView iv_laba;
	private LabaPlay mLabaPlay;
	/**
	 * Holds the last parsed detail reply. It stays null until a reply to request 557 parses, and
	 * the customer link checks it before opening anything.
	 */
	DeleteContactDetailMoble bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_contact_approve);
		mLabaPlay = new LabaPlay(this);
		initView();
	}
	private void initView(){
		setValue(R.id.crm_title, "删除联系人审批");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		getApproveDetails();
		findViewById(R.id.btnApprove_deletecontact).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "Approval" and "Reject" are the two actionType values sent, and both go through
				// Approve, which differs only by this string.
				Approve("Approval");
			}
		});
		findViewById(R.id.btnReject_deletecontact).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Approve("Reject");
			}
		});
		
		findViewById(R.id.tv_customer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ID goes out as a string extra, so CustomerID 42 is sent as "42".
				if(bean != null && bean.CustomerID > 0){//打开客户动态页面
					Intent intent = new Intent(DeleteContactApproveActivity.this,CustomerDynamicActivity.class);
					intent.putExtra("CustomerID", bean.CustomerID+"");
					startActivity(intent);
				}
			}	
		});
	}
	private void getApproveDetails(){
		AjaxParams params = new AjaxParams();
		// A missing or non-positive ApproveID reads as the default 0, and then no approvalID
		// parameter is sent at all.
		if(getIntent().getIntExtra("ApproveID", 0)>0){
			params.put("approvalID", getIntent().getIntExtra("ApproveID", 0)+"");
		}
		// Code 557 tags this request so finished can route its reply to parsing.
		HttpUtils.getData(557, this, UrlUtil.getUrl("api/CustomerContacts/GetContactsByApprovalID", this), params, this,true);
	}
	private void Approve(String ActionType){
		AjaxParams params = new AjaxParams();
		// Unlike the detail fetch, the ID is always added here, so a missing extra is sent as "0".
		params.put("approvalID", getIntent().getIntExtra("ApproveID", 0)+"");
		params.put("actionType", ActionType);
		// The parameters are carried in the query string and the post body is null: the URL is the
		// API path, then "?", then the params' string form.
		String url = UrlUtil.getUrl("api/CustomerContacts/Approval", this) + "?" + params.toString();
		HttpUtils.postData(559, this, url, null, null, this);
	}
	private void setData(final DeleteContactDetailMoble bean){
		// The speaker icon is looked up here, so iv_laba stays null until the first detail reply
		// is shown.
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		setValue(R.id.tvFromUserName, bean.SubmitUserName);
		setValue(R.id.tv_approval_status, bean.StateString);//审批状态
		setValue(R.id.tv_approval_people, bean.ApprovalUserName);
		setValue(R.id.etDescription, bean.Reason);
		setValue(R.id.tv_customer, bean.CustomerName);
		//设置喇叭播放动画
		if(bean.Voice.Duration > 0 && !TextUtils.isEmpty(bean.Voice.VoiceGuid)){
			// Reached only when the duration is positive and the voice GUID is non-empty, so a
			// duration of 12 shows as 12'. Otherwise the speaker is disabled and the time label
			// keeps its layout visibility.
			setValue(R.id.tv_voicetime, bean.Voice.Duration+"'");
			setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
			iv_laba.setEnabled(true);
			iv_laba.setImageResource(R.drawable.sound);
		}else{
			iv_laba.setEnabled(false);
		}
		iv_laba.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				/*音频动画有两种状态：
				 *1.播放开始时设置播放动画状态
				 *2.再次播放其它的音频时需要切换为默认状态
				 */
				if(LabaPlay.position == 0 && LabaPlay.isPlaying){
					//播放开始时设置播放动画状态
					mLabaPlay.startRecordAnimation();
				}else{
					//将切换前播放的音频状态切换为默认状态
					iv_laba.setImageResource(R.drawable.sound);
				}
				// LabaPlay.position and isPlaying are read as static fields, so they reflect
				// whichever screen played last. Index 0 is passed because this screen has a single
				// clip.
				mLabaPlay.play((ImageView)view,bean.Voice.VoiceGuid,0);
			}
		});
		// Each optional contact field is shown only when it is non-empty; otherwise its whole ll_
		// row is hidden instead of being left blank.
		if(!TextUtils.isEmpty(bean.Name)){
			setValue(R.id.tv_name, bean.Name);
		}
		else 
			setViewVisibility(R.id.ll_name, View.GONE);
		if(!TextUtils.isEmpty(bean.Title)){
			setValue(R.id.tv_title, bean.Title);
		}
		else 
			setViewVisibility(R.id.ll_title, View.GONE);
		if(!TextUtils.isEmpty(bean.Phone)){
			setValue(R.id.tv_phone, bean.Phone);
		}
		else 
			setViewVisibility(R.id.ll_phone, View.GONE);
		if(!TextUtils.isEmpty(bean.Tel)){
			setValue(R.id.tv_tel, bean.Tel);
		}
		else 
			setViewVisibility(R.id.ll_tel, View.GONE);
		if(!TextUtils.isEmpty(bean.Email)){
			setValue(R.id.tv_email, bean.Email);
		}
		else 
			setViewVisibility(R.id.ll_email, View.GONE);
		//判断审批和驳回按钮显示
		if(bean.IsShowApprovalButton){
			setViewVisibility(R.id.btnApprove_deletecontact, View.VISIBLE);
		}else{
			// The separator is hidden whenever either button is hidden, so it appears only between
			// two visible buttons.
			setViewVisibility(R.id.btnApprove_deletecontact, View.GONE);
			//隐藏分隔线
			setViewVisibility(R.id.line, View.GONE);
		}
		if(bean.IsShowRejectButton){
			setViewVisibility(R.id.btnReject_deletecontact, View.VISIBLE);
		}else{
			setViewVisibility(R.id.btnReject_deletecontact, View.GONE);
			//隐藏分隔线
			setViewVisibility(R.id.line, View.GONE);
		}
		//审批和驳回按钮都不显示时隐藏底部栏
		if(!bean.IsShowApprovalButton && !bean.IsShowRejectButton){
			// With neither action allowed, the whole bottom bar is removed.
			setViewVisibility(R.id.ll_bottom, View.GONE);
		}
	}
	@Override
	public void finished(int requestCode, String result) {
		// A null or empty reply is ignored for every request code.
		if(!TextUtils.isEmpty(result)){
			switch (requestCode) {
			case 557:
				bean = JSONObject.parseObject(result, DeleteContactDetailMoble.class);
				if(bean != null){
					setData(bean);
				}
				break;
			case 559:
				// Only a body exactly equal to "200" counts as success; any other reply leaves the
				// screen open.
				if(TextUtils.equals("200", result)){
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Nothing happens on failure, so a failed request leaves the screen as it was.
	 */
	@Override
	public void failure() {
		
	}
}
