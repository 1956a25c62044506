/*
 * Moves a customer to the next process step. onCreate copies the CustomerID extra into the shared
 * save bean and requests that step's standards under code 100. finished turns the standards into
 * unticked checkbox items, or closes the screen when the server says the step cannot be pushed.
 * The record button, attached files and description text fill the rest of save. save() validates
 * the bean, asks for confirmation and posts it under code 101; on success a "RefreshDynamic"
 * broadcast is sent and the screen closes.
 */
package com.fenvoza.crm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.adapter.CheckBoxListAdapter;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.crm.model.CheckItemBean;
import com.fenvoza.crm.model.ProcessSkillStandardBean;
import com.fenvoza.crm.model.PushToNextBean;
import com.fenvoza.crm.model.PushToNextStandardBean;
import com.fenvoza.crm.model.VoiceBean;
import com.fenvoza.crm.view.MyListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class PushToNextActivity extends BaseActivity implements
		OnRequstFinishInterface {
	CheckBoxListAdapter checkBoxListAdapter;
	FilesAdapter filesAdapter;
	/**
	 * One request body built up over the screen's lifetime: CustomerID at creation, Voice after an
	 * upload, and the remaining fields in save().
	 */
	PushToNextBean save = new PushToNextBean();
	/**
	 * Set by the code 100 reply; its IsApprove flag picks the confirmation wording in save().
	 */
	PushToNextStandardBean standards;
	private LabaPlay mLabaPlay;
	/**
	 * Guid of the last uploaded recording; it stays null until an upload succeeds, which keeps the
	 * speaker button from playing anything.
	 */
	private String VoiceGuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_to_next);
		mLabaPlay = new LabaPlay(this);
		setValue(R.id.tv_title, "推进一步");

		Intent intent = getIntent();
		// A missing extra gives 0, which is also what gets sent as customerID below.
		save.CustomerID = intent.getIntExtra("CustomerID", 0);

		AjaxParams params = new AjaxParams();
		params.put("customerID", String.valueOf(intent.getIntExtra("CustomerID", 0)));
		HttpUtils.getData(100, this, UrlUtil.getUrl(
				"api/PushToNext/GetStandardByCustomerID", this), params, this,
				true);

		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void volumeToWord(String result) {
			}

			@Override
			public void recordUploadSuceess(String result, String FileUrl,
					String time) {
				// A new recording replaces any previous Voice entirely. time must be a decimal
				// integer string, because Integer.parseInt throws on anything else; for example
				// "12" gives Duration 12 and the label 12'.
				VoiceGuid = result;
				save.Voice = new VoiceBean();
				save.Voice.VoiceGuid = result;
				save.Voice.Duration = Integer.parseInt(time);
				setValue(R.id.tv_time, String.valueOf(time) + "\'");
				setViewVisibility(R.id.tv_time, View.VISIBLE);
				ImageView imageView = (ImageView) findViewById(R.id.iv_laba);
				imageView.setImageResource(R.drawable.sound);
			}

			@Override
			public void recordStart() {
			}

			@Override
			public void recordEnd(String audioPath) {
			}

			@Override
			public void recordCancel() {
			}
		});

		ImageView iv_laba = (ImageView) findViewById(R.id.iv_laba);
		iv_laba.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// LabaPlay keeps static state: when slot 0 is already playing, the animation
				// restarts; otherwise the icon resets to the idle sound image before play is
				// called.
				if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					ImageView imageView = (ImageView) findViewById(R.id.iv_laba);
					imageView.setImageResource(R.drawable.sound);
				}
				if (VoiceGuid != null) {
					mLabaPlay.play((ImageView) arg0, VoiceGuid, 0);
				}
			}
		});

		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});

		// Starts with no files; picked files come back through onActivityResult, which forwards
		// every result to this adapter.
		filesAdapter = new FilesAdapter(this, null, R.id.gv_files, false);
	}

	private void save() {
		// Rebuilt on every submit so IDs from an earlier attempt do not pile up; while the
		// standards are not yet loaded the adapter is null, the list stays empty, and the check
		// below stops the submit.
		save.SelectStandard = new ArrayList<>();
		if (checkBoxListAdapter != null) {
			List<CheckItemBean> selectCheckItems = checkBoxListAdapter
					.getCheckItems();
			if (save.SelectStandard == null) {
				save.SelectStandard = new ArrayList<>();
			}
			if (selectCheckItems != null) {
				for (CheckItemBean item : selectCheckItems) {
					save.SelectStandard.add(item.ID);
				}
			}
		}

		// At least one standard must be ticked before anything else is checked.
		if (save.SelectStandard.size() <= 0) {
			showToast("请勾选已完成的推进标准！");
			return;
		}

		save.Description = getValue(R.id.etDescription);
		// Requires either a recording with a positive duration or non-empty description text; both
		// may be given.
		if ((save.Voice == null || save.Voice.Duration <= 0)
				&& TextUtils.isEmpty(save.Description)) {
			showToast("请输入语音或者推进一步说明");
			return;
		}

		// 附件信息提交
		if (filesAdapter.dataList != null && filesAdapter.dataList.size() > 0) {
			// AttachmentGuids is assigned only when files exist; with no files the bean keeps
			// whatever value it already held.
			save.AttachmentGuids = new ArrayList<>();
			for (AttachmentBean attachmentBean : filesAdapter.dataList) {
				save.AttachmentGuids.add(attachmentBean.Guid);
			}
		}
		
		new AlertDialog.Builder(this)
				.setMessage(
						standards.IsApprove ? "推进一步需要审核，确定提交申请？" : "确定推进一步？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The whole save bean is posted as the body with no query parameters; the
						// reply arrives in finished under code 101.
						HttpUtils.postData(101, PushToNextActivity.this,
								UrlUtil.getUrl("api/PushToNext/Submit",
										PushToNextActivity.this), null, save,
								PushToNextActivity.this);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 100:
			standards = JSON
					.parseObject(result, PushToNextStandardBean.class);
			if (standards != null) {
				// finish() only schedules the close, so execution continues and the standards list
				// below is still built.
				if (!standards.CanPushTonNext) {
					showToast("已提交过推进一步申请，请返回");
					finish();
				}
				List<CheckItemBean> checkItems = new ArrayList<CheckItemBean>();
				// Each standard's Code becomes the item ID that save() later collects, and every
				// item starts unticked.
				for (ProcessSkillStandardBean item : standards.StandardList) {
					CheckItemBean checkItemBean = new CheckItemBean();
					checkItemBean.ID = item.Code;
					checkItemBean.Content = item.Standard;
					checkItemBean.IsChecked = false;
					checkItems.add(checkItemBean);
				}
				MyListView lvStandard = (MyListView) findViewById(R.id.lvStandard);
				// Until this adapter exists, checkBoxListAdapter is null and save() treats the
				// selection as empty.
				checkBoxListAdapter = new CheckBoxListAdapter(this, lvStandard,
						checkItems);
			}
			break;
		case 101:
			Intent intent = new Intent();
			// Tells any listener for RefreshDynamic to reload before this screen closes.
			intent.setAction("RefreshDynamic");
			sendBroadcast(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed to the files adapter with its request code, unfiltered, plus an
		// empty string as the last argument.
		filesAdapter.fileResult(requestCode, resultCode, data, "");
	}
}
