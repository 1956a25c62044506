/*
 * Requests a trial account. The user's entries are checked against a locally generated image
 * captcha, and then the phone number and optional details are sent to the account endpoint as
 * request 1173. When the response arrives, a 60-second countdown relabels the button and blocks it
 * from being clicked. getCode holds the expected captcha text and is re-read whenever the image is
 * refreshed.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.Code;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;

import net.tsz.afinal.http.AjaxParams;

public class RegisterActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private TimeCount time;

	/**
	 * The expected captcha text, which must be re-read from Code each time a new image is shown so
	 * that the two match.
	 */
	private String getCode;
	

	private Button button1;

	private ImageView vc_image;

	/**
	 * 控件逻辑
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setCenterTitle("免费体验");
		init();
		
		
	}
	
	

/**
 * 初始化
 */
	private void init() {
		vc_image = (ImageView) this.findViewById(R.id.vc_image);
		vc_image.setImageBitmap(Code.getInstance().getBitmap());
		vc_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vc_image.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
			}
		});
		getCode= Code.getInstance().getCode();
		
		button1 = (Button) findViewById(R.id.button1);

		// Runs for 60000 ms with a tick every 1000 ms; onTick shows whole seconds left, for
		// example 42500 ms as "42秒".
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (checkParam())
					getData();
			}
		});

	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("mobile", getValue(R.id.et_phoneNamber));
		// An empty optional field is sent as the literal text "null" instead of being left out.
		if (TextUtils.isEmpty(getValue(R.id.et_Name))) {
			params.put("name", "null");
		} else {
			params.put("name", getValue(R.id.et_Name));
		}
		if (TextUtils.isEmpty(getValue(R.id.et_Position))) {
			params.put("job", "null");
		} else {
			params.put("job", getValue(R.id.et_Position));
		}
		if (TextUtils.isEmpty(getValue(R.id.et_Enterprise_name))) {
			params.put("company", "null");
		} else {
			params.put("company", getValue(R.id.et_Enterprise_name));
		}

		HttpUtils.getData(1173, this,
				"http://api.app.example:8888/api/Account/YanShiAccount",
				params, this, true);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1173:
			// The countdown only starts after a finished callback; failure does nothing, so the
			// button stays clickable.
			time.start();
			break;

		default:
			break;
		}

	}

	private boolean checkParam() {
		boolean isvalid = false;
		// The phone number is only checked for being non-empty. The captcha must equal getCode
		// exactly, including case.
		if (TextUtils.isEmpty(getValue(R.id.et_phoneNamber))) {
			showToast("请输入电话号码");
		} else {
			String v_code = getValue(R.id.et_identifyingcode);
			if (TextUtils.isEmpty(v_code)) {
				showToast("请输入验证码");
			}else if(!v_code.equals(getCode)){
				showToast("验证码填写不正确");
			}else {
				isvalid = true;
			}
		}
		return isvalid;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			button1.setText("重新获取账号");
			button1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is made unclickable on every tick, and onFinish sets it clickable again
			// with its retry label.
			button1.setClickable(false);
			button1.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void failure() {

	}

}
