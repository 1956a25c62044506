/*
 * Collects a customer-transfer request: a target user, a written reason or a recorded voice note,
 * and any attached files, then posts it after a confirm dialog. On start it asks the server
 * whether this customer already has a pending transfer and closes if so. The picker result, the
 * recorder callback and the commit click all write into one ViewModel. Replies arrive in finished
 * by request code: 101 for the pending check, 100 for the submit, which broadcasts
 * "RefreshDynamic" and closes.
 */
package com.fenvoza.crm.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.crm.model.VoiceBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class TransferActivity extends BaseActivity implements OnRequstFinishInterface{
	private static final int CHOOSE_TOUSER=2;
	ViewModel viewModel=new ViewModel();
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		setValue(R.id.tv_title, "转移客户");
		viewModel.CustomerID=getIntent().getIntExtra("CustomerID", 0);
		// Created with no initial data; onActivityResult hands every result to it, so it must
		// exist before any result arrives.
		filesAdapter=new FilesAdapter(this, null,R.id.gv_files, false);
		final EditText etDescription=(EditText) findViewById(R.id.etDescription);
		findViewById(R.id.btnTransferToUserID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ChoicePeopleActivityIntent=new Intent(TransferActivity.this,ChoicePeopleActivity.class);
				ChoicePeopleActivityIntent.putExtra("from", "CRMUser");
				ChoicePeopleActivityIntent.putExtra("title", "选择转移人");
				startActivityForResult(ChoicePeopleActivityIntent, CHOOSE_TOUSER);
			}
		});
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewModel.TransferDescription=etDescription.getText().toString();
				// ToUserID stays 0 until the picker returns RESULT_OK with a UserID, so submission
				// is blocked until a person is chosen.
				if (viewModel.ToUserID<=0) {
					showToast("请选择转移人！");
					return;
				}
				// Either input is enough: a voice note with Duration above 0, or a non-empty
				// description. With no recording and an empty text box, both tests hold and the
				// toast shows.
				if (!(viewModel.VoiceGuid!=null&&viewModel.VoiceGuid.Duration>0)&&TextUtils.isEmpty(viewModel.TransferDescription)) {
					showToast("请输入理由或者语音！");
					return;
				}
				List<String> guids=new ArrayList<String>();
				if (filesAdapter!=null&&filesAdapter.dataList!=null&&filesAdapter.dataList.size()>0) {
					for (AttachmentBean attachmentBean : filesAdapter.dataList) {
						guids.add(attachmentBean.Guid);
					}
					// Guids are joined with semicolons, e.g. attachments "a" and "b" become "a;b";
					// with no attachments the field is left as it was.
					viewModel.AttachmentGuids=TextUtils.join(";", guids);
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(TransferActivity.this);
				alertDialog.setMessage("转移客户需要审核确定提交申请？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Sending happens only from the dialog's positive button; the reply comes
						// back in finished with code 100.
						HttpUtils.postData(100, TransferActivity.this, UrlUtil.getUrl("api/CustomerTransfer/SaveSubmit", TransferActivity.this), null, viewModel, TransferActivity.this);
					}
				})
						.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
		});

		// 语音相关设置
		final LabaPlay mLabaPlay = new LabaPlay(TransferActivity.this);
		final ImageView iv_laba=(ImageView)findViewById(R.id.iv_laba);
		iv_laba.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				
				if (viewModel.VoiceGuid!=null&&viewModel.VoiceGuid.Duration>0) {
					// LabaPlay.position and isPlaying are static, so this state is shared with
					// every LabaPlay user; playback is always requested at position 0.
					if (LabaPlay.position==0&&LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					}else{
						iv_laba.setImageResource(R.drawable.sound);
					}
					mLabaPlay.play((ImageView)view,viewModel.VoiceGuid.VoiceGuid,0);
				}
			}
		});
		RecordButton btn_volume=(RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void recordStart() {
				
			}
			
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void recordUploadSuceess(String url, String url_min, String voicetime) {
				viewModel.VoiceGuid=new VoiceBean();
				viewModel.VoiceGuid.VoiceGuid=url;
				// voicetime must be a decimal integer string; for "5", Duration becomes 5 and the
				// label shows 5''.
				viewModel.VoiceGuid.Duration=Integer.parseInt(voicetime);
				setValue(R.id.tv_time, voicetime + "''");
				// 0 is View.VISIBLE, revealing the duration label once a recording exists.
				setViewVisibility(R.id.tv_time, 0);
				ImageView iv_laba=(ImageView) findViewById(R.id.iv_laba);
				iv_laba.setImageResource(R.drawable.sound);
			}
			
			@Override
			public void recordEnd(String filepath) {
			}
			
			@Override
			public void recordCancel() {
				
			}
			
			@Override
			public void volumeToWord(String word) {
				
			}
		});
		AjaxParams params=new AjaxParams();
		params.put("CustomerID", viewModel.CustomerID+"");
		HttpUtils.getData(101, TransferActivity.this, 
				UrlUtil.getUrl("api/CustomerTransfer/IsSubmited",TransferActivity.this), params, TransferActivity.this,true);
	}
	FilesAdapter filesAdapter;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, goes to the files adapter first, so attachment
		// picks handled there are not lost to the switch below.
		filesAdapter.fileResult(requestCode, resultCode, data, "");
		switch (requestCode) {
		case CHOOSE_TOUSER:
			if (resultCode ==RESULT_OK) {
				Button btnTransferToUserID=(Button) findViewById(R.id.btnTransferToUserID);
				btnTransferToUserID.setHint(data.getStringExtra("UserName"));
				viewModel.ToUserID=data.getIntExtra("UserID", 0);
			}
			break;
		}
	}
	/**
	 * Form state posted on submit: CustomerID from the launching intent, ToUserID from the picker,
	 * VoiceGuid from a finished upload, TransferDescription and AttachmentGuids filled at commit.
	 */
	public class ViewModel{
		public VoiceBean VoiceGuid;
		public int CustomerID;
		public int ToUserID;
		public String TransferDescription;
		public String AttachmentGuids;
	}
	@Override
	public void finished(int requestCode, String result) {
		if (requestCode==100) {
			Intent intent=new Intent();
			intent.setAction("RefreshDynamic");
			sendBroadcast(intent);
			finish();
		}
		if (requestCode==101) {
			// Expects a JSON object whose "Value" field is a boolean; true means a request is
			// already pending.
			JSONObject parseObject = JSON.parseObject(result);
			Boolean hasSubmit =parseObject.getBoolean("Value");
			if (hasSubmit) {
				showToast("该客户已经提交转移申请，请等待审核！");
				finish();
			}
		}
	}
	@Override
	public void failure() {
		
	}
}
