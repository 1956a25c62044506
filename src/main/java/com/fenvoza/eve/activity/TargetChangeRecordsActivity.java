/*
 * Lists the change and stop applications of one target, each shown with its approval when there is
 * one. onCreate reads the target ID and sends request 1154. finished parses the reply into
 * ChangeRecords, and init inflates views into ll_addview in record order. For each record, the
 * approval block, when the record has an approval time, is added before the application block, so
 * it appears above it. Titles, icons and visible fields are chosen by comparing the server's state
 * and type strings.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetChangeRecords;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class TargetChangeRecordsActivity extends BaseActivity implements
		OnRequstFinishInterface {

	/**
	 * The empty default is replaced by the intent extra, which is null if the extra is absent.
	 */
	private String TargetID = "";
	LinearLayout ll_addview;

	private ArrayList<TargetChangeRecords> ChangeRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_change_recordinfo);
		setCenterTitle("目标变更记录");
		ll_addview = (LinearLayout) findViewById(R.id.ll_addview);// 记录布局
		TargetID = getIntent().getStringExtra("TargetID");

		GetltTargetChangeRecords();

	}

	/***
	 * 初始化
	 */
	private void init() {
		// A record with an empty ApprovalTimeString gets only its application block.
		for (int i = 0; i < ChangeRecords.size(); i++) {
			if (!TextUtils.isEmpty(ChangeRecords.get(i).ApprovalTimeString)) {
				addApprovalView(ChangeRecords.get(i));
			}
			addChangeView(ChangeRecords.get(i), i);
		}
	}

	/***
	 * 当前项目的审批记录
	 */
	private void addApprovalView(TargetChangeRecords mRecords) {

		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.layout_target_change_approval, null);

		TextView tv_app_title = (TextView) monthDayPlan
				.findViewById(R.id.tv_app_title);

		TextView tv_AuditOpinionUsernName = (TextView) monthDayPlan
				.findViewById(R.id.tv_AuditOpinionUsernName);// 审批人

		TextView tv_AuditOpinion = (TextView) monthDayPlan
				.findViewById(R.id.tv_AuditOpinion);// 审批意见
		ImageView imageView1 = (ImageView) monthDayPlan
				.findViewById(R.id.imageView1);// 审批结果

		// The two approved states ("已变更", "已停用") use eveagreen and the two rejected states use
		// eveunagreen, and the title names either a change review or a stop review. Any other
		// state string leaves the title and image as the layout sets them.
		if (TextUtils.equals(mRecords.AuditOpinionStateString, "已变更")) {
			tv_app_title.setText(mRecords.ApprovalTimeString + "     " + "审核变更");// 审批时间
			imageView1.setImageResource(R.drawable.eveagreen);
		} else if (TextUtils.equals(mRecords.AuditOpinionStateString, "已停用")) {
			tv_app_title.setText(mRecords.ApprovalTimeString + "     " + "审核停用");// 审批时间
			imageView1.setImageResource(R.drawable.eveagreen);
		} else if (TextUtils.equals(mRecords.AuditOpinionStateString, "停用驳回")) {
			tv_app_title.setText(mRecords.ApprovalTimeString + "     " + "审核停用");// 审批时间
			imageView1.setImageResource(R.drawable.eveunagreen);
		} else if (TextUtils.equals(mRecords.AuditOpinionStateString, "变更驳回")) {
			tv_app_title.setText(mRecords.ApprovalTimeString + "     " + "审核变更");// 审批时间
			imageView1.setImageResource(R.drawable.eveunagreen);
		}

		// The opinion and the reviewer are filled for every state, even one not matched above.
		tv_AuditOpinion.setText(mRecords.AuditOpinion);// 审批意见
		tv_AuditOpinionUsernName.setText("审核人：" + mRecords.AuditOpinionUsernName);// 审批人

		ll_addview.addView(monthDayPlan);
	}

	/***
	 * 当前项目的变更记录
	 */
	private void addChangeView(TargetChangeRecords mRecords, int i) {

		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.layout_target_change, null);

		TextView tv_change_title = (TextView) monthDayPlan
				.findViewById(R.id.tv_change_title);// 变更状态

		TextView tv_changName = (TextView) monthDayPlan
				.findViewById(R.id.tv_changName);// 变更人

		TextView tv_DisableReason = (TextView) monthDayPlan
				.findViewById(R.id.tv_DisableReason);// 变更原因

		TextView DisableReason = (TextView) monthDayPlan
				.findViewById(R.id.DisableReason);// 变更原因(标签)

		TextView tv_AssessmentCriteria = (TextView) monthDayPlan
				.findViewById(R.id.tv_AssessmentCriteria);// 交付要求

		TextView tv_change_AssessmentCriteria = (TextView) monthDayPlan
				.findViewById(R.id.tv_change_AssessmentCriteria);// 变更交付要求

		TextView tv_TargetVolume = (TextView) monthDayPlan
				.findViewById(R.id.tv_TargetVolume);// 交付数量

		TextView tv_change_TargetVolume = (TextView) monthDayPlan
				.findViewById(R.id.tv_change_TargetVolume);// 变更交付数量

		TextView tv_targetContent = (TextView) monthDayPlan
				.findViewById(R.id.tv_targetContent);// 目标内容

		TextView tv_change_targetContent = (TextView) monthDayPlan
				.findViewById(R.id.tv_change_targetContent);// 变更目标内容

		LinearLayout ll_AssessmentCriteria = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_AssessmentCriteria);

		LinearLayout ll_TargetVolume = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_TargetVolume);

		LinearLayout ll_targetContent = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_targetContent);

		// For a change application, an empty OriginalAssessmentCriteria means the volume was
		// changed, so the criteria row is hidden; otherwise the volume row is hidden. Any other
		// type is treated as a stop application: all three before/after rows are hidden and the
		// reason label is renamed.
		if (TextUtils.equals(mRecords.ChangeTypeString, "申请变更")) {// 申请变更的状况
			if (TextUtils.isEmpty(mRecords.OriginalAssessmentCriteria)) {// 变更交付数量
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

		// The title's type follows the audit state, not ChangeTypeString. For example, state
		// "变更驳回" gives "申请变更", and an unmatched state is shown as it is.
		if (TextUtils.equals(mRecords.AuditOpinionStateString, "已变更")
				|| TextUtils.equals(mRecords.AuditOpinionStateString, "变更驳回")) {
			tv_change_title.setText(mRecords.ChangeTimeString + "     " + "申请变更");// 变更时间和变更的类型
		} else if (TextUtils.equals(mRecords.AuditOpinionStateString, "已停用")
				|| TextUtils.equals(mRecords.AuditOpinionStateString, "停用驳回")) {
			tv_change_title.setText(mRecords.ChangeTimeString + "     " + "申请停用");// 变更时间和变更的类型
		} else {
			tv_change_title.setText(mRecords.ChangeTimeString + "     "
					+ mRecords.AuditOpinionStateString);// 变更时间和变更的类型
		}

		tv_changName.setText("申请人：" + mRecords.UserName);// 变更的人
		tv_DisableReason.setText(mRecords.DisableReason);// 目标的原因

		// These texts are set even when their rows were hidden above, which has no visible effect.
		tv_AssessmentCriteria.setText(mRecords.OriginalAssessmentCriteria);// 交付标准

		tv_TargetVolume.setText(mRecords.OriginalTargetVolume);// 交付数量

		tv_change_AssessmentCriteria.setText(mRecords.ChangeAssessmentCriteria);// 变更交付标准

		tv_change_TargetVolume.setText(mRecords.ChangeTargetVolume);// 变更的交付数量

		// An empty original content shows the placeholder "无目标内容".
		if (TextUtils.isEmpty(mRecords.OriginalTargetContent)) {
			tv_targetContent.setText("无目标内容");
		} else {
			tv_targetContent.setText(mRecords.OriginalTargetContent);// 变更原目标内容
		}

		tv_change_targetContent.setText(mRecords.ChangeTargetContent);// 申请变更的目标内容

		// 设置文体内容能滚动
		tv_AssessmentCriteria.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		tv_change_AssessmentCriteria.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		tv_targetContent.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		tv_change_targetContent.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		// Each application block is appended, so the blocks keep the server's list order.
		ll_addview.addView(monthDayPlan);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1154:
			ChangeRecords = new ArrayList<TargetChangeRecords>();
			// The reply is parsed as a JSON array of records, replacing the list created on the
			// line above.
			ChangeRecords = JSON.parseObject(result,
					new TypeReference<ArrayList<TargetChangeRecords>>() {
					});
			// init only appends, so it relies on this fetch running once per screen; views from an
			// earlier call would stay.
			init();
			break;

		default:
			break;
		}
	}

	/**
	 * Failures are ignored, and the list stays empty.
	 */
	@Override
	public void failure() {

	}

	/***
	 * 获取记录的
	 */
	private void GetltTargetChangeRecords() {
		// The target ID is sent as read from the intent, with no conversion.
		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID);
		HttpUtils.getData(1154,
				TargetChangeRecordsActivity.this, UrlUtil.getUrl(
						"api/MainLineTarget/GetltTargetChangeRecords",
						TargetChangeRecordsActivity.this), params,
				TargetChangeRecordsActivity.this, true);
	}

}
