/*
 * Collects a reason for cancelling an order, as typed text, a recorded voice clip, or both, and
 * posts it. RecordButton reports an uploaded recording through recordUploadSuceess. That callback
 * stores the file name and length in voicGuid and Duration and enables the speaker icon for
 * playback. The title-bar confirm button needs either text or a complete clip. RecycleBinCustomer
 * then builds the request body from the OrderId extra, the text and the voice and posts it under
 * code 556. A reply of "200" closes the screen with RESULT_OK.
 */
package com.fenvoza.crm.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.example.mp3encodedemo.RecordButton;
import com.example.mp3encodedemo.RecordButton.RecordListener;
import com.fenvoza.crm.model.RecycleBinCustomer;
import com.fenvoza.crm.model.Voices;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

public class DeleteOrderActivity extends BaseActivity {
	private ImageView iv_laba;
	private LabaPlay mLabaPlay;
	/**
	 * Set only by a finished upload, so it is null before any recording and confirm then needs
	 * text.
	 */
	private String voicGuid;
	/**
	 * Clip length as reported by the recorder; it stays 0 until an upload succeeds.
	 */
	private int Duration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deleteorder);
		mLabaPlay = new LabaPlay(this);
		initView();
	}
	private void initView(){
		setValue(R.id.crm_title, "撤销订单");		
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "确定");
		setValue(R.id.ordername, getIntent().getStringExtra("OrderName"));
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		findViewById(R.id.crm_title_right_tv).setBackgroundResource(R.drawable.edittextview_border_white);
		findViewById(R.id.crm_title_right_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A clip counts only with both a GUID and a positive length. For example, empty
				// text with a GUID but Duration 0 still shows the toast, while text alone passes.
				if(TextUtils.isEmpty(getValue(R.id.etDescription)) && (TextUtils.isEmpty(voicGuid) || Duration <= 0)){
					MyToast.showshortToast(DeleteOrderActivity.this, "语音和文字必须填一个");
				}else{
					RecycleBinCustomer(getValue(R.id.etDescription));
				}
			}
		});
		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordListener() {
			
			@Override
			public void volumeToWord(String string) {
				
			}
			
			@Override
			public void recordStart() {
				
			}
			
			@Override
			public void recordEnd(String fileLocalUrl) {
				
			}
			
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void recordUploadSuceess(String fileName,
					String compressPath, String volume) {
				voicGuid = fileName;
				// The length arrives as a string and is parsed as an integer, so a non-numeric
				// value throws NumberFormatException here.
				Duration = Integer.valueOf(volume);
				// A volume of "15" is shown as 15'.
				setValue(R.id.tv_voicetime, volume+"'");
				setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
				iv_laba.setEnabled(true);
				iv_laba.setImageResource(R.drawable.sound);
			}
			
			@Override
			public void recordCancel() {
				
			}
		});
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
				mLabaPlay.play((ImageView)view,voicGuid,0);
			}
		});
	}
	private void RecycleBinCustomer(String reason){
		RecycleBinCustomer bean = new RecycleBinCustomer();
		// A missing OrderId extra is sent as order 0.
		bean.OrderID = getIntent().getIntExtra("OrderId", 0);
		bean.Reason = reason;
		Voices voices = new Voices();
		voices.VoiceGuid = voicGuid;
		voices.Duration = Duration;
		bean.Voice = voices;
		// No attachments are sent; the field is an empty string.
		bean.AttachmentGuids = "";
		System.out.println("------删除订单---------"+JSON.toJSONString(bean));
		// The bean object is passed as the post body instead of query parameters. The reply is
		// handled by this inline listener rather than by the activity.
		HttpUtils.postData(556, this, UrlUtil.getUrl("api/Order", this), null, bean, new OnRequstFinishInterface() {
			
			@Override
			public void finished(int requestCode, String result) {
				System.out.println("---------是看你的少年方师傅------"+result);
				// Only a body exactly equal to "200" counts as success; any other reply, including
				// an empty one, leaves the screen open.
				if(TextUtils.equals("200", result)){
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
			
			@Override
			public void failure() {
				
			}
		});
	}
}
