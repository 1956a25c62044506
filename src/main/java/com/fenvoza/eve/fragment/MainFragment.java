/*
 * Builds the app-list home screen: it inflates a grid of entry buttons grouped into plan, results,
 * CRM and personal sections, sends each button to a shared click handler, and shows number badges
 * for pending items. onCreateView inflates the layout and calls init, which attaches listeners and
 * sends three HTTP requests. Each response comes back through finished, keyed by the request code
 * its sender passed. The backlog-count response replaces AllCount and then InitCount redraws the
 * badges from it, so InitCount must only run after that response. A click either starts a new
 * activity or asks the static MainActivity.instance to switch its main tab, so that instance must
 * exist while this fragment handles clicks.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.activity.MyCustomerActivity;
import com.fenvoza.crm.activity.ReceivablesSituationActivity;
import com.fenvoza.crm.activity.SaleReportActivity;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.AchieveDetailsActivity;
import com.fenvoza.eve.activity.AchievementsManageActivity;
import com.fenvoza.eve.activity.AttitudeTagSetStatisticActivity;
import com.fenvoza.eve.activity.DataActivity;
import com.fenvoza.eve.activity.EveApprovalActivity;
import com.fenvoza.eve.activity.LineChartActivity;
import com.fenvoza.eve.activity.MainActivity;
import com.fenvoza.eve.activity.MyBacklogMessageActivity;
import com.fenvoza.eve.activity.MyCalendarActivity;
import com.fenvoza.eve.activity.MyMailListActivity;
import com.fenvoza.eve.activity.MyRedEnvelopeActivity;
import com.fenvoza.eve.activity.NoticeActivity;
import com.fenvoza.eve.activity.PlanHistoryActivity;
import com.fenvoza.eve.activity.TargetAdministrationActivity;
import com.fenvoza.eve.activity.TargetCreateActivity;
import com.fenvoza.eve.activity.UserTargetStatisticsActivity;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.model.LatestEvaluationMessage;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class MainFragment extends BaseFragment implements View.OnClickListener,
		OnRequstFinishInterface {
	/**
	 * Read once in onCreateView; it decides whether the CRM block is shown and clickable and how
	 * several statistics buttons fill their intents.
	 */
	private boolean HasCRM;
	public View mainView;
	/**
	 * Starts empty and is replaced whole by each parsed 1034 response; InitCount reads fixed
	 * positions 0, 1, 3, 6 and 7, so the list must hold at least eight entries when InitCount
	 * runs.
	 */
	public ArrayList<Count> AllCount = new ArrayList<Count>();
	public TextView MessageCount;
	public TextView supervisor_count;
	/**
	 * Size of the last parsed 1056 response list; it drives the supervisor badge.
	 */
	public int LatestEvaluationMessagecounts = 0;
	/**
	 * Filled by the 1045 response; it stays null until that arrives.
	 */
	private UserInfo userInfo;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from a container are applied here; hence
		// the lint suppression above.
		mainView = inflater.inflate(R.layout.main, null);
		// HasCRM must be set before init runs, because init uses it to decide which CRM views get
		// listeners.
		HasCRM = EveApplication.HasCRM(getActivity());
		TextView tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		tv_title.setText("应用列表");
		ImageButton btn_left = (ImageButton) mainView
				.findViewById(R.id.btn_left);
		MessageCount = (TextView) mainView.findViewById(R.id.message_count);
		supervisor_count = (TextView) mainView
				.findViewById(R.id.supervisor_count);
		btn_left.setImageResource(R.drawable.message);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The left title button hands off to the hosting activity rather than starting
				// anything itself.
				MainActivity.instance.openmessage();
			}
		});
		// init runs after MessageCount and supervisor_count are looked up, because the request
		// callbacks it triggers write into those views.
		init();
		return mainView;

	}

	private void init() {
		LinearLayout ll_crm = (LinearLayout) mainView
				.findViewById(R.id.ll_crm);
		TextView crm = (TextView) mainView.findViewById(R.id.crm);
		TextView tv_mycustomer = (TextView) mainView
				.findViewById(R.id.tv_mycustomer);
		TextView tv_saleReport = (TextView) mainView
				.findViewById(R.id.tv_saleReport);
		TextView tv_receivables = (TextView) mainView
				.findViewById(R.id.tv_receivables);
		ImageView iv_lock = (ImageView) mainView.findViewById(R.id.iv_lock);
		// Without CRM the block keeps the visibility the layout gives it and its four items get no
		// listener, so taps on them do nothing.
		if (HasCRM) {
			ll_crm.setVisibility(View.VISIBLE);
			crm.setOnClickListener(this);
			tv_mycustomer.setOnClickListener(this);
			tv_saleReport.setOnClickListener(this);
			tv_receivables.setOnClickListener(this);
		}

		TextView plan = (TextView) mainView.findViewById(R.id.plan);
		plan.setOnClickListener(this);
		TextView result = (TextView) mainView.findViewById(R.id.result);
		result.setOnClickListener(this);
		TextView my = (TextView) mainView.findViewById(R.id.my);
		my.setOnClickListener(this);
		TextView data = (TextView) mainView.findViewById(R.id.data);
		data.setOnClickListener(this);
		// 计划页面
		TextView tv_addplanex = (TextView) mainView
				.findViewById(R.id.tv_addplanex);
		tv_addplanex.setOnClickListener(this);
		TextView tv_planmanageex = (TextView) mainView
				.findViewById(R.id.tv_planmanageex);
		tv_planmanageex.setOnClickListener(this);

		TextView tv_monthlyfocus = (TextView) mainView
				.findViewById(R.id.tv_monthlyfocus);
		tv_monthlyfocus.setOnClickListener(this);

		// 业绩页面
		TextView tv_resultsreport = (TextView) mainView
				.findViewById(R.id.tv_resultsreport);
		tv_resultsreport.setOnClickListener(this);
		TextView tv_resultsaudit = (TextView) mainView
				.findViewById(R.id.tv_resultsaudit);
		tv_resultsaudit.setOnClickListener(this);
		
		TextView tv_supervisor = (TextView) mainView
				.findViewById(R.id.tv_supervisor);
		tv_supervisor.setOnClickListener(this);

		// CRM
		TextView tv_eveindex = (TextView) mainView
				.findViewById(R.id.tv_eveindex);
		tv_eveindex.setOnClickListener(this);
		// The lock icon is hidden exactly when the tv_eveindex click is let through in onClick,
		// and shown when that click only produces a toast.
		if (EveApplication.IsProbation(getActivity())) {// 设置------试用
			iv_lock.setVisibility(View.GONE);
		} else {
			iv_lock.setVisibility(View.VISIBLE);
		}

		TextView tv_promotionindex = (TextView) mainView
				.findViewById(R.id.tv_promotionindex);
		tv_promotionindex.setOnClickListener(this);

		TextView tv_targetanalysis = (TextView) mainView
				.findViewById(R.id.tv_targetanalysis);
		tv_targetanalysis.setOnClickListener(this);

		// 我的页面
		TextView tv_approvalprocess = (TextView) mainView
				.findViewById(R.id.tv_approvalprocess);
		tv_approvalprocess.setOnClickListener(this);

		TextView tv_companyannouncement = (TextView) mainView
				.findViewById(R.id.tv_companyannouncement);
		tv_companyannouncement.setOnClickListener(this);

		TextView tv_evemessage = (TextView) mainView
				.findViewById(R.id.tv_evemessage);
		tv_evemessage.setOnClickListener(this);

		TextView tv_red = (TextView) mainView.findViewById(R.id.tv_red);
		tv_red.setOnClickListener(this);
		TextView tv_memo = (TextView) mainView.findViewById(R.id.tv_memo);
		tv_memo.setOnClickListener(this);
		TextView tv_dataex = (TextView) mainView.findViewById(R.id.tv_dataex);
		tv_dataex.setOnClickListener(this);
		// The three requests are independent; their responses may arrive in any order, and each is
		// handled in its own branch of finished.
		getUserInfo();

		GetBacklogMessageCount();
		GetLatestEvaluationMessage();
	}

	/**
	 * Each badge follows the same rule: a positive MessageCount shows the view with the number as
	 * text, and zero or less hides it. For example, 5 at index 1 shows "5" on the results-audit
	 * badge, while 0 hides it.
	 */
	public void InitCount() {
		if (AllCount.get(0).MessageCount > 0) {
			MessageCount.setVisibility(View.VISIBLE);
			MessageCount.setText(AllCount.get(0).MessageCount + "");
		} else {
			MessageCount.setVisibility(View.GONE);
		}
		TextView resultsaudit_count = (TextView) mainView
				.findViewById(R.id.resultsaudit_count);// 业绩审核

		if (AllCount.get(1).MessageCount > 0) {
			resultsaudit_count.setVisibility(View.VISIBLE);
			resultsaudit_count.setText(AllCount.get(1).MessageCount + "");

		} else {
			resultsaudit_count.setVisibility(View.GONE);
		}

		TextView approvalprocess_count = (TextView) mainView
				.findViewById(R.id.approvalprocess_count);

		if (AllCount.get(3).MessageCount > 0) {
			approvalprocess_count.setVisibility(View.GONE);
			approvalprocess_count.setText(AllCount.get(3).MessageCount + "");
		} else {
			approvalprocess_count.setVisibility(View.GONE);
		}

		TextView companyannouncement_count = (TextView) mainView
				.findViewById(R.id.companyannouncement_count);

		if (AllCount.get(6).MessageCount > 0) {
			companyannouncement_count.setVisibility(View.VISIBLE);
			companyannouncement_count
					.setText(AllCount.get(6).MessageCount + "");
		} else {
			companyannouncement_count.setVisibility(View.GONE);
		}

		TextView red_count = (TextView) mainView.findViewById(R.id.red_count);

		if (AllCount.get(7).MessageCount > 0) {
			red_count.setVisibility(View.VISIBLE);
			red_count.setText(AllCount.get(7).MessageCount + "");
		} else {
			red_count.setVisibility(View.GONE);
		}

		// Reads index 0, the same entry as MessageCount above, so these two badges show or hide
		// together with the same number.
		TextView memo_count = (TextView) mainView.findViewById(R.id.memo_count);
		if (AllCount.get(0).MessageCount > 0) {
			memo_count.setVisibility(View.VISIBLE);
			memo_count.setText(AllCount.get(0).MessageCount + "");
		} else {
			memo_count.setVisibility(View.GONE);
		}
	}

	// 获取用户信息
	private void getUserInfo() {
		// The response is routed back to finished under code 1045, where it is only parsed and
		// stored in userInfo.
		AjaxParams params = new AjaxParams();
		params.put("userid", "-1");
		HttpUtils.getData(1045, getActivity(),
				UrlUtil.getUrl("api/User/Information/", getActivity()), params,
				this, true);

	}
	
	// 获取管理中的评估信息
		public void GetLatestEvaluationMessage() {
			AjaxParams params = new AjaxParams();
			// No parameters are sent; the reply is a list whose length becomes the supervisor
			// badge count under code 1056.
			HttpUtils.getData(1056, getActivity(),
					UrlUtil.getUrl("api/Result/GetLatestEvaluationMessage", getActivity()), params,
					this, false);
		}

	// 获取提醒信息
	public void GetBacklogMessageCount() {
		AjaxParams params = new AjaxParams();
		// The reply under code 1034 is a list of Count objects that InitCount reads by position.
		params.put("MessageType", "0");
		HttpUtils.getData(1034, getActivity(), UrlUtil
				.getUrl("api/BacklogMessage/GetBacklogMessageCount",
						getActivity()), params, this, false);
	}

	@Override
	public void onClick(View arg0) {
		// This first intent is never launched; each case that opens a screen builds its own intent
		// with an explicit target class, and ids without a case do nothing.
		Intent intent = new Intent();
		switch (arg0.getId()) {
		// CRM模块
		case R.id.tv_receivables:
			intent = new Intent(getActivity(), ReceivablesSituationActivity.class);// 回款情况
			// The "pages" extra follows the section grouping used in this switch: 1 for plan
			// buttons, 2 for results, 3 for CRM and 4 for personal items.
			intent.putExtra("pages", 3);
			startActivity(intent);
			break;
		case R.id.data:
			// Without CRM the data entry switches the host to tab 3 instead of opening
			// DataActivity.
			if (HasCRM) {
				intent = new Intent(getActivity(), DataActivity.class);
				startActivity(intent);
			} else {
				MainActivity.instance.ChangeMain(3);
			}
			break;

		// 计划
		case R.id.plan:
			MainActivity.instance.ChangeMain(1);
			break;
		case R.id.tv_planmanageex:
			intent = new Intent(getActivity(), TargetAdministrationActivity.class);
			intent.putExtra("pages", 1);
			startActivity(intent);
			break;
		case R.id.tv_addplanex:
			showPopwindow();
			break;
		case R.id.tv_monthlyfocus://计划重点
			intent = new Intent(getActivity(), PlanHistoryActivity.class);
			intent.putExtra("pages", 1);
			startActivity(intent);
			break;
			
			
			
			
		// 业绩
		case R.id.result:
			MainActivity.instance.ChangeMain(2);
			break;
		case R.id.tv_resultsreport:
			intent = new Intent(getActivity(), AchievementsManageActivity.class);
			intent.putExtra("pages", 2);
			// Started from the fragment, so the result for 1054 is delivered to this fragment's
			// onActivityResult as well as passing through the activity.
			startActivityForResult(intent, 1054);
			break;
		case R.id.tv_supervisor://上级评估
			intent = new Intent(getActivity(), AchieveDetailsActivity.class);
			intent.putExtra("pages", 2);
			startActivity(intent);
			break;
		case R.id.tv_resultsaudit://业绩审批
			// Switches to tab 2 first, then selects the history radio button and calls
			// clearFragmeage; achievementsFragment and its buttons must already exist on the host,
			// or these calls throw.
			MainActivity.instance.ChangeMain(2);
			MainActivity.instance.achievementsFragment.rb_history.setChecked(true);
			MainActivity.instance.achievementsFragment.rb_Today.setChecked(false);
			MainActivity.instance.achievementsFragment.clearFragmeage();
			break;

		// CRM
		case R.id.crm:
			MainActivity.instance.ChangeMain(3);
			break;
		case R.id.tv_mycustomer:
			intent = new Intent(getActivity(), MyCustomerActivity.class);
			intent.putExtra("pages", 3);
			startActivity(intent);
			break;
		case R.id.tv_saleReport:
			intent = new Intent(getActivity(), SaleReportActivity.class);
			intent.putExtra("pages", 3);
			startActivity(intent);
			break;
		case R.id.tv_eveindex:
			// Same check as the lock icon in init; when it fails only a toast is shown and nothing
			// is started.
			if (EveApplication.IsProbation(getActivity())) {
				intent = new Intent(getActivity(), UserTargetStatisticsActivity.class);
				// "pages" is only added for users without CRM; with CRM the target screen receives
				// no "pages" value.
				if (!HasCRM) {
					intent.putExtra("pages", 3);
				}
				startActivity(intent);
			} else {
				MyToast.showToast(getActivity(), "该功能属于收费功能");
			}
			break;
		case R.id.tv_promotionindex:
			intent = new Intent(getActivity(), LineChartActivity.class);
			if (!HasCRM) {
				intent.putExtra("pages", 3);
			}
			intent.putExtra("chartType", "evecoefficientchartline");
			intent.putExtra("Title", "EVE指数");
			startActivity(intent);
			break;
		case R.id.tv_targetanalysis:
			intent = new Intent(getActivity(), AttitudeTagSetStatisticActivity.class);
			if (!HasCRM) {
				intent.putExtra("pages", 3);
			}
			startActivity(intent);
			break;
			
			
			
			
			
			
		// 我的
		case R.id.my:
			MainActivity.instance.ChangeMain(4);
			break;
		case R.id.tv_approvalprocess:
			intent = new Intent(getActivity(), EveApprovalActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("pages", 4);
			// Started through the activity, so the result for request code 3 goes to the host
			// activity's onActivityResult, not to this fragment; the same holds for 1062 below.
			this.getActivity().startActivityForResult(intent, 3);
			break;
		case R.id.tv_companyannouncement:
			intent = new Intent(getActivity(), NoticeActivity.class);
			intent.putExtra("pages", 4);
			startActivity(intent);
			break;
		case R.id.tv_evemessage:
			intent = new Intent(getActivity(), MyCalendarActivity.class);
			intent.putExtra("pages", 4);
			startActivity(intent);
			break;
		case R.id.tv_red:
			intent = new Intent(getActivity(), MyRedEnvelopeActivity.class);
			intent.putExtra("pages", 4);
			startActivity(intent);
			break;
		case R.id.tv_memo:
			intent = new Intent(getActivity(), MyBacklogMessageActivity.class);
			intent.putExtra("pages", 4);
			this.getActivity().startActivityForResult(intent, 1062);
			break;
		case R.id.tv_dataex:
			intent = new Intent(getActivity(), MyMailListActivity.class);
			intent.putExtra("pages", 4);
			this.getActivity().startActivity(intent);
			break;
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		// Each code matches the one passed by the method that sent the request; any other code is
		// ignored.
		switch (requestCode) {
		case 1034:
			// Replaces the whole list, so InitCount always works on the latest server snapshot
			// rather than on merged data.
			AllCount = JSON.parseObject(result,
					new TypeReference<ArrayList<Count>>() {
					});
			InitCount();
			break;
		case 1045:
			userInfo = JSON.parseObject(result, UserInfo.class);
			break;
		case 1056: 
			ArrayList<LatestEvaluationMessage> Message = JSON.parseObject(result, new TypeReference<ArrayList<LatestEvaluationMessage>>() {
			});
			 // The badge shows the list size; for example three evaluation messages show "3", and
			 // an empty list hides the badge.
			 LatestEvaluationMessagecounts=Message.size();
			
			 // Exceptions while updating the badge are printed and swallowed, so they do not
			 // escape the callback.
			 try {
				if (LatestEvaluationMessagecounts>0) {
					supervisor_count.setVisibility(View.VISIBLE);
					supervisor_count.setText(LatestEvaluationMessagecounts+"");
				}
				else {
					supervisor_count.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}

	}

	@Override
	public void failure() {
		

	}

	private void showPopwindow() {
		// Anchors the popup to the first child of the activity's content view; showAtLocation
		// needs it only for its window.
		View parent = ((ViewGroup) getActivity()  
                .findViewById(android.R.id.content)).getChildAt(0);  
		View popView = View.inflate(getActivity(), R.layout.target_pop_menu,
				null);

		Button btnCamera = (Button) popView.findViewById(R.id.btn_timetarget);
		Button btnAlbum = (Button) popView.findViewById(R.id.btn_Numbertarget);
		RelativeLayout k = (RelativeLayout) popView.findViewById(R.id.k);

		// The popup is sized to the full display, so its translucent backdrop covers the screen
		// behind the menu.
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		// 创建全屏大小的PopupWindow实例
		final PopupWindow popWindow = new PopupWindow(popView, width, height);

		// 设置动画效果
		popWindow.setAnimationStyle(R.style.AnimBottom);
		// 设置PopupWindow的焦点
		popWindow.setFocusable(true);
		// 点击窗体外部时关闭
		popWindow.setOutsideTouchable(true);

		// 两个按钮创建对应类型的目标,点击任意位置都关闭弹窗
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both buttons open TargetCreateActivity with request code 1093 and differ only in
				// the "Tag" extra; any other view, such as the backdrop k, reaches the default
				// branch.
				switch (v.getId()) {
				case R.id.btn_timetarget:
					Intent intent = new Intent(getActivity(),
							TargetCreateActivity.class);
					intent.putExtra("pages", 1);
					intent.putExtra("Tag", 1138);
					// Called on the fragment, so the 1093 result is delivered to this fragment's
					// onActivityResult.
					startActivityForResult(intent, 1093);
					break;
				case R.id.btn_Numbertarget:
					Intent intent1 = new Intent(getActivity(),
							TargetCreateActivity.class);
					intent1.putExtra("pages", 1);
					intent1.putExtra("Tag", 1137);
					startActivityForResult(intent1, 1093);

					break;
				default:

					break;
				}
				// Dismissal runs after every branch, so any tap on a button or on k closes the
				// popup.
				popWindow.dismiss();
			}
		};

		btnCamera.setOnClickListener(listener);
		btnAlbum.setOnClickListener(listener);
		// k gets the same listener, so a tap on it closes the menu without starting anything.
		k.setOnClickListener(listener);

		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x30000000);
		// The background drawable is set before showing; on older platform versions a PopupWindow
		// without one ignores outside touches and the back key.
		popWindow.setBackgroundDrawable(dw);
		// Shown at the bottom centre of the parent's window with no offset; with the full-screen
		// size this covers the whole window.
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

}
