/*
 * Lists a customer's contacts fetched from the server. Tapping a contact either opens an SMS
 * composer popup or dials the number, depending on the "type" extra ("message" or "call"). A
 * confirmed SMS send, and a call lasting at least 6 seconds, are each recorded by POSTing a form
 * result whose three Code/Value pairs use field codes passed in through the intent. The
 * phone-state listener sets the A/B timestamps, and the click handler resets them before each
 * call. The broadcast receiver registered in onCreate stays active until onDestroy, where it is
 * unregistered and the listener stopped.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvoza.crm.adapter.CustomerDynamicMessageAdapter;
import com.fenvoza.crm.model.CustomerDynamicMessageBean;
import com.fenvoza.crm.model.SaveProcessSkillFormResultBean;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

@SuppressLint({ "SimpleDateFormat", "InflateParams", "ShowToast" })
public class CustomerDynamicMessageActivity extends BaseActivity {

	public static final int CMD_STOP_SERVICE = 0;
	
	private TextView title;
	private ListView listView;
	private CustomerDynamicMessageAdapter adapter;
	private List<CustomerDynamicMessageBean> list;
	private Intent intent;
	// "message" or "call" picks what a tap does; any other value makes taps do nothing and reads
	// no field codes.
	private String type;
	private MyServiceReceiver mReceiver01;
	// Defaults to 0 when absent; it is sent both in the contacts query and in every saved record.
	private int CustomerID;
	private String ProcessCode,ProcessSkillCode;
	private String DeviceName;
	// These codes become the "Code" keys in the JSON built by toJson, one set per type; only the
	// set matching type is read.
	private String msg_NameCode,msg_PhoneCode,msg_ContentCode;
	private String call_NameCode,call_PhoneCode,call_TimeCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set so SMS confirmations and outgoing-call broadcasts
		// are heard for the whole life of the activity.
		registeredServiceReceiver();
		setContentView(R.layout.activity_customerdynamic_message);
		intent=getIntent();
		if(intent!=null){
			type=intent.getStringExtra("type");
			CustomerID=intent.getIntExtra("CustomerID", 0);
			ProcessCode=intent.getStringExtra("ProcessCode");
			ProcessSkillCode=intent.getStringExtra("ProcessSkillCode");
			DeviceName=intent.getStringExtra("DeviceName");
			if(TextUtils.equals("message", type)){
				msg_NameCode=intent.getStringExtra("msg_NameCode");
				msg_PhoneCode=intent.getStringExtra("msg_PhoneCode");
				msg_ContentCode=intent.getStringExtra("msg_ContentCode");
			}else if(TextUtils.equals("call", type)){
				call_NameCode=intent.getStringExtra("call_NameCode");
				call_PhoneCode=intent.getStringExtra("call_PhoneCode");
				call_TimeCode=intent.getStringExtra("call_TimeCode");
			}
		}
		System.out.println("----神将世界-----"+type);
		// Contacts arrive asynchronously; list and the adapter are assigned only inside the
		// success callback.
		GetCustomerContacts(UrlUtil.getUrl("api/CustomerContacts/Uncomplicated", this));
		initView();
	}
	private void registeredServiceReceiver() {
		IntentFilter mFilter01 ; 
		// One filter covers both this activity's SMS confirmation action and the system's
		// outgoing-call broadcast.
		mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN); 
		mFilter01.addAction(SMS_SEND_ACTIOIN);
		mFilter01.addAction("android.intent.action.NEW_OUTGOING_CALL"); //监听外拨电话
		mReceiver01 = new MyServiceReceiver(); 
		registerReceiver( mReceiver01, mFilter01); 
	}
	private void initView() {
		title=(TextView) findViewById(R.id.crm_title);
		listView=(ListView) findViewById(R.id.customerdynamic_message_list);
		title.setText("联系人");
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	private void setAdapter(List<CustomerDynamicMessageBean> list) {
		adapter=new CustomerDynamicMessageAdapter(this, list,CustomerID,type);
		listView.setAdapter(adapter);
	}
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(TextUtils.equals("message", type)){
				initPopWindow(parent,list.get(position).Tel,list.get(position).Name);
			}else if(TextUtils.equals("call", type)){
				Intent intent = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer with the
				// number filled in.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + list.get(position).Tel));
				startActivity(intent);
				TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneListener != null) {
					// The previous contact's listener is detached so only one listener can write A
					// and B at a time.
					manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				}
				// Clearing both timestamps keeps an earlier call's values from pairing with this
				// one.
				A = 0;
				B = 0;
				// Each call gets its own listener carrying that contact's phone and name, so the
				// duration record names the right person. The previous listener is removed first.
				phoneListener = new MyPhoneStateListener(list.get(position).Tel,list.get(position).Name);
				manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}
		
	};
	
	// A and B are shared between the click handler and the listener; 0 means that state has not
	// been seen yet for the current call.
	public long A = 0;// 呼叫时间  
    public long B = 0;// 通话结束时间 
    // Used only for log output; each call creates a new formatter and stores it in the static sf.
    public static String getDateToString(long time) {
        Date d = new Date(time);
        sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        return sf.format(d);
    }
	private static SimpleDateFormat sf = null;
	  
	 class MyPhoneStateListener extends PhoneStateListener {  
		 String tel,name;
	        public MyPhoneStateListener(String tel,String name) {  
	        	this.tel=tel;
	        	this.name=name;
	        } 
	        @Override  
	        public void onCallStateChanged(int state, String incomingNumber) {  
	            switch (state) {  
	            // IDLE stamps B, OFFHOOK stamps A; RINGING only logs.
	            case TelephonyManager.CALL_STATE_IDLE:  
	                B = System.currentTimeMillis();// 记录通话结束时间  
	                System.out.println("--------B------------"+getDateToString(B));  
	                break;  
	            case TelephonyManager.CALL_STATE_RINGING:  
	            	  System.out.println("----------2----------");  
	                break;  
	            case TelephonyManager.CALL_STATE_OFFHOOK:  
	            	  A = System.currentTimeMillis();// 发起呼叫的时间  
	  	                System.out.println("----------A----------"+getDateToString(A));  
	                break;  
	            }  
	              
	            // An IDLE report that comes before OFFHOOK leaves B at or below A, so the B - A >
	            // 0 test waits for the IDLE that ends the connected call.
	            if (B != 0 && A != 0) {  
	                if (B - A > 0) {  
	                    try {  
	                        long C = B - A;  
	                           // Example: C = 3,725,000 ms gives days 0, hours 1, minutes
	                           // 125,000/60,000 = 2 and s = 3725 - 3600 - 120 = 5, so time is
	                           // "1:2:5". Days are left out of the string.
	                           long days = C / (1000 * 60 * 60 * 24);  
	                           long hours = (C - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);  
	                           long minutes  = (C - days * (1000 * 60 * 60 * 24)- hours * (1000 * 60 * 60))/(1000*60);  
	                           long s = (C/1000 - days*60*60*24 - hours*60*60 - minutes*60);  
	                         String time=hours+":"+minutes+":"+s;
	                          // The nested tests together record the call only when it lasted at
	                          // least 6 seconds. For example, 5,400 ms gives hours 0, minutes 0
	                          // and s 5, so nothing is sent.
	                          if(hours>0){
	                        	  System.out.println("-------1111111111---------"+time); 
	                        	  toJson(tel, time, name, "call");
	                          }else{
	                        	  if(minutes>0){
	                        		  System.out.println("-------2222222--------"+time);
	                        		  toJson(tel, time, name, "call");
	                        	  }else{
	                        		  if(s>=6){
	                            		  System.out.println("-------33333333333---------"+time);
	                            		  toJson(tel, time, name, "call");
	                        		  }
	                        	  }
	                          }
	                          // After one pass the timestamps are cleared and this listener
	                          // detaches itself, so each call gives at most one record.
	                          B = 0;
	                          A = 0;
	                          ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
	                    } catch (Exception e) {  
	                    }  
	                }  
	            }  
	            super.onCallStateChanged(state, incomingNumber);  
	        }  
	    }
	
	private MyPhoneStateListener phoneListener;
	private View mRootView;
	private PopupWindow popupWindow;
	/**
	 * description :发送短信的弹窗
	 * */
	private void initPopWindow(View v, final String phone, final String name) {
		// The popup is built anew on every tap, with the phone and name captured for that contact.
		mRootView = getLayoutInflater().inflate(R.layout.popwindow_customerdynamicmessage, null);
		TextView finish=(TextView) mRootView.findViewById(R.id.finish);
		TextView cancel=(TextView) mRootView.findViewById(R.id.cancel);
		final EditText ed=(EditText) mRootView.findViewById(R.id.edit);
		ed.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change that leaves text non-empty replaces the click listener; emptying
				// the field greys out and disables the send button.
				if(s.length()>0){
					finish.setTextColor(Color.parseColor("#1E90FF"));
					finish.setClickable(true);
					finish.setEnabled(true);
					finish.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							SmsManager smsManager = SmsManager.getDefault();
							// setPackage keeps the confirmation broadcast inside this app. The
							// extras carry what toJson needs, and sendKey ties the broadcast to
							// this activity instance.
							Intent itSend = new Intent(SMS_SEND_ACTIOIN);
							itSend.setPackage(getPackageName());
							itSend.putExtra("sendKey", smsSendKey);
							itSend.putExtra("phone", phone);
							itSend.putExtra("text", ed.getText().toString());
							itSend.putExtra("name", name);
							
							// Using the current time as the request code gives each send its own
							// PendingIntent, so the extras of one message do not overwrite
							// another's.
							PendingIntent mSendPI = PendingIntent.getBroadcast(
									getApplicationContext(),
									(int) System.currentTimeMillis(), itSend,
									PendingIntent.FLAG_UPDATE_CURRENT);
							// 70 characters is the single-message limit for UCS-2 text. Longer
							// text is split and sent as one multipart message; only the last part
							// carries the sent intent.
							if (ed.getText().toString().length() > 70) {
								// 1、分解短信
								ArrayList<String> msgs = smsManager
										.divideMessage(ed.getText().toString());
								// 2、分段发送

								ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
								for (int i = 0; i < msgs.size(); i++) {
									sentIntents.add(i == msgs.size() - 1 ? mSendPI : null);
								}
								smsManager.sendMultipartTextMessage(phone, null, msgs,
										sentIntents, null);

							} else {
								// 不超过70字：直接发送
								smsManager.sendTextMessage(phone, null,
										ed.getText().toString(), mSendPI, null);
							}
							
							// The popup closes right after handing off the send; success is
							// reported later through MyServiceReceiver.
							popupWindow.dismiss();
						}
					});
				}else{
					finish.setTextColor(Color.parseColor("#c5c5c5"));
					finish.setClickable(false);
					finish.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Sized to the screen width minus 100 px and half the screen height.
		popupWindow = new PopupWindow(mRootView, mWindowManager
				.getDefaultDisplay().getWidth() - 100, mWindowManager
				.getDefaultDisplay().getHeight() / 2);
		// A background drawable (colour value 0, fully transparent) is set alongside
		// setOutsideTouchable below so the popup can be dismissed by touching outside it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
		popupWindow.setAnimationStyle(R.style.HomeGridActionAnim);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 40% while the popup shows, and onDismiss restores it.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
		// Focusable is set after showing, and update() applies it so the EditText can take input.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	//监听短信发送状态
	  private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";  
	  // A random key for each activity instance; only broadcasts carrying it are recorded by the
	  // receiver.
	  private final String smsSendKey = UUID.randomUUID().toString();
	  public class MyServiceReceiver extends BroadcastReceiver {  
		     
		    @Override  
		    public void onReceive(Context context, Intent intent) {  
		    	//呼出电话
		        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
		          incomingFlag = false;
		          String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		          System.out.println("-----拨打电话==-_--_"+phoneNumber);
		        }else{
		          // Every other action, the SMS confirmation included, passes through this state
		          // check, which only logs.
		          TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		        	  
		        	  switch (tm.getCallState()) {
		          	case TelephonyManager.CALL_STATE_RINGING:
		          		incomingFlag = true;
		          		incoming_number = intent.getStringExtra("incoming_number");
		                Log.i(TAG, "RINGING :"+ incoming_number);
		                break;
		            case TelephonyManager.CALL_STATE_OFFHOOK:
		          		if(incomingFlag){
		                    Log.i(TAG, "incoming ACCEPT :"+ incoming_number);
		                }
		                break;
		          	case TelephonyManager.CALL_STATE_IDLE:
		          		if(incomingFlag){
		                    Log.i(TAG, "incoming IDLE");
		                }
		          		break;
		          }
		        }
		         
		        // The action alone is not enough; the sendKey extra must match this instance's key
		        // as well.
		        if (intent.getAction().equals(SMS_SEND_ACTIOIN) && smsSendKey.equals(intent.getStringExtra("sendKey"))) {                
		            try {  
		                // getResultCode holds the send outcome; anything other than RESULT_OK is
		                // ignored. For a multipart message only the last part reports here.
		                switch (getResultCode()) {  
		                case Activity.RESULT_OK:  
		                    Toast.makeText(CustomerDynamicMessageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();  
		                    
		                    toJson(intent.getStringExtra("phone"),intent.getStringExtra("text"),intent.getStringExtra("name"),"msg");
		                    break;  
		                default:  
		                    break;  
		                }  
		            } catch (Exception e) {  
		                e.getStackTrace();  
		            }  
		        }  
		    }  
		    private static final String TAG = "PhoneStatReceiver";  
		     
		    private boolean incomingFlag = false;  
		    private String incoming_number = null;  
		 
	}
	// Stamps the customer and process identifiers onto a result bean and puts a three-entry
	// Code/Value JSON array in Content. The bean is then serialized and posted; type "msg" or
	// "call" decides which codes are used.
	private void toJson(String phone,String text,String name,String type){
		SaveProcessSkillFormResultBean bean=new SaveProcessSkillFormResultBean();
		bean.CustomerID=CustomerID;
		bean.ProcessCode=ProcessCode;
		bean.ProcessSkillCode=ProcessSkillCode;
		bean.DeviceName=DeviceName;
		String json = null;
		// 值经 JSON 转义后拼入
		if(TextUtils.equals("msg", type)){
			 json = "[{\"Code\":\""+msg_NameCode+"\",\"Value\":"+JSON.toJSONString(String.valueOf(name))+"},{\"Code\":"+"\""+msg_PhoneCode+"\",\"Value\":"+JSON.toJSONString(String.valueOf(phone))+"},{\"Code\":"+"\""+msg_ContentCode+"\",\"Value\":"+JSON.toJSONString(String.valueOf(text))+"}]";
		}else if(TextUtils.equals("call", type)){
			 json = "[{\"Code\":\""+call_NameCode+"\",\"Value\":"+JSON.toJSONString(String.valueOf(name))+"},{\"Code\":"+"\""+call_PhoneCode+"\",\"Value\":"+JSON.toJSONString(String.valueOf(phone))+"},{\"Code\":"+"\""+call_TimeCode+"\",\"Value\":"+JSON.toJSONString(String.valueOf(text))+"}]";
		}
		
		// For any other type json stays null, so Content is sent as null.
		bean.Content=json;
		System.out.println("=-=-=-=-=-"+JSON.toJSONString(bean));
		SaveProcessSkillFormResult(JSON.toJSONString(bean));
	}
	// POSTs the serialized bean as a UTF-8 JSON body with the token header.
	private void SaveProcessSkillFormResult(String data) {
		RequestParams params = new RequestParams();
		try {
			params.addHeader("Content-Type", "application/json;charset=utf-8");
			params.addHeader("token", EveApplication.getToken_2(CustomerDynamicMessageActivity.this));
			// If building the body throws, the exception is only printed and the request is still
			// sent.
			params.setBodyEntity(new StringEntity(data, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		System.out.println("=-=-=-动态url=-="+UrlUtil.getUrl("api/CustomerActivity/VoiceWord", this));
			http.send(HttpRequest.HttpMethod.POST,
					UrlUtil.getUrl("api/CustomerActivity/VoiceWord", this),
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							
							// The server's raw response text is shown to the user as a toast.
							Toast.makeText(CustomerDynamicMessageActivity.this, responseInfo.result.toString(), Toast.LENGTH_SHORT).show();
							System.out.println("=========动态json==-"+responseInfo.result.toString());
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(CustomerDynamicMessageActivity.this, error.getExceptionCode()+msg, Toast.LENGTH_SHORT).show();
						}
					});

	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver and detaches any call listener so neither outlives the
		// activity.
		if (mReceiver01 != null) /*注销Receiver01*/
			unregisterReceiver(mReceiver01);
		if (phoneListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	// GETs the contact list for CustomerID with the token header.
	private void GetCustomerContacts(String url) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("customerID", CustomerID+"");
		params.addHeader("token", EveApplication.getToken_2(this));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response must be a JSON array of contacts; the empty failure handler
						// leaves list null and no adapter set.
						list=JSON.parseObject(responseInfo.result, new TypeReference<ArrayList<CustomerDynamicMessageBean>>(){});
						setAdapter(list);
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
