package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.android.pushservice.PushManager;
import com.intsig.openapilib.OpenApi;
import com.fenvoza.crm.activity.CoordinationDetailsActivity;
import com.fenvoza.crm.activity.CustomerDynamicActivity;
import com.fenvoza.crm.activity.DeleteContactApproveActivity;
import com.fenvoza.crm.activity.DeleteOrderApproveActivity;
import com.fenvoza.crm.activity.NewCustomerActivity;
import com.fenvoza.crm.activity.OrderDetails;
import com.fenvoza.crm.activity.PushToNextApproveActivity;
import com.fenvoza.crm.activity.ReceiptApproveActivity;
import com.fenvoza.crm.activity.RecycleBinCustomerApproveActivity;
import com.fenvoza.crm.activity.TransferApproveActivity;
import com.fenvoza.crm.fragment.CrmFragment;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.MultiDirectionSlidingDrawer;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.MyFragmentPagerAdapter;
import com.fenvoza.eve.adpter.MybacklogMessageAdapter;
import com.fenvoza.eve.fragment.AchievementsFragment;
import com.fenvoza.eve.fragment.DataFragment;
import com.fenvoza.eve.fragment.MainFragment;
import com.fenvoza.eve.fragment.MyFragment;
import com.fenvoza.eve.fragment.PlanAndTargetListFagment;
import com.fenvoza.eve.model.Bonus;
import com.fenvoza.eve.model.Count;
import com.fenvoza.eve.model.MyBacklogMessage;
import com.fenvoza.eve.model.Ranking;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class MainActivity extends BaseActivity implements OnRequstFinishInterface {
	public ViewPager vp_main;
	private int position = 0;
	public RadioGroup rg_bottom;
	public UserInfo userInfo;
	public PlanAndTargetListFagment planListFragment;
	public MainFragment mMainFragment;
	public DataFragment dataFragment;
	public AchievementsFragment achievementsFragment;
	public CrmFragment crmFragment;
	public MyFragment myFragment;
	public static MainActivity instance;
	public int AuditResultCount = 0;
	public int BacklogMessagesCount = 0;
	public int NotAuditCount = 0;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private String UserID;
	private boolean HasCRM;
	private RelativeLayout Rl_Bonus_ranking,Rl_week_ranking;
	private int week = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		UserID = EveApplication.getUserID(this);
		HasCRM = EveApplication.HasCRM(MainActivity.this);
		Rl_Bonus_ranking = (RelativeLayout) findViewById(R.id.Rl_red_envelope);
		Rl_week_ranking = (RelativeLayout) findViewById(R.id.Rl_week_ranking);
		// The static instance is what lets a message of type 8 switch tabs through ChangeMain.
		instance = this;
		position = getIntent().getIntExtra("position", 0);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mCloseButton = findViewById(R.id.button_close);
		cal=Calendar.getInstance();//获取当前日期
		cal.setTime(new Date());
		// The bonus panel appears at most once a day per user. Dismissing it stores today's date
		// under "Bonus"+UserID, so the request is skipped until the date changes.
		if (!TextUtils.equals(DateUtils.getCurrentDate(),sharedPreferencesUtil.get("Bonus"+UserID))) {
			GetYesterdayBonus();
		}
		week = cal.get(Calendar.WEEK_OF_YEAR);
		// week1 is read once here, and the chained weekly checks in finished() and
		// addRankingView() compare against this value.
		week1 = sharedPreferencesUtil.get("RankingByWeek"+UserID);
		// Calendar.MONTH is 0-based, so the stored value runs 1..12 (March is stored as "3"). The
		// monthly ranking takes priority. The weekly one is fetched here only if this month's
		// panel was already dismissed. Otherwise it is chained from the monthly response or from
		// that panel's dismiss button.
		if (!TextUtils.equals(cal.get(Calendar.MONTH) + 1+"", sharedPreferencesUtil.get("RankingByMonth"+UserID))) {
			GetEVECoefficientRankingByMonth();
		} else if (!TextUtils.equals(week+"", week1)) {
			GetEVECoefficientRankingByWeek();
		}
		init();
		GetBacklogMessageCount();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// setContentView calls this hook, so the drawer reference is set as soon as the layout is
		// inflated.
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
	}

	private void getData() {
		// 消息数据
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		// This fetches a single page of up to 200 unread messages. Anything beyond that is not
		// requested.
		params.put("raws", "200");
		HttpUtils.getData(1028, this,
				UrlUtil.getUrl("api/BacklogMessage/GetUnreadMessages", this),
				params, this, false);

	}

	public void openmessage() {
		mDrawer.animateOpen();
	}

	MultiDirectionSlidingDrawer mDrawer;
	View mCloseButton;
	public ArrayList<Count> AllCount;

	private void GetEVECoefficientRankingByMonth() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1030, this,
				UrlUtil.getUrl("api/EVECoefficient/GetEVECoefficientRankingByMonth", this),
				params, this, false);
	}
	
	private void GetEVECoefficientRankingByWeek() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1032, this,
				UrlUtil.getUrl("api/EVECoefficient/GetEVECoefficientRankingByWeek", this),
				params, this, false);
	}
	
	private void GetYesterdayBonus() {
		AjaxParams params = new AjaxParams();
		HttpUtils.getData(1033, this,
				UrlUtil.getUrl("api/PlanBonus/GetYesterdayBonus", this),
				params, this, false);
	}
	
	private void GetBacklogMessageCount() {
		AjaxParams params = new AjaxParams();
		params.put("MessageType", 0+"");
		HttpUtils.getData(1034, this,
				UrlUtil.getUrl("api/BacklogMessage/GetBacklogMessageCount", this),
				params, this, false);
	}

	private ArrayList<MyBacklogMessage> Raws = new ArrayList<MyBacklogMessage>();
	private MybacklogMessageAdapter Adapter;

	/**
	 * This runs after every unread-message response. It rebuilds the adapter and both listeners
	 * over the current Raws.
	 */
	private void onmDrawer() {
		try {
			tv_pen_title = (TextView) findViewById(R.id.tv_pen_title);
			tv_pen_title.setText("您有"+Raws.size()+"条待办消息 ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ListView listView = (ListView) findViewById(R.id.listView1);
		Adapter = new MybacklogMessageAdapter(this, Raws);
		// 为ListView控件添加Adapter
		listView.setAdapter(Adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each message type opens its screen. Any failure inside the switch, such as
				// Integer.parseInt on a non-numeric DataID, is caught, so the message is still
				// marked read and removed below.
				int MessageType = Raws.get(arg2).MessageType;
				String DataID = Raws.get(arg2).DataID;
				try {
					Intent intent = new Intent();
					switch (MessageType) {
					case 0: 	//消息
						intent.setClass(MainActivity.this, MyEVEMessageActivity.class);
						startActivity(intent);	
						break;
					case 1://任务
					{
						intent.setClass(MainActivity.this,
								GeneralApprovalsActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					}
						break;
					case 2:		//工作日志
					{
						intent.setClass(MainActivity.this,
								GeneralApprovalsActivity.class);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
						break;
					case 3: // 评价
					case 18: //目标评审结果
                   	{
						intent.setClass(MainActivity.this, EveApprovalListActivity.class);
						intent.putExtra("type", 3);
						startActivity(intent);
						break;
                   	}
					case 4: // 自己创建的计划被审核
					case 6: // 自己创建的计划结束时被审核
					{
						intent.setClass(MainActivity.this,
								PlanDetailActivity.class);
						intent.putExtra("ID",
								DataID);
						startActivity(intent);
						break;
					}
					case 13: //工作计划开始后提交实际工作完成
					{
						intent.setClass(MainActivity.this,
								AchievementsExecutionProcessActivity.class);
						intent.putExtra("ID",
								DataID);
						startActivity(intent);
						break;
					}
					case 24: // 不采纳
					case 25: // 采纳
					case 26: // 收藏
					case 27: // 分享
					{
						Intent intent1 = new Intent(MainActivity.this, EveApprovalListActivity.class);
						startActivity(intent1);
						break;
					}	
					case 5: // 审核
					case 7: // 日志打回
					{
						intent.setClass(MainActivity.this,
								PlanCreateActivity.class);
						intent.putExtra("ID",
								DataID);
						startActivity(intent);
						break;
					}
					case 8: //移动到新的页面
						MainActivity.instance.ChangeMain(2);
	                    break;
					case 9: // 业绩提成核算打回
					{
						intent.setClass(MainActivity.this,
								AchievementsManageActivity.class);
						intent.putExtra("Type", 1074);
						startActivity(intent);
						break;
					}
					case 10: // 业绩提成核算审核
					{
						intent.setClass(MainActivity.this,
								AchievementsManageActivity.class);
						startActivity(intent);
						break;
					}
					case 14: // 公告
					{
						intent.setClass(MainActivity.this, NoticeActivity.class);
						startActivity(intent);
						break;
					}
					case 15: //开始计划时提醒
					case 16: //结束计划时提醒
					{
						
						intent.setClass(MainActivity.this, MyEVEMessageActivity.class);
						startActivity(intent);		
						break;
					}
					case 17: // 目标创建成功
					{
					
						intent = new Intent(MainActivity.this,TargetDetailActivity.class);
					    intent.putExtra("TargetID",DataID+"");
					    // Request code 1093 is not matched in onActivityResult, so its result
					    // falls through to the count-refresh branch.
					    startActivityForResult(intent, 1093);
						break;
					}
					case 19: //运营进公海
					case 40: //客户数变更
					{
						// A DataID of "0" carries no customer, so nothing opens, but the message
						// is still consumed.
						if(!TextUtils.equals("0", DataID)){
							intent.setClass(MainActivity.this, CustomerDynamicActivity.class);
							intent.putExtra("CustomerID", DataID);
							startActivity(intent);	
						}
						break;
					}
					case 30: //订单动态已全部付款
					{
						intent.setClass(MainActivity.this, OrderDetails.class);
						intent.putExtra("ID", Integer.parseInt(DataID));
						intent.putExtra("from", "MainActivity");
						startActivity(intent);	
						break;
					}
					case 20: //客户转移
					{
						intent.setClass(MainActivity.this, TransferApproveActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						intent.putExtra("IsShow", false);
						startActivity(intent);
						break;
					}
					case 28:	// 客户移到公海池
					{
						intent = new Intent(MainActivity.this, RecycleBinCustomerApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("title", "移动到公海");
						startActivity(intent);	
						break;
					}
					case 29: //合同动态
					{
						if(!TextUtils.equals("0", DataID)){
							intent.setClass(MainActivity.this, CustomerDynamicActivity.class);
							intent.putExtra("CustomerID", DataID);
							startActivity(intent);	
						}
						break;
					}
					case 38:	// 废弃客户审批
					{
						intent = new Intent(MainActivity.this, RecycleBinCustomerApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("title", "废弃客户审批");
						startActivity(intent);	
						break;
					}		
					case 34: //回款审核申请
					case 22: //回款审核结果
					{
						intent.setClass(MainActivity.this ,ReceiptApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						intent.putExtra("IsShow",false);
						startActivity(intent);
						break;
					}
					case 33: //已到回款日期
					{
						intent.setClass(MainActivity.this ,ReceiptApproveActivity.class);
						intent.putExtra("ApproveID", Integer.parseInt(DataID));
						startActivity(intent);
						break;
					}
					case 21: //合同联动申请
					{
						intent.setClass(MainActivity.this, PushToNextApproveActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						intent.putExtra("IsShow",false);
						startActivity(intent);											
						break;
					}
					case 23:
					{
						intent.setClass(MainActivity.this, CoordinationDetailsActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						startActivity(intent);
						break;
					}
					case 36: //删除联系人申请
					{
						
						Intent intent1 = new Intent(MainActivity.this, DeleteContactApproveActivity.class);
						intent1.putExtra("ApproveID", Integer.parseInt(DataID));
						startActivity(intent1);
						break;	
					}
					case 37: //删除合同申请
					{
						Intent intent1 = new Intent(MainActivity.this, DeleteOrderApproveActivity.class);
						intent1.putExtra("ApproveID", Integer.parseInt(DataID));
						startActivity(intent1);
						break;
					}
					case 39: //合同联动审批结
					{
						intent.setClass(MainActivity.this, PushToNextApproveActivity.class);
						intent.putExtra("approvalID", Integer.parseInt(DataID));
						intent.putExtra("from", "Details");
						startActivity(intent);
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新数据
				GetUpdateMessgae(Raws.get(arg2).ID+"");
				Raws.remove(arg2);
				Adapter.notifyDataSetChanged();
				tv_pen_title.setText("您有"+Raws.size()+"条待办消息 ");
				try {
					// When the last message is handled, the drawer closes and the fragments
					// recount. All four calls share one try, so a failure in one skips the ones
					// after it.
					if (Raws.size() == 0) {
						mDrawer.animateClose();// 关闭
						try {
							planListFragment.GetBacklogMessageCount();
							mMainFragment.GetBacklogMessageCount();
							achievementsFragment.GetBacklogMessageCount();
							dataFragment.GetBacklogMessageCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Type 8 has already switched the pager to tab 2, so the drawer is closed even
				// when messages remain.
				if(MessageType==8){
					mDrawer.animateClose();// 关闭
				}
			}
		});

		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawer.animateClose();// 关闭
				GetBacklogMessageCount();
				try {
					planListFragment.GetBacklogMessageCount();
					mMainFragment.GetBacklogMessageCount();
					achievementsFragment.GetBacklogMessageCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void GetUpdateMessgae(String ID) {
		AjaxParams params = new AjaxParams();		
		params.put("id", ID);	
		HttpUtils.getData(1051, this, UrlUtil.getUrl("api/BacklogMessage/GetUpdateMessageState", this), params, this, false);
	}

	TextView tv_pen_title;

	private String week1 = "";

	// 获取用户详细信息
	private void getUserInfo() {
		AjaxParams params = new AjaxParams();
		params.put("userid", "-1");
		HttpUtils.getData(1045, this,
				UrlUtil.getUrl("api/User/Information/", this), params, this,
				false);
	}

	private void init() {
		// The layout holds both bottom bars and both pagers. HasCRM picks which pair is shown and
		// used.
		rg_bottom = (RadioGroup) findViewById(HasCRM?R.id.rg_crm_bottom:R.id.rg_bottom);
		if(HasCRM){
			setViewVisibility(R.id.rg_crm_bottom,View.VISIBLE);
			setViewVisibility(R.id.crm_line,View.VISIBLE);
		}else {
			setViewVisibility(R.id.rg_bottom,View.VISIBLE);
			setViewVisibility(R.id.eve_line,View.VISIBLE);
		}
		planListFragment = new PlanAndTargetListFagment();
		achievementsFragment = new AchievementsFragment();
		mMainFragment = new MainFragment();
		crmFragment = new CrmFragment();
		myFragment = new MyFragment();
		dataFragment = new DataFragment();

		// Page order is 0 main, 1 plan, 2 achievements, 3 CRM or data, 4 my. It must match the
		// child order of the chosen RadioGroup, because setChioceItem and ChangeMain index buttons
		// with getChildAt.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(mMainFragment);
		list.add(planListFragment);
		list.add(achievementsFragment);
		if(HasCRM){
			list.add(crmFragment);	
		}else {
			list.add(dataFragment);	
		}
		list.add(myFragment);

		vp_main = (ViewPager) findViewById(HasCRM?R.id.vp_main_crm:R.id.vp_main);
		vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				list));
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					try {
						mMainFragment.GetBacklogMessageCount();
						mMainFragment.GetLatestEvaluationMessage();
					} catch (Exception e) {
					  e.printStackTrace();
					}
					break;
				case 2:
					try {
						achievementsFragment.clearFragmeage();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					try {
						if (!HasCRM)
							dataFragment.GetBacklogMessageCount();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				setChioceItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The result of this permission check is only logged.
		boolean permission = (PackageManager.PERMISSION_GRANTED == getPackageManager()
				.checkPermission("android.permission.RECORD_AUDIO",
						"com.fenvoza.eve"));
		if (permission) {
			LogUtil.e("有这个权限");
		} else {
			LogUtil.e("木有这个权限");
		}
		// Position 1 is the only intent extra acted on. Every other value leaves the pager on page
		// 0.
		if (position == 1) {
			((RadioButton) rg_bottom.getChildAt(1)).setChecked(true);
			vp_main.setCurrentItem(position);
		}
		getData();
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both bar variants map onto the same page indexes, so button IDs from either layout land
		// on the same page.
		switch (v.getId()) {
		case R.id.rb_main:
		case R.id.rb_crm_main:
			setChioceItem(0);
			break;
		case R.id.rb_plan:
		case R.id.rb_crm_plan:
			setChioceItem(1);
			break;
		case R.id.rb_achievements:
		case R.id.rb_crm_achievements:
			setChioceItem(2);
			break;
		case R.id.rb_data:
		case R.id.rb_crm:
			setChioceItem(3);
			break;
		case R.id.rb_my:
		case R.id.rb_crm_my:
			setChioceItem(4);
			break;
		}
	}

	/**
	 * 设置当前选中的界面
	 * 
	 * @param index
	 */
	public void setChioceItem(int index) {
		((RadioButton) rg_bottom.getChildAt(index)).setChecked(true);
		vp_main.setCurrentItem(index);
		// The stop broadcast goes out on every tab selection, whether by tap or swipe.
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}

	@Override
	public void failure() {

	}

	@Override
	public void finished(int requesCode, String methond) {
		// An empty response body is ignored for every request code.
		if (TextUtils.isEmpty(methond)) {
			return;
		}
		switch (requesCode) {
		case 1045:
			userInfo = JSON.parseObject(methond, UserInfo.class);
			EveApplication.userInfo = userInfo;
			ImageView head = (ImageView) findViewById(R.id.iv_head);
			FinalBitmap fb = FinalBitmap.create(this);
			fb.display(head, UrlUtil.getUrl("api/Attachment/", this)
					+ userInfo.Files);
			// 个人信息
			setValue(R.id.tv_name, userInfo.UserName);
			break;
		case 1028:   //有多少未读消息
			ArrayList<MyBacklogMessage> Raw = JSON.parseObject(methond,
					new TypeReference<ArrayList<MyBacklogMessage>>() {
					});
			Raws.clear();
			for (int i = 0; i < Raw.size(); i++) {
				// Only messages with MessageState 0 are kept as pending.
				if (Raw.get(i).MessageState == 0) {
					Raws.add(Raw.get(i));
				}
			}
			onmDrawer();
			break;
		case 1030: 
			ArrayList<Ranking> MonthRanking = JSON.parseObject(methond,
					new TypeReference<ArrayList<Ranking>>() {
					});
			System.out.println("MonthRanking==" + methond);
			 // The list is parsed before the "[]" test. An empty monthly ranking falls through to
			 // the weekly one, but only if that week's panel has not been dismissed.
			 if (!TextUtils.equals(methond, "[]")) {
				 addRankingView(MonthRanking,1030);
			 }else if (!TextUtils.equals(week+"", week1)) {
					GetEVECoefficientRankingByWeek();
			}
			break;
		case 1032:
			if (!TextUtils.equals(methond, "[]")) {
				addRankingView(JSON.parseObject(methond, new TypeReference<ArrayList<Ranking>>() {
				}), 1032);
			}
			break;
		case 1033:
			ArrayList<Bonus> Bonus = JSON.parseObject(methond,
					new TypeReference<ArrayList<Bonus>>() {
					});
			System.out.println("Bonus==" + methond);
			if (!TextUtils.equals(methond, "[]")) {
				addBonusView(Bonus);
			} 
			break;
		case 1034:
			AllCount = JSON.parseObject(methond,
					new TypeReference<ArrayList<Count>>() {
					});
			// The counts are read by list position, so the response must hold at least nine
			// entries or get() throws. The badge shows only the entry at index 1.
			int count = AllCount.get(0).MessageCount+AllCount.get(3).MessageCount+AllCount.get(6).MessageCount+AllCount.get(7).MessageCount+AllCount.get(8).MessageCount; 
			updateAuditResultCount(AllCount.get(1).MessageCount);
		      break;	
		case 1054:
			try {
				// A non-numeric body falls back to 0, which hides the badge.
				AuditResultCount = Integer.parseInt(methond);
			} catch (Exception e) {
				e.printStackTrace();
				AuditResultCount = 0;
			}
			updateAuditResultCount(AuditResultCount);
			break;
		case 1062: //工作日志，目标的数量
			try {
				BacklogMessagesCount = Integer.parseInt(methond);
			} catch (Exception e) {
				e.printStackTrace();
				BacklogMessagesCount = 0;
			}
			break;
		case 1063:
			try {
				NotAuditCount = Integer.parseInt(methond);
			} catch (Exception e) {
				e.printStackTrace();
				NotAuditCount = 0;
			}
			break;
		}
	}
	private void addBonusView(ArrayList<Bonus> bonus) {
		Rl_Bonus_ranking.setVisibility(View.VISIBLE);
		String content = "";
		int money = 0;
		int PerfectCount = 0;
		int SuperPerfectCount = 0;
		for (int i = 0; i < bonus.size(); i++) {
			// Each amount is truncated before summing. For example, 2.5 and 3.7 give 2 + 3 = 5.
			money +=(int)bonus.get(i).BonusesMoney;
			if (TextUtils.equals(bonus.get(i).BonusesTypeString, "完美")) {
				PerfectCount++;
			}else if (TextUtils.equals(bonus.get(i).BonusesTypeString, "超完美")) {
				SuperPerfectCount ++;
			}
		}
		// If there are neither perfect nor super-perfect ratings, the text stays empty.
		if (PerfectCount == 0) {
			if (SuperPerfectCount != 0) {
				content ="获得超完美评价"+SuperPerfectCount+"次";
			}
		}else {
			if (SuperPerfectCount != 0) {
				content ="获得超完美评价"+SuperPerfectCount+"次和完美评价"+PerfectCount+"次";
			}else {
				content ="获得完美评价"+PerfectCount+"次";
			}
		}
		setValue(R.id.tv_red_name,content);
		setValue(R.id.tv_red_money,money+"");
		Button btn_ranking = (Button)findViewById(R.id.btn_red);
		btn_ranking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//添加标识，今日不再显示
				Map<String, Object> map = new HashMap<String, Object>();
				// This stores today's date so the onCreate check skips the request until tomorrow.
				map.put("Bonus"+UserID, DateUtils.getCurrentDate());
				sharedPreferencesUtil.add(map);
				Rl_Bonus_ranking.setVisibility(View.GONE);
			}
		});
	}

	private Calendar cal;

	/**
	 * type 1032 selects the weekly title and storage key, and any other value is treated as
	 * monthly.
	 */
	private void addRankingView(ArrayList<Ranking> Ranking,final int type) {
		Rl_week_ranking.setVisibility(View.VISIBLE);
		if (type == 1032) {
			setValue(R.id.tv_ranking_title,"上周EVE排行榜前三名");
		}else{
			setValue(R.id.tv_ranking_title,"上月EVE排行榜前三名");
		}
		
		// With fewer than three entries, get() throws after the available rows are set. The
		// remaining rows keep their layout text.
		try {
			setValue(R.id.tv_ranking_first_name,Ranking.get(0).UserName);
			setValue(R.id.tv_ranking_first_content,Ranking.get(0).Value);
			setValue(R.id.tv_ranking_second_name,Ranking.get(1).UserName);
			setValue(R.id.tv_ranking_second_content,Ranking.get(1).Value);
			setValue(R.id.tv_ranking_third_name,Ranking.get(2).UserName);
			setValue(R.id.tv_ranking_third_content,Ranking.get(2).Value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Button btn_ranking = (Button) findViewById(R.id.btn_ranking);
		btn_ranking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				if (type == 1032) {
					map.put("RankingByWeek"+UserID, week+"");
					sharedPreferencesUtil.add(map);
					Rl_week_ranking.setVisibility(View.GONE);
				}else{
					// This stores the 1..12 month that the onCreate check compares against.
					// Dismissing the monthly panel then fetches the weekly one if that week is not
					// yet dismissed.
					map.put("RankingByMonth"+UserID, cal.get(Calendar.MONTH) +1+"");
					sharedPreferencesUtil.add(map);
					Rl_week_ranking.setVisibility(View.GONE);
					if (!TextUtils.equals(week+"", week1)) {
						GetEVECoefficientRankingByWeek();
					}
				}	
			}
		});
	}

	public void updateAuditResultCount(int Count) {
		try {
			// Zero or negative counts hide the badge instead of showing a number.
			if (Count > 0) {
				setViewVisibility(R.id.Result_count, View.VISIBLE);
				setValue(R.id.Result_count, Count + "");
			} else {
				setViewVisibility(R.id.Result_count, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The card-scan API is initialised on every result, before any branch.
		OpenApi.instance("YOUR_CAMCARD_APP_KEY");
		if (data!=null&&!TextUtils.isEmpty(data.getStringExtra("error-message"))) {
			MyToast.showshortToast(this, data.getStringExtra("error-message"));
		}		
			if (resultCode == RESULT_OK) {
				// 更新计划列表
				planListFragment.Refresh();
				// 创建名片回调
				if (data != null) {
					// Request 4097 returns a vCard in "result_vcf", which prefills a new customer.
					if(requestCode==4097){
						if (!TextUtils.isEmpty(data.getStringExtra("result_vcf").toString())) {
						Intent intent = new Intent(MainActivity.this,
								NewCustomerActivity.class);
						intent.putExtra("content",
								data.getStringExtra("result_vcf").toString());
						intent.putExtra("from", "GetCard");
						startActivity(intent);
						}
					}
				}
				
			} else if (resultCode == 1) {
				// 更新计划列表
				if (1101 == requestCode) {
					planListFragment.Refresh();
				}else {
					achievementsFragment.mPtrListView.setRefreshing();
				}
			} else if (requestCode == 1116 ) {
				if (data != null) {
				int errorCode = data.getIntExtra("error-code", 200) ;
				String error_Message = data.getStringExtra("error-message") ;
				System.out.println("ddebug error " + errorCode + "," + error_Message);
				showToast(error_Message);
				} 
			  
			} else {
				// All remaining outcomes, such as cancels or unknown codes, recount the pending
				// messages and reload the drawer.
				try {
					GetBacklogMessageCount();
					myFragment.GetBacklogMessageCount();
					getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Only the confirm choice finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出企道EVE？");
			// The confirm label sits on the negative button and cancel on the positive one, so the
			// button roles are swapped relative to their labels.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The CRM_TITLE preferences live only as long as this activity and are wiped when it is
		// destroyed.
		SharedPreferences preferences = getSharedPreferences("CRM_TITLE", MODE_PRIVATE);  
		SharedPreferences.Editor editor = preferences.edit();   
		editor.clear().commit();  
	}
	/**
	 * Unlike setChioceItem, this sends no broadcast itself. A page change still reaches it through
	 * onPageSelected.
	 */
	public void ChangeMain(int position){
		((RadioButton) rg_bottom.getChildAt(position)).setChecked(true);
		vp_main.setCurrentItem(position);
	}
}
