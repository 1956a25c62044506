/*
 * Records one customer activity (a phone call, SMS, WeChat text, email or a general activity) and
 * saves it to the server. onCreate reads the intent extras, and initView picks the layout and
 * skill code from the title and requests the operation form (request 540). When that form arrives,
 * setData shows its standards, workflow checklist, tool entry and sign-in. Submit checks the
 * input, may confirm an empty sales note, and then starts the channel through Scanning or Weixin.
 * The channel's completion leads to SaveGeneral: a matching SMS-sent broadcast, the "WEIXINOK"
 * broadcast, the email prompt in onResume, or a call timed by the phone-state listener.
 * SaveGeneral posts request 542 and finishes on "200"; fields such as msgText, skillVoices,
 * SkillMapSign, phoneTime and the two flags carry data between these callbacks.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.adapter.CheckBoxListAdapter;
import com.fenvoza.crm.adapter.FilesAdapter;
import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.crm.model.CheckItemBean;
import com.fenvoza.crm.model.CoordinationBean;
import com.fenvoza.crm.model.GetToolsBean;
import com.fenvoza.crm.model.OperationBean;
import com.fenvoza.crm.model.SaveProcessSkillFormResultBean;
import com.fenvoza.crm.model.SaveSkillBean;
import com.fenvoza.crm.model.SignResultBean;
import com.fenvoza.crm.model.VoiceBean;
import com.fenvoza.crm.view.MyListView;
import com.fenvoza.crm.view.ReboundScrollView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.eve.utils.DialogUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

/**
 * HttpUtils hands response bodies back through finished, keyed by the request code passed with
 * each call (540 for the form, 542 for the save).
 */
@SuppressLint({ "InflateParams", "CutPasteId", "SimpleDateFormat",
		"UnlocalizedSms", "ShowToast" })
