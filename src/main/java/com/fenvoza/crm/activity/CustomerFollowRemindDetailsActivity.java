/*
 * Adds a follow-up reminder or shows a stored one, working on the single followRemind field.
 * onCreate sends a non-empty ID with IsShow true to initDetailsView. That method swaps
 * followRemind for the copy stored under that ID and the current user name. Anything else goes to
 * initAddView, which binds the form widgets to followRemind through TextWatchUtils. save checks
 * the input, stores the reminder, schedules its alarm and broadcasts "FollowRemind". In details
 * mode the reminder can be cancelled or marked processed, and init then wires voice playback for
 * whichever followRemind is in place.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.model.CustomerModel;
import com.fenvoza.crm.model.FollowRemind;
import com.fenvoza.crm.model.VoiceBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.clock.AlarmHelper;
import com.fenvoza.eve.clock.ObjectPool;
import com.fenvoza.eve.utils.DateTimePickDialogUtil;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.RequestModel;
import com.fenvoza.eve.utils.SharedPreferencesModelUtil;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.TextWatchUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

public class CustomerFollowRemindDetailsActivity extends BaseActivity {

	EditText etTitle;

	EditText etDescription;

	TextView tvTime;
	ImageView ivVoice;
	
	
	Button btnSubmit, btnRemindTime,btnIsProcess;

	/**
	 * Starts empty for the add form. initDetailsView replaces it, and the listeners read this
	 * field at click time, so they see the replacement.
	 */
	FollowRemind followRemind = new FollowRemind();

	SharedPreferencesModelUtil sharedPreferencesModelUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_foloow_remind_details);
		
		mLabaPlay=new LabaPlay(this);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		etTitle = (EditText) findViewById(R.id.title);
		btnRemindTime = (Button) findViewById(R.id.remind_time);
		etDescription = (EditText) findViewById(R.id.etDescription);
		btnSubmit = (Button) findViewById(R.id.btn_commit);
		btnIsProcess = (Button) findViewById(R.id.btnIsProcess);
		tvTime = (TextView) findViewById(R.id.tv_time);
		ivVoice = (ImageView) findViewById(R.id.iv_laba);
		
		
		sharedPreferencesModelUtil = new SharedPreferencesModelUtil(this);
		// Both values come from the launcher, and CustomerID defaults to -1 when the extra is
		// absent.
		followRemind.ID = getIntent().getStringExtra("ID");
		followRemind.CustomerID = getIntent().getIntExtra("CustomerID", -1);
		boolean isShow = getIntent().getBooleanExtra("IsShow", false);
		if (!TextUtils.isEmpty(followRemind.ID) && isShow) {
			initDetailsView();
		} else {
			initAddView(isShow);
		}
		
		// Runs after either setup path so that setVoice sees the final followRemind, including a
		// stored recording in details mode.
		init();
		
	}

	private LabaPlay mLabaPlay;
	
	private void init() {
	
		ivVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// There is nothing to play until a recording with a positive duration exists.
				if(followRemind.Voice==null||followRemind.Voice.Duration<=0) return;
				// LabaPlay.position and isPlaying are static, so this playback state is shared by
				// every LabaPlay instance.
				if (LabaPlay.position  == 0&&LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					ivVoice.setImageResource(R.drawable.sound);
				}
				mLabaPlay.play((ImageView) v, followRemind.Voice.VoiceGuid, 0);
			}
		});
		
		setVoice();
	}
	
	private void setVoice()
	{
		// Shows the duration followed by two apostrophes, so 12 becomes 12''. Without a recording
		// the views are left as they were.
		if(followRemind!=null&&followRemind.Voice!=null &&followRemind.Voice.Duration > 0)
		{
			tvTime.setText(followRemind.Voice.Duration+"\''");
			tvTime.setVisibility(View.VISIBLE);
			ivVoice.setImageResource(R.drawable.sound);
		}
	}
	

	
	/**
	 * Can run twice when an alarm opens a pending reminder, and each call replaces the listener.
	 * Marking done saves under the same ID, overwriting the stored copy with IsProcess true.
	 */
	private void setProcess()
	{
		btnIsProcess.setVisibility(View.VISIBLE);
		btnIsProcess.setOnClickListener(null);
		btnIsProcess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				followRemind.IsProcess=true;
				sharedPreferencesModelUtil.save(
						followRemind.ID, followRemind,
						sharedPreferencesUtil.get("UserName"));
				finish();
			}
		});
	}
	
	/**
	 * isShow only changes the title and the empty-remark placeholder. A non-empty ID from the
	 * intent is kept, so save stores under it instead of generating a new UUID.
	 */
	private void initAddView(boolean isShow) {
		setValue(R.id.tv_title, isShow ? "提醒详情" : "新增提醒");
		etTitle.setText(followRemind.Title);
		TextWatchUtils.setTextWatch(etTitle, followRemind, "Title");
		btnRemindTime.setText(DateUtils.getDateTimeString(
				followRemind.ReminderTime, "yyyy-MM-dd HH:mm"));
		// TextWatchUtils gets the field name and the date pattern, linking this button's text to
		// followRemind.ReminderTime.
		TextWatchUtils.setTextWatch(btnRemindTime, followRemind,
				"ReminderTime", "yyyy-MM-dd HH:mm");
		etDescription
				.setText(TextUtils.isEmpty(followRemind.Remark) && isShow ? "无提醒说明"
						: followRemind.Remark);
		TextWatchUtils.setTextWatch(etDescription, followRemind, "Remark");
		btnSubmit.setText("保存");
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		btnRemindTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared ObjectPool.mAlarmHelper that save later uses to schedule the
				// alarm.
				ObjectPool.mAlarmHelper = new AlarmHelper(CustomerFollowRemindDetailsActivity.this);
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						CustomerFollowRemindDetailsActivity.this);
				dateTimePicKDialog.showDialog(btnRemindTime);
			}
		});
		
		RecordButton btn_volume = (RecordButton)findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordButton.RecordListener() {
			
			@Override
			public void volumeToWord(String recordTime) {
				
			}
			
			@Override
			public void recordUploadSuceess(String fileUrl, String deleteFileUrl,
					String recordTime) {
				// A fresh VoiceBean replaces any earlier recording. recordTime must parse as an
				// integer, or parseInt throws.
				followRemind.Voice =new VoiceBean();
				followRemind.Voice.VoiceGuid=fileUrl;
				followRemind.Voice.Duration=Integer.parseInt(recordTime);
				setVoice();
				
			}
			
			@Override
			public void recordStart() {
				
				
			}
			
			@Override
			public void recordEnd(String filePath) {
				
				
			}
			
			@Override
			public void recordCancel() {
				
				
			}
		});
	}

	private void initDetailsView() {

		setValue(R.id.tv_title, "提醒详情");
		setViewVisibility(R.id.lv_volume, View.GONE);
		// Loaded by reminder ID under the current user name. A null or ID-less result closes the
		// screen.
		followRemind = sharedPreferencesModelUtil.get(
				followRemind.ID, FollowRemind.class,
				sharedPreferencesUtil.get("UserName"));
		if (followRemind == null || TextUtils.isEmpty(followRemind.ID)) {
			showToast("提醒不存在！");
			finish();
			return;
		}
		etTitle.setText(followRemind.Title);
		etTitle.setEnabled(false);
		btnRemindTime.setVisibility(View.GONE);
		// From here on, btnRemindTime refers to a text-only button, and the picker button stays
		// hidden.
		btnRemindTime = (Button) findViewById(R.id.btnRemindTimeText);
		btnRemindTime.setVisibility(View.VISIBLE);
		btnRemindTime.setText(DateUtils.getDateTimeString(
				followRemind.ReminderTime, "yyyy-MM-dd HH:mm"));
		btnRemindTime.setEnabled(false);
		btnRemindTime
				.setTextAppearance(this, R.style.style_plan_create_btn_text);

		setViewVisibility(R.id.llCustomer, View.VISIBLE);
		// The customer ID is shown until the api/Customer reply replaces it with the customer's
		// name.
		setValue(R.id.btnCustomerName, followRemind.CustomerID);
		findViewById(R.id.btnCustomerName).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerFollowRemindDetailsActivity.this,CustomerDynamicActivity.class);
				// Sent as a String, unlike the int CustomerID extra that the reminder screens use.
				intent.putExtra("CustomerID", followRemind.CustomerID+"");
				startActivity(intent);
			}
		});
		

		httpHelper.get("api/Customer", new AjaxParams("id",
				followRemind.CustomerID), new RequestModel<CustomerModel>() {

			@Override
			public void finished(CustomerModel result) {
				setValue(R.id.btnCustomerName, result.Name);
			}
		}, CustomerModel.class);
		

		etDescription
				.setText(TextUtils.isEmpty(followRemind.Remark) ? "无提醒说明"
						: followRemind.Remark);
		etDescription.setEnabled(false);
		// Processed reminders show a disabled status button. Expired ones show the same button
		// labelled "已过期". Pending ones get a cancel button that deletes the stored reminder and
		// cancels its alarm, plus the mark-as-done button.
		if (followRemind.IsProcess) {
			btnSubmit.setVisibility(View.GONE);
			btnSubmit = (Button) findViewById(R.id.btnHasProcess);
			btnSubmit.setVisibility(View.VISIBLE);
			btnSubmit.setEnabled(false);
		} else if (followRemind.ReminderTime.before(new Date())) {
			btnSubmit.setVisibility(View.GONE);
			btnSubmit = (Button) findViewById(R.id.btnHasProcess);
			btnSubmit.setVisibility(View.VISIBLE);
			btnSubmit.setText("已过期");
			btnSubmit.setEnabled(false);
		} else {
			btnSubmit.setText("取消提醒");
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sharedPreferencesModelUtil.delete(
							followRemind.ID,
							FollowRemind.class,
							sharedPreferencesUtil.get("UserName"));
					// Removes the stored reminder and its scheduled alarm, both keyed by the same
					// ID.
					ObjectPool.mAlarmHelper.closeRemindAlarm(followRemind.ID);
					showToast("提醒成功取消并且已删除！");
					finish();
				}
			});
			setProcess();
		}

		// When the screen is opened from an alarm, both status buttons are hidden and only the
		// mark-as-done button remains.
		if (getIntent().getBooleanExtra("AlarmAction", false)) {
			setViewVisibility(R.id.btn_commit, View.GONE);
			setViewVisibility(R.id.btnHasProcess, View.GONE);
			setProcess();
		}
	}

	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * The checks run in order: title, then a time, then a time that is not in the past. The first
	 * failure shows a toast, and nothing is saved. A new reminder gets a random UUID and a
	 * creation time, while an existing ID is reused, so the save overwrites.
	 */
	private void save() {
		if (TextUtils.isEmpty(followRemind.Title)) {
			showToast("请填写标题！");
		} else if (followRemind.ReminderTime == null) {
			showToast("请选择提醒时间！");
		} else if (followRemind.ReminderTime.before(new Date())) {
			showToast("提醒时间必须大于当前时间");
		} else {
			if (TextUtils.isEmpty(followRemind.ID)) {
				followRemind.ID = UUID.randomUUID().toString();
				followRemind.CreateTime = Calendar.getInstance().getTime();
			}
			LogUtil.e(JSON.toJSONString(followRemind));
			
			sharedPreferencesModelUtil.save(
					followRemind.ID, followRemind,
					sharedPreferencesUtil.get("UserName"));

			// Scheduled after the store write, keyed by the same ID that the cancel action later
			// passes to closeRemindAlarm.
			ObjectPool.mAlarmHelper.openRemindAlarm(followRemind.ID,
					followRemind.Title, followRemind.ReminderTime);
			Intent intent = new Intent();
			// Announces the change under the "FollowRemind" action to any registered receiver.
			intent.setAction("FollowRemind");
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1008 writes the returned "content" text into the remind-time button.
			case 1008:
				setValue(R.id.remind_time,
						data.getStringExtra("content"));
				break;

			default:
				break;
			}
		}
	}
}
