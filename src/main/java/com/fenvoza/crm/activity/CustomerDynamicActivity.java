/*
 * Shows one customer's activity screen: it reads CustomerID and ProcessCode from the launching
 * intent, requests the customer's details (request 538) and, once they arrive in finished(),
 * renders the name, the reminder badge and a strip of process titles before requesting the
 * activity list (539) for the current ProcessCode. Text typed with the IME send action and
 * uploaded voice recordings are posted as request 507, and a "200" reply reloads the list.
 * customerDynamicbean and ProcessCode are shared state: the title strip, both popups and the posts
 * read them, so those paths expect the details response to have been handled first. A registered
 * broadcast receiver reloads the details, recounts reminders or closes the screen.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.mp3encodedemo.RecordButton;
import com.example.mp3encodedemo.RecordButton.RecordListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvoza.crm.adapter.CustomerDynamicListAdapter;
import com.fenvoza.crm.adapter.CustomerdynamicAdapter;
import com.fenvoza.crm.adapter.ViewPager_GridView_Adapter;
import com.fenvoza.crm.model.CustomerDynamicBean;
import com.fenvoza.crm.model.CustomerDynamicBean.ProcessToSkillMessage;
import com.fenvoza.crm.model.CustomerDynamicListBean;
import com.fenvoza.crm.model.FollowRemind;
import com.fenvoza.crm.model.GridViewBean;
import com.fenvoza.crm.model.MessageBean;
import com.fenvoza.crm.model.SaveProcessSkillFormResultBean;
import com.fenvoza.crm.model.VoiceBean;
import com.fenvoza.crm.view.BouncyHScrollView;
import com.fenvoza.crm.view.BouncyHScrollView.ScrollListener;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.face.FaceConversionUtil;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.utils.DialogUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesModelUtil;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 客户动态页面
 */
