/*
 * Shows the signed-in employee's customers as a paged list, filtered by pipeline stage, customer
 * scope, sort order and an optional name search. Loading happens in two steps: request 535 fetches
 * the stage headers, and only after it returns are the stage radio buttons built and the first
 * request 536 issued. All list reloads go through GetAllCustomers, and both replies come back
 * through finished or failure. The fields processCode, customerStatu, orderByType, page, rows and
 * customerName together hold the current query, and every trigger rereads them. Pull down loads
 * the previous page and pull up loads the next one, replacing the list each time rather than
 * appending to it.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.intsig.openapilib.OpenApi;
import com.intsig.openapilib.OpenApiParams;
import com.fenvoza.crm.adapter.MyCustomerAdapter;
import com.fenvoza.crm.model.GetAppProcessHeadBean;
import com.fenvoza.crm.model.MyCustomerBean;
import com.fenvoza.crm.view.BouncyHScrollView;
import com.fenvoza.crm.view.BouncyHScrollView.ScrollListener;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.people.ClearEditText;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.PageControl;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Registers itself as the HTTP callback (finished/failure) and as the two-way pull listener for
 * the list.
 */
@SuppressLint({ "ShowToast", "ResourceAsColor", "InflateParams" })
public class MyCustomerActivity extends BaseActivity implements OnRequstFinishInterface,OnRefreshListener2<ListView>{

	/** 公共标题栏 ***/
	private TextView title;// 标题
	private LinearLayout title_ll;// 弹出popupwindow区域

	/** popupwindow总的控件 **/
	private PopupWindow popupWindow;
	// Content view of the scope popup; it is inflated again each time the popup opens.
	private View mRootView;

	private RadioGroup radioGroup = null;
	BouncyHScrollView ScrollView;

	// Stage headers from reply 535; null until that reply arrives, and addTextView does nothing
	// while it is null.
	private GetAppProcessHeadBean headBean;
	private String processCode;// 阶段类型
	private String customerStatu = "Private";// 客户搜索状态：Private我的客户，Public公海客客户，Leave离职员工客户，Attention我关注的客户，Share分享给我的客户
	private String orderByType = "NewAdd";// 搜索排列方式：FinalFollow最后跟进，NewAdd最新添加/关注
	private String customerName = "";// 搜索客户名称
	// Mirrors pageControl's current page and is sent as the page parameter; keep the two in step
	// when paging.
	private int page = 1;
	// Page size sent to the server, also used as the divisor when computing the total page count.
	private int rows = 10;

	public PullToRefreshListView mPtrListView;
	private ListView listView;
	// Last parsed page of customers; item clicks index into its customersDisplay list.
	private MyCustomerBean customerBean;
	private MyCustomerAdapter adapter;
	private ClearEditText mClearEditText;
	private MyBroadcastReciver mReceiver;
	private Spinner sp1;
	
	/** 判断左侧f分类 ***/
	private List<String> left_data_list;
	private ArrayAdapter<String> left_adapter;//适配器

