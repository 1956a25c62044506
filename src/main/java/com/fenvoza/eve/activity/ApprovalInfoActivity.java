/*
 * Collects an application text and its details, checks that both are filled in, and posts them as
 * a general approval. The screen closes once the reply for request 1166 arrives.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我的通用审批界面
 */
public class ApprovalInfoActivity extends BaseActivity implements
		OnRequstFinishInterface {

	private Button btn_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approvalinfo);
		setCenterTitle("我的通用审批");
		init();
	}

	private void init() {
		btn_commit = (Button) findViewById(R.id.btn_commit);

		btn_commit.setOnClickListener(new View.OnClickListener() {// 提交审批

					@Override
					public void onClick(View v) {
						if (Chack()) {
							PostSaveGeneralApproval();
						}
					}
				});

	}

	@Override
	public void finished(int requestCode, String result) {
		// Closes on any reply for 1166 without reading its content; failure does nothing, so the
		// form stays open for another try.
		switch (requestCode) {
		case 1166:
			finish();
			break;
		default:
			break;
		}

	}

	private void PostSaveGeneralApproval() {
		AjaxParams params = new AjaxParams();
		params.put("ApplicationContent", getValue(R.id.et_count));// 申请内容
		params.put("Remarks", getValue(R.id.et_detail));// 审批详情
		HttpUtils.postData(1166, this,
				UrlUtil.getUrl("api/GeneralApproval/PostSaveGeneralApproval", this), params,
				this);// 提交审批
	}

	private boolean Chack() {
		boolean Chack = false;
		// Content is checked first, so when both fields are empty only the content toast appears.
		if (TextUtils.isEmpty(getValue(R.id.et_count))) {
			showToast("请输入申请内容");
		} else if (TextUtils.isEmpty(getValue(R.id.et_detail))) {
			showToast("请输入审批详情");
		} else {
			Chack = true;
		}
		return Chack;
	}

	@Override
	public void failure() {
	}
}
