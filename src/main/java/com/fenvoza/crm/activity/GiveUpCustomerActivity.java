/*
 * Lets the user stop following a customer, either by releasing it ("public") or by asking to move
 * it to the recycle bin, which needs approval. On creation it reads CustomerID from the intent and
 * asks the server whether the customer can be recycled; a "False" reply closes the screen. A
 * reason is typed, recorded as voice, or both. The record listener stores voicGuid and Duration,
 * which the speaker icon and the submit request then read. Submit shows a confirmation dialog,
 * posts to the endpoint chosen by the checked radio button, then opens MyCustomerActivity and
 * finishes.
 */
package com.fenvoza.crm.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.model.RecycleBinCustomer;
import com.fenvoza.crm.model.Voices;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 *类描述：放弃跟进客户
 *
 */
public class GiveUpCustomerActivity extends BaseActivity implements OnRequstFinishInterface{

	private RadioButton publicPeople;// 放弃跟进
	private RadioButton scrapPeople;// 废弃客户人

	/**
	 * Stays 0 when the launching intent has no "CustomerID" extra.
	 */
	private int customerID;
	/**
	 * Stays null until a recording uploads; it is both a way to pass the submit check and the
	 * source the speaker icon plays.
	 */
	private String voicGuid;
	private int Duration;
	private LabaPlay mLabaPlay;
	private ImageView iv_laba;

	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_giveup_customer);

		mLabaPlay = new LabaPlay(GiveUpCustomerActivity.this);
		
		Intent intent = getIntent();
		customerID = intent.getIntExtra("CustomerID", 0);
		// Started before the views are bound; its reply comes back through finished() below with
		// request code 566.
		CanRecycleBinCustomer(customerID);
		
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		final EditText txtReason = (EditText) findViewById(R.id.etDescription);

		setViewVisibility(R.id.crm_title_right_tv, View.GONE);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setValue(R.id.crm_title, "放弃跟进");

		// 单选按钮
		publicPeople = (RadioButton) findViewById(R.id.publicPeople);
		scrapPeople = (RadioButton) findViewById(R.id.scrapPeople);

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String reason = txtReason.getText().toString();

				// Submit goes on if either text or voice is present; only when both are empty is
				// the toast shown.
				if (TextUtils.isEmpty(reason)&&TextUtils.isEmpty(voicGuid)) {
					showToast("请填写放弃原因！");
				} else {
					// 判断用户是否选择了放弃跟进或废弃库
					new AlertDialog.Builder(GiveUpCustomerActivity.this)
							.setMessage(
									publicPeople.isChecked() ? "确定放弃跟进客户？"
											: "移动到废弃库需要审批，确定移动？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

											// These strings must match the literals
											// RecycleBinCustomer compares to pick its URL.
											String type = null;
											if (publicPeople.isChecked()) {
												type = "public";
											} else if (scrapPeople
													.isChecked()) {
												type = "RecycleBin";
											}

											RecycleBinCustomer(reason, type);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			}
		});
		
		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordButton.RecordListener() {
			
			@Override
			public void volumeToWord(String timeString) {
				
				
			}
			
			@Override
			@TargetApi(16)
			public void recordUploadSuceess(String guid, String thumbnailFileUrl, String duration) {
				voicGuid = guid;
				// The duration arrives as text and is parsed, so "12" becomes 12 and the label
				// shows 12'; text that is not an integer makes Integer.valueOf throw.
				Duration = Integer.valueOf(duration);
				setValue(R.id.tv_voicetime, duration + "\'");
				setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
				// The speaker icon is enabled only from this point, after a recording has
				// uploaded.
				iv_laba.setEnabled(true);
				iv_laba.setImageResource(R.drawable.sound);
			}
			
			@Override
			public void recordStart() {
				
			}
			
			@Override
			public void recordEnd(String filePth) {
				
			}
			
			@Override
			public void recordCancel() {
				
			}
		});
		
		// 播放声音
		iv_laba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads LabaPlay's static position and isPlaying; when they are 0 and true the
				// animation is started, otherwise the icon is reset to the still image before play
				// is called.
				if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					iv_laba.setImageResource(R.drawable.sound);
				}
				mLabaPlay.play((ImageView) v, voicGuid, 0);

			}
		});
	}

	private void RecycleBinCustomer(final String reason,
			final String type) {
		RecycleBinCustomer bean = new RecycleBinCustomer();
		bean.CustomerID = customerID;
		bean.Reason = reason;

		Voices voices = new Voices();

		// With no recording an empty guid is sent instead of null, and Duration stays at its
		// default 0.
		if (TextUtils.isEmpty(voicGuid)) {
			voices.VoiceGuid = "";
		} else {
			voices.VoiceGuid = voicGuid;
		}
		voices.Duration = Duration;

		bean.Voice = voices;
		bean.AttachmentGuids = "";

		String url = null;

		if (TextUtils.equals("public", type)) { // 放弃跟进
			url = UrlUtil.getUrl("api/Customer/GiveUp", this);
		} else if (TextUtils.equals("RecycleBin", type)) {// 废弃库
			url = UrlUtil.getUrl("api/Customer/RecycleBinCustomer", this);
		}

		// This post has its own callback, so its reply never reaches the activity's finished(),
		// which only handles the 566 check.
		HttpUtils.postData(100, this, url, null, bean,
				new OnRequstFinishInterface() {

					@Override
					public void finished(int requestCode, String result) {
						
						// A bare "finish" broadcast goes out first, then an explicit one aimed at
						// MyCustomerActivity, which is also started before this screen closes.
						Intent myIntent = new Intent();
						myIntent.setAction("finish");
						sendBroadcast(myIntent);
						Intent myCustomerIntent = new Intent(GiveUpCustomerActivity.this, MyCustomerActivity.class);
						myCustomerIntent.setAction("finish");
						sendBroadcast(myCustomerIntent);
						startActivity(myCustomerIntent);
						finish();
					}

					@Override
					public void failure() {
					}
				});
	}

	/**
	 * 判断客户是否能废弃
	 */
	private void CanRecycleBinCustomer(int customerID) {
		AjaxParams params = new AjaxParams();
		params.put("customerID", customerID + "");

		HttpUtils.getData(566, this,
				UrlUtil.getUrl("api/Customer/CanRecycleBinCustomer", this),
				params, this, false);
	}

	/**
	 * Any reply other than exactly "False", including an empty one, leaves the screen open.
	 */
	@Override
	public void finished(int requestCode, String result) {
		if (TextUtils.equals("False", result)) {
			MyToast.showshortToast(this, "已提交过废弃客户申请");
			finish();
		}
	}

	@Override
	public void failure() {
		
	}

}