	// Tracks the current and total page for pulls; it is replaced with a new instance whenever the
	// query changes.
	private PageControl pageControl;
	// Page step of the pull request in flight: 1 up, -1 down, 0 none.
	private int pullStep = 0;
	// Request code that onActivityResult matches against the card-recognition result.
	private static final int REQUEST_CODE_RECOGNIZE = 0x1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycustomer);
		// initView must run before setData because it assigns sp1, which setData fills.
		initView();
		left_data_list = new ArrayList<String>();
		left_data_list.add("最新增加");
		left_data_list.add("最后跟进");
		setData(left_data_list);
	}

	// Binds views and listeners, starts the stage request, and registers the broadcast receiver
	// that onDestroy later unregisters.
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_bottom);
		
		setViewVisibility(R.id.scanning_rl, View.VISIBLE);
		setViewVisibility(R.id.crm_title_center_iv, View.VISIBLE);
		title = (TextView) findViewById(R.id.crm_title);
		title_ll = (LinearLayout) findViewById(R.id.title_ll);
		sp1 = (Spinner) findViewById(R.id.sp1);
		mClearEditText =(ClearEditText) findViewById(R.id.filter_edit);
		mPtrListView = (PullToRefreshListView) findViewById(R.id.list);
		// BOTH enables pull-down (previous page) and pull-up (next page).
		mPtrListView.setMode(Mode.BOTH);
		mPtrListView.setOnRefreshListener(this);
		listView = mPtrListView.getRefreshableView();
		pageControl = new PageControl();

		title.setText("我的客户");
		title_ll.setOnClickListener(mOnClickListener);
		findViewById(R.id.more).setOnClickListener(mOnClickListener);
		findViewById(R.id.scanning_rl).setOnClickListener(mOnClickListener);
		mClearEditText.setOnEditorActionListener(onEditorActionListener);
		// Only the header request is sent here; the first customer request waits for its reply in
		// addTextView.
		GetAppProcessHead();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Public-pool customers cannot be opened; all other scopes open the customer's
				// detail screen.
				if(!TextUtils.equals("Public", customerStatu)){
					Intent intent = new Intent(MyCustomerActivity.this,
							CustomerDynamicActivity.class);
					// The click position runs one ahead of the customersDisplay index, so one is
					// subtracted (position 1 reads element 0).
					intent.putExtra("CustomerID", customerBean.customersDisplay.get(arg2 - 1).CustomerID);
					startActivity(intent);
				}
			}
		});
		
		// "Success" and "update" reload the current page, while "finish" closes this screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Success");
		intentFilter.addAction("update");
		intentFilter.addAction("finish");
		mReceiver = new MyBroadcastReciver();
		registerReceiver(mReceiver, intentFilter);
		
		// Links the horizontal scroll view with the left and right labels; the orientation
		// callback is left empty.
		ScrollView = (BouncyHScrollView) findViewById(R.id.scrollView);
		TextView left_tv = (TextView) findViewById(R.id.my_left_tv);
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		// 设置滚动联动
		ScrollView.setScrollListener(new ScrollListener() {

			@Override
			public void scrollOritention(int oritention) {
			}
		}, left_tv, right_tv, ScrollView);
	}

	/**
	 * 获取职员所有阶段及其对应客户数量
	 */
	private void GetAppProcessHead() {
		AjaxParams params = new AjaxParams();
		// Reply arrives in finished under code 535.
		HttpUtils.getData(535, this, UrlUtil.getUrl("api/Customer/AppProcessHead", this),
				params, this, true);
	}

	/**
	 * 获取职员所有客户
	 * 
	 * @param processCode
	 *            阶段类型
	 * @param customerStatu
	 *            客户搜索状态：Private我的客户，Public公海客客户，Leave离职员工客户，Attention我关注的客户，Share分享给我的客户
	 * @param orderByType
	 *            搜索排列方式：FinalFollow最后跟进，NewAdd最新添加/关注
	 * @param page
	 *            数据页数
	 * @param rows
	 *            页面数据条数
	 * @param customerName
	 *            搜索的客户名称
	 */
	private void GetAllCustomers(String processCode, String customerStatu, String orderByType, int page, int rows,
			String customerName) {
		AjaxParams params = new AjaxParams();
		params.put("processCode", processCode);
		params.put("customerStatu", customerStatu);
		params.put("orderByType", orderByType);
		// Numbers are sent as strings, for example page 2 becomes "2".
		params.put("page", page + "");
		params.put("rows", rows + "");
		params.put("customerName", customerName);
		// Reply arrives in finished under code 536, or in failure.
		HttpUtils.getData(536, this, UrlUtil.getUrl("api/Customer/GetAllCustomers", this), params,
				this, true);
	}

	private void setAdapter(List<MyCustomerBean.CustomersDisplay> customersDisplay) {
		// Each call creates a new adapter, so the list always shows exactly the page that was last
		// loaded.
		adapter = new MyCustomerAdapter(this, customersDisplay,customerStatu);
		listView.setAdapter(adapter);

	}

	private void setData(List<String> left_data_list){
		
		// Rebuilds the sort spinner's adapter from the given labels; the scope menu calls this
		// again with labels that fit each scope.
		left_adapter = new ArrayAdapter<String>(
				MyCustomerActivity.this, 
				R.layout.spinner_item,left_data_list);
		left_adapter
				.setDropDownViewResource(android.R.layout.simple_list_item_1);
		sp1.setAdapter(left_adapter);
	}
	
	// Runs once stage headers arrive: shows the reminder count, builds one radio button per stage,
	// then loads the first stage and hooks the sort and stage listeners.
	private void addTextView() {
		if(headBean != null){
			setValue(R.id.remind_count, headBean.RemindQuantity);// 提醒个数
			
			for (int i = 0; i < headBean.processes.size(); i++) {
				RadioButton rdbtn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);
				rdbtn.setText(headBean.processes.get(i).Name);// 设置顶部头文件
				// The button id equals its index, which lets onCheckedChanged use checkedId
				// directly as an index into processes.
				rdbtn.setId(i);
				if (i == 0) {
					rdbtn.setChecked(true);
				}
				radioGroup.addView(rdbtn);
			}
			
			// The first stage starts checked, so its code is the first query.
			processCode = headBean.processes.get(0).Code;// 阶段类型
			GetAllCustomers(processCode, customerStatu, orderByType, page, rows, customerName);
			
			sp1.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					// Only the exact label "最后跟进" selects FinalFollow; every other label, such as
					// "最新关注", maps to NewAdd.
					if(TextUtils.equals("最后跟进", left_data_list.get(position).toString())){
						orderByType = "FinalFollow";
					}else{
						orderByType = "NewAdd";
					}
					// Any change to the query restarts paging from page 1 with a new PageControl.
					page = 1;
					pageControl = new PageControl();
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, customerName);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					page = 1;
					pageControl = new PageControl();
					// Looks up the checked stage's code by its index, for example checkedId 2
					// reads processes.get(2).Code.
					processCode = headBean.processes.get(checkedId).Code;
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, customerName);
				}
			});
		}
	}
	
	// Steps back one page when past page 1, and sets pullStep to -1 so that failure can undo the
	// step; on page 1 it just reloads.
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(pageControl.getPage() > 1){
			pageControl.reducePage();
			pullStep = -1;
			page = pageControl.getPage();
			GetAllCustomers(processCode, customerStatu, orderByType, page, rows, customerName);
		}else if(pageControl.getPage() ==1){
			// The page-1 reload leaves pullStep at 0, so a failed reload moves nothing.
			GetAllCustomers(processCode, customerStatu, orderByType, pageControl.getPage(), rows, customerName);
		}
	}
	
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances while pages remain, for example from 2 to 3 when the total is 3; pullStep 1
		// marks the step for failure to undo.
		if(pageControl.getPage() < pageControl.getTotalPage()){
			pageControl.plusPage();
			pullStep = 1;
			page = pageControl.getPage();
			GetAllCustomers(processCode, customerStatu, orderByType, page, rows, customerName);
		}else{
			// On the last page no request is sent; after 500 ms the pull indicator is ended and a
			// no-more-data toast is shown.
			mPtrListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPtrListView.onRefreshComplete();
					Toast.makeText(MyCustomerActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
				}
			}, 500);
		}
	}
	
	// Handles the title area, the scan and add buttons, and the five scope entries inside the
	// popup.
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Spinner sp1 = (Spinner) findViewById(R.id.sp1);
			ImageView sp_iv = (ImageView) findViewById(R.id.sp_iv);
			switch (v.getId()) {
				case R.id.title_ll:
					initPopWindow(v);
					break;
				// Card scanning needs the recognizer app installed and supporting the open API;
				// its result returns to onActivityResult.
				case R.id.scanning_rl: // 扫名片
					if (openApi.isCamCardInstalled(MyCustomerActivity.this)) {// 判断安装了名片全能王
						if (openApi.isExistAppSupportOpenApi(MyCustomerActivity.this)) {
							openApi.recognizeCardByCapture(MyCustomerActivity.this, REQUEST_CODE_RECOGNIZE, params);
						} else {
							Toast.makeText(MyCustomerActivity.this, "No app support openapi", Toast.LENGTH_LONG).show();
							System.out.println("camcard download link:" + openApi.getDownloadLink());
						}
					}else{
						Toast.makeText(MyCustomerActivity.this, "请安装名片全能王", Toast.LENGTH_SHORT).show();
						System.out.println("camcard download link:" + openApi.getDownloadLink());
					}
					break;
				case R.id.more: // 添加客户
					Intent intent2 = new Intent(MyCustomerActivity.this, NewCustomerActivity.class);
					intent2.putExtra("from", "NewCustomer");
					startActivity(intent2);
					break;
				// Each scope entry sets the title and customerStatu, clears the search box,
				// restarts at page 1 and loads with an empty name, then dismisses the popup.
				case R.id.my_customer: // 我的客户
					title.setText("我的客户");
					setViewVisibility(R.id.crm_title_right_iv2, View.VISIBLE);
					setViewVisibility(R.id.scanning_rl, View.VISIBLE);
					mClearEditText.setText("");
					customerStatu = "Private";
					page = 1;
					pageControl = new PageControl();
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, "");
					if (sp1.getVisibility() == View.GONE) {
						sp1.setVisibility(View.VISIBLE);
					}
					if (sp_iv.getVisibility() == View.GONE) {
						sp_iv.setVisibility(View.VISIBLE);
					}
					if(findViewById(R.id.title_rl).getVisibility() == View.GONE){
						setViewVisibility(R.id.title_rl, View.VISIBLE);
					}
					
					// Resets the sort labels so that the first label fits this scope.
					left_data_list = new ArrayList<String>();
					left_data_list.add("最新新增");
					left_data_list.add("最后跟进");
					setData(left_data_list);
					
					popupWindow.dismiss();
					break;
				// The public pool hides the scan button and leaves the sort labels unchanged.
				case R.id.public_customer: // 公海客户
					title.setText("公海客户");
					setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
					setViewVisibility(R.id.scanning_rl, View.GONE);
					customerStatu = "Public";
					mClearEditText.setText("");
					page = 1;
					pageControl = new PageControl();
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, "");
					if (sp1.getVisibility() == View.GONE) {
						sp1.setVisibility(View.VISIBLE);
					}
					if (sp_iv.getVisibility() == View.GONE) {
						sp_iv.setVisibility(View.VISIBLE);
					}
					if(findViewById(R.id.title_rl).getVisibility() == View.GONE){
						setViewVisibility(R.id.title_rl, View.VISIBLE);
					}
					
					popupWindow.dismiss();
					break;
				case R.id.myattention_customer: // 我关注的客户
					title.setText("我关注的客户");
					setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
					setViewVisibility(R.id.scanning_rl, View.GONE);
					customerStatu = "Attention";
					mClearEditText.setText("");
					page = 1;
					pageControl = new PageControl();
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, "");
					if (sp1.getVisibility() == View.GONE) {
						sp1.setVisibility(View.VISIBLE);
					}
					if (sp_iv.getVisibility() == View.GONE) {
						sp_iv.setVisibility(View.VISIBLE);
					}
					if(findViewById(R.id.title_rl).getVisibility() == View.GONE){
						setViewVisibility(R.id.title_rl, View.VISIBLE);
					}
					
					left_data_list = new ArrayList<String>();
					left_data_list.add("最新关注");
					left_data_list.add("最后跟进");
					setData(left_data_list);
					
					popupWindow.dismiss();
					break;
				case R.id.share_customer: // 分享给我的客户
					title.setText("分享给我的客户");
					setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
					setViewVisibility(R.id.scanning_rl, View.GONE);
					customerStatu = "Share";
					mClearEditText.setText("");
					page = 1;
					pageControl = new PageControl();
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, "");
					if (sp1.getVisibility() == View.GONE) {
						sp1.setVisibility(View.VISIBLE);
					}
					if (sp_iv.getVisibility() == View.GONE) {
						sp_iv.setVisibility(View.VISIBLE);
					}
					if(findViewById(R.id.title_rl).getVisibility() == View.GONE){
						setViewVisibility(R.id.title_rl, View.VISIBLE);
					}
					
					left_data_list = new ArrayList<String>();
					left_data_list.add("最新分享");
					left_data_list.add("最后跟进");
					setData(left_data_list);
					
					popupWindow.dismiss();
					break;
				// Customers of staff who have left get no sort choice: the spinner and its icon
				// are hidden.
				case R.id.quit_customer: // 离职员工的客户
					title.setText("离职员工客户");
					setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
					setViewVisibility(R.id.scanning_rl, View.GONE);
					customerStatu = "Leave";
					mClearEditText.setText("");
					page = 1;
					pageControl = new PageControl();
					GetAllCustomers(processCode, customerStatu, orderByType, page, rows, "");
					if (sp1.getVisibility() == View.VISIBLE) {
						sp1.setVisibility(View.GONE);
					}
					if (sp_iv.getVisibility() == View.VISIBLE) {
						sp_iv.setVisibility(View.GONE);
					}
					if(findViewById(R.id.title_rl).getVisibility() == View.GONE){
						setViewVisibility(R.id.title_rl, View.VISIBLE);
					}
					
					popupWindow.dismiss();
					break;
				default:
					break;
			}
		}
	};
	
	// Builds a new popup on each open and wires its five entries to mOnClickListener, which
	// dismisses it.
	private void initPopWindow(View v) {
		mRootView = this.getLayoutInflater().inflate(R.layout.popupwindow_mycustomer_title, null);
		mRootView.findViewById(R.id.my_customer).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.public_customer).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.myattention_customer).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.share_customer).setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.quit_customer).setOnClickListener(mOnClickListener);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(mRootView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A transparent background drawable is set alongside outside-touchable, so touches outside
		// the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.HomeGridActionAnim);
		// Y offset is one and a half title heights plus 10; with a height of 40 that is 40 + 20 +
		// 10 = 70.
		popupWindow.showAtLocation(v, Gravity.TOP, 0, title.getHeight() + title.getHeight() / 2 + 10);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result with data is used; a vCard found in result_vcf is passed on to
		// the new-customer screen with from set to "GetCard".
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_RECOGNIZE) {
				if (!TextUtils.isEmpty(data.getStringExtra("result_vcf").toString())) {
					Intent intent2 = new Intent(this, NewCustomerActivity.class);
					intent2.putExtra("content", data.getStringExtra("result_vcf").toString());
					intent2.putExtra("from", "GetCard");
					startActivity(intent2);
				}
			}
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		// The request code tells which call replied: 535 for stage headers, 536 for a customer
		// page.
		switch (requestCode) {
			case 535:// 获取职员所有阶段及其对应客户数量
				headBean = JSON.parseObject(result, GetAppProcessHeadBean.class);
				addTextView();
				break;
			case 536:// 获取职员所有客户
				// The pull has succeeded, so there is no page step left to undo.
				pullStep = 0;
				customerBean = JSON.parseObject(result, MyCustomerBean.class);// 获取职员所有客户
				if (customerBean != null) {
					mPtrListView.onRefreshComplete();
					// Replaces the list with this page only.
					setAdapter(customerBean.customersDisplay);
					// Total pages is the ceiling of CustomerTotal / rows: 25 customers give 2 + 1
					// = 3 pages, while 10 or fewer (including 0) give 1.
					if (customerBean.CustomerTotal > 0 && customerBean.CustomerTotal > rows) {
						pageControl.setTotalPage(customerBean.CustomerTotal / rows
								+ (customerBean.CustomerTotal % rows > 0 ? 1 : 0));
					} else {
						pageControl.setTotalPage(1);
					}
				}
				break;
		}
	}

	@Override
	public void failure() {
		// Ends any pull indicator even when the request was not a pull.
		mPtrListView.onRefreshComplete();
		// A failed pull leaves the page where it was before the pull.
		if (pullStep != 0) {
			// Reverses the step taken before the request: a failed pull up from 2 to 3 goes back
			// to 2.
			if (pullStep > 0) {
				pageControl.reducePage();
			} else {
				pageControl.plusPage();
			}
			page = pageControl.getPage();
			pullStep = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		unregisterReceiver(mReceiver);
	}

	// Card-recognition client used by the scan button.
	OpenApi openApi = OpenApi.instance("YOUR_CAMCARD_APP_KEY");

	// Recognition options: the default empty language setting, with the cropped image returned and
	// the card saved.
	OpenApiParams params = new OpenApiParams() {
		{
			setRecognizeLanguage("");
			setReturnCropImage(true);
			setSaveCard(true);
		}
	};
	
	// Inner receiver, so it reads the activity's current query fields when a broadcast arrives.
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Reloads the same page and filters but with an empty name.
			if(action.equals("Success") || action.equals("update")){
				GetAllCustomers(processCode, customerStatu, orderByType, page, rows, "");
			}else if(action.equals("finish")){
				finish();
			}
		}
	}
	
	OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a search, from page 1.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				page = 1;
				pageControl = new PageControl();
				String searchName = mClearEditText.getText().toString().trim();
				// Removes all spaces after trimming, for example " 张 三 " becomes "张三".
				customerName = searchName.replaceAll(" ", "");
				GetAllCustomers(processCode, customerStatu, orderByType, page, rows, customerName);
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs.
			return false;
		}
	};
	
}
