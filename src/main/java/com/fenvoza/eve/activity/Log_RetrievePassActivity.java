/*
 * Lets a user reset a forgotten password by phone number in three server round trips, all answered
 * through finished(). Tapping the verification-code button first posts the number as a login
 * (request 1038) to learn which companies it belongs to. The reply sets baseurl and CompanyID,
 * either directly for a single match or after the user picks one from a dialog.
 * SendVerificationCode then requests the code (1039), whose reply starts the 60-second TimeCount
 * that locks the button. Submit posts the code and the new password (1040) to the company's
 * baseurl and closes the screen on reply.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.User;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MD5Util;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class Log_RetrievePassActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * Set by login() to the shared lookup host, then replaced by the chosen company's Url plus a
	 * trailing slash, so later paths are appended without a leading slash.
	 */
	private String baseurl ="";
	private String CompanyID ="";
	/**
	 * Company names for the selection dialog, index-aligned with arrayList so a tapped row maps
	 * back to its User.
	 */
	public String[] aryShop;
	String userName = "";
	ArrayList<User> arrayList = new ArrayList<User>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepass);
		setCenterTitle("找回密码");
		init();
	}
	private Button checking;
	private void init() {
		checking = (Button) findViewById(R.id.btn_verificationcode);
		// 60000 ms in total with a tick every 1000 ms, giving a 60-second countdown shown in whole
		// seconds.
		time = new TimeCount(60000, 1000);// 实例化计时器

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_verificationcode:
			// Only an empty or null phone number stops the lookup; the number's format is not
			// checked here.
			if(checkParam()){
				login();
			}
			break;
		case R.id.btn_submit:
			ChangePasswordByValidationCode();
			break;

		default:
			break;
		}
	}
	private boolean checkParam() {
		userName = getValue(R.id.editText1);
		if (TextUtils.equals(userName, "") || TextUtils.equals(userName, null)) {
			showToast("请输入手机号码");
			return false;
		}
		return true;
	}
	
	private void login() {
		userName = getValue(R.id.editText1);
		AjaxParams params = new AjaxParams();
		params.put("LoginName", userName);
		// Sends a hash of a single space as the password; finished() reads only the company list
		// from the reply.
		params.put("Password", MD5Util.GetMD5Code(" "));
		params.put("IsRemember", "false");
		params.put("AuthenticationType", "android App");
		params.put("IsDialog", "false");
		params.put("Url", "/");
		params.put("Message", "/");
		params.put("DoMain", "");
		baseurl = "http://api.server.example/";
		String url = baseurl + "api/Account/AppLoginNew";
		// Request code 1038 routes the reply to the company-list branch of finished().
		HttpUtils.postData(1038, this, url, params, this);

	}
    private void SendVerificationCode(){
    	
    	AjaxParams params = new AjaxParams();
		params.put("CompanyID", CompanyID);
		params.put("Mobile", getValue(R.id.editText1));
		String url = baseurl + "api/User/SendValidationCode";
		HttpUtils.getData(1039, this, url, params, this, false);
    	
    }
    private void ChangePasswordByValidationCode(){
    	
    	AjaxParams params = new AjaxParams();
		params.put("CompanyID", CompanyID);
		params.put("Mobile", getValue(R.id.editText1));
		params.put("ValidationCode", getValue(R.id.EditText01));
		// Both password fields are hashed before sending and are not compared on the device.
		params.put("Password", MD5Util.GetMD5Code(getValue(R.id.EditText03)));
		params.put("PasswordConfirm", MD5Util.GetMD5Code(getValue(R.id.EditText02)));
		String url = baseurl + "api/User/ChangePasswordByValidationCode";
		HttpUtils.postData(1040, this, url, params, this);
    	
    }
	
	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1038:
			arrayList.clear();
			// The reply is parsed as a JSON array of User records, each carrying Url, CompanyID
			// and CompanyName.
			arrayList = JSON.parseObject(result,
					new TypeReference<ArrayList<User>>() {
			});
			// With exactly one company, the code is sent without asking. Zero or several companies
			// fall through to the dialog, so an empty reply shows a chooser with no rows.
			if (arrayList.size() == 1) {
				baseurl = arrayList.get(0).Url+"/";
				CompanyID = arrayList.get(0).CompanyID;
				SendVerificationCode();
				break;
			}
			 aryShop = new String[arrayList.size()];
			for (int i = 0; i < arrayList.size(); i++) {
				aryShop[i] = arrayList.get(i).CompanyName;
			}
			alertDialog();
			break;
		case 1039:
			// The countdown starts only after the server has replied to the send-code request.
			time.start();
			break;
		case 1040:
			finish();
			break;

		default:
			break;
		}
	}
	public void alertDialog() {
		new AlertDialog.Builder(this).setTitle("选择您所在公司")
				.setItems(aryShop, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index, and it matches arrayList because
						// aryShop was filled in the same order.
						baseurl = arrayList.get(which).Url+"/";
						CompanyID = arrayList.get(which).CompanyID;
						SendVerificationCode();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void failure() {

	}
	private TimeCount time;

	class TimeCount extends CountDownTimer {// 发送验证码倒计时
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button so another code can be requested.
			checking.setText("重新获取验证码");
			checking.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabling on every tick keeps the button locked for the whole minute. The label
			// shows the remaining whole seconds, e.g. 42500 ms left gives 42500 / 1000 = 42 and
			// shows 42秒.
			checking.setClickable(false);
			checking.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
}
