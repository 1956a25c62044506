/*
 * Approval home screen: a grid of six fixed request types and two text links to approval lists.
 * init builds the grid items in a set order, and the grid's click handler maps the same positions
 * to their screens, so the two orders must match. Overtime and leave both open
 * LeaveAndOverTimeAddActivity. They pass type 2 or 1, and the same number is the request code. The
 * other entries are started without waiting for a result.
 */
package com.fenvoza.eve.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.Data1Adapter;
import com.fenvoza.eve.model.ItemData;

import java.util.ArrayList;

/**
 * 审批首页
 */
public class EveApprovalActivity extends BaseActivity {

	private ArrayList<ItemData> dataList = new ArrayList<ItemData>();
	private GridView gridView;
	private Data1Adapter Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval);
		setCenterTitle("审批");
		init();
	}

	/**
	 * tv_my opens GeneralApprovalsActivity and tv_app opens EveApprovalListActivity.
	 */
	private void init() {
		TextView tv_my = (TextView) findViewById(R.id.tv_my);
		tv_my.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EveApprovalActivity.this, GeneralApprovalsActivity.class);
				startActivity(intent);
			}
		});
		
		TextView tv_app = (TextView) findViewById(R.id.tv_app);
		tv_app.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EveApprovalActivity.this, EveApprovalListActivity.class);
						startActivity(intent);
					}
				});
		
		// 数据
		dataList = new ArrayList<ItemData>();
		ItemData item;
		// The index i fixes each entry's grid position: 0 overtime, 1 leave, 2 reimbursement, 3
		// business trip, 4 going out, 5 general approval. Every entry sets IsProbation to true.
		for (int i = 0; i < 6; i++) {
			item = new ItemData();
			if (i == 0) {
				item.Name = "加班";
				item.ImageID = R.drawable.eveworkovertime;
				item.IsProbation = true;
			} else if (i == 1) {
				item.Name = "请假";
				item.ImageID = R.drawable.eveleave;
				item.IsProbation = true;
			} else if (i == 2) {
				item.Name = "报销";
				item.ImageID = R.drawable.evereimbursement;
				item.IsProbation = true;
			} else if (i == 3) {
				item.Name = "出差";
				item.ImageID = R.drawable.evebusinesstravel;
				item.IsProbation = true;
			} else if (i == 4) {
				item.Name = "外出";
				item.ImageID = R.drawable.evegoout;
				item.IsProbation = true;
			} else if (i == 5) {
				item.Name = "通用审批";
				item.ImageID = R.drawable.evegeneral;
				item.IsProbation = true;
			} 
			dataList.add(item);
		}
		gridView = (GridView) findViewById(R.id.gridView1);
		Adapter = new Data1Adapter(this, dataList);
		gridView.setAdapter(Adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The positions here follow the order built above, so inserting an item there
				// shifts every branch.
				if (position == 0) {
					// 加班
					Intent intent = new Intent(EveApprovalActivity.this, LeaveAndOverTimeAddActivity.class);
					// Type 2 marks overtime and is also the request code; leave below uses 1 for
					// both.
					intent.putExtra("type", 2);
					startActivityForResult(intent, 2);
				}else if (position == 1) {
					// 请假
					Intent intent = new Intent(EveApprovalActivity.this, LeaveAndOverTimeAddActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1);
				}else if (position == 2) {
					// 报销
					Intent intent = new Intent(EveApprovalActivity.this, ReimbursementActivity.class);
					startActivity(intent);
				}else if (position == 3) {
					// 出差
					Intent intent = new Intent(EveApprovalActivity.this, BusinessTravelActivity.class);
					startActivity(intent);
				}else if (position == 4) {
					// 外出
					Intent intent = new Intent(EveApprovalActivity.this, GoingOutActivity.class);
					startActivity(intent);
				}else if (position == 5) {
					// 通用审批
					Intent intent = new Intent(EveApprovalActivity.this, ApprovalInfoActivity.class);
					startActivity(intent);
				}
			}
		});

	}
}
