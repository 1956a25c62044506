/*
 * Reviews one pending change or stop request for a target. It loads the request with call 1158,
 * fills in the before and after fields, and sends approval or rejection as call 1160. The call
 * chain runs onCreate, then GetChangeDetails, then finished(1158), then initView. initView sets
 * the button handlers, and these read the loaded target, so nothing can be approved before the
 * details arrive. A successful 1160 sets RESULT_OK and closes the screen.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetDetailsModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 目标变更审核
 *
 */
public class TargetApprovalChangDetailActivity extends BaseActivity implements OnRequstFinishInterface, View.OnClickListener {

	/**
	 * Comes from the "TargetID" extra. It is used both to load the details and as the ID in the
	 * approval request.
	 */
	private String TargetID;
	TargetDetailsModel target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_targetchang);
		TargetID = getIntent().getStringExtra("TargetID");
		setCenterTitle("目标变更审核");

		GetChangeDetails();
	}

	// 获取目标变更详情
	private void GetChangeDetails() {
		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID);
		HttpUtils.getData(1158, TargetApprovalChangDetailActivity.this, UrlUtil.getUrl("api/MainLineTarget/GetChangeDetails", this), params,
				TargetApprovalChangDetailActivity.this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		if (requestCode == 1158) {
			target = JSON.parseObject(result, TargetDetailsModel.class);
			// The views are filled only after the reply is parsed, because initView reads every
			// field of target.
			initView();
		} else if (requestCode == 1160) {
			// RESULT_OK lets the caller refresh. TargetApprovalActivity, for example, reloads all
			// three review lists on an OK result.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void initView() {
		setValue(R.id.btn_title, target.Name);
		TextView tv_DisableReason = (TextView) findViewById(R.id.tv_DisableReason);// 变更原因
		TextView DisableReason = (TextView) findViewById(R.id.DisableReason);// 原因标签
		TextView tv_AssessmentCriteria = (TextView) findViewById(R.id.tv_AssessmentCriteria);// 考核标准
		TextView tv_change_AssessmentCriteria = (TextView) findViewById(R.id.tv_change_AssessmentCriteria);// 变更后考核标准
		TextView tv_TargetVolume = (TextView) findViewById(R.id.tv_TargetVolume);// 目标量
		TextView tv_change_TargetVolume = (TextView) findViewById(R.id.tv_change_TargetVolume);// 变更后目标量
		TextView tv_targetContent = (TextView) findViewById(R.id.tv_targetContent);// 目标内容
		TextView tv_change_targetContent = (TextView) findViewById(R.id.tv_change_targetContent);// 变更后目标内容

		LinearLayout ll_AssessmentCriteria = (LinearLayout) findViewById(R.id.ll_AssessmentCriteria);// 考核标准
		LinearLayout ll_TargetVolume = (LinearLayout) findViewById(R.id.ll_TargetVolume);// 目标量
		LinearLayout ll_targetContent = (LinearLayout) findViewById(R.id.ll_targetContent);// 目标内容
		// State 3 means a content change. TargetType 0 compares target volumes, so the criteria
		// row is hidden; any other type compares criteria, so the volume row is hidden. Any other
		// state is treated as a stop request: all three comparison rows are hidden and only the
		// reason is shown, under a stop-reason label.
		if (target.State == 3) {
			if (target.TargetType == 0) {
				ll_AssessmentCriteria.setVisibility(View.GONE);
			} else {
				ll_TargetVolume.setVisibility(View.GONE);
			}
		} else {
			ll_AssessmentCriteria.setVisibility(View.GONE);
			ll_TargetVolume.setVisibility(View.GONE);
			ll_targetContent.setVisibility(View.GONE);
			DisableReason.setText("停用原因：");
		}
		tv_DisableReason.setText(target.ChangeReason);
		tv_AssessmentCriteria.setText(target.AssessmentCriteria);
		// TargetVolume is turned into text with StringBuilder rather than passed straight to
		// setText.
		tv_TargetVolume.setText(new StringBuilder().append(target.TargetVolume).toString());
		// 变更后的部分
		tv_change_AssessmentCriteria.setText(target.ChangeAssessmentCriteria);
		tv_change_TargetVolume.setText(target.ChangeTargetVolume);
		if (TextUtils.isEmpty(target.TargetContent)) {
			tv_targetContent.setText("无目标内容");
		} else {
			tv_targetContent.setText(target.TargetContent);
		}
		tv_change_targetContent.setText(target.ChangeTargetContent);
		// 滑动控件
		tv_AssessmentCriteria.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_change_AssessmentCriteria.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_targetContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_change_targetContent.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Tapping the title opens the full target detail, using the ID from the loaded model.
		Button btn_title = (Button) findViewById(R.id.btn_title);
		btn_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TargetApprovalChangDetailActivity.this, TargetDetailActivity.class);
				intent.putExtra("TargetID", new StringBuilder().append(target.ID).toString());
				startActivityForResult(intent, 1093);

			}
		});

		Button btn_Reject = (Button) findViewById(R.id.btn_submit);
		Button btn_Agree = (Button) findViewById(R.id.btn_agree);
		// 驳回按钮单击事件
		btn_Reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TargetApprovalChangDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您确定要驳回该目标？");
				// The confirm label sits on the negative button and cancel on the positive one, so
				// the request is sent from the negative listener. The state code depends on
				// whether target.State is 3.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (target.State == 3) {
							// 目标变更驳回
							GetChangeApproval(5);
						} else {
							// 目标停用驳回
							GetChangeApproval(8);
						}
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		});
		// 同意按钮单击事件
		btn_Agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TargetApprovalChangDetailActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您确定要同意该目标？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (target.State == 3) {
							// 目标变更同意
							GetChangeApproval(4);
						} else {
							// 目标停用同意
							GetChangeApproval(7);
						}
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		});
	}

	// 目标变更审核
	private void GetChangeApproval(int State) {
		AjaxParams params = new AjaxParams();
		params.put("TargetID", new StringBuilder().append(TargetID).toString());
		params.put("State", new StringBuilder().append(State).toString());
		params.put("AuditOpinion", "");
		HttpUtils.getData(1160, this, UrlUtil.getUrl("api/MainLineTarget/GetChangeApproval", this),
				params, this, true);
	}

	@Override
	public void failure() {

	}

}
