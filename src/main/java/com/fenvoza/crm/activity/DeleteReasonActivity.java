/*
 * Lets the user record a reason for deleting a contact, as typed text, a recorded voice clip, or
 * both, and posts it to the server. initView reads a serialized ResultBean from the "bean" extra
 * and pre-fills any earlier text and voice. The RecordButton upload callback and that pre-fill are
 * the two places that set voicGuid and Duration. The submit check, speaker playback and the
 * request built in RecycleBinCustomer all read them. After the server answers, an "update"
 * broadcast is sent and the screen closes.
 */
package com.fenvoza.crm.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.model.RecycleBinCustomer;
import com.fenvoza.crm.model.ResultBean;
import com.fenvoza.crm.model.Voices;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

// 删除联系人原因
public class DeleteReasonActivity extends BaseActivity {
	private ImageView iv_laba;
	private LabaPlay mLabaPlay;
	private ResultBean bean;
	/**
	 * Together with Duration, marks a usable voice clip: a voice counts only when this is
	 * non-empty and Duration is above 0.
	 */
	private String voicGuid;// 音频guid
	private int Duration;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_deletereason);
		mLabaPlay = new LabaPlay(this);
		initView();
	}

	private void initView() {
		// The bean must carry Data.DeleteContact with a non-null Voice, because both are
		// dereferenced at the end of this method.
		bean = (ResultBean) getIntent().getSerializableExtra("bean");
		setValue(R.id.crm_title, "删除联系人原因");
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "提交原因");
		findViewById(R.id.crm_title_right_tv).setBackgroundResource(R.drawable.edittextview_border_white);// 设置提交按钮的样式
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		findViewById(R.id.crm_title_right_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submission is blocked only when the text is empty and no usable voice exists.
				// For example, empty text with a guid but Duration 0 still shows the toast.
				if (TextUtils.isEmpty(getValue(R.id.etDescription))
						&& (TextUtils.isEmpty(voicGuid) || Duration <= 0)) {
					MyToast.showshortToast(DeleteReasonActivity.this, "语音和文字必须填一个");
				}else{
					RecycleBinCustomer(getValue(R.id.etDescription));
				}
			} 
		});// 保存
		
		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void volumeToWord(String mp3Path) {
			}

			@Override
			@TargetApi(16)
			public void recordUploadSuceess(String voicGuid, String mp3Path,
					String voiceTime) {// 上传音频成功后解锁音频播放
				DeleteReasonActivity.this.voicGuid = voicGuid;
				// voiceTime must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException. For example, "12" gives Duration 12 and the label 12'.
				Duration = Integer.valueOf(voiceTime);
				setValue(R.id.tv_voicetime, voiceTime + "'");
				setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
				iv_laba.setEnabled(true);
				iv_laba.setImageResource(R.drawable.sound);
			}

			@Override
			public void recordStart() {

			}

			@Override
			public void recordEnd(String str) {

			}

			@Override
			public void recordCancel() {

			}

		});

		// 播放录音
		iv_laba.setOnClickListener(new View.OnClickListener() {// 播放录音监听
			@Override
			public void onClick(View arg0) {
				// LabaPlay.position and isPlaying are static, so they are shared by every
				// LabaPlay. This single clip always uses position 0.
				if (LabaPlay.position == 0 && LabaPlay.isPlaying) {// 同一个音频的显示逻辑
					mLabaPlay.startRecordAnimation();
				} else {
					iv_laba.setImageResource(R.drawable.sound);
				}
				mLabaPlay.play((ImageView) arg0, voicGuid, 0);
			}
		});
		if (!TextUtils.isEmpty(bean.Data.DeleteContact.Reason)) {
			setValue(R.id.etDescription, bean.Data.DeleteContact.Reason);
		}
		// Uses the same guid-and-positive-duration rule as the submit check, so a pre-filled voice
		// also satisfies that check.
		if (!TextUtils.isEmpty(bean.Data.DeleteContact.Voice.VoiceGuid)
				&& bean.Data.DeleteContact.Voice.Duration > 0) {
			voicGuid = bean.Data.DeleteContact.Voice.VoiceGuid;
			Duration = bean.Data.DeleteContact.Voice.Duration;
			setValue(R.id.tv_voicetime, bean.Data.DeleteContact.Voice.Duration + "'");
			setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
			iv_laba.setEnabled(true);
			iv_laba.setImageResource(R.drawable.sound);
		}
	}
	
	private void RecycleBinCustomer(String Reason) {// 移入回收站
		RecycleBinCustomer bean =new RecycleBinCustomer();
		// The "ID" extra is a string parsed to int; a missing or non-numeric value throws here
		// before any request is sent.
		bean.ContactID=Integer.valueOf(getIntent().getStringExtra("ID"));
		bean.Reason=Reason;
		Voices voices =new Voices();
		voices.VoiceGuid=voicGuid;
		voices.Duration=Duration;
		bean.Voice = voices ;
		bean.AttachmentGuids = "";
		HttpUtils.postData(87, this,
				UrlUtil.getUrl("api/CustomerContacts/DeleteContactsReason", this), null,
				bean, new OnRequstFinishInterface() {
					
					@Override
					public void failure() {
						
					}
					
					@Override
					public void finished(int requestCode, String result) {
						
						 // The result text is not inspected. Any receiver registered for the plain
						 // action "update" is notified, and then this screen closes.
						 Intent detailsIndent =new Intent(); 
						 detailsIndent.setAction("update");
						 sendBroadcast(detailsIndent);
						 finish();  
					}
				});
	}
}
