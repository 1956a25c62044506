/*
 * Lets the user apply to change or to stop a target, chosen by the ChangeType extra, and posts the
 * application as request 1153. init reads the extras, hides the fields that do not apply and wires
 * the button. PostSaveUserTargetWeight collects the inputs, and finished closes the screen with
 * RESULT_OK once the server answers.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetDetailsModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

public class TargetChangeActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private TargetDetailsModel target;
	private int ChangeType;
	private int TargetType;
	private EditText et_Content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_change);
		init();
	}

	private void init() {
		// 1153 selects the change form; any other value, including the default -1 when the extra
		// is missing, gives the stop form.
		ChangeType = getIntent().getIntExtra("ChangeType", -1);
		target = (TargetDetailsModel) getIntent().getSerializableExtra(
				"TargetDetailsModel");
		et_Content = (EditText) findViewById(R.id.et_Content);
		// The serialized target extra is required. Its TargetType decides whether the volume (0)
		// or the assessment criteria (any other value) can be edited.
		TargetType = target.TargetType;
		Button btn_change = (Button) findViewById(R.id.btn_change);
		if (ChangeType == 1153) {
			setCenterTitle("申请变更");
			if (TargetType == 0) {
				setViewVisibility(R.id.ll_Requirement, View.GONE);
				setValue(R.id.editText1, target.TargetVolume);
			} else {
				setViewVisibility(R.id.ll_TargetVolume, View.GONE);
				setValue(R.id.et_Requirement, target.AssessmentCriteria);
			}
			et_Content.setHint("请输入变更原因");
		} else {
			setViewVisibility(R.id.ll_Requirement, View.GONE);
			setViewVisibility(R.id.ll_TargetVolume, View.GONE);
			setViewVisibility(R.id.ll_content, View.GONE);
			setCenterTitle("申请停用");
			setValue(R.id.Type, "停用原因");
			et_Content.setHint("请输入停用原因");
			btn_change.setText("停用");
		}
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostSaveUserTargetWeight();
			}
		});
	}

	/***
	 * 发起变更或停用申请
	 */
	private void PostSaveUserTargetWeight() {
		AjaxParams params = new AjaxParams();
		params.put("MainLineTargetID", target.ID + "");
		if (ChangeType == 1153) {
			if (TargetType == 0) {
				params.put("TargetVolume", getValue(R.id.editText1));
			} else {
				params.put("AssessmentCriteria",
						getValue(R.id.et_Requirement));
			}
			params.put("TargetContent", getValue(R.id.et_targetcontent));
			// The audit state sent is "3" for a change request and "6" for a stop request.
			params.put("AuditOpinionState", "3");
		} else {
			params.put("AuditOpinionState", "6");// 停用
		}
		// The reason box is sent as DisableReason in both modes.
		params.put("DisableReason", getValue(R.id.et_Content));
		HttpUtils.postData(1153,
				TargetChangeActivity.this, UrlUtil.getUrl(
						"api/MainLineTarget/PostSaveTargetChangeRecord",
						TargetChangeActivity.this), params,
				TargetChangeActivity.this);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1153:
			// Any reply for 1153 counts as success, so the caller receives RESULT_OK and this
			// screen closes.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A failed post keeps the screen open with the entered values.
	 */
	@Override
	public void failure() {

	}
}
