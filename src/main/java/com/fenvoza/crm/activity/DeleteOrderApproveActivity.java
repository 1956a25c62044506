/*
 * Shows one order-cancellation approval request and lets the user approve or reject it. initView
 * fixes the from tag, wires the buttons and links, and requests the details under code 558.
 * finished parses that reply into the bean field and calls setData, which fills the form, shows
 * the voice clip when present and hides the buttons the server disallows. Approve posts the
 * decision under code 560, and a "200" reply closes the screen with RESULT_OK. The customer and
 * order links need bean to be set, so they do nothing until the detail reply parses.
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
import com.fenvoza.crm.model.OrderApproval;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class DeleteOrderApproveActivity extends BaseActivity implements OnRequstFinishInterface {
	
	/**
	 * Comes from the "from" extra, or the class name when that extra is missing or empty. It is
	 * passed on unchanged to OrderDetails.
	 */
	private String from;
	private ImageView iv_laba;
	private LabaPlay mLabaPlay;
	/**
	 * Null until the reply to request 558 parses; both link handlers check it.
	 */
	private OrderApproval bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_order_approve);
		mLabaPlay = new LabaPlay(this);
		initView();
	}
	private void initView(){
		if(TextUtils.isEmpty(getIntent().getStringExtra("from")))
			from = "DeleteOrderApproveActivity";
		else from = getIntent().getStringExtra("from");
		setValue(R.id.crm_title, "撤销订单审批");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		getApproveDetails();
		findViewById(R.id.btnApprove).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Approve("Approval");
			}
		});
		findViewById(R.id.btnReject).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Approve("Reject");
			}
		});
		findViewById(R.id.tv_name).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CustomerID goes out as a string, so 42 becomes "42".
				if(bean != null && bean.CustomerID > 0){//打开客户动态页面
					Intent intent = new Intent(DeleteOrderApproveActivity.this,CustomerDynamicActivity.class);
					intent.putExtra("CustomerID", bean.CustomerID+"");
					startActivity(intent);
				}
			}	
		});
		findViewById(R.id.tv_order).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean != null && bean.OrderID > 0){//打开订单详情页面
					Intent intent = new Intent(DeleteOrderApproveActivity.this,OrderDetails.class);
					// Unlike CustomerID, the order ID is passed as an int extra under "ID".
					intent.putExtra("ID", bean.OrderID);
					intent.putExtra("from", from);
					startActivity(intent);
				}
			}
		});
	}
	private void getApproveDetails(){
		AjaxParams params = new AjaxParams();
		// A missing or non-positive ApproveID reads as 0, and then no approvalID parameter is
		// sent.
		if(getIntent().getIntExtra("ApproveID", 0)>0){
			params.put("approvalID", getIntent().getIntExtra("ApproveID", 0)+"");
		}
		// Code 558 tags this request so finished routes its reply to parsing.
		HttpUtils.getData(558, this, UrlUtil.getUrl("api/Order/GetOrderApproval", this), params, this,true);
	}
	private void Approve(String ActionType){
		AjaxParams params = new AjaxParams();
		// The ID is always added here, so a missing extra is sent as "0".
		params.put("approvalID", getIntent().getIntExtra("ApproveID", 0)+"");
		params.put("actionType", ActionType);
		// The parameters are carried in the query string and the post body is null.
		String url = UrlUtil.getUrl("api/Order/Approval", this) + "?" + params.toString();
		HttpUtils.postData(560, this, url, null, null, this);
	}
	private void setData(final OrderApproval bean){
		// The speaker icon is looked up only once details arrive.
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		setValue(R.id.tvFromUserName, bean.SubmitUserName);
		setValue(R.id.tv_approval_status, bean.StateString);//审批状态
		setValue(R.id.tv_approval_people, bean.ApprovalUserName);
		setValue(R.id.etDescription, bean.Reason);
		//设置喇叭播放动画
		if(bean.Voice.Duration > 0 && !TextUtils.isEmpty(bean.Voice.VoiceGuid)){
			// Reached only with a positive duration and a non-empty GUID, so 8 shows as 8'.
			// Otherwise the speaker is disabled.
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
				// The static LabaPlay state checked above is shared with every screen that plays
				// audio. Index 0 marks this screen's single clip.
				mLabaPlay.play((ImageView)view,bean.Voice.VoiceGuid,0);
			}
		});
		// The customer and order rows are hidden when their names are empty, which also hides
		// their click targets.
		if(!TextUtils.isEmpty(bean.CustomerName)){
			setValue(R.id.tv_name, bean.CustomerName);
		}
		else 
			setViewVisibility(R.id.ll_name, View.GONE);
		if(!TextUtils.isEmpty(bean.OrderName)){
			setValue(R.id.tv_order, bean.OrderName);
		}
		else 
			setViewVisibility(R.id.ll_order, View.GONE);
		//判断审批和驳回按钮显示
		if(bean.IsShowApprovalButton){
			setViewVisibility(R.id.btnApprove, View.VISIBLE);
		}else{
			// Hiding either button hides the separator, so it shows only between two visible
			// buttons.
			setViewVisibility(R.id.btnApprove, View.GONE);
			//隐藏分隔线
			setViewVisibility(R.id.line, View.GONE);
		}
		if(bean.IsShowRejectButton){
			setViewVisibility(R.id.btnReject, View.VISIBLE);
		}else{
			setViewVisibility(R.id.btnReject, View.GONE);
			//隐藏分隔线
			setViewVisibility(R.id.line, View.GONE);
		}
	}
	@Override
	public void finished(int requestCode, String result) {
		// A null or empty reply is ignored for every request code.
		if(!TextUtils.isEmpty(result)){
			switch (requestCode) {
			case 558:
				bean = JSONObject.parseObject(result, OrderApproval.class);
				if(bean != null){
					setData(bean);
				}
				break;
			case 560:
				// Only a body exactly equal to "200" closes the screen; any other reply leaves it
				// open.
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
	 * Nothing happens on failure, so the screen stays as it was.
	 */
	@Override
	public void failure() {
		
	}

}