public class SkillActivity extends BaseActivity implements
		OnRequstFinishInterface {
	// Handles the SMS-sent and WeChat-done broadcasts; it is registered in onCreate and
	// unregistered in onDestroy.
	private MyServiceReceiver mReceiver;

	// Sign-in result from SignActivity (request 3); until it is set, tapping the sign image does
	// nothing.
	private SignResultBean result;
	// Defaults to 0 when the intent has no extra; it is sent with the form request and passed to
	// the intention-product and coordination screens.
	private int CustomerID;
	// initView overwrites the intent value for the four channel titles (201, 202, 203, 207); any
	// other title keeps the intent's code.
	private String ProcessSkillCode;

	// Hosts the workflow checkboxes once setData attaches the adapter.
	private MyListView process_list;

	private ImageView iv_laba;
	private LabaPlay mLabaPlay;

	// Stays null until request 540 answers, so the code that reads it either guards against null
	// or runs after the form loaded.
	private OperationBean operationBean;
	// Stays null when the form has no workflows, and SaveGeneral then adds no checked workflows.
	private CheckBoxListAdapter adapter;

	private IWXAPI api;
	private Intent intent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The same id is used to create and to register the API, and both happen before any share
		// in Weixin can call sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Registered before any send can start, so SMS and WeChat results reach this activity for
		// as long as it lives.
		registeredServiceReceiver();
		setContentView(R.layout.activity_skill);
		mLabaPlay = new LabaPlay(this);
		intent = getIntent();
		// getStringExtra returns null for missing extras, which replaces the "" defaults of number
		// and name; a null title matches no channel and gives the general layout.
		if (intent != null) {
			title = intent.getStringExtra("title");
			CustomerID = intent.getIntExtra("CustomerID", 0);
			ProcessSkillCode = intent.getStringExtra("ProcessSkillCode");
			number = intent.getStringExtra("number");
			name = intent.getStringExtra("name");
		}
		// Must run after the extras are read, because it branches on title and builds labels from
		// name and number.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MAILFLAG is set only after the email chooser started, so the question appears when the
		// user comes back from the mail app. The "确定" button (in the negative slot) saves, while
		// "取消" only clears the flag.
		if (MAILFLAG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("是否发送成功？");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							SaveGeneral();
							MAILFLAG = false;
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							MAILFLAG = false;
						}
					});
			builder.create().show();
		}
	}

	// onReceive acts only on SMS_SEND_ACTIOIN, which is the action of the PendingIntent attached
	// to each SMS, and on "WEIXINOK"; the other registered actions fall through both branches.
	private void registeredServiceReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SMS_SEND_ACTIOIN);
		mFilter.addAction(Intent.ACTION_SEND);
		mFilter.addAction("com.google.android.gm.action.AUTO_SEND");
		mFilter.addAction("CustomerContacts");
		mFilter.addAction("WEIXINOK");
		mReceiver = new MyServiceReceiver();
		registerReceiver(mReceiver, mFilter);
	}

	// The title chooses the mode: each channel title fixes ProcessSkillCode and shows its own
	// fields, and any other title keeps the general layout, whose duration comes from R.id.date.
	private void initView() {
		// Starts with no list; onActivityResult forwards every result to it, and SaveGeneral reads
		// its dataList for attachment guids.
		filesAdapter = new FilesAdapter(this, null, R.id.gv_files, false);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		ed = (EditText)findViewById(R.id.et_msgcontent);
		if (TextUtils.equals("拨打电话", title)) {
			ProcessSkillCode = "201";
			setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
			setViewVisibility(R.id.ll_phonetime, View.VISIBLE);
			setViewVisibility(R.id.ll_content, View.GONE);
			setViewVisibility(R.id.ll_time_title, View.GONE);
			setValue(R.id.tv_phonecontent, "电话内容");
			// For example, name "Li" and number "12345" show as "Li(12345)", and SaveGeneral later
			// sends this label text as DefaulMessage.Emails.
			setValue(R.id.tv_titlevalue, name + "(" + number + ")");
			setValue(R.id.tv_title, "联系人");
			setValue(R.id.submit, title);
		} else if (TextUtils.equals("发送短信", title)) {
			ProcessSkillCode = "202";
			setViewVisibility(R.id.ll_time_title, View.GONE);
			setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
			setValue(R.id.tv_phonecontent, "短信内容");
			setValue(R.id.tv_titlevalue, name + "(" + number + ")");
			setValue(R.id.tv_title, "联系人");
			setViewVisibility(R.id.tv_msgtitle, View.GONE);
			setValue(R.id.submit, title);
		} else if (TextUtils.equals("发送微信", title)) {
			ProcessSkillCode = "203";
			setViewVisibility(R.id.ll_time_title, View.GONE);
			setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
			setViewVisibility(R.id.ll_title, View.GONE);
			setValue(R.id.tv_msgtitle, "微信内容");
			ed.setHint("请填写微信内容");
			setValue(R.id.submit, title);
		}else if (TextUtils.equals("发送邮件", title)) {
			ProcessSkillCode = "207";
			setViewVisibility(R.id.ll_time_title, View.GONE);
			setViewVisibility(R.id.ll_emailcontent,View.VISIBLE);
			setViewVisibility(R.id.ll_msgcontent, View.VISIBLE);
			setValue(R.id.tv_phonecontent, "邮件内容");
			setValue(R.id.tv_titlevalue, name + "(" + number + ")");
			setValue(R.id.tv_title, "联系人");
			setViewVisibility(R.id.ll_content, View.GONE);
			setValue(R.id.submit, title);
		}

		ll_standard = (LinearLayout) findViewById(R.id.ll_standard);
		process_list = (MyListView) findViewById(R.id.lvStandard);

		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setValue(R.id.crm_title, title);
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		ReboundScrollView ScrollView = (ReboundScrollView) findViewById(R.id.ScrollView);
		findViewById(R.id.crm_title_right_tv).setOnClickListener(onClickListener);
		findViewById(R.id.time).setOnClickListener(onClickListener);
		findViewById(R.id.submit).setOnClickListener(onClickListener);
		findViewById(R.id.btn_intent_product).setOnClickListener(onClickListener);
		findViewById(R.id.btn_coordination).setOnClickListener(onClickListener);
		findViewById(R.id.btn_transaction_receivables).setOnClickListener(
				onClickListener);
		findViewById(R.id.ll_tool).setOnClickListener(onClickListener);
		findViewById(R.id.ll_coordination).setOnClickListener(onClickListener);
		// The form is fetched once per screen; finished receives the answer under code 540.
		GetGetOperation();

		RecordButton btn_volume = (RecordButton) findViewById(R.id.btn_volume);
		btn_volume.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void volumeToWord(String word) {

			}

			// The duration arrives as text, so "12" becomes Duration 12 and the label "12'". A
			// non-zero Duration lets submit skip the empty-note prompt.
			@Override
			public void recordUploadSuceess(String fileUrl, String deleteUrl,String time) {
				skillVoices.VoiceGuid = fileUrl;
				skillVoices.Duration = Integer.parseInt(time);
				setValue(R.id.tv_voicetime, time+"'");
				setViewVisibility(R.id.tv_voicetime, View.VISIBLE);
				// Playback is enabled only after an upload, so iv_laba always plays VoiceGuid,
				// which holds the uploaded file URL.
				iv_laba.setEnabled(true);
				ImageView iv_play = (ImageView) findViewById(R.id.iv_laba);
				iv_play.setImageResource(R.drawable.sound);
			}

			@Override
			public void recordStart() {

			}

			@Override
			public void recordEnd(String voiceFilePath) {

			}

			@Override
			public void recordCancel() {

			}

		});

		btn_volume.setScrollView(ScrollView);

		iv_laba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// position and isPlaying are static LabaPlay state shared by all players; slot 0
				// is the one used on this screen.
				if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					iv_laba.setImageResource(R.drawable.sound);
				}
				mLabaPlay.play((ImageView) arg0, skillVoices.VoiceGuid, 0);
			}
		});

		iv_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// result is set only after sign-in request 3 returned RESULT_OK on a form that
				// allows map sign.
				if (result != null) {
					Intent signShowIntent = new Intent(SkillActivity.this,
							SignActivity.class);
					signShowIntent.putExtra("result", result);
					SkillActivity.this.startActivity(signShowIntent);
				}
			}
		});
	}

	// The id becomes "0" when the intent had none; the parsed answer comes back in finished as
	// request 540.
	private void GetGetOperation() {
		AjaxParams params = new AjaxParams();
		params.put("customerID", CustomerID + "");
		params.put("processSkillCode", ProcessSkillCode);
		HttpUtils.getData(540, this,
				UrlUtil.getUrl("api/CustomerActivity/OperationExtended", this),
				params, this, true);
	}

	// Each section whose flag is false or whose list is empty is hidden together with its title.
	private void setData(OperationBean operationBean) {
		if (operationBean.ActivityType.HasStandard
				&& operationBean.Standards.size() > 0) {
			for (int i = 0; i < operationBean.Standards.size(); i++) {
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
						this).inflate(R.layout.item_skillstandard, null)
						.findViewById(R.id.item_skillstandard);
				ll_standard.addView(layout);
				TextView title = (TextView) layout
						.findViewById(R.id.tv_standard);
				View line = layout.findViewById(R.id.line);
				// The divider is hidden on the first row, so lines appear only between standards.
				if (i == 0) {
					line.setVisibility(View.GONE);
				}
				title.setText(operationBean.Standards.get(i).Name);
			}
		} else {
			setViewVisibility(R.id.ll_standard_title, View.GONE);
		}

		if (operationBean.ActivityType.HasWorkflow
				&& operationBean.Workflows.size() > 0) {
			// Each workflow becomes an unchecked item whose ID is its Code as text; SaveGeneral
			// sends back the IDs of the checked items.
			List<CheckItemBean> checkItems = new ArrayList<CheckItemBean>();
			for (OperationBean.Workflow item : operationBean.Workflows) {
				CheckItemBean checkItemBean = new CheckItemBean();
				checkItemBean.ID = item.Code + "";
				checkItemBean.Content = item.Name;
				checkItemBean.IsChecked = false;
				checkItems.add(checkItemBean);
			}
			adapter = new CheckBoxListAdapter(this, process_list,
					checkItems);
		} else {
			setViewVisibility(R.id.ll_process_title, View.GONE);
		}

		if (operationBean.ActivityType.HasTool) {
			setViewVisibility(R.id.ll_tool, View.VISIBLE);
		} else {
			setViewVisibility(R.id.ll_tool, View.GONE);
			setViewVisibility(R.id.top_line, View.GONE);
		}

		// With map sign allowed, the right title text becomes a sign button; its listener replaces
		// the shared one set in initView and opens SignActivity for request 3.
		if (operationBean.ActivityType.HasMapSign) {
			setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
			setValue(R.id.crm_title_right_tv, "签到");
			findViewById(R.id.crm_title_right_tv).setBackgroundResource(
					R.drawable.edittextview_border_white);
			findViewById(R.id.crm_title_right_tv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SkillActivity.this,
									SignActivity.class);
							startActivityForResult(intent, 3);
						}
					});
		}
	}

	// Shared by every clickable view wired in initView; it switches on the view id.
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				// msgText is read again on every submit, and later code reads it to send the SMS
				// or WeChat text and to save DefaulMessage.Message.
				if (TextUtils.equals("发送邮件", title)) {
					msgText = getValue(R.id.et_emailcontent);
				}else{
					msgText = getValue(R.id.et_msgcontent);
				}
				
				// SMS, WeChat and email all need content first. If both the sales note and the
				// voice are empty, showDialog asks before going on; otherwise the channel dialog
				// opens directly.
				if (TextUtils.equals("发送短信", title)) {
					if (!TextUtils.isEmpty(msgText)) {
						if (TextUtils.isEmpty(getValue(R.id.etDescription))
								&& skillVoices.Duration==0) {
							showDialog();
						} else {
							Scanning(title, name, number);
						}
					} else {
						Toast.makeText(SkillActivity.this, "短信内容不能为空", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (TextUtils.equals("拨打电话", title)) {
					// After MyPhoneStateListener times a call it relabels submit to "保存", so the
					// next tap saves instead of dialling again.
					if (TextUtils.equals("保存", getValue(R.id.submit))) {
						if (TextUtils.isEmpty(getValue(R.id.etDescription))
								&& skillVoices.Duration==0) {
							showDialog();
						} else {
							SaveGeneral();
						}
					} else {
						Scanning(title, name, number);
					}
				} else if (TextUtils.equals("发送微信", title)) {
					if (!TextUtils.isEmpty(msgText)) {
						if (TextUtils.isEmpty(getValue(R.id.etDescription))
								&& skillVoices.Duration==0) {
							showDialog();
						} else {
							Weixin(title, name);
						}
					} else {
						Toast.makeText(SkillActivity.this, "微信内容不能为空", Toast.LENGTH_SHORT).show();
					}
				} else if (TextUtils.equals("发送邮件", title)){
					if (TextUtils.isEmpty(getValue(R.id.et_emailtitle))) {
						MyToast.showshortToast(SkillActivity.this, "邮件标题不能为空");
					}else if (!TextUtils.isEmpty(msgText)) {
						if (TextUtils.isEmpty(getValue(R.id.etDescription))
								&& skillVoices.Duration==0) {
							showDialog();
						} else {
							Scanning(title, name, number);
						}
					} else {
						Toast.makeText(SkillActivity.this, "邮件内容不能为空", Toast.LENGTH_SHORT).show();
					}
				}else {
					// A general activity needs a duration picked through request 1008. Its
					// empty-note prompt matches showDialog but always ends in SaveGeneral.
					if (!TextUtils.isEmpty(getValue(R.id.date))) {
						if (TextUtils.isEmpty(getValue(R.id.etDescription))
								&& skillVoices.Duration==0) {
							AlertDialog dlg = new AlertDialog.Builder(
									SkillActivity.this)
									.setMessage("销售笔记没有填写，请确定是否不填写？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													SaveGeneral();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dlg.show();
						} else {
							SaveGeneral();
						}
					} else {
						Toast.makeText(SkillActivity.this, "用时不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Sends the form's link skill code, or "" if the form has not loaded yet.
			case R.id.ll_tool:
				Intent intent = new Intent(SkillActivity.this,
						ToolActivity.class);
				intent.putExtra("rProcessLinkSkillCode",
						operationBean != null ? operationBean.RProcessLinkSkillCode : "");
				startActivity(intent);
				break;
			case R.id.btn_intent_product:
				Intent intent_product = new Intent(SkillActivity.this,
						IntentionProductActivity.class);
				intent_product.putExtra("CustomerID", CustomerID);
				startActivity(intent_product);
				break;
			// The choice made in SingleChoiceActivity returns under 1008, and onActivityResult
			// writes it into R.id.date.
			case R.id.time:
				Intent intent2 = new Intent(SkillActivity.this,
						SingleChoiceActivity.class);
				intent2.putExtra("tyeyId", 1008);
				intent2.putExtra("from","CRM");
				startActivityForResult(intent2,1008);
				break;
			// The current coordinationBean goes out so earlier choices are shown again; the result
			// returns under 33.
			case R.id.ll_coordination:
				Intent intent_coordination = new Intent(SkillActivity.this,
						CrmCoordinationActivity.class);
				intent_coordination.putExtra("CustomerID", CustomerID);
				intent_coordination.putExtra("coordinationBean", coordinationBean);
				startActivityForResult(intent_coordination, 33);
				break;
			default:
				break;
			}
		}
	};

	// Kept in fields so the list-item handlers can dismiss the dialog they belong to.
	Dialog weixinalertDialog = null;

	Dialog alertDialog = null;

	// Shown when the sales note and the voice are both empty. Confirming resumes the same step
	// submit would have taken for the current title.
	private void showDialog() {
		AlertDialog dlg = new AlertDialog.Builder(SkillActivity.this)
				.setMessage("销售笔记没有填写，请确定是否不填写？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (TextUtils.equals("发送短信", title)) {
							Scanning(title, name, number);
						}else if(TextUtils.equals("拨打电话", title)){
							SaveGeneral();
						}else if (TextUtils.equals("发送微信", title)) {
							Weixin(title, name);
						}else if (TextUtils.equals("发送邮件", title)) {
							Scanning(title, name, number);
						} 
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dlg.show();
	}

	// Appends the current milliseconds to the type, so "text" at 1234 ms gives "text1234"; a null
	// type gives only the number.
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// This is called only with the WeChat title, so the dialog asks to confirm the share. Item 0
	// sends msgText as a text message, and item 1 closes.
	private void Weixin(final String title, final String name) {
		String[] arrayFruit = new String[] { "确定", "取消" };
		weixinalertDialog = new AlertDialog.Builder(this)
				.setTitle(
						TextUtils.equals("发送微信", title) ? "确定进行微信分享？" : "确定" + title + "给"
								+ name)
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (SkillActivity.isWXAppInstalledAndSupported(SkillActivity.this,
									api)) {
								String text = msgText;
								WXTextObject textObj = new WXTextObject();
								textObj.text = text;
								WXMediaMessage msg = new WXMediaMessage();
								msg.mediaObject = textObj;
								msg.description = text;

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("text");
								req.message = msg;
								req.scene = 0;
								api.sendReq(req);
								// Set only after sendReq, so a "WEIXINOK" broadcast with no share
								// pending is ignored.
								WEIXINFLAG = true;
								weixinalertDialog.dismiss();
							} else {
								Toast.makeText(SkillActivity.this,
										"请先安装微信客户端", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							weixinalertDialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).create();
		weixinalertDialog.show();
	}

	/**
	 * 短信 邮件 电话发送 START
	 */

	EditText ed;

	// The contact's phone number (or email address in email mode) and name, both taken from the
	// intent.
	private String number="";
	private String name="";
	// Boxed flags read through unboxing; each is set when its channel was started and cleared once
	// the result has been handled.
	private Boolean WEIXINFLAG = false;
	private Boolean MAILFLAG = false;
	// Action of the sent PendingIntent; registeredServiceReceiver listens for it.
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	// A new random token for each SMS. The receiver ignores broadcasts with another token and
	// clears it on the first match, so a split message that fires several sent broadcasts is saved
	// only once.
	private String smsSendToken = null;
	// At most one listener is attached at a time; each call replaces it, and onDestroy detaches
	// it.
	private MyPhoneStateListener phoneStateListener;

	String ValueText;
	List<GetToolsBean> toolsbean;

	// Confirmation list for SMS, call and email; phone carries the number or the email address.
	private void Scanning(final String title, final String name,
			final String phone) {
		String[] arrayFruit = new String[] { "确定", "取消" };
		alertDialog = new AlertDialog.Builder(this).setTitle("确定" + title + "给"
				+ name + "(" + phone + ")")
				.setItems(arrayFruit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (TextUtils.equals("发送短信", title)) {
								SmsManager smsManager = SmsManager.getDefault();
								Intent itSend = new Intent(SMS_SEND_ACTIOIN);
								itSend.putExtra("phone", phone);
								itSend.putExtra("text", msgText);
								itSend.putExtra("name", name);
								smsSendToken = UUID.randomUUID().toString();
								itSend.putExtra("token", smsSendToken);
								// Taking currentTimeMillis cut to an int as the request code keeps
								// each send's PendingIntent separate, so its token extra belongs
								// to that send.
								PendingIntent mSendPI = PendingIntent
										.getBroadcast(getApplicationContext(),
												(int) System.currentTimeMillis(), itSend,
												PendingIntent.FLAG_UPDATE_CURRENT);
								// 拆分短信内容（手机短信长度限制）
								if (msgText.length() > 70) {
									// All parts share mSendPI, so each part can fire a sent
									// broadcast; the token check keeps the save to one.
									List<String> msgs = smsManager.divideMessage(msgText);
									for (String msg : msgs) {
										smsManager.sendTextMessage(phone, null, msg,
												mSendPI, null);
									}
								} else {
									smsManager.sendTextMessage(phone,null,msgText,mSendPI, null);
								}
								// 显示短信发送进度框......
								DialogUtils.showSendMessageLoading(SkillActivity .this);
								alertDialog.dismiss();
							}
							if (TextUtils.equals("拨打电话", title)) {
								// Dials the number field; Scanning is always called with number,
								// so this matches phone.
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"+ number));
								startActivity(intent);
								// The old listener is detached before a new one is attached, so a
								// single listener writes A, B and phoneTime.
								TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								if (phoneStateListener != null) {
									manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
								}
								phoneStateListener = new MyPhoneStateListener(number, name);
								manager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
							}
							if (TextUtils.equals("发送邮件", title)) {
								Intent email = new Intent(android.content.Intent.ACTION_SEND);
								email.setType("plain/text");
								String[] emailReciver = {phone};
								String emailTitle = getValue(R.id.et_emailtitle);
								String emailContent = getValue(R.id.et_emailcontent);
								// 设置邮件默认地址
								email.putExtra(android.content.Intent.EXTRA_EMAIL,emailReciver);
								// 设置邮件默认标题
								email.putExtra(android.content.Intent.EXTRA_SUBJECT,emailTitle);
								// 设置要默认发送的内容
								email.putExtra(android.content.Intent.EXTRA_TEXT,emailContent);
								// 调用系统的邮件系统
								try {
									// MAILFLAG is set only when a chooser actually started; a
									// missing mail app shows a toast and leaves the flag false.
									startActivity(Intent.createChooser(email,"请选择邮件发送软件"));
									MAILFLAG = true;
									// The email body becomes msgText, so SaveGeneral stores the
									// body that was sent.
									msgText = getValue(R.id.et_emailcontent);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(SkillActivity.this,"请安装邮件", Toast.LENGTH_SHORT).show();
								}
							}
							break;
						case 1:
							alertDialog.dismiss();
							break;
						default:
							break;
						}
					}
				}).create();
		alertDialog.show();
	}

	// Holds the last message body read on submit.
	private String msgText = "";

	/**
	 * 接收短信发送成功及微信分享完成的广播
	 */
	public class MyServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction can hold only the two handled actions here, and the token guard drops
			// stale or duplicate SMS results.
			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
				if (smsSendToken == null
						|| !smsSendToken.equals(intent.getStringExtra("token"))) {
					return;
				}
				smsSendToken = null;
				try {
					// getResultCode gives the status the SMS system set for this broadcast;
					// RESULT_OK means the part was sent, and any other code reports failure.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						DialogUtils.hideLoading();
						if (!TextUtils.equals("发送微信", title)) {
							Toast.makeText(SkillActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
							SaveGeneral();
						}
						break;
					default:
						DialogUtils.hideLoading();
						Toast.makeText(SkillActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else if (intent.getAction().equals("WEIXINOK")) {
				// Saves only once per share: the flag is cleared before SaveGeneral.
				if (WEIXINFLAG) {
					WEIXINFLAG = false;
					SaveGeneral();
				}
			}
		}
	}

	/**
	 * 短信 邮件 电话发送 END
	 */

	/**
	 * 获取当前的时间
	 */
	public long A = 0, B = 0;
	// One shared formatter that each call to getDateToString replaces.
	private static SimpleDateFormat sf = null;
	// Call length in whole seconds, written by MyPhoneStateListener and sent as WorkDuration.
	private int phoneTime;
	private String time = "";

	// Formats epoch milliseconds in the device time zone as year, month, day, hour, minute and
	// second with unit characters; it is used only in log lines.
	public static String getDateToString(long time) {
		Date d = new Date(time);
		sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		return sf.format(d);
	}

	/**
	 * 获取当前的时间结束
	 */
	SaveProcessSkillFormResultBean save = new SaveProcessSkillFormResultBean();
	
	CoordinationBean coordinationBean = new CoordinationBean();

	private SaveSkillBean saveSkillBean = new SaveSkillBean();
	// Voice note for the save; a Duration of 0 means nothing was recorded.
	VoiceBean skillVoices = new VoiceBean();

	// Inner-class instances need an outer object, so each is made from a throwaway SaveSkillBean;
	// SkillMapSign is filled by the sign-in result.
	SaveSkillBean.SkillMapSigns SkillMapSign = new SaveSkillBean().new SkillMapSigns();
	SaveSkillBean.DefaulMessages DefaulMessage = new SaveSkillBean().new DefaulMessages();
	
	// Copies the shared fields into saveSkillBean and posts it as request 542, and finished closes
	// the screen when the answer is "200".
	private void SaveGeneral() {
		saveSkillBean.CustomerID = CustomerID;
		// Without the loaded form the server uses the customer's current stage.
		saveSkillBean.ProcessCode = operationBean != null ? operationBean.ProcessCode : null;
		saveSkillBean.ProcessSkillCode = ProcessSkillCode;
		List<String> guids = new ArrayList<String>();
		// Guids are joined with ";", so two attachments "a" and "b" give "a;b"; with none, the
		// field keeps its earlier value.
		if (filesAdapter != null && filesAdapter.dataList != null
				&& filesAdapter.dataList.size() > 0) {
			for (AttachmentBean attachmentBean : filesAdapter.dataList) {
				guids.add(attachmentBean.Guid);
			}
			saveSkillBean.AttachmentGuids = TextUtils.join(";", guids);
		}

		if (adapter != null) {
			// Every call appends the IDs of the items checked at that moment to checkedWorkflows.
			List<CheckItemBean> selectCheckItems = adapter.getCheckItems();
			if (saveSkillBean.checkedWorkflows == null) {
				saveSkillBean.checkedWorkflows = new ArrayList<String>();
			}
			if (selectCheckItems != null) {
				for (CheckItemBean item : selectCheckItems) {
					saveSkillBean.checkedWorkflows.add(item.ID);
				}
			}
		}
		saveSkillBean.SkillVoice = skillVoices;
		saveSkillBean.SkillMapSign = SkillMapSign;
		DefaulMessage.CustomerName = name;
		DefaulMessage.Phone = number;
		DefaulMessage.Message =msgText;
		saveSkillBean.WorkDuration = phoneTime;
		DefaulMessage.Emails = getValue(R.id.tv_titlevalue);
		DefaulMessage.MessageTitle = getValue(R.id.et_emailtitle);
		saveSkillBean.DefaulMessage = DefaulMessage;
		if (TextUtils.equals("拨打电话", title)) {
			saveSkillBean.WorkDuration = phoneTime;
		} else {
			// Keeps the text before the last '小' as hours, so "1.5小时" gives 1.5 × 3600 = 5400
			// seconds.
			if (!TextUtils.isEmpty(getValue(R.id.date))) {
				String s = getValue(R.id.date);
				s = s.substring(0, s.lastIndexOf('小'));
				saveSkillBean.WorkDuration = (int) (Double.valueOf(s) * 3600);
			}
		}
		saveSkillBean.SalesNotes = getValue(R.id.etDescription);
		System.out.println("---保存的值-----"+JSON.toJSONString(saveSkillBean));
		HttpUtils.postData(542, this, UrlUtil.getUrl(
				"api/CustomerActivity/SaveGeneral", this), null,
				saveSkillBean, this);
	}

	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 540:
				// Empty bodies never reach here because of the isEmpty guard; the parsed form
				// draws the optional sections.
				operationBean = JSON.parseObject(result, OperationBean.class);
				setData(operationBean);
				break;
			case 542:
				// Only a body exactly equal to "200" counts as saved; the "RefreshDynamic"
				// broadcast lets other screens reload before this one closes.
				if (TextUtils.equals("200", result)) {
					Intent intent = new Intent();
					intent.setAction("RefreshDynamic");
					sendBroadcast(intent);
					finish();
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

	@Override
	protected void onDestroy() {
		// Unregistering the receiver and detaching the call listener stop them from touching this
		// activity after it is gone.
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (phoneStateListener != null) {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
	}

	FilesAdapter filesAdapter;

	private LinearLayout ll_standard;
	private ImageView iv_sign;
	private String title;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches filesAdapter first, whatever the request code, so attachment picks
		// are handled here as well; the codes below belong to this screen.
		filesAdapter.fileResult(requestCode, resultCode, data, "");

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 33:
				if (data == null) {
					return;
				}
				// The chosen coordinations go straight into saveSkillBean, ready for the next
				// save.
				coordinationBean = (CoordinationBean) data.getSerializableExtra("coordinationBean");
				saveSkillBean.ProcessSkillCoordinations = coordinationBean.listBean;
				break;
			case 3:
				// The sign-in name, address and coordinates are copied into SkillMapSign, which
				// SaveGeneral attaches.
				if (operationBean.ActivityType.HasMapSign) {
					result = (SignResultBean) data.getSerializableExtra("sign_result");
					SkillMapSign.Name = result.name;
					SkillMapSign.Address = result.address;
					SkillMapSign.Latitude = result.latitude;
					SkillMapSign.Longitude = result.longitude;
				}
				// Builds a static map image request from the sign coordinates, with the screen
				// width minus 10 as width, height 250 and zoom 15, then shows it in iv_sign.
				WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				String url = "http://api.map.baidu.com/staticimage?center="+ SkillMapSign.Longitude + "," + SkillMapSign.Latitude
						+ "&width=" + (mWindowManager.getDefaultDisplay().getWidth() - 10)
						+ "&height=250&zoom=15&markers=" + SkillMapSign.Address;
				System.out.println("-----&&&&&&&&---"+url);
				setViewVisibility(R.id.ll_sign, View.VISIBLE);
				ImageUtils.getfilsImager(url, iv_sign, this);
				break;
			case 500:
				System.out.println("-------发送邮件---------");
				break;
			case 1008:
				if (resultCode == Activity.RESULT_OK) {
					setValue(R.id.date, data.getStringExtra("content"));
				}
				break;
			}
		}
	}

	// True only when the WeChat app is installed and supports the API.
	private static boolean isWXAppInstalledAndSupported(Context context,
			IWXAPI api) {
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		return sIsWXAppInstalledAndSupported;
	}

	// Times a call: OFFHOOK stamps A and IDLE stamps B, and once both are set with B after A the
	// duration is computed.
	class MyPhoneStateListener extends PhoneStateListener {
		String tel;
		String name;

		public MyPhoneStateListener(String tel, String name) {
			this.tel = tel;
			this.name = name;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("----------2----------");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				B = System.currentTimeMillis();
				System.out
						.println("--------B------------" + getDateToString(B));
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				A = System.currentTimeMillis();
				System.out
						.println("----------A----------" + getDateToString(A));
				break;
			}
			if (B != 0 && A != 0) {
				// An IDLE stamp taken before the call leaves B older than A, so nothing is
				// computed until the IDLE that follows hang-up.
				if (B - A > 0) {
					try {
						// For example, C = 3,725,000 ms gives days 0, hours 1, minutes 2 and
						// seconds 5, so time is "1:2:5" and phoneTime is 3725.
						long C = B - A;
						System.out.println("----------CCCC--------" + C);
						long days = C / (1000 * 60 * 60 * 24);
						long hours = (C - days * (1000 * 60 * 60 * 24))
								/ (1000 * 60 * 60);
						long minutes = (C - days * (1000 * 60 * 60 * 24) - hours
								* (1000 * 60 * 60))
								/ (1000 * 60);
						long seconds = (C - days * (1000 * 60 * 60 * 24)
								- hours * (1000 * 60 * 60) - minutes
								* (1000 * 60))
								/ 1000;
						time = hours + ":" + minutes + ":" + seconds;
						System.out.println("----------time--------" + time);
						phoneTime = Integer.parseInt(seconds + "")
								+ Integer.parseInt(minutes + "") * 60
								+ Integer.parseInt(hours + "") * 60 * 60;
						System.out.println("----------phoneTime--------"
								+ phoneTime);
						setValue(R.id.tv_phonetimevalue, time);
						// The new label routes the next submit tap to the save path.
						setValue(R.id.submit, "保存");
						// Both stamps are reset, so the next call is timed from scratch.
						B = 0;
						A = 0;
					} catch (Exception e) {
					}
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
