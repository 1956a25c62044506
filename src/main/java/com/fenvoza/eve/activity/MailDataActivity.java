/*
 * Shows a contact's profile. The SortPeopleModel passed in the launching Intent under
 * peopleSourceDate supplies the name and mobile, which are shown at once, and its ID drives a
 * request (1045) for the full UserInfo. When that reply arrives, finished() parses it and only
 * then calls init(). init() loads the avatar, builds nine labelled rows into ll_Mydata and wires
 * the SMS and call icons. Because init() reads userInfo, it must not run before that reply.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.MyData;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

public class MailDataActivity extends BaseActivity implements OnRequstFinishInterface {
	/**
	 * Placeholder shown both while the avatar loads and if loading fails.
	 */
	private Bitmap failBitmap;
	/** FinalBitmap请求网络图片的工具类 */
	private FinalBitmap fb;
	/** 头像 */
	private XCRoundImageView headImageView;
	private LinearLayout ll_Mydata;
	private UserInfo userInfo;
	private SortPeopleModel people;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maildata);
		// The launching Intent must carry a SortPeopleModel under this key; every later step reads
		// from people.
		people=(SortPeopleModel) getIntent().getSerializableExtra("peopleSourceDate");
		setCenterTitle(people.UserName);
		setValue(R.id.name, people.UserName);
		setValue(R.id.data, people.Mobile);
		getUserInfo();

	}

	private void init() {
		headImageView = (XCRoundImageView) findViewById(R.id.iv_head);
		fb = FinalBitmap.create(this);
		failBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_photo);
		// The avatar URL is the attachment endpoint followed by the user's Files value.
		fb.display(headImageView,
				UrlUtil.getUrl("api/Attachment/", this) + userInfo.Files,
				failBitmap, failBitmap);
		ll_Mydata=(LinearLayout) findViewById(R.id.ll_Mydata);
		ArrayList<MyData> datalist = new ArrayList<MyData>();
		// i runs from 1 to 9, one row per profile field in the fixed order below; each MyData
		// pairs a label with the matching userInfo value.
		for (int i = 1; i < 10; i++) {
			MyData data = new MyData();
			if (i == 1) {
				data.title = "性别：";
				data.values = userInfo.Gender;
			} else if (i == 2) {
				data.title = "岗位名称：";
				data.values = userInfo.JobName;
			} else if (i == 3) {
				data.title = "部门名称：";
				data.values = userInfo.DepartmentName;
			} else if (i == 4) {
				data.title = "入职时间：";
				data.values = userInfo.EntryTimeString;
			} else if (i == 5) {
				data.title = "工号：";
				data.values = userInfo.EmployeeID;
			} else if (i == 6) {
				data.title = "直接上级：";
				data.values = userInfo.SuperiorName;
			}else if (i == 7) {
				data.title = "个人邮箱：";
				data.values = userInfo.Email;
			}else if (i == 8) {
				data.title = "公司邮箱：";
				data.values = userInfo.CompanyEmail;
			}else if (i == 9) {
				data.title = "兴趣爱好：";
				data.values = userInfo.Interest;
			}
			datalist.add(data);
		}
		
		// Rows are appended in list order, so the order on screen follows the numbering above.
		for (int i = 0; i < datalist.size(); i++) {
			addDataItem(datalist.get(i));
		}
		ImageView mail=(ImageView)findViewById(R.id.mail);
		mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a messaging app addressed to the contact's mobile with an empty message
				// body.
				Uri smsToUri = Uri.parse("smsto:"+people.Mobile);
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", "");
				startActivity(mIntent);
			}
		});
		ImageView phone=(ImageView)findViewById(R.id.phone);
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MailDataActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您要呼叫" + people.UserName + "？");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String phone_number = people.Mobile;
						// The number is trimmed first; a null or blank number closes the dialog
						// without dialling.
						if (phone_number != null) {
							phone_number = phone_number.trim();
						}
						if (null == phone_number || phone_number.equals("")) {
						} else {
							// ACTION_CALL dials directly instead of opening the dialer, which on
							// Android requires the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phone_number));
							startActivity(intent);
						}
					}
				});
				builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				builder.create().show();
			}
		});
	}
	private void addDataItem(MyData data) {
		// Each row is inflated from items_mydata with no parent, filled with its title and value,
		// then added to ll_Mydata.
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.items_mydata, null);
		TextView title = (TextView) monthDayPlan.findViewById(R.id.title);
		title.setText(data.title);
		Button btn_values = (Button) monthDayPlan.findViewById(R.id.btn_values);
		btn_values.setText(data.values);
		ll_Mydata.addView(monthDayPlan);
	}

	private void getUserInfo() {
		AjaxParams params = new AjaxParams();
		// Request code 1045 routes the reply back to finished().
		params.put("userid", people.ID);
		HttpUtils.getData(1045, this, UrlUtil.getUrl("api/User/Information/", this),
				params, this, false);

	}

	@Override
	public void finished(int requestCode, String result) {
		if (requestCode == 1045) {
			// Parses the reply as a single UserInfo object before init() reads its fields.
			userInfo = JSON.parseObject(result, UserInfo.class);
			init();
		}
	}

	@Override
	public void failure() {
		
	}
	
	
}
