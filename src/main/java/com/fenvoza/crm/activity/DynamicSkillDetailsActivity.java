/*
 * Shows the details of one customer activity, fetched by the "DynamicID" extra from the
 * CustomerActivity detail API when the screen is created. The activity is its own request
 * callback: finished parses the JSON into DynamicDetailBean and passes SkillDynamicDetail to six
 * init methods. Each method fills one section or hides it, based on a flag in DynamicDetailStatu
 * and, for list sections, a non-empty list. List sections inflate one row per element into a
 * container. Voice clips play through LabaPlay, whose static position and isPlaying fields are
 * shared. The map image opens SignActivity, and attachments go to FilesAdapter.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.CustomerDynamicDetailShow;
import com.fenvoza.crm.model.DynamicDetailBean;
import com.fenvoza.crm.model.SignResultBean;
import com.fenvoza.crm.model.VoiceBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

// 技巧详情
@SuppressLint("InflateParams")
public class DynamicSkillDetailsActivity extends BaseActivity implements OnRequstFinishInterface{
	/**
	 * Kept as a field because initOperateBasic reads DynamicTitle from it rather than from its
	 * parameter, so it must be assigned before the init calls run.
	 */
	DynamicDetailBean detailBean;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dynamic_skilldetails);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setValue(R.id.crm_title, "技巧详情");
		// A missing extra gives ID 0, which is still sent as the string "0".
		int activityID = getIntent().getIntExtra("DynamicID", 0);
		AjaxParams params = new AjaxParams();
		params.put("activityID", activityID + "");
		HttpUtils.getData(543, this, UrlUtil.getUrl("api/CustomerActivity/Detail", this), params, this, true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finished(int requestCode, String result) {
		// An empty result leaves every section at its layout default; nothing is hidden or filled.
		if (!TextUtils.isEmpty(result)) {
			detailBean = JSON.parseObject(result, DynamicDetailBean.class);
			initSkillWorkflow(detailBean.SkillDynamicDetail);
			initSkillStandard(detailBean.SkillDynamicDetail);
			initCoordination(detailBean.SkillDynamicDetail);
			initMapSign(detailBean.SkillDynamicDetail);
			initOperateBasic(detailBean.SkillDynamicDetail);
			initAttachment(detailBean.SkillDynamicDetail);
		}
	}
	
	@SuppressWarnings({ "deprecation", "deprecation" })
	private void initSkillWorkflow(final CustomerDynamicDetailShow bean){//话术流程信息
		// The section shows only when the flag is true and the list is non-empty. A true flag with
		// an empty list still hides the title.
		if (bean.DynamicDetailStatu.HasSkillWorkflow && bean.SkillWorkflows.size() > 0) {
			for (CustomerDynamicDetailShow.SkillWorkflow skillWorkflow : bean.SkillWorkflows) {
				LayoutInflater inflater = LayoutInflater.from(DynamicSkillDetailsActivity.this);
				LinearLayout ll_process= (LinearLayout) findViewById(R.id.ll_process);
				// Each element inflates a fresh row with no parent and appends its inner item view
				// to the same ll_process container, so rows keep list order.
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_skillprocess, null)
						.findViewById(R.id.item_skillprocess);
				ll_process.addView(layout);
				TextView title = (TextView) layout.findViewById(R.id.item_tv);
				CheckBox cb = (CheckBox) layout.findViewById(R.id.item_cb);
				View line = (View) layout.findViewById(R.id.line);
				// indexOf gives the first equal element's index, so the top divider is hidden on
				// the first row.
				if (bean.SkillWorkflows.indexOf(skillWorkflow)==0) {
					line.setVisibility(View.GONE);
				}
				title.setText(skillWorkflow.WorkflowName);
				cb.setChecked(skillWorkflow.Checked);
			}
		}else {
			setViewVisibility(R.id.ll_process_title, View.GONE);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initSkillStandard(CustomerDynamicDetailShow bean){//话术标准信息
		if (bean.DynamicDetailStatu.HasSkillStandard && bean.SkillStandards.size() > 0) {
			for (String  standard: bean.SkillStandards) {
				LayoutInflater inflater = LayoutInflater.from(DynamicSkillDetailsActivity.this);
				LinearLayout ll_standard= (LinearLayout) findViewById(R.id.ll_standard);
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_skillstandard, null)
						.findViewById(R.id.item_skillstandard);
				ll_standard.addView(layout);
				TextView title = (TextView) layout.findViewById(R.id.tv_standard);
				View line = (View) layout.findViewById(R.id.line);
				// Strings compare by content, so a repeated standard also hides its divider. For
				// example, in ["a","b","a"] the third row gets index 0 and loses its line, too.
				if (bean.SkillStandards.indexOf(standard)==0) {
					line.setVisibility(View.GONE);
				}
				title.setText(standard);
			}
		}else {
			setViewVisibility(R.id.ll_standard_title, View.GONE);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initCoordination(CustomerDynamicDetailShow bean){//协同动态详情
		if (bean.DynamicDetailStatu.HasCoordination && bean.CoordinationInformations.size() > 0) {
			// One player is shared by all coordination rows, and each row's click passes position
			// 0.
			final LabaPlay mLabaPlay = new LabaPlay(DynamicSkillDetailsActivity.this);
			for (final CustomerDynamicDetailShow.CoordinationInformation CoordinationBean : bean.CoordinationInformations) {
				LayoutInflater inflater = LayoutInflater.from(DynamicSkillDetailsActivity.this);
				LinearLayout ll_standard= (LinearLayout) findViewById(R.id.ll_coordinationList);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_crmcoordination, null)
						.findViewById(R.id.item_crmcoordination);
				ll_standard.addView(layout);
				TextView tv_coordination = (TextView) layout.findViewById(R.id.tv_coordination);
				Button btncoordinationoUserID = (Button) layout.findViewById(R.id.btncoordinationoUserID);
				EditText etDescription = (EditText) layout.findViewById(R.id.etDescription);
				LinearLayout lv_volume = (LinearLayout) layout.findViewById(R.id.lv_volume);
				View lien = (View) layout.findViewById(R.id.lien);
				View top_line= layout.findViewById(R.id.top_line);
				ImageView iv_laba = (ImageView) layout.findViewById(R.id.iv_laba);
				TextView tv_time =  (TextView) layout.findViewById(R.id.tv_time);
				
				tv_coordination.setText("协同信息");
				tv_coordination.setBackgroundResource(R.color.gray_little);
				// Drops the last character of UserNames: a 4-character string shows its first 3.
				// An empty string makes substring throw StringIndexOutOfBoundsException.
				btncoordinationoUserID.setText(CoordinationBean.UserNames.substring(0, CoordinationBean.UserNames.length()-1));
    			// The row is display-only: editing is disabled, and the recording area and divider
    			// are hidden.
    			etDescription.setEnabled(false);
    			etDescription.setText(CoordinationBean.Information);
    			lv_volume.setVisibility(View.GONE); 
    			lien.setVisibility(View.GONE);
    			if (bean.CoordinationInformations.indexOf(CoordinationBean)==0) {
					top_line.setVisibility(View.GONE);
				}
    			
    			 //判断语音可用则显示
				if (!TextUtils.isEmpty(CoordinationBean.CoordinationVoices.VoiceGuid) && CoordinationBean.CoordinationVoices.Duration >0) {
					tv_time.setText(CoordinationBean.CoordinationVoices.Duration + "'");
					tv_time.setVisibility(View.VISIBLE);
					iv_laba.setEnabled(true);
					// The shared static play state is checked once while the row is built, not
					// when it is clicked.
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {// 同一个音频的显示逻辑
						mLabaPlay.startRecordAnimation();
					} else {
						iv_laba.setImageResource(R.drawable.sound);
					}
					iv_laba.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								mLabaPlay.play((ImageView) arg0, CoordinationBean.CoordinationVoices.VoiceGuid, 0);
							}
						});
				}else {
					iv_laba.setEnabled(false);
					tv_time.setVisibility(View.GONE);
					iv_laba.setImageResource(R.drawable.sounddisable);
				}
			}
		}else {
			setViewVisibility(R.id.ll_coordination, View.GONE);
		}
	}
	
	private void initMapSign(final CustomerDynamicDetailShow bean){//图片签到信息
		if (!bean.DynamicDetailStatu.HasMapSign) {
			setViewVisibility(R.id.ll_sign, View.GONE);
		}else {
			ImageView iv_sign = (ImageView) findViewById(R.id.iv_sign);
			ImageUtils.getfilsImager(bean.ProcessMapSign, iv_sign, DynamicSkillDetailsActivity.this);
			iv_sign.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies the four MapSignDetail fields into a SignResultBean, which travels as
					// the "result" extra.
					SignResultBean result =new SignResultBean();
					result.address=bean.MapSignDetail.address;
					result.name=bean.MapSignDetail.name;
					result.latitude=bean.MapSignDetail.latitude;
					result.longitude=bean.MapSignDetail.longitude;
					Intent signShowIntent = new Intent(DynamicSkillDetailsActivity.this,SignActivity.class);
					signShowIntent.putExtra("result", result);
					startActivity(signShowIntent);
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initOperateBasic(CustomerDynamicDetailShow bean){//基础技巧信息
		if (!bean.DynamicDetailStatu.HasSkillOperateBasic) {
			setViewVisibility(R.id.ll_basicinformation_title, View.GONE);
		}else {
			((TextView) findViewById(R.id.right)).setCompoundDrawables(null, null, null, null);
			// Replaces the fixed title set in onCreate with the server's DynamicTitle.
			setValue(R.id.crm_title, detailBean.DynamicTitle);
			// The branch is chosen by exact match against four fixed titles. The phone branch
			// shows WorkDuration in the phone-time row. The other three show Message as content:
			// the email branch uses MessageTitle, and the WeChat branch prefixes Title. Any other
			// title gets only the shared fields below.
			if (TextUtils.equals("电话拨打技巧详情", detailBean.DynamicTitle)) {
				setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
				setViewVisibility(R.id.ll_phonetime, View.VISIBLE);
				setViewVisibility(R.id.time, View.GONE);
				setViewVisibility(R.id.ll_title, View.VISIBLE);
				setValue(R.id.tv_titlevalue, bean.SkillOperateBasicInformation.Title);
				setValue(R.id.tv_title, "电话标题");
				setViewVisibility(R.id.tv_time, View.GONE);
				setViewVisibility(R.id.line5, View.GONE);

				setValue(R.id.tv_phonetimevalue, bean.SkillOperateBasicInformation.WorkDuration);
			}else if (TextUtils.equals("短信发送技巧详情", detailBean.DynamicTitle)) {
				setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
				setViewVisibility(R.id.ll_content, View.VISIBLE);
				setViewVisibility(R.id.ll_title, View.VISIBLE);
				setValue(R.id.tv_titlevalue, bean.SkillOperateBasicInformation.Title);
				setValue(R.id.tv_title, "短信标题");
				setViewVisibility(R.id.time, View.GONE);
				setViewVisibility(R.id.tv_time, View.GONE);
				setViewVisibility(R.id.line5, View.GONE);
				setValue(R.id.et_msgcontent, bean.SkillOperateBasicInformation.Message);
			}else if (TextUtils.equals("邮件技巧详情", detailBean.DynamicTitle)) {
				setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
				setViewVisibility(R.id.ll_content, View.VISIBLE);
				setViewVisibility(R.id.ll_title, View.VISIBLE);
				setValue(R.id.tv_titlevalue, bean.SkillOperateBasicInformation.MessageTitle);
				setValue(R.id.tv_title, "邮件标题");
				setValue(R.id.tv_msgtitle, "邮件内容");
				setViewVisibility(R.id.time, View.GONE);
				setViewVisibility(R.id.tv_time, View.GONE);
				setViewVisibility(R.id.line5, View.GONE);
				setValue(R.id.et_msgcontent, bean.SkillOperateBasicInformation.Message);
			}else if (TextUtils.equals("微信分享技巧详情", detailBean.DynamicTitle)) {
				setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
				setViewVisibility(R.id.ll_content, View.VISIBLE);
				setViewVisibility(R.id.ll_title, View.VISIBLE);
				setValue(R.id.tv_titlevalue, "分享给" + bean.SkillOperateBasicInformation.Title);
				setValue(R.id.tv_title, "微信标题");
				setValue(R.id.tv_msgtitle, "分享内容");
				setViewVisibility(R.id.time, View.GONE);
				setViewVisibility(R.id.tv_time, View.GONE);
				setViewVisibility(R.id.line5, View.GONE);
				setValue(R.id.et_msgcontent, bean.SkillOperateBasicInformation.Message);
			}
			// Runs for every title, so WorkDuration also lands in the date field.
			setValue(R.id.date,bean.SkillOperateBasicInformation.WorkDuration);
			setValue(R.id.tv_notes,bean.SkillOperateBasicInformation.SalesNotes);
			//音频不可用则隐藏
			if (bean.SkillOperateBasicInformation.Voices.size()>0) {
				if (bean.SkillOperateBasicInformation.Voices.get(0).Duration==0) {
					setViewVisibility(R.id.rl_voice, View.GONE);
				}
			}else {
				setViewVisibility(R.id.rl_voice, View.GONE);
			}
				//判断语音可用则显示
			if (bean.SkillOperateBasicInformation.Voices.size()>0) {
				final VoiceBean voiceBean = bean.SkillOperateBasicInformation.Voices.get(0);
				if (voiceBean.Duration >0) {
					// Uses two quote marks, unlike the coordination rows: 30 becomes 30''.
					setValue(R.id.tv_voicetime, voiceBean.Duration+"''");
					findViewById(R.id.voice).setEnabled(true);
					ImageView voice = (ImageView) findViewById(R.id.voice);
					voice.setImageResource(R.drawable.sound);
					// A separate player from the one used by the coordination rows; this clip also
					// plays as position 0.
					final LabaPlay mLabaPlay = new LabaPlay(DynamicSkillDetailsActivity.this);
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {// 同一个音频的显示逻辑
						mLabaPlay.startRecordAnimation();
					} else {
						voice.setImageResource(R.drawable.sound);
					}
					// 播放录音
					voice.setOnClickListener(new View.OnClickListener() {// 播放录音监听

								@Override
								public void onClick(View arg0) {
									mLabaPlay.play((ImageView) arg0,voiceBean.VoiceGuid, 0);
								}
							});
				}
			}
		}
	}
	
	private void initAttachment(CustomerDynamicDetailShow bean){//附件
		// Hidden unless the flag is true and the list is non-empty. Otherwise the adapter is built
		// with the grid's id and is not kept in a field.
		if (! bean.DynamicDetailStatu.HasAttachment || !(bean.AttachmentInformations.size()>0)) {
			setViewVisibility(R.id.ll_enclosure, View.GONE);
		}else {
			new FilesAdapter(this, bean.AttachmentInformations, R.id.gvAttachments, true);
		}
	}
	@Override
	public void failure() {
		
	}
}
