/*
 * Shows the user's backlog messages in a list and, on a tap, opens the screen that matches each
 * message's type. When the view is created it sends one of two HTTP requests, chosen by targe:
 * unread messages (request code 1028) when targe is 0, read messages (1174) otherwise. The reply
 * comes back through finished, which fills LoadRaws and only then calls init to build the adapter,
 * click handler and empty-state panel. In unread mode a tapped message is also reported as read
 * (1051) and removed from the list.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.crm.activity.CoordinationDetailsActivity;
import com.fenvoza.crm.activity.CustomerDynamicActivity;
import com.fenvoza.crm.activity.DeleteContactApproveActivity;
import com.fenvoza.crm.activity.DeleteOrderApproveActivity;
import com.fenvoza.crm.activity.OrderDetails;
import com.fenvoza.crm.activity.PushToNextApproveActivity;
import com.fenvoza.crm.activity.ReceiptApproveActivity;
import com.fenvoza.crm.activity.RecycleBinCustomerApproveActivity;
import com.fenvoza.crm.activity.TransferApproveActivity;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AchievementsExecutionProcessActivity;
import com.fenvoza.eve.activity.AchievementsManageActivity;
import com.fenvoza.eve.activity.EveApprovalListActivity;
import com.fenvoza.eve.activity.GeneralApprovalsActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.MyEVEMessageActivity;
import com.fenvoza.eve.activity.NoticeActivity;
import com.fenvoza.eve.activity.PlanCreateActivity;
import com.fenvoza.eve.activity.PlanDetailActivity;
import com.fenvoza.eve.activity.TargetApprovalDetailActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.adpter.MybacklogMessageAdapter;
import com.fenvoza.eve.model.MyBacklogMessage;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class MyBacklogMessageFragment extends BaseFragment implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {

	public View mainView;
	private PullToRefreshListView mPtrListView;// 下拉上拉刷新
	/**
	 * Holds the rows on screen; the adapter and the click handler both read this list, so any
	 * change to it must be followed by notifyDataSetChanged.
	 */
	private ArrayList<MyBacklogMessage> LoadRaws = new ArrayList<MyBacklogMessage>();
	private MybacklogMessageAdapter Adapter;// 适配器
	private RelativeLayout Rl_nodate;
	/**
	 * Picks which list the fragment loads; it is read in onCreateView and on every tap, so it must
	 * be set before the view is created and left unchanged afterwards.
	 */
	public int targe=0;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		mainView = inflater.inflate(R.layout.activity_message, null);
		mPtrListView = (PullToRefreshListView) mainView
				.findViewById(R.id.ptr_achievements);
		Rl_nodate=(RelativeLayout) mainView.findViewById(R.id.Rl_nodate);
		// Only starts the request here; the list widgets are wired up later in init, once finished
		// receives the response.
		if(targe==0){
			getData();
		}else{
			GetReadMessages();
		}
		return mainView;
	}

	/**
	 * Runs after each successful load. It builds a new adapter over the current LoadRaws, so it
	 * also picks up the list that the 1174 branch swaps in by reassigning the field.
	 */
	private void init() {
		
		// Both pull gestures are switched off, so the two refresh callbacks below are never
		// triggered, even though the listener is still registered.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();

		Adapter = new MybacklogMessageAdapter(this.getActivity(), LoadRaws);
		listView.setAdapter(Adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One is subtracted from position to index LoadRaws, which assumes one header row
				// above the data; for example, tapping the first message gives position 1, which
				// maps to index 0.
				int MessageType = LoadRaws.get(position - 1).MessageType;
				String DataID = LoadRaws.get(position - 1).DataID;
				try {
					Intent intent = new Intent();
					// Maps the server's message type to a target screen; types not listed, such as
					// 11, 12, 34 and 35, open nothing but still go through the mark-read step
					// below.
					switch (MessageType) {
					case 0://我的EVE
						intent.setClass(getActivity(),
								MyEVEMessageActivity.class);
						startActivity(intent);
						break;
					case 1://普通审批
						intent.setClass(getActivity(),
								GeneralApprovalsActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
						break;
					case 2://普通审批
						intent.setClass(getActivity(),
								GeneralApprovalsActivity.class);
						intent.putExtra("type", 2);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(getActivity(), EveApprovalListActivity.class);
						intent.putExtra("type", 3);
						startActivity(intent);
						break;
					case 4:
						intent.setClass(getActivity(),
								PlanDetailActivity.class);
						intent.putExtra("ID", DataID);
						startActivity(intent);
						break;
					case 5:
						intent.setClass(getActivity(),
								PlanCreateActivity.class);
						intent.putExtra("ID", DataID);
						startActivity(intent);
						break;
					case 6:
						intent.setClass(getActivity(),
								PlanDetailActivity.class);
						intent.putExtra("ID", DataID);
						startActivity(intent);

						break;
					case 7:
						
						intent.setClass(getActivity(),
								PlanCreateActivity.class);
						intent.putExtra("ID", DataID);
						startActivity(intent);

						break;
					case 8:
						// Instead of opening a new screen, this switches the main screen to tab 2
						// through its static instance and closes the current activity.
						MainActivity.instance.ChangeMain(2);
						getActivity().finish();
						break;
					case 9:
						intent.setClass(getActivity(),
								AchievementsManageActivity.class);
						intent.putExtra("Type", 1074);
						startActivity(intent);
						break;
					case 10:
						intent.setClass(getActivity(),
								AchievementsManageActivity.class);
						startActivity(intent);
						break;
					case 13:
						intent.setClass(getActivity(),
								AchievementsExecutionProcessActivity.class);
						intent.putExtra("ID", DataID);
						startActivity(intent);
						break;
					case 14:
						intent.setClass(getActivity(),
								NoticeActivity.class);
						startActivity(intent);
						
						
						break;
					case 15:
					case 16:
						intent.setClass(getActivity(),
								MyEVEMessageActivity.class);
						startActivity(intent);
						break;
						
					case 17:
						intent = new Intent(getActivity(),
								TargetDetailActivity.class);
						// 传TargetID
						intent.putExtra("TargetID", ""+DataID);
						// Opens the target detail screen and waits for a result under request code
						// 1093; case 31 uses the same code.
						startActivityForResult(intent, 1093);
						break;
					case 18:
						intent.setClass(getActivity(),
								EveApprovalListActivity.class);
						intent.putExtra("type", 3);
						startActivity(intent);
						break;
					case 19:
						intent.setClass(getActivity(),
								CustomerDynamicActivity.class);
						intent.putExtra("CustomerID", DataID);
						startActivity(intent);
						break;
					case 20:
						intent.setClass(getActivity(),
								TransferApproveActivity.class);
						// If DataID is not numeric, parseInt throws. The catch below absorbs the
						// exception, so no screen opens, but the message is still marked read and
						// removed.
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						intent.putExtra("IsShow", false);
						startActivity(intent);
						break;
					case 21:
						intent.setClass(getActivity(),
								PushToNextApproveActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						intent.putExtra("IsShow", false);
						startActivity(intent);
						break;
					case 22:
						intent.setClass(getActivity(),
								ReceiptApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("IsShow", false);
						startActivity(intent);
						break;
					case 23:
						intent.setClass(getActivity(),
								CoordinationDetailsActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						startActivity(intent);	
						break;
					case 24:
						Intent intent1 = new Intent(getActivity(), EveApprovalListActivity.class);
						startActivity(intent1);
						break;
					case 25:
						Intent intent2 = new Intent(getActivity(), EveApprovalListActivity.class);
						startActivity(intent2);
						break;
					case 26:
						Intent intent3 = new Intent(getActivity(), EveApprovalListActivity.class);
						startActivity(intent3);
						break;
					case 27:
						Intent intent4 = new Intent(getActivity(), EveApprovalListActivity.class);
						startActivity(intent4);
						break;	
					case 28://转移到公海客户审批
						intent = new Intent(getActivity(),
								RecycleBinCustomerApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("title", "移动到公海");
						startActivity(intent);
						break;
					case 29:
						//客户动态传的是客户id
						if (!TextUtils.equals("0", DataID)) {
							intent.setClass(getActivity(), CustomerDynamicActivity.class);
							intent.putExtra("CustomerID", DataID);
							startActivity(intent);
						}
						break;

					case 30:
						Intent intent5 = new Intent(getActivity(),
								OrderDetails.class);
						intent5.putExtra("ID", Integer.parseInt(DataID));
						intent5.putExtra("from", "MyBacklogMessageActivity");
						startActivity(intent5);
						break;
					case 31:
						Intent rejectedIntent = new Intent(getActivity(),
								TargetDetailActivity.class);
						rejectedIntent.putExtra("TargetID", DataID);
						startActivityForResult(rejectedIntent, 1093);
						break;
					case 32:
						intent = new Intent(getActivity(),
								TargetApprovalDetailActivity.class);
						intent.putExtra("TargetID", DataID);
						intent.putExtra("Type", 1149);
						// The same value, 1149, is sent as the Type extra and used as the result
						// request code.
						startActivityForResult(intent, 1149);
						break;
					case 33:
						intent.setClass(getActivity(),
								ReceiptApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("IsShow", false);
						startActivity(intent);
						break;
					case 36:
						Intent contactaapprove = new Intent(getActivity(),
								DeleteContactApproveActivity.class);
						contactaapprove.putExtra("ApproveID", Integer.parseInt(DataID));
						startActivity(contactaapprove);
						break;
					case 37:
						Intent orderIntent = new Intent(getActivity(),
								DeleteOrderApproveActivity.class);
						orderIntent.putExtra("ApproveID", Integer.parseInt(DataID));
						startActivity(orderIntent);
						break;
					case 38://废弃客户审批
						intent = new Intent(getActivity(),
								RecycleBinCustomerApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("title", "废弃客户审批");
						startActivity(intent);
						break;
					case 39:
						intent.setClass(getActivity(),
								PushToNextApproveActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						intent.putExtra("from", "Details");
						startActivity(intent);
						break;
					case 40:
						//客户动态传的是客户id
						if (!TextUtils.equals("0", DataID)) {
							intent.setClass(getActivity(), CustomerDynamicActivity.class);
							intent.putExtra("CustomerID", DataID);
							startActivity(intent);
						}
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reporting the read state and dropping the row happen only in unread mode. This
				// runs after the switch even when no screen was started or the switch threw, so
				// every tapped unread message leaves the list.
				if(targe==0){
					// Reads the ID before the row is removed on the next line; swapping these two
					// lines would send the ID of the following message.
					GetUpdateMessgae(LoadRaws.get(position - 1).ID+"");
					LoadRaws.remove(position-1);
				Adapter.notifyDataSetChanged();
				}
			}
		});
		

		 try {
			 // Toggles the no-data panel from the list size at load time. The try falls back to
			 // showing the panel if the check throws.
			 if (LoadRaws.size() > 0) {
					Rl_nodate.setVisibility(View.GONE);
				} else {
					Rl_nodate.setVisibility(View.VISIBLE);
				}
		 } catch (Exception e) {
			 e.printStackTrace();
			 Rl_nodate.setVisibility(View.VISIBLE);
		 }
	}
	
	/*
	 * 已读消息
	 */
	private void GetReadMessages(){
		// Asks for page 1 with up to 200 rows in a single request. Nothing loads further pages,
		// because paging is disabled.
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("raws", "200");
		// The response arrives in finished under code 1174.
		HttpUtils.getData(1174, getActivity(), UrlUtil.getUrl(
				"api/BacklogMessage/GetReadMessages", getActivity()),
				params, MyBacklogMessageFragment.this, true);
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("raws", "200");
		// The response arrives in finished under code 1028, which filters it before display.
		HttpUtils.getData(1028, getActivity(), UrlUtil.getUrl(
				"api/BacklogMessage/GetUnreadMessages", getActivity()),
				params, MyBacklogMessageFragment.this, true);
	}

	/**
	 * Sends the mark-read request for one message id. finished has no case for 1051, so its
	 * response is ignored.
	 */
	private void GetUpdateMessgae(String ID) {
		AjaxParams params = new AjaxParams();
		params.put("id", ID);
		HttpUtils.getData(1051, getActivity(), UrlUtil.getUrl(
				"api/BacklogMessage/GetUpdateMessageState",getActivity()), params, MyBacklogMessageFragment.this,
				false);
	}

	@Override
	public void finished(int requestCode, String result) {
		// Dispatches on the request code passed to HttpUtils.getData, so each code here must match
		// the code used when that request was sent.
		switch (requestCode) {
		case 1028:
			ArrayList<MyBacklogMessage> Raws = JSON.parseObject(result,
					new TypeReference<ArrayList<MyBacklogMessage>>() {
					});
			// Cleared in place rather than replaced, so the existing list object keeps being
			// reused across loads.
			LoadRaws.clear();
			for (int i = 0; i < Raws.size(); i++) {
				// Keeps only rows whose MessageState is 0. For example, if the server returns
				// states 0, 1 and 0, two rows are shown.
				if (Raws.get(i).MessageState == 0) {
					LoadRaws.add(Raws.get(i));
				}
			}
			init();
			break;
		case 1174:
			// Replaces the list object itself without filtering. This works because init then
			// builds a new adapter over the new list.
			LoadRaws = JSON.parseObject(result,
					new TypeReference<ArrayList<MyBacklogMessage>>() {
					});
			init();
			break;
		default:
			break;
		}
	}
	

	/**
	 * No work is needed here, since init sets the mode to DISABLED.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * On a failed request nothing is updated, init never runs, and the list stays unconfigured.
	 */
	@Override
	public void failure() {

	}
}