@SuppressLint({ "ShowToast", "InflateParams" })
public class CustomerDynamicActivity extends BaseActivity implements
		OnClickListener, RecordListener, OnRequstFinishInterface,OnRefreshListener2<ListView> {
	// Pull-to-refresh wrapper; the adapter goes on the inner ListView kept in listView.
	public PullToRefreshListView mPtrListView;
	private CustomerDynamicListAdapter adapter;
	private RelativeLayout voice,rl;
	private EditText edit;
	private RelativeLayout rl_left;
	private ImageView right;
	private ListView listView;
	// Last parsed response of the activity-list request (539).
	private List<CustomerDynamicListBean> dynamicListBean;// 动态数据
	private TextView name, crm_title;// 客户名字
	private View mRootView;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private Intent intent;
	private PopupWindow popupWindow;
	// Filled by the details response (538) and null before it; the title strip, menus and skill
	// grid all read it.
	private CustomerDynamicBean customerDynamicbean = null;
	private LinearLayout txt_ll;
	private MyBroadcastReciver mReceiver;
	private RecordButton btn_volume;
	// Parsed from a string extra in onCreate and stays 0 when there is no intent; several menu
	// actions only attach it when it is non-zero.
	private int CustomerID;
	// Starts from the intent, is overwritten by addTextView with the code of the checked process,
	// and is sent with list queries and saved posts.
	private String ProcessCode;
	private LinearLayout ll_ivcontent;// 图片（小点）的布局
	private ViewPager viewPager;// 用来放置图片的ViewPager
	private ImageView[] dots;// 小圆圈
	// Page of the skill grid currently shown; the grid click handler multiplies it by
	// pageItemCount to find the item in list.
	private int currentIndex;// 当前图片的索引号
	// Skill entries flattened from all processes by initDots; each grid page shows a slice of it.
	private List<GridViewBean> list; 
	WindowManager mWindowManager;
	// 小标题滚动条
	BouncyHScrollView ScrollView;
	// When true, addTextView re-colours titles by their IsContract flag; title clicks set it and
	// most navigation handlers clear it.
	boolean IsClickTitle = false;
	 private View menuView;
	private List<View> list_Views;// Tab页面列表
	// Number of grid pages, computed in initDots and read by setAdapter and setCurDot.
	private int viewPager_size;
	private IWXAPI api;
	  // Fires only for the send action; blank or whitespace-only input shows a toast, otherwise
	  // the untrimmed text is posted. Returning false leaves the event to the default handling.
	  OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId,  
		            KeyEvent event) {  
		        if (actionId == EditorInfo.IME_ACTION_SEND) {  
		        	if(!TextUtils.isEmpty(edit.getText().toString().trim())){
		        		SaveVoiceAndText(edit.getText().toString(),"","TEXT");
		        	}else{
		        		showToast("输入内容为空");
		        	}
		        }  
		        return false;  
		    }  
		};
	// Items per grid page; initDots resets it to 6 before paging.
	private int pageItemCount = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Creates and registers the WeChat API handle with the same app id string.
	    api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", false);
	    api.registerApp("WX_APP_ID");
		setContentView(R.layout.activity_customer_dynamic);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		intent = getIntent();
		if (intent != null) {
			// Integer.parseInt throws NumberFormatException when the extra is absent or not
			// numeric, so callers must pass CustomerID as a numeric string.
			CustomerID = Integer.parseInt(intent.getStringExtra("CustomerID"));
			ProcessCode =intent.getStringExtra("ProcessCode") ;
		}
		// Views must be bound before the details request, because its handler writes into name and
		// txt_ll.
		initView();
		getCustomerDetails();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Binds the views, wires click and editor listeners, sets up the pull-to-refresh list and
	// registers the broadcast receiver, which onDestroy unregisters.
	private void initView() {
		txt_ll = (LinearLayout) findViewById(R.id.txt_ll);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		right = (ImageView) findViewById(R.id.right);
		edit = (EditText) findViewById(R.id.edit);
		voice = (RelativeLayout) findViewById(R.id.voice);
		rl =(RelativeLayout) findViewById(R.id.rl);
		name = (TextView) findViewById(R.id.name);
		crm_title = (TextView) findViewById(R.id.crm_title);
		// The second title icon is hidden; the "more" image button is shown in its place.
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		ImageButton btn_right = (ImageButton) findViewById(R.id.imgbtn_right);
		btn_right.setImageResource(R.drawable.more_ex);
		btn_right.setVisibility(View.VISIBLE);
		crm_title.setText("客户动态");
		btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		// This activity receives the record button's callbacks, including the upload result that
		// becomes a voice post.
		btn_volume.setRecordListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.message).setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		rl_left.setOnClickListener(this);
		right.setOnClickListener(this);
		edit.setOnEditorActionListener(onEditorActionListener);
		mPtrListView = (PullToRefreshListView) findViewById(R.id.list);
		 //设置Mode为上拉和下拉刷新
		mPtrListView.setMode(Mode.BOTH);
		mPtrListView.setOnRefreshListener(this);
		// The refreshable ListView inside the wrapper is what setAdapter(List) fills.
		listView = mPtrListView.getRefreshableView(); 
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		// Actions the receiver reacts to; "GoToNextProcess" is registered but has no branch in
		// onReceive, so it is ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("OK");
		intentFilter.addAction("RefreshDynamic");
		intentFilter.addAction("FollowRemind");
		intentFilter.addAction("GoToNextProcess");
		intentFilter.addAction("update");
		intentFilter.addAction("finish");
		mReceiver = new MyBroadcastReciver();
		registerReceiver(mReceiver, intentFilter);
		// 标题滑动
		ScrollView = (BouncyHScrollView) findViewById(R.id.scrollView);
		TextView left_tv=(TextView)findViewById(R.id.left_tv);
		TextView right_tv=(TextView)findViewById(R.id.right_tv);
		// The scroll callback is empty; the two edge labels and the view itself are passed along
		// with it.
		ScrollView.setScrollListener(new ScrollListener() {
			public void scrollOritention(int oritention) {
			}
		},left_tv,right_tv,ScrollView);
		
	}
	
	

	// 获取客户基本信息
	private void getCustomerDetails() {
		// Asks for the customer's details; the reply comes back to finished() under code 538.
		AjaxParams params = new AjaxParams();
		params.put("customerID", CustomerID + "");
		// 获取客户动态信息
		HttpUtils.getData(538, this,
				UrlUtil.getUrl("api/Customer/Activity/Details", this), params,
				this,true);
	}
	// 获取客户轨迹
	private void getCustomerList(String ProcessCode) {
		// Asks for the activity list filtered by process; an empty code is sent as is. The reply
		// comes back under code 539.
		AjaxParams params = new AjaxParams();
		params.put("customerID", CustomerID + "");
		params.put("processCode", ProcessCode);
		// 获取客户动态列表
		HttpUtils.getData(539, this,
				UrlUtil.getUrl("api/CustomerActivity", this), params, this,true);
	}

	// 关注或取消关注
	public void AttentionCustomer(int CustomerID, boolean showLoading) {
		// The CustomerID parameter shadows the field. The endpoint follows the loaded bean's
		// AttentionStatus: 2 follows the customer and 1 cancels. A "200" reply reloads the details
		// so that the attention label is redrawn.
		String url = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("CustomerID", CustomerID + "");
		params.addHeader("token", EveApplication.getToken_2(this));
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		if (showLoading) {
			DialogUtils.showLoading(this);
		}
		if (customerDynamicbean.AttentionStatus == 2) {// 关注
			url = UrlUtil.getUrl("api/Customer/AttentionCustomer", this);
		} else if (customerDynamicbean.AttentionStatus == 1) {// 取消关注
			url = UrlUtil.getUrl("api/Customer/Important/Cancel", this);
		}
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading dialog is hidden on both success and failure, whether or not
						// it was shown.
						DialogUtils.hideLoading();
						MessageBean bean = JSON.parseObject(
								responseInfo.result, MessageBean.class);
						 showToast(bean.Message);
						if(TextUtils.equals("200", bean.Code)){
							//刷新客户信息，改变恢复更改关注的状态
							getCustomerDetails();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.hideLoading();
						Toast.makeText(
								CustomerDynamicActivity.this,
								error.getExceptionCode() + msg,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 得到提醒数据
	private void setRemindData() {
		// Counts the stored reminders saved under the current UserName that belong to this
		// customer, are not yet due and are not processed. With three such reminders, one already
		// due and one processed, the badge shows 1.
		SharedPreferencesModelUtil sharedPreferencesModelUtil = new SharedPreferencesModelUtil(
				this);
		List<FollowRemind> followReminds = sharedPreferencesModelUtil
				.get(FollowRemind.class, sharedPreferencesUtil.get("UserName"));
		int remindCount = 0;
		for (FollowRemind followRemind : followReminds) {
			if (followRemind.CustomerID == CustomerID
					&& !new Date().after(followRemind.ReminderTime)
					&& !followRemind.IsProcess) {
				remindCount++;
			}
		}
		// The badge is shown only for followed customers, and it is shown with 0 as well.
		if(customerDynamicbean!=null&&!TextUtils.equals("0", customerDynamicbean.IsFollow)){
			setValue(R.id.remind_count, remindCount);
			setViewVisibility(R.id.remind_count, View.VISIBLE);	
		}
	
	}
/***
 * 流程标题
 */
	private void addTextView() {
        // Rebuilds the process title strip from companyProcess, one inflated view per process. For
        // an unfollowed customer (IsFollow "0") it also hides the action buttons and shows the
        // attention toggle and a "资料" title button.
        if(txt_ll!=null){
        	txt_ll.removeAllViews();
        }
		if(customerDynamicbean!=null){
			if (TextUtils.equals("0", customerDynamicbean.IsFollow)) {
				//未跟进：隐藏操作按钮，显示关注和资料
				findViewById(R.id.attention).setVisibility(View.VISIBLE);
				findViewById(R.id.attention).setOnClickListener(this);
				findViewById(R.id.remind_count).setVisibility(View.GONE);
				findViewById(R.id.remind).setVisibility(View.GONE);
				findViewById(R.id.mail).setVisibility(View.GONE);
				findViewById(R.id.weixin).setVisibility(View.GONE);
				findViewById(R.id.message).setVisibility(View.GONE);
				findViewById(R.id.call).setVisibility(View.GONE);
				findViewById(R.id.right).setVisibility(View.GONE);
				// The label follows AttentionStatus; other values leave the current text in place.
				if (customerDynamicbean.AttentionStatus == 1) {
					setValue(R.id.attention, "已关注");
				} else if (customerDynamicbean.AttentionStatus == 2) {
					setValue(R.id.attention, "关注");
				}
				setViewVisibility(R.id.imgbtn_right, View.GONE);
				setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
				setValue(R.id.crm_title_right_tv, "资料");
				findViewById(R.id.crm_title_right_tv).setBackgroundResource(
						R.drawable.edittextview_border_white);
				findViewById(R.id.crm_title_right_tv).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								IsClickTitle =false;
								Intent intent = new Intent(
										CustomerDynamicActivity.this,
										NewCustomerActivity.class);
								if (CustomerID != 0) {
									intent.putExtra("CustomerID", CustomerID);
									intent.putExtra("from", "Details");
									intent.putExtra("IsFollow", customerDynamicbean.IsFollow);
								}
								startActivity(intent);
							}
						});
			}
			// Each title gets grey styling, or blue, underlined and with a location icon when its
			// process is Checked.
			for (int i = 0; i < customerDynamicbean.companyProcess.size(); i++) {
				LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.textview_customerdynamic, null)
						.findViewById(R.id.ll_customerdynamic);
				final TextView title = (TextView) layout.findViewById(R.id.tv_title);
				txt_ll.addView(layout);
				title.setGravity(Gravity.CENTER);
				title.setCompoundDrawablePadding(20);
				title.setText(customerDynamicbean.companyProcess.get(i).Name);
				if (customerDynamicbean.companyProcess.get(i).Checked) {
					title.setTextColor(getResources().getColor(R.color.title_bg));
					title.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bottom_buleline));
					Drawable drawable = getResources().getDrawable(
							R.drawable.crmlocation);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					title.setCompoundDrawables(null, drawable, null, null);
					title.setPadding(40, 0, 40, 27);
					// The checked process's code becomes the field ProcessCode, which the 538
					// handler then uses for the list query.
					ProcessCode = customerDynamicbean.companyProcess.get(i).Code;
				} else {
					title.setCompoundDrawables(null, null, null, null);
					title.setPadding(40, 32, 40, 28);
					title.setTextColor(Color.parseColor("#808080"));
				}
				// After a title tap, IsContract overrides the colours: the tapped title shows blue
				// and underlined, and every other title shows grey with no background. Padding
				// still depends on Checked, so the icon row keeps its position.
				if(IsClickTitle){
					//判断某个文字是否被点过
					if (customerDynamicbean.companyProcess.get(i).IsContract) {
						title.setTextColor(getResources().getColor(R.color.title_bg));
						title.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bottom_buleline));
						if(customerDynamicbean.companyProcess.get(i).Checked){
							title.setPadding(40, 0, 40, 27);
						}else{
							title.setPadding(40, 32, 40, 28);
						}
					} else {
						if(customerDynamicbean.companyProcess.get(i).Checked){
							title.setPadding(40, 0, 40, 27);
						}else{
							title.setPadding(40, 32, 40, 28);
						}
						title.setTextColor(Color.parseColor("#808080"));
						title.setBackgroundDrawable(null);
					}
				}
				// The index is stored as a tag so that the shared click handler can find the
				// process.
				title.setTag(i);
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int i = (Integer) v.getTag();
						setTitleBackground(i, customerDynamicbean.companyProcess.get(i).Code,title);
					}
				});
				
			}
		}
		
	}
	// Toggles the filter on a tapped title, choosing the branch by comparing its current text
	// color with #168afe and #808080; a title in any other color does nothing. The ProcessCode
	// parameter shadows the field, so the field keeps the checked process's code. For example,
	// tapping grey title B marks only B as IsContract, asks for B's list and redraws the strip;
	// tapping it again when it is #168afe clears every flag and asks for the list with an empty
	// code.
	private void setTitleBackground(int position,String ProcessCode,TextView title){
		IsClickTitle = true;
		for (int i = 0; i < customerDynamicbean.companyProcess.size(); i++) {
			//判断点击的标题
			if (position == i) {
				// The outer loop acts only at position == i, so exactly one toggle runs for each
				// tap.
				if (title.getCurrentTextColor() == Color.parseColor("#168afe")) {
					title.setTextColor(Color.parseColor("#808080"));
					for (int k = 0; k < customerDynamicbean.companyProcess.size(); k++) {
						if(TextUtils.equals(ProcessCode, customerDynamicbean.companyProcess.get(k).Code)){
							customerDynamicbean.companyProcess.get(k).IsContract=false;
							ProcessCode="";
							getCustomerList(ProcessCode);
						}else{
							customerDynamicbean.companyProcess.get(k).IsContract=false;
						}
					}
					// Redraws the strip while IsClickTitle is true, so IsContract styling applies.
					addTextView();
				} else if (title.getCurrentTextColor() == Color.parseColor("#808080")) {
					title.setTextColor(getResources().getColor(R.color.title_bg));
					for (int k = 0; k < customerDynamicbean.companyProcess.size(); k++) {
						if(TextUtils.equals(ProcessCode, customerDynamicbean.companyProcess.get(k).Code)){
							customerDynamicbean.companyProcess.get(k).IsContract=true;
							ProcessCode = customerDynamicbean.companyProcess.get(k).Code;
							getCustomerList(ProcessCode);
						}else{
							customerDynamicbean.companyProcess.get(k).IsContract=false;
						}
					}
					addTextView();
				}
			
			}
			
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Opens the skill grid popup above the input bar.
		case R.id.right:
			initPopWindow(view);
			break;
			
		case R.id.attention:
			//关注
			IsClickTitle =false;
			AttentionCustomer(CustomerID,true);
			break;	
		case R.id.remind:
			//跟进提醒
			IsClickTitle =false;
			Intent remindIntent = new Intent(this,CustomerFollowRemindActivity.class);
			remindIntent.putExtra("CustomerID", CustomerID);
			startActivity(remindIntent);
			break;
		case R.id.mail:
			IsClickTitle =false;
			Intent mailIntent = new Intent(this, ContactsActivity.class);
			mailIntent.putExtra("CustomerID", CustomerID);
			mailIntent.putExtra("type", "mail");
			startActivity(mailIntent);
			break;
		case R.id.weixin:
			IsClickTitle =false;
			Intent weixinIntent= new Intent(this,SkillActivity.class);
			weixinIntent.putExtra("CustomerID", CustomerID);
			weixinIntent.putExtra("name", customerDynamicbean.CustomerName);
			weixinIntent.putExtra("title", "发送微信");
			startActivity(weixinIntent);
			break;
		case R.id.message:
			IsClickTitle =false;
			Intent intent = new Intent(this, ContactsActivity.class);
			intent.putExtra("CustomerID", CustomerID);
			intent.putExtra("type", "message");
			startActivity(intent);
			break;
		case R.id.call:
			IsClickTitle =false;
			Intent intent2= new Intent(this, ContactsActivity.class);
			intent2.putExtra("CustomerID", CustomerID);
			intent2.putExtra("type", "call");
			startActivity(intent2);
			break;
		// Swaps between the text field and the voice button, along with their left icons; the
		// keyboard mode is read from the field's visibility.
		case R.id.rl_left:
			if (edit.getVisibility() == View.VISIBLE) {
				edit.setVisibility(View.GONE);
				voice.setVisibility(View.VISIBLE);
				findViewById(R.id.left).setVisibility(View.GONE);
				findViewById(R.id.left2).setVisibility(View.VISIBLE);
			} else if (voice.getVisibility() == View.VISIBLE) {
				voice.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				findViewById(R.id.left).setVisibility(View.VISIBLE);
				findViewById(R.id.left2).setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_left :
			finish();
			break;
		case R.id.imgbtn_right:
				MenuPopWindow(view);
			break;
		}
	}

	/**
	 * 右边的按钮
	 * @param v
	 */
	private void MenuPopWindow(View v) {
            // Opens a full-screen-width menu at the bottom and dims the window to alpha 0.4; the
            // dismiss listener restores it to 1. The popupWindow field is shared with
            // initPopWindow and holds whichever popup opened last.
            menuView = getLayoutInflater().inflate(
                    R.layout.popuwindow_customerdynamic_menu, null);
            WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	        popupWindow=new PopupWindow(menuView,mWindowManager.getDefaultDisplay().getWidth()
             , LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setAnimationStyle(R.style.HomeGridActionAnim);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            popupWindow.setFocusable(true);
            // 设置点击popupwindow外屏幕其它地方消失
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
            
        });
        /**
         * 未跟进时隐藏部分菜单
         */
        if(TextUtils.equals("0", customerDynamicbean.IsFollow)){
        	menuView.findViewById(R.id.giveup_tv).setVisibility(View.GONE);
        	menuView.findViewById(R.id.receivables).setVisibility(View.GONE);
        	menuView.findViewById(R.id.intentionproduct_tv).setVisibility(View.GONE);
        	menuView.findViewById(R.id.share_tv).setVisibility(View.GONE);
        	menuView.findViewById(R.id.tvCustomertransfer).setVisibility(View.GONE);
        	menuView.findViewById(R.id.tvNext).setVisibility(View.GONE);
        }
        /**
         * 放弃客户
         */
    	menuView.findViewById(R.id.giveup_tv).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	        	Intent intent  =new Intent(CustomerDynamicActivity.this,GiveUpCustomerActivity.class);
	        	if(CustomerID!=0){
					intent.putExtra("CustomerID", CustomerID);	
	        	}
	        	startActivity(intent);
	        	popupWindow.dismiss();
	    	}
	    });
        /**
         * 客户资料
         */
        menuView.findViewById(R.id.data_tv).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		IsClickTitle =false;
				Intent intent = new Intent(CustomerDynamicActivity.this,NewCustomerActivity.class);
				if(CustomerID!=0){
					intent.putExtra("CustomerID", CustomerID);
					intent.putExtra("from", "Details");	
					intent.putExtra("IsFollow", customerDynamicbean.IsFollow);
				}
		    	startActivity(intent);	    	
		    	popupWindow.dismiss();
	    	}
	    });
        /**
         * 回款
         */
       menuView.findViewById(R.id.receivables).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		IsClickTitle =false;
	        	Intent intent  =new Intent(CustomerDynamicActivity.this,ReceivablesActivity.class);
	        	intent.putExtra("CustomerName", customerDynamicbean.CustomerName);
	        	if(CustomerID!=0){
					intent.putExtra("CustomerID", CustomerID);	
	        	}
	        	startActivity(intent);
	        	popupWindow.dismiss();
	        }
	    });
        /**
         * 意向产品
         */
       menuView.findViewById(R.id.intentionproduct_tv).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		IsClickTitle =false;
	        	Intent intent  =new Intent(CustomerDynamicActivity.this,IntentionProductActivity.class);
	        	if(CustomerID!=0){
					intent.putExtra("CustomerID", CustomerID);	
	        	}
	        	startActivity(intent);
	        	popupWindow.dismiss();
	        }
	    });
        /**
         * 客户分享
         */
       menuView.findViewById(R.id.share_tv).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		IsClickTitle =false;
	        	Intent intent  =new Intent(CustomerDynamicActivity.this,CustomerShareByCustomerIDActivity.class);
	        	if(CustomerID!=0){
					intent.putExtra("CustomerID", CustomerID);	
	        	}
	        	startActivity(intent);
	        	popupWindow.dismiss();
	        }
	    });
        /**
         * 客户转交
         */
       menuView.findViewById(R.id.tvCustomertransfer).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		IsClickTitle =false;
	        	Intent intent  =new Intent(CustomerDynamicActivity.this,TransferActivity.class);
	        	if(CustomerID!=0){
					intent.putExtra("CustomerID", CustomerID);	
	        	}
	        	startActivity(intent);
	        	popupWindow.dismiss();
	        }
	    });
        /**
         * 推送客户到下一个节点
         */
       menuView.findViewById(R.id.tvNext).setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		IsClickTitle =false;
	        	Intent intent  =new Intent(CustomerDynamicActivity.this,PushToNextActivity.class);
	        	if(CustomerID!=0){
	        		// The field ProcessCode is passed here, which is the checked process from the
	        		// last details load.
	        		intent.putExtra("ProcessCode", ProcessCode);	
					intent.putExtra("CustomerID", CustomerID);	
	        	}
	        	startActivity(intent);
	        	popupWindow.dismiss();
	        }
	    });
	}
	
	// Builds the skill grid popup: full screen width and half that as height, shown at the bottom
	// and raised by rl's height. initDots must run before setAdapter because it fills list and
	// computes viewPager_size.
	private void initPopWindow(View v) {
		mRootView = getLayoutInflater().inflate(R.layout.popwindow_customerdynamic, null);
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(mRootView,
				mWindowManager.getDefaultDisplay().getWidth(),mWindowManager.getDefaultDisplay().getWidth()/2);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.HomeGridActionAnim);
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0,rl.getHeight());
		popupWindow.setFocusable(true);
		// 设置点击popupwindow外屏幕其它地方消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}

		});
		viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
		ll_ivcontent = (LinearLayout) mRootView.findViewById(R.id.ll_ivcontent);	
		initDots();
		setAdapter();
	}
	private void setAdapter(){
		// 存放作为Tab页面的View集合
		list_Views = new ArrayList<View>();
		// 将Tab页面添加到ViewList中
		for (int i = 0; i < viewPager_size; i++) {
			list_Views.add(getViewPagerItem(i));
		}
		// 放入适配器
		viewPager.setAdapter(new ViewPager_GridView_Adapter(list_Views));
	}
	// 初始化小圆点
	private void initDots() {
		 // Flattens the skill messages of every process, skipping the first four of each. A
		 // message with IsDefault true still adds an empty GridViewBean, so positions stay
		 // aligned.
		 pageItemCount = 6;
		 list = new ArrayList<GridViewBean>();
		 for(int i=0;i<customerDynamicbean.processToSkillMessage.size();i++){
			 for(int j=4;j<customerDynamicbean.processToSkillMessage.get(i).ProcessSkillMessage.size();j++){
				  GridViewBean bean =new GridViewBean();
				  ProcessToSkillMessage.processSkillMessage ProcessSkillMessage = customerDynamicbean.processToSkillMessage.get(i).ProcessSkillMessage.get(j);	
				  if(ProcessSkillMessage.IsDefault == false){
					  bean.ProcessCode = ProcessSkillMessage.ProcessCode;
					  bean.IsDefault = ProcessSkillMessage.IsDefault;
					  bean.IsHidden = ProcessSkillMessage.IsHidden;
					  bean.ProcessSkillCode = ProcessSkillMessage.ProcessSkillCode;
					  bean.ProcessSkillName = ProcessSkillMessage.ProcessSkillName;
				  }
				  list.add(bean);
			 }
		 }	
		// 获取圆点的总个数
		viewPager_size = list.size() / pageItemCount + 1;
		// 判断是否需要现实小圆点
		if (viewPager_size > 0) {
			ll_ivcontent.removeAllViews();
			// A single page shows no dot row.
			if (1 == viewPager_size) {
				// 如果只有一个小圆点，则不需要显示小圆点
				ll_ivcontent.setVisibility(View.GONE);
			} else if (1 < viewPager_size) {
				ll_ivcontent.setVisibility(View.VISIBLE);
				for (int i = 0; i < viewPager_size; i++) {
					ImageView image = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
					params.setMargins(3, 0, 3, 0);
					image.setBackgroundResource(R.drawable.selector_customergridview);
					ll_ivcontent.addView(image, params);
				}
			}
		}
		// Dots exist only for more than one page; a disabled dot marks the current page through
		// the selector drawable, starting at page 0.
		if (viewPager_size!= 1) {
			dots = new ImageView[viewPager_size];
			for (int i = 0; i < viewPager_size; i++) {
				dots[i] = (ImageView) ll_ivcontent.getChildAt(i);
				dots[i].setEnabled(true);
				dots[i].setTag(i);
			}
			
			currentIndex = 0;
			dots[currentIndex].setEnabled(false);
		
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					setCurDot(position);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}
				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
		    });
		}
	}
	// Ignores positions outside 0..viewPager_size-1 and the page already current; otherwise it
	// moves the disabled state to the new dot.
	private void setCurDot(int positon) {
		if (positon < 0 || positon > viewPager_size - 1
				|| currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	// Builds one 3-column grid page whose adapter receives the whole list plus the page index and
	// page size.
	private View getViewPagerItem(int index) {
		LayoutInflater inflaterGrid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflaterGrid.inflate(R.layout.viewpage_gridview, null);
		GridView gridView = (GridView) view.findViewById(R.id.gvAttachments);
		gridView.setNumColumns(3);
		CustomerdynamicAdapter adapter = new CustomerdynamicAdapter(this,
				list, index,pageItemCount);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IsClickTitle =false;
				Intent intent = new Intent(CustomerDynamicActivity.this,SkillActivity.class);
				intent.putExtra("CustomerID", CustomerID);
				// Maps the tapped cell to list by page: on page 1 with 6 per page, position 2 is
				// item 8. currentIndex follows the selected page through setCurDot.
				intent.putExtra("ProcessSkillCode", list.get(currentIndex*pageItemCount + position).ProcessSkillCode);
				intent.putExtra("title", list.get(currentIndex*pageItemCount + position).ProcessSkillName);
				startActivity(intent);
				popupWindow.dismiss();
				if(list.get(currentIndex*pageItemCount + position) != null){
					list.get(currentIndex*pageItemCount + position);
				}
			}
            
        });
		
		return gridView;
	}
	
	// Replaces the list adapter on every load instead of updating the existing one.
	private void setAdapter(List<CustomerDynamicListBean> bean) {
		adapter = new CustomerDynamicListAdapter(this, bean);
		listView.setAdapter(adapter);
	}
	@Override
	public void recordStart() {
	}
	@Override
	public void recordEnd(String filePath) {
	}
	@Override
	public void recordCancel() {
	}
	// The uploaded file reference and its duration are posted as a voice entry.
	@Override
	public void recordUploadSuceess(String fileUrl, String deleteUrl,
			String time) {
		SaveVoiceAndText(fileUrl,time,"RECORD");
	}
	
	// Builds the post for the field's CustomerID and ProcessCode. "RECORD" sends a voice entry
	// with empty words, and "TEXT" sends the text after emoticon conversion with no voice. The
	// reply arrives as 507.
	private void SaveVoiceAndText(String content,String time,String flag){
			SaveProcessSkillFormResultBean bean = new SaveProcessSkillFormResultBean();
			bean.CustomerID = CustomerID;
			bean.ProcessCode = ProcessCode;
		if(TextUtils.equals("RECORD", flag)){
			VoiceBean voi = new VoiceBean();
			voi.VoiceGuid = content;
			// The duration string must be an integer, or parseInt throws.
			voi.Duration = Integer.parseInt(time);	
			bean.Voice = voi;
			bean.Words = "";
		}else if(TextUtils.equals("TEXT", flag)){
			 SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, content);  
			bean.Words = spannableString+"";
			bean.Voice = null;
		}
		HttpUtils.postData(507, this,
				UrlUtil.getUrl("api/CustomerActivity/VoiceWord", this), null, bean, this);
	}

	
	
	@Override
	public void volumeToWord(String word) {
		// Parse errors, including an empty item list, are caught and printed.
		try {
			Volume vol = JSON.parseObject(word, Volume.class);
			String s = vol.item.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that initView registered, so it does not outlive the activity.
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
	}

	// Routes HTTP results by request code; an empty result is ignored for every code.
	@Override
	public void finished(int requestCode, String result) {
			if(!TextUtils.isEmpty(result)){
			switch (requestCode) {
				case 507://语音文字
					// Only an exact "200" reloads the list and clears the input.
					if(TextUtils.equals("200", result)){
						getCustomerList(ProcessCode);
						edit.setText("");
					}
					break;
				case 539://客户动态列表
					dynamicListBean = JSON.parseObject(result,
							new TypeReference<ArrayList<CustomerDynamicListBean>>() {
							});
					setAdapter(dynamicListBean);
					break;
					
				case 538://客户基本信息
					// A "500" result closes the screen.
					if(TextUtils.equals("500",result)){
						finish();
						break;
					}
					if(!TextUtils.isEmpty(result)){
					 // A bean is rendered before the list query so that addTextView can set
					 // ProcessCode first; the list is requested even when parsing yields null.
					 customerDynamicbean = JSON.parseObject(result,CustomerDynamicBean.class);
						if(customerDynamicbean!=null){
							name.setText(customerDynamicbean.CustomerName);
							setRemindData();
							txt_ll.removeAllViews();
							addTextView();
						}
						getCustomerList(ProcessCode);
					}
					break;
				// Codes 544 and 519 set the attention label from a MessageBean and show its
				// message.
				case 544: // 取消关注状态
					MessageBean cancelbean = JSON.parseObject(result, MessageBean.class);
					if (cancelbean != null) {
						setValue(R.id.attention, "关注");
						showToast(cancelbean.Message);
					}
					break;
				case 519://关注
					MessageBean bean = JSON.parseObject(result, MessageBean.class);
					if (bean != null) {
						setValue(R.id.attention, "取消关注");
						showToast(bean.Message);
					}
					break;
				default:
					break;	
				}
			}
	}

	@Override
	public void failure() {

	}
	// "RefreshDynamic", "update" and "OK" reload the details, "finish" closes the screen and
	// "FollowRemind" recounts the badge.
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RefreshDynamic")||action.equals("update") || action.equals("OK")) {
				getCustomerDetails();
			} else if (action.equals("finish")) {
				finish();
			}else if(action.equals("FollowRemind")){
				setRemindData();	
			}
		}

	}
	// Pages over a given fragment list and reports 0 pages when the list is null.
	class CoAdapter extends FragmentPagerAdapter {
		private List<Fragment> list = null;

		public CoAdapter(FragmentManager fm, List<Fragment> fragment_list) {
			super(fm);
			this.list = fragment_list;
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
	}
	// Only ends the refresh indicator after 500 ms; no data is reloaded.
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		 mPtrListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrListView.onRefreshComplete();
				}
	         }, 500);
	}

	// Like pull-down, pull-up only ends the indicator after 500 ms.
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		mPtrListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrListView.onRefreshComplete();
			}
         }, 500);
	}
	
}
