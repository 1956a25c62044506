/*
 * Lists the approvals the current user started and opens the right screen for a tapped entry. init
 * wires up the list and then loads it through GetGeneralApprovals; finished replaces
 * EveApprovalList with the parsed response and hands it to the adapter. A tap is routed by the
 * entry's BusinessType: six known types go to dedicated approval screens, and any other type goes
 * to EveApprovalDetailActivity, started for result, whose RESULT_OK reloads the list. Pulling from
 * the end also reloads.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.activity.DeleteContactApproveActivity;
import com.fenvoza.crm.activity.DeleteOrderApproveActivity;
import com.fenvoza.crm.activity.PushToNextApproveActivity;
import com.fenvoza.crm.activity.ReceiptApproveActivity;
import com.fenvoza.crm.activity.RecycleBinCustomerApproveActivity;
import com.fenvoza.crm.activity.TransferApproveActivity;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.EveApprovalAdapter;
import com.fenvoza.eve.model.EveApprovalModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 我发起的审批列表
 * 
 */
public class GeneralApprovalsActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView RefreshListView;
	private EveApprovalAdapter adapter;

	private ArrayList<EveApprovalModel> EveApprovalList = new ArrayList<EveApprovalModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_approvals);
		setCenterTitle("我发起的");
		init();
	}

	private void init() {
		RefreshListView = (PullToRefreshListView) findViewById(R.id.RefreshListView);
		// Only pulling up at the bottom triggers onRefresh; the request always asks for page 1, so
		// it reloads the same first 20 rows instead of appending more.
		RefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		RefreshListView.setOnRefreshListener(this);

		ListView listView = RefreshListView.getRefreshableView();

		adapter = new EveApprovalAdapter(this, EveApprovalList);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts 1 for the header row the pull-to-refresh list keeps above the data;
				// reading the field here sees whichever list finished set most recently.
				EveApprovalModel eveApprovalModel = EveApprovalList
						.get(position - 1);
				/*
				 * Receipt//回款 PushToNext//转下级 RecycleBinCustomer//废弃客户
				 * DeleteOrder//删除订单 DeleteContacts//删除联系人 Transfer//转交
				 */
				switch (eveApprovalModel.BusinessType) {
				case "Receipt":// 跳转至回款审批
					Intent receiptApproveIntent = new Intent(
							GeneralApprovalsActivity.this,
							ReceiptApproveActivity.class);
					receiptApproveIntent
							.putExtra("ApproveID",Integer.parseInt(eveApprovalModel.ID));
					receiptApproveIntent.putExtra("from",
							"MyGeneralApprovalsActivity");
					receiptApproveIntent.putExtra("IsShow", true);
					startActivity(receiptApproveIntent);
					return;
				case "PushToNext":
					Intent nextIntent = new Intent(
							GeneralApprovalsActivity.this,
							PushToNextApproveActivity.class);
					nextIntent.putExtra("approvalID", Integer.parseInt(eveApprovalModel.ID));
					nextIntent.putExtra("IsShow", true);
					startActivity(nextIntent);
					return;
				case "RecycleBinCustomer":
					Intent recycleBinIntent = new Intent(
							GeneralApprovalsActivity.this,
							RecycleBinCustomerApproveActivity.class);// 废弃客户
					recycleBinIntent.putExtra("ApproveID", Integer.parseInt(eveApprovalModel.ID));
					recycleBinIntent.putExtra("title", "废弃客户审批");
					startActivity(recycleBinIntent);
					return;
				case "DeleteOrder":
					Intent intent = new Intent(
							GeneralApprovalsActivity.this,
							DeleteOrderApproveActivity.class);
					intent.putExtra("ApproveID", Integer.parseInt(eveApprovalModel.ID));
					intent.putExtra("from",
							"MyGeneralApprovalsActivity");
					startActivity(intent);
					return;
				case "DeleteContacts":
					Intent intent1 = new Intent(
							GeneralApprovalsActivity.this,
							DeleteContactApproveActivity.class);
					intent1.putExtra("ApproveID",Integer.parseInt(eveApprovalModel.ID));
					startActivity(intent1);
					return;
				case "Transfer":
					Intent transferintent = new Intent(GeneralApprovalsActivity.this,TransferApproveActivity.class);
					transferintent.putExtra("approvalID",Integer.parseInt(eveApprovalModel.ID));
					transferintent.putExtra("IsShow",true);	
					startActivity(transferintent);
					return;				
				default:
					break;
				}

				// Unmatched types pass the whole model and start with request code 1162;
				// onActivityResult reloads on RESULT_OK without checking that code.
				Intent intent = new Intent(GeneralApprovalsActivity.this,
						EveApprovalDetailActivity.class);
				intent.putExtra("EveApprovalModel", eveApprovalModel);
				startActivityForResult(intent, 1162);
			}
		});
		GetGeneralApprovals();
	}

	/**
	 * 获取我发起的审批列表
	 */
	private void GetGeneralApprovals() {
		AjaxParams params = new AjaxParams();
		// Fixed query: BusinessType "2", first page, 20 rows per page.
		params.put("BusinessType", "2");
		params.put("page", "1");
		params.put("rows", "20");
		String url = UrlUtil.getUrl("api/CommonApproval/GetGeneralApprovals", this);
		HttpUtils.getData(1162, this,
				url, params, this, true);
	}

	@Override
	public void finished(int requesCode, String data) {
		switch (requesCode) {
		case 1162:
			// The refresh indicator is stopped on success here and in failure as well.
			RefreshListView.onRefreshComplete();
			// A new list object replaces the field instead of filling the old one, so the adapter
			// is given it through ChangeEveApprovalAdapter.
			EveApprovalList = JSON.parseObject(data,
					new TypeReference<ArrayList<EveApprovalModel>>() {
					});			 
			adapter.ChangeEveApprovalAdapter(EveApprovalList);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			GetGeneralApprovals();
		}
	}

	@Override
	public void failure() {
		RefreshListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		GetGeneralApprovals();
	}

}
