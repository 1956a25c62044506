/*
 * Builds one screen that creates, shows or edits a customer and its contacts, with the mode taken
 * from the "from" extra in onCreate. Most modes send a request whose reply comes back through
 * finished with code 101, 102, 103, 104 or 106. For a load, finished turns the JSON into a list of
 * CustomCategoryAttribute, gives it to a new CustomAttributeAdapter and attaches
 * customAdapterListener. The save methods walk that same list back into request beans and post
 * them. A 104 reply broadcasts "update" or "updateCustomDetails" so that a Details or
 * CustomDetails instance of this screen reloads, then closes this one.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.fenvoza.crm.adapter.CustomAttributeAdapter;
import com.fenvoza.crm.adapter.CustomerDynamicMessageAdapter;
import com.fenvoza.crm.model.ContactBean;
import com.fenvoza.crm.model.CustomAttribute;
import com.fenvoza.crm.model.CustomCategoryAttribute;
import com.fenvoza.crm.model.CustomCodeValueModel;
import com.fenvoza.crm.model.CustomSaveBean;
import com.fenvoza.crm.model.ResultBean;
import com.fenvoza.crm.model.SaveCustomer;
import com.fenvoza.crm.model.SubCustomCategoryAttribute;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

/* ------------
 * 新建客户
 */

@SuppressLint({ "InflateParams", "ShowToast", "ResourceAsColor",
		"SimpleDateFormat" })
public class NewCustomerActivity extends BaseActivity implements
		OnRequstFinishInterface {

	TextView crm_title;
	// Mode key read from the "from" extra and only assigned in onCreate. onCreate, the validation
	// listener, the receiver and finished all branch on it.
	private String from;
	// The string "0" makes the screen read-only: it hides the edit button, stops OnTextIconShow
	// from setting up icons and, for 106 replies, turns every attribute into text. CustomDetails
	// forces it to "0" after choosing its button, and CustomEdit forces it to "1".
	private String IsFollow;
	TextView tv_determine;
	// Stays 0 when the extra is absent. It is sent as CustomerID to every load and used as the ID
	// of a saved customer or the CustomerID of a new contact.
	private int customerID = 0;
	List<CustomCategoryAttribute> customerAndContactBeans;
	// Rebuilt on each load reply. The save methods return early while it is null, and the listener
	// reads its customCategoryAttributes to find name rows.
	private CustomAttributeAdapter customAttributeAdapter;
	// Category copied when the add-contact text is tapped. It is the entry at index 1 of a loaded
	// list when there is one, or the blank contact template in AddContact mode.
	private CustomCategoryAttribute customerTemplateBean;
	// Set only by registerUpdateIntentFilter, so it stays null in every mode except Details and
	// CustomDetails.
	private BroadcastReceiver updateBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcustomer);
		crm_title = (TextView) findViewById(R.id.crm_title);
		tv_determine = (TextView) findViewById(R.id.crm_title_right_tv);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		IsFollow = intent.getStringExtra("IsFollow");

		// Each if below handles one mode, and the values differ, so at most one block runs. An
		// unknown or missing mode leaves the title and button as laid out and loads nothing.
		if (TextUtils.equals("NewCustomer", from)) {
			crm_title.setText("新建客户");
			tv_determine.setText("保存");
			tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
			tv_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCustomer();
				}
			});
			// 添加联系人事件
			addContactEvent();
			// NewCustomer sends the same request as a scanned card but with empty content, so both
			// modes get their form from reply 101.
			getCard("");
		}
		if (TextUtils.equals("GetCard", from)) {
			crm_title.setText("新建客户");
			tv_determine.setText("保存");
			tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
			tv_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCustomer();
				}
			});
			// 添加联系人事件
			addContactEvent();
			// The scanned card text arrives as the content extra and is posted to the server;
			// reply 101 then builds the form.
			String content = intent.getStringExtra("content");
			getCard(content);
		}
		if (TextUtils.equals("Details", from)) {
			// Details shows the customer read-only. Its edit button opens a new instance in
			// EditCustomer mode for the same ID, and the receiver registered below reloads this
			// view when that edit's save broadcasts "update".
			customerID = intent.getIntExtra("CustomerID", 0);
			// The edit button is hidden when IsFollow is "0", and getDetails hides the add-contact
			// button for the same value.
			if (TextUtils.equals("0", IsFollow)) {
				setViewVisibility(R.id.crm_title_right_tv, View.GONE);
			}
			crm_title.setText("客户资料");
			tv_determine.setText("编辑");
			tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
			tv_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewCustomerActivity.this,
							NewCustomerActivity.class);
					intent.putExtra("CustomerID", customerID);
					intent.putExtra("from", "EditCustomer");
					startActivity(intent);
				}
			});
			getDetails();
			registerUpdateIntentFilter();
		}
		if (TextUtils.equals("EditCustomer", from)) {
			customerID = intent.getIntExtra("CustomerID", 0);
			crm_title.setText("修改客户资料");
			tv_determine.setText("保存");
			tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
			// EditCustomer hides rl_menu and loads with code 103, which makes the customer fields
			// editable and marks the contact rows IsTextModel. saveCustomer skips those rows, so
			// this mode posts the customer fields with an empty ContactList.
			setViewVisibility(R.id.rl_menu, View.GONE);
			AjaxParams params = new AjaxParams();
			params.put("CustomerID", customerID + "");
			com.fenvoza.eve.utils.HttpUtils.getData(103, NewCustomerActivity.this,
					UrlUtil.getUrl("api/Customer/GetCustomerInfoAndContacts",
							this), params, this, true);

			tv_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCustomer();
				}
			});
		}
		if (TextUtils.equals("AddContact", from)) {
			// 添加联系人
			customerID = intent.getIntExtra("CustomerID", 0);
			crm_title.setText("新增联系人");
			tv_determine.setText("保存");
			tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
			setViewVisibility(R.id.rl_menu, View.GONE);
			// AddContact builds its form locally from the blank contact template instead of
			// loading one, and saves through saveContact. Here index 0 is the contact, not the
			// customer.
			CustomCategoryAttribute contactBean = hiddenCustomerAndShowContact();
			customerTemplateBean = contactBean;
			List<CustomCategoryAttribute> customCategoryAttributes = new ArrayList<CustomCategoryAttribute>();
			customCategoryAttributes.add(contactBean);
			customAttributeAdapter = new CustomAttributeAdapter(this,
					R.id.lv_control, customCategoryAttributes, 1);
			tv_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveContact();
				}
			});
		}
		// CustomDetails shows the server's custom attribute set from reply 106. Its edit button,
		// shown only when IsFollow is not "0", opens a CustomEdit instance.
		if (TextUtils.equals("CustomDetails", from)) {
			customerID = intent.getIntExtra("CustomerID", 0);
			crm_title.setText("详细资料");
			setViewVisibility(R.id.rl_menu, View.GONE);
			if (TextUtils.equals("0", IsFollow)) {
				setViewVisibility(R.id.crm_title_right_tv, View.GONE);
			} else {
				tv_determine.setText("编辑");
				tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
				tv_determine.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewCustomerActivity.this,
								NewCustomerActivity.class);
						intent.putExtra("CustomerID", customerID);
						intent.putExtra("from", "CustomEdit");
						startActivity(intent);
					}
				});
			}
			// Forced to "0" after the button choice, so the 106 handler always renders this mode
			// read-only, whatever extra arrived.
			IsFollow = "0";
			AjaxParams params = new AjaxParams();
			params.put("CustomerID", customerID + "");
			com.fenvoza.eve.utils.HttpUtils.getData(
					106,
					NewCustomerActivity.this,
					UrlUtil.getUrl("api/CustomerAttributeOfValue/Company",
							this), params, this, true);
			registerUpdateIntentFilter();
		}
		if (TextUtils.equals("CustomEdit", from)) {
			customerID = intent.getIntExtra("CustomerID", 0);
			// Forced to "1", so the 106 handler leaves the attributes editable and OnTextIconShow
			// can set up icons.
			IsFollow = "1";
			crm_title.setText("编辑详细资料");
			tv_determine.setText("保存");
			tv_determine.setBackgroundResource(R.drawable.edittextview_border_white);
			setViewVisibility(R.id.rl_menu, View.GONE);
			AjaxParams params = new AjaxParams();
			params.put("CustomerID", customerID + "");
			com.fenvoza.eve.utils.HttpUtils.getData(
					106,
					NewCustomerActivity.this,
					UrlUtil.getUrl("api/CustomerAttributeOfValue/Company",
							this), params, this, true);
			tv_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCustomCustomerInfo();
				}
			});
		}

	}

	// 扫码名片生成客户模板
	private void getCard(String content) {
		try {
			// The text is URL-encoded before it goes into the hand-built JSON. Quotes and
			// backslashes in card text therefore arrive as %22 and %5C instead of ending the JSON
			// string, and a space becomes "+".
			String textJson = String
					.format("{\"content\":\"%s\"}", (URLEncoder.encode(
							content, "UTF-8")));
			com.fenvoza.eve.utils.HttpUtils
					.postData(
							101,
							NewCustomerActivity.this,
							UrlUtil.getUrl(
									"api/CustomerAttributeOfValue/Company",
									this), null, textJson, this);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, no request would go out and no adapter would be built.
			e.printStackTrace();
		}
	}

	// 获取客户信息及联系人
	private void getDetails() {
		// Only used in Details mode. The add-contact button and its divider disappear for IsFollow
		// "0". Contacts are shown in contact_data, and the inline add-contact text is hidden
		// because contacts are added through a separate AddContact screen.
		if (TextUtils.equals("0", IsFollow)) {
			setViewVisibility(R.id.btnGotoAddCustomer, View.GONE);
			setViewVisibility(R.id.bottom_vertical_line, View.GONE);
		}
		setViewVisibility(R.id.contact_data, View.VISIBLE);
		setViewVisibility(R.id.tv_addcontact, View.GONE);
		findViewById(R.id.btnShowCustomDetails).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewCustomerActivity.this,
								NewCustomerActivity.class);
						intent.putExtra("CustomerID", customerID);
						intent.putExtra("from", "CustomDetails");
						// Passes the current IsFollow on, so the CustomDetails screen hides its
						// edit button in the same cases as this one.
						intent.putExtra("IsFollow", IsFollow);
						startActivity(intent);
					}
				});
		findViewById(R.id.btnGotoAddCustomer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewCustomerActivity.this,
								NewCustomerActivity.class);
						intent.putExtra("CustomerID", customerID);
						intent.putExtra("from", "AddContact");
						startActivity(intent);
					}
				});
		// 调接口
		AjaxParams params = new AjaxParams();
		params.put("CustomerID", "" + customerID);
		// Reply 102 builds a read-only list from the customer and its contacts. The receiver
		// repeats this exact request when "update" arrives.
		com.fenvoza.eve.utils.HttpUtils.getData(102, NewCustomerActivity.this,
				UrlUtil.getUrl("api/Customer/GetCustomerInfoAndContacts",
						this), params, this, true);
	}

	// 添加联系人事件
	private void addContactEvent() {
		// Appends the adapter's copy of customerTemplateBean as a new contact block. The template
		// is the index-1 category chosen in finished, so this depends on reply 101 having built
		// the adapter.
		findViewById(R.id.tv_addcontact).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customAttributeAdapter
								.addControl(customAttributeAdapter
										.getTemplateCustomerBean(customerTemplateBean));
					}
				});
	}

	// Listens for the two actions finished sends after a save. "update" reloads the customer and
	// contacts with 102. "updateCustomDetails" reloads the custom attributes with 106, but only
	// when this instance is in CustomDetails mode, and it resets IsFollow to "0" first so the
	// reload stays read-only.
	private void registerUpdateIntentFilter() {
		IntentFilter updateIndentFilter = new IntentFilter();
		updateIndentFilter.addAction("update");
		updateIndentFilter.addAction("updateCustomDetails");
		updateBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.print(intent.getAction());
				if (intent.getAction().equals("update")) {
					AjaxParams params = new AjaxParams();
					params.put("CustomerID", customerID + "");
					com.fenvoza.eve.utils.HttpUtils
							.getData(
									102,
									NewCustomerActivity.this,
									UrlUtil.getUrl(
											"api/Customer/GetCustomerInfoAndContacts",
											NewCustomerActivity.this), params,
									NewCustomerActivity.this, true);
				} else if (intent.getAction().equals("updateCustomDetails")) {
					if (TextUtils.equals("CustomDetails", from)) {
						IsFollow = "0";
						AjaxParams params = new AjaxParams();
						params.put("CustomerID", customerID + "");
						com.fenvoza.eve.utils.HttpUtils
								.getData(
										106,
										NewCustomerActivity.this,
										UrlUtil.getUrl(
												"api/CustomerAttributeOfValue/Company",
												NewCustomerActivity.this),
										params, NewCustomerActivity.this, true);
					}
				}
			}

		};
		registerReceiver(updateBroadcastReceiver, updateIndentFilter);
	}

	// 保存客户信息
	private void saveCustomer() {
		// Posts nothing when there is no adapter or list, or when the adapter's Validate returns
		// false.
		if (customAttributeAdapter == null
				|| customAttributeAdapter.customCategoryAttributes == null
				|| !customAttributeAdapter.Validate()) {
			return;
		}
		SaveCustomer saveCustomer = new SaveCustomer();
		saveCustomer.ContactList = new ArrayList<ContactBean>();
		// Category index 0 fills the customer fields. Every sub-category of a later category
		// becomes one ContactBean, filled by matching attribute names to fields. For example, the
		// categories customer, contact A with a name and a phone, and contact B with only a phone
		// give a ContactList holding just A.
		for (CustomCategoryAttribute customCategoryAttribute : customAttributeAdapter.customCategoryAttributes) {
			Iterator<SubCustomCategoryAttribute> subCategoryIterator = customCategoryAttribute.subCategoryAttributes
					.listIterator();
			ContactBean contactBean;
			while (subCategoryIterator.hasNext()) {
				SubCustomCategoryAttribute subCustomCategoryAttribute = subCategoryIterator
						.next();
				Iterator<CustomAttribute> attributeIterator = subCustomCategoryAttribute.customerAttributes
						.listIterator();
				contactBean = new ContactBean();
				while (attributeIterator.hasNext()) {
					CustomAttribute customAttribute = attributeIterator.next();
					// Rows shown as read-only text are not copied into the beans at all, so their
					// values never reach the request.
					if (customAttribute.IsTextModel)
						continue;
					// indexOf runs for each attribute and uses equals to find the category's
					// position in the adapter list; 0 marks the customer block.
					int postion = customAttributeAdapter.customCategoryAttributes
							.indexOf(customCategoryAttribute);
					String value = customAttribute.Value;

					// Null or empty values become "", so every matched field is sent as a string.
					if (TextUtils.isEmpty(value))
						value = "";

					if (postion == 0) {
						// 客户
						if (TextUtils.equals("名称", customAttribute.Name)) {
							saveCustomer.Name = value;
						}
						if (TextUtils.equals("传真", customAttribute.Name)) {
							saveCustomer.Fax = value;
						}
						if (TextUtils.equals("联系电话", customAttribute.Name)) {
							saveCustomer.Tel = value;
						}
						if (TextUtils.equals("地址", customAttribute.Name)) {
							saveCustomer.Address = value;
						}
						if (TextUtils.equals("客户来源",
								customAttribute.Name)) {
							saveCustomer.CustomSource = value;
						}
					} else {
						// 联系人
						if (TextUtils.equals("姓名", customAttribute.Name)) {
							contactBean.Name = value;
						}
						if (TextUtils.equals("手机", customAttribute.Name)) {
							contactBean.Phone = value;
						}
						if (TextUtils.equals("座机", customAttribute.Name)) {
							contactBean.Tel = value;
						}
						if (TextUtils.equals("职务", customAttribute.Name)) {
							contactBean.Title = value;
						}
						if (TextUtils.equals("邮箱", customAttribute.Name)) {
							contactBean.Email = value;
						}
					}
				}
				// A contact block whose name row is missing, empty or read-only adds no
				// ContactBean.
				if (!TextUtils.isEmpty(contactBean.Name)) {
					saveCustomer.ContactList.add(contactBean);
				}
			}
		}
		// Source and ID go out with every save; ID is 0 for a new customer and the loaded ID when
		// editing.
		saveCustomer.Source = "Android";
		saveCustomer.ID = customerID;
		System.out.println(JSON.toJSONString(saveCustomer));
		com.fenvoza.eve.utils.HttpUtils.postData(104, NewCustomerActivity.this,
				UrlUtil.getUrl("api/Customer/SaveInformation", this), null,
				saveCustomer, this);
	}

	// Used by CustomEdit. It sends every editable attribute as a Code and Value pair without
	// matching names, and passes values through unchanged, unlike the "" handling in saveCustomer.
	// Reply 104 then broadcasts "updateCustomDetails".
	public void saveCustomCustomerInfo() {
		if (customAttributeAdapter == null
				|| customAttributeAdapter.customCategoryAttributes == null
				|| !customAttributeAdapter.Validate()) {
			return;
		}
		CustomSaveBean customSaveBean = new CustomSaveBean();
		customSaveBean.ID = customerID;
		for (CustomCategoryAttribute customCategoryAttribute : customAttributeAdapter.customCategoryAttributes) {
			Iterator<SubCustomCategoryAttribute> subCategoryIterator = customCategoryAttribute.subCategoryAttributes
					.listIterator();
			while (subCategoryIterator.hasNext()) {
				SubCustomCategoryAttribute subCustomCategoryAttribute = subCategoryIterator
						.next();
				Iterator<CustomAttribute> attributeIterator = subCustomCategoryAttribute.customerAttributes
						.listIterator();
				while (attributeIterator.hasNext()) {
					CustomAttribute customAttribute = attributeIterator.next();
					if (customAttribute.IsTextModel)
						continue;
					CustomCodeValueModel customCodeValueModel = new CustomCodeValueModel();
					customCodeValueModel.Code = customAttribute.Code;
					customCodeValueModel.Value = customAttribute.Value;
					customSaveBean.CustomerAttributeValue
							.add(customCodeValueModel);
				}
			}
		}
		com.fenvoza.eve.utils.HttpUtils.postData(104, NewCustomerActivity.this,
				UrlUtil.getUrl("api/Customer/SaveCustomerAttributeValue",
						this), null, customSaveBean, this);
	}

	// 增加联系人
	private void saveContact() {
		// Builds a single ContactBean from every attribute in the adapter list. In AddContact mode
		// that list holds only the contact template, and rows are not filtered by IsTextModel
		// here.
		if (customAttributeAdapter == null
				|| customAttributeAdapter.customCategoryAttributes == null
				|| !customAttributeAdapter.Validate()) {
			return;
		}
		ContactBean contactBean = new ContactBean();
		contactBean.CustomerID = customerID;
		for (CustomCategoryAttribute customCategoryAttribute : customAttributeAdapter.customCategoryAttributes) {
			Iterator<SubCustomCategoryAttribute> subCategoryIterator = customCategoryAttribute.subCategoryAttributes
					.listIterator();
			while (subCategoryIterator.hasNext()) {
				SubCustomCategoryAttribute subCustomCategoryAttribute = subCategoryIterator
						.next();
				Iterator<CustomAttribute> attributeIterator = subCustomCategoryAttribute.customerAttributes
						.listIterator();
				while (attributeIterator.hasNext()) {
					CustomAttribute customAttribute = attributeIterator.next();
					String value = customAttribute.Value;

					if (TextUtils.isEmpty(value))
						value = "";

					if (TextUtils.equals("姓名", customAttribute.Name)) {
						contactBean.Name = value;
					}
					if (TextUtils.equals("手机", customAttribute.Name)) {
						contactBean.Phone = value;
					}
					if (TextUtils.equals("座机", customAttribute.Name)) {
						contactBean.Tel = value;
					}
					if (TextUtils.equals("职务", customAttribute.Name)) {
						contactBean.Title = value;
					}
					if (TextUtils.equals("邮箱", customAttribute.Name)) {
						contactBean.Email = value;
					}

				}
			}

		}
		System.out.println(JSON.toJSONString(contactBean));
		// A contact needs a mobile or a landline number. When both are empty the toast appears and
		// nothing is posted.
		if (TextUtils.isEmpty(contactBean.Phone)
				&& TextUtils.isEmpty(contactBean.Tel)) {
			Toast.makeText(NewCustomerActivity.this, "联系人手机或座机必须填写一个", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Reply 104 broadcasts "update", so the Details screen that opened this one reloads its
		// contacts.
		com.fenvoza.eve.utils.HttpUtils.postData(104, NewCustomerActivity.this,
				UrlUtil.getUrl("api/CustomerContacts", this), null,
				contactBean, this);

	}

	// 将客户信息与联系人转换成适配器数据结构（带IsTextModel）
	private List<CustomCategoryAttribute> editCustomerAndContact(
			SaveCustomer saveCustomer) {
		// A reply that parses to null ends the screen with a toast. The callers in finished check
		// for this null return and stop.
		if (saveCustomer == null) {
			showToast("数据异常，请重试！");
			finish();
			return null;
		}
		// Appended so that the contact's ID becomes the String DataID. OnDeleteClick later sends
		// that DataID as contactID.
		String StringNull = "";
		List<CustomCategoryAttribute> rs = new ArrayList<>();
		CustomCategoryAttribute customerInfoBean = new CustomCategoryAttribute();
		customerInfoBean.Category = "客户信息";
		SubCustomCategoryAttribute subCategoryAttribute = new SubCustomCategoryAttribute();
		subCategoryAttribute.customerAttributes = new ArrayList<CustomAttribute>();
		// Only non-empty fields become rows, all read-only, in the order 名称, 联系电话, 传真, 地址, 客户来源.
		// For example, a customer with a name and a fax but no phone yields two rows, 名称 then 传真.
		if (!TextUtils.isEmpty(saveCustomer.Name)) {
			CustomAttribute nameAttribute = new CustomAttribute();
			nameAttribute.Name = "名称";
			nameAttribute.Value = saveCustomer.Name;
			nameAttribute.IsTextModel = true;
			nameAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":1}";
			subCategoryAttribute.customerAttributes.add(nameAttribute);
		}
		if (!TextUtils.isEmpty(saveCustomer.Tel)) {
			CustomAttribute telAttribute = new CustomAttribute();
			telAttribute.Name = "联系电话";
			telAttribute.Value = saveCustomer.Tel;
			telAttribute.IsTextModel = true;
			telAttribute.ValidateRule = "{\"ShowType\":3,\"IsRequired\":0}";
			subCategoryAttribute.customerAttributes.add(telAttribute);
		}
		if (!TextUtils.isEmpty(saveCustomer.Fax)) {
			CustomAttribute faxAttribute = new CustomAttribute();
			faxAttribute.Name = "传真";
			faxAttribute.Value = saveCustomer.Fax;
			faxAttribute.IsTextModel = true;
			faxAttribute.ValidateRule = "{\"ShowType\":3,\"IsRequired\":0}";
			subCategoryAttribute.customerAttributes.add(faxAttribute);
		}
		if (!TextUtils.isEmpty(saveCustomer.Address)) {
			CustomAttribute addressAttribute = new CustomAttribute();
			addressAttribute.Name = "地址";
			addressAttribute.Value = saveCustomer.Address;
			addressAttribute.IsTextModel = true;
			addressAttribute.ValidateRule = "{\"ShowType\":2,\"IsRequired\":0}";
			subCategoryAttribute.customerAttributes.add(addressAttribute);
		}
		if (!TextUtils.isEmpty(saveCustomer.CustomSource)) {
			CustomAttribute customSourceAttribute = new CustomAttribute();
			customSourceAttribute.Name = "客户来源";
			customSourceAttribute.Value = saveCustomer.CustomSource;
			customSourceAttribute.IsTextModel = true;
			customSourceAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":0}";
			subCategoryAttribute.customerAttributes.add(customSourceAttribute);
		}
		customerInfoBean.subCategoryAttributes.add(subCategoryAttribute);
		rs.add(customerInfoBean);

		// Each contact becomes its own category after the customer one. In the returned list index
		// 0 is the customer and index i is contact i-1, which matches what saveCustomer and
		// OnCategoryValidate expect.
		for (ContactBean contact : saveCustomer.ContactList) {
			CustomCategoryAttribute contactBean = new CustomCategoryAttribute();
			contactBean.Category = "联系人信息";
			contactBean.DataID = contact.ID + StringNull;
			SubCustomCategoryAttribute subCategoryOfContactAttribute = new SubCustomCategoryAttribute();
			subCategoryOfContactAttribute.customerAttributes = new ArrayList<CustomAttribute>();
			if (!TextUtils.isEmpty(contact.Name)) {
				CustomAttribute myNameAttribute = new CustomAttribute();
				myNameAttribute.Name = "姓名";
				myNameAttribute.Value = contact.Name;
				myNameAttribute.IsTextModel = true;
				myNameAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":1}";
				subCategoryOfContactAttribute.customerAttributes
						.add(myNameAttribute);
			}
			if (!TextUtils.isEmpty(contact.Title)) {
				CustomAttribute titleAttribute = new CustomAttribute();
				titleAttribute.Name = "职务";
				titleAttribute.Value = contact.Title;
				titleAttribute.IsTextModel = true;
				titleAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":0}";
				subCategoryOfContactAttribute.customerAttributes
						.add(titleAttribute);
			}
			if (!TextUtils.isEmpty(contact.Phone)) {
				CustomAttribute phoneAttribute = new CustomAttribute();
				phoneAttribute.Name = "手机";
				phoneAttribute.Value = contact.Phone;
				phoneAttribute.IsTextModel = true;
				phoneAttribute.ValidateRule = "{\"ShowType\":7,\"IsRequired\":0}";
				subCategoryOfContactAttribute.customerAttributes
						.add(phoneAttribute);
			}
			if (!TextUtils.isEmpty(contact.Tel)) {
				CustomAttribute workTelAttribute = new CustomAttribute();
				workTelAttribute.Name = "座机";
				workTelAttribute.Value = contact.Tel;
				workTelAttribute.IsTextModel = true;
				workTelAttribute.ValidateRule = "{\"ShowType\":3,\"IsRequired\":0}";
				subCategoryOfContactAttribute.customerAttributes
						.add(workTelAttribute);
			}
			if (!TextUtils.isEmpty(contact.Email)) {
				CustomAttribute emailAttribute = new CustomAttribute();
				emailAttribute.Name = "邮箱";
				emailAttribute.Value = contact.Email;
				emailAttribute.IsTextModel = true;
				emailAttribute.ValidateRule = "{\"ShowType\":6,\"IsRequired\":0}";
				subCategoryOfContactAttribute.customerAttributes
						.add(emailAttribute);
			}
			contactBean.subCategoryAttributes.add(subCategoryOfContactAttribute);
			rs.add(contactBean);
		}
		return rs;
	}

	// 将客户信息转换为可编辑的适配器数据结构，联系人带IsTextModel
	private List<CustomCategoryAttribute> editCustomerAndShowContact(
			SaveCustomer saveCustomer) {
		// Unlike editCustomerAndContact, all five customer fields are always added, with Type 1
		// and no IsTextModel set, even when their value is null, so the user can fill blanks.
		// Contact rows stay read-only text and are added only when non-empty.
		if (saveCustomer == null) {
			showToast("数据异常，请重试！");
			finish();
			return null;
		}
		// One rule string shared by every contact row built here.
		String validateRule = "{\"ShowType\":0,\"IsRequired\":1}";
		List<CustomCategoryAttribute> rs = new ArrayList<>();
		CustomCategoryAttribute customerInfoBean = new CustomCategoryAttribute();
		customerInfoBean.Category = "客户信息";
		SubCustomCategoryAttribute subCategoryAttribute = new SubCustomCategoryAttribute();
		subCategoryAttribute.customerAttributes = new ArrayList<CustomAttribute>();
		CustomAttribute nameAttribute = new CustomAttribute();
		nameAttribute.Name = "名称";
		nameAttribute.Value = saveCustomer.Name;
		nameAttribute.Type = 1;
		nameAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":1}";
		subCategoryAttribute.customerAttributes.add(nameAttribute);
		CustomAttribute telAttribute = new CustomAttribute();
		telAttribute.Name = "联系电话";
		telAttribute.Value = saveCustomer.Tel;
		telAttribute.Type = 1;
		telAttribute.ValidateRule = "{\"ShowType\":3,\"IsRequired\":0}";
		subCategoryAttribute.customerAttributes.add(telAttribute);
		CustomAttribute faxAttribute = new CustomAttribute();
		faxAttribute.Name = "传真";
		faxAttribute.Value = saveCustomer.Fax;
		faxAttribute.Type = 1;
		faxAttribute.ValidateRule = "{\"ShowType\":3,\"IsRequired\":0}";
		subCategoryAttribute.customerAttributes.add(faxAttribute);
		CustomAttribute addressAttribute = new CustomAttribute();
		addressAttribute.Name = "地址";
		addressAttribute.Value = saveCustomer.Address;
		addressAttribute.Type = 1;
		addressAttribute.ValidateRule = "{\"ShowType\":2,\"IsRequired\":0}";
		subCategoryAttribute.customerAttributes.add(addressAttribute);
		CustomAttribute customSourceAttribute = new CustomAttribute();
		customSourceAttribute.Name = "客户来源";
		customSourceAttribute.Value = saveCustomer.CustomSource;
		customSourceAttribute.Type = 1;
		customSourceAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":0}";
		subCategoryAttribute.customerAttributes.add(customSourceAttribute);
		customerInfoBean.subCategoryAttributes.add(subCategoryAttribute);
		rs.add(customerInfoBean);

		for (ContactBean contact : saveCustomer.ContactList) {
			CustomCategoryAttribute contactBean = new CustomCategoryAttribute();
			contactBean.Category = "联系人信息";
			contactBean.DataID = contact.ID + "";
			SubCustomCategoryAttribute subCategoryOfContactAttribute = new SubCustomCategoryAttribute();
			subCategoryOfContactAttribute.customerAttributes = new ArrayList<CustomAttribute>();
			if (!TextUtils.isEmpty(contact.Name)) {
				CustomAttribute myNameAttribute = new CustomAttribute();
				myNameAttribute.Name = "姓名";
				myNameAttribute.Value = contact.Name;
				myNameAttribute.IsTextModel = true;
				myNameAttribute.ValidateRule = validateRule;
				subCategoryOfContactAttribute.customerAttributes
						.add(myNameAttribute);
			}
			if (!TextUtils.isEmpty(contact.Title)) {
				CustomAttribute titleAttribute = new CustomAttribute();
				titleAttribute.Name = "职务";
				titleAttribute.Value = contact.Title;
				titleAttribute.IsTextModel = true;
				titleAttribute.ValidateRule = validateRule;
				subCategoryOfContactAttribute.customerAttributes
						.add(titleAttribute);
			}
			if (!TextUtils.isEmpty(contact.Phone)) {
				CustomAttribute phoneAttribute = new CustomAttribute();
				phoneAttribute.Name = "手机";
				phoneAttribute.Value = contact.Phone;
				phoneAttribute.IsTextModel = true;
				phoneAttribute.ValidateRule = validateRule;
				subCategoryOfContactAttribute.customerAttributes
						.add(phoneAttribute);
			}
			if (!TextUtils.isEmpty(contact.Tel)) {
				CustomAttribute workTelAttribute = new CustomAttribute();
				workTelAttribute.Name = "座机";
				workTelAttribute.Value = contact.Tel;
				workTelAttribute.IsTextModel = true;
				workTelAttribute.ValidateRule = validateRule;
				subCategoryOfContactAttribute.customerAttributes
						.add(workTelAttribute);
			}
			if (!TextUtils.isEmpty(contact.Email)) {
				CustomAttribute emailAttribute = new CustomAttribute();
				emailAttribute.Name = "邮箱";
				emailAttribute.Value = contact.Email;
				emailAttribute.IsTextModel = true;
				emailAttribute.ValidateRule = validateRule;
				subCategoryOfContactAttribute.customerAttributes
						.add(emailAttribute);
			}
			contactBean.subCategoryAttributes.add(subCategoryOfContactAttribute);
			rs.add(contactBean);
		}
		return rs;
	}

	// 映射成适配器中的联系人字段模板
	private CustomCategoryAttribute hiddenCustomerAndShowContact() {
		// Blank contact form for AddContact: five rows in the order 姓名, 职务, 手机, 座机, 邮箱, with Type
		// 1 and no values. Only the 姓名 rule has IsRequired 1.
		CustomCategoryAttribute contactBean = new CustomCategoryAttribute();
		contactBean.Category = "联系人信息";

		SubCustomCategoryAttribute subCategoryOfContactAttribute = new SubCustomCategoryAttribute();
		subCategoryOfContactAttribute.customerAttributes = new ArrayList<CustomAttribute>();
		CustomAttribute myNameAttribute = new CustomAttribute();
		myNameAttribute.Name = "姓名";
		myNameAttribute.Type = 1;
		myNameAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":1}";
		subCategoryOfContactAttribute.customerAttributes.add(myNameAttribute);
		CustomAttribute titleAttribute = new CustomAttribute();
		titleAttribute.Name = "职务";
		titleAttribute.Type = 1;
		titleAttribute.ValidateRule = "{\"ShowType\":1,\"IsRequired\":0}";
		subCategoryOfContactAttribute.customerAttributes.add(titleAttribute);
		CustomAttribute phoneAttribute = new CustomAttribute();
		phoneAttribute.Name = "手机";
		phoneAttribute.Type = 1;
		phoneAttribute.ValidateRule = "{\"ShowType\":7,\"IsRequired\":0}";
		subCategoryOfContactAttribute.customerAttributes.add(phoneAttribute);
		CustomAttribute workTelAttribute = new CustomAttribute();
		workTelAttribute.Name = "座机";
		workTelAttribute.Type = 1;
		workTelAttribute.ValidateRule = "{\"ShowType\":3,\"IsRequired\":0}";
		subCategoryOfContactAttribute.customerAttributes.add(workTelAttribute);
		CustomAttribute emailAttribute = new CustomAttribute();
		emailAttribute.Name = "邮箱";
		emailAttribute.Type = 1;
		emailAttribute.ValidateRule = "{\"ShowType\":6,\"IsRequired\":0}";
		subCategoryOfContactAttribute.customerAttributes.add(emailAttribute);
		contactBean.subCategoryAttributes.add(subCategoryOfContactAttribute);
		return contactBean;
	}

	// 把选择的号码填回对应的控件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled. The returned UUID id is looked up as a
		// view tag in the content view, and the view carrying it receives the tel string.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				UUID id = (UUID) data.getSerializableExtra("id");
				String tel = data.getStringExtra("tel");
				TextView editText = (TextView) getContentView(
						NewCustomerActivity.this).findViewWithTag(id);
				editText.setText(tel);
			}
		}
	}

	// Adapter callbacks for per-category validation, icon setup on phone and mail rows, and
	// contact deletion. finished attaches it to each adapter it builds.
	private CustomAttributeAdapter.OnCustomAdapterListener customAdapterListener = new CustomAttributeAdapter.OnCustomAdapterListener() {
		@Override
		public boolean OnCategoryValidate(
				CustomCategoryAttribute customCategoryAttribute, int position) {

			// In the customer-plus-contacts modes, each category from position 1 on is a contact
			// and needs a 座机 or 手机 value, while position 0, the customer, passes. A contact with
			// only 手机 filled passes; one with both empty shows the toast and returns false. If a
			// name repeats, the last row with that name supplies the value.
			if ((TextUtils.equals("NewCustomer", from)
					|| TextUtils.equals("GetCard", from) || TextUtils.equals(
						"EditCustomer", from)) && position >= 1) {
				Iterator<SubCustomCategoryAttribute> subCustomCategoryAttributeIterator = customCategoryAttribute.subCategoryAttributes
						.listIterator();
				String tel = "";
				String phone = "";
				while (subCustomCategoryAttributeIterator.hasNext()) {
					SubCustomCategoryAttribute subCustomCategoryAttribute = subCustomCategoryAttributeIterator
							.next();
					Iterator<CustomAttribute> subAttributeIterator = subCustomCategoryAttribute.customerAttributes
							.listIterator();
					while (subAttributeIterator.hasNext()) {
						CustomAttribute subCustomAttribute = subAttributeIterator
								.next();
						if (subCustomAttribute.Name.equals("座机")) {
							tel = subCustomAttribute.Value;
						}
						if (subCustomAttribute.Name.equals("手机")) {
							phone = subCustomAttribute.Value;
						}
					}

				}
				if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(phone)) {
					showToast("联系人手机或座机必须填写一个");
					return false;
				}
			}
			// In AddContact the contact sits at position 0, so the same phone rule runs there.
			if (TextUtils.equals("AddContact", from) && position == 0) {
				Iterator<SubCustomCategoryAttribute> subCustomCategoryAttributeIterator = customCategoryAttribute.subCategoryAttributes
						.listIterator();
				String tel = "";
				String phone = "";
				while (subCustomCategoryAttributeIterator.hasNext()) {
					SubCustomCategoryAttribute subCustomCategoryAttribute = subCustomCategoryAttributeIterator
							.next();
					Iterator<CustomAttribute> subAttributeIterator = subCustomCategoryAttribute.customerAttributes
							.listIterator();
					while (subAttributeIterator.hasNext()) {
						CustomAttribute subCustomAttribute = subAttributeIterator
								.next();
						if (subCustomAttribute.Name.equals("座机")) {
							tel = subCustomAttribute.Value;
						}
						if (subCustomAttribute.Name.equals("手机")) {
							phone = subCustomAttribute.Value;
						}
					}

				}
				if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(phone)) {
					showToast("联系人手机或座机必须填写一个");
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean OnTextIconShow(ImageView imageView,
				final CustomAttribute customAttribute) {
			// In read-only mode no icon is set up and false is returned.
			if (TextUtils.equals(IsFollow, "0")) {
				return false;
			}

			// Finds the name row that goes with the given attribute. A sub-category counts as its
			// own when one of its rows serialises to the same JSON as the attribute, and its first
			// 名称 or 姓名 row is taken. The outer loops do not stop, so a later matching sub-category
			// replaces an earlier choice.
			CustomAttribute saveName = null;
			Iterator<CustomCategoryAttribute> categoryIterator = customAttributeAdapter.customCategoryAttributes
					.iterator();
			while (categoryIterator.hasNext()) {
				CustomCategoryAttribute categoryAttribute = categoryIterator
						.next();
				Iterator<SubCustomCategoryAttribute> subCategoryAttributeIterator = categoryAttribute.subCategoryAttributes
						.listIterator();
				while (subCategoryAttributeIterator.hasNext()) {
					SubCustomCategoryAttribute subCustomCategoryAttribute = subCategoryAttributeIterator
							.next();
					boolean isSameCategory = false;
					Iterator<CustomAttribute> attributeIterator = subCustomCategoryAttribute.customerAttributes
							.listIterator();
					while (attributeIterator.hasNext()) {
						CustomAttribute customAttribute2 = attributeIterator
								.next();
						// Comparing JSON strings matches rows by content, so identical rows in two
						// different contacts both count as matches.
						if (JSON.toJSONString(customAttribute).equals(
								JSON.toJSONString(customAttribute2))) {
							isSameCategory = true;
						}
					}
					if (isSameCategory) {
						attributeIterator = subCustomCategoryAttribute.customerAttributes
								.listIterator();
						while (attributeIterator.hasNext()) {
							CustomAttribute customAttribute2 = attributeIterator
									.next();
							if (TextUtils.equals("名称", customAttribute2.Name)
									|| TextUtils.equals("姓名", customAttribute2.Name)) {
								saveName = customAttribute2;
								break;
							}
						}

					}
				}
			}
			// Copied to a final local so the click listeners below can capture it; it is null when
			// no matching name row was found.
			final CustomAttribute finalName = saveName;
			if (TextUtils.equals("手机", customAttribute.Name)
					|| TextUtils.equals("座机", customAttribute.Name)
					|| TextUtils.equals("传真", customAttribute.Name)
					|| TextUtils.equals("联系电话", customAttribute.Name)) {
				// The rows 手机, 座机, 传真 and 联系电话 get a call action, and the row's value is also
				// stored as the icon's tag.
				imageView.setTag(customAttribute.Value);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (finalName == null) {
							showToast("未找到名称或者姓名！");
						} else {
							LogUtil.e(JSON.toJSONString(finalName));
							// Opens SkillActivity with the call title only when checkPhoneNet
							// passes; otherwise a toast reports that there is no SIM card. The
							// name comes from the matched name row and the number from this row.
							if (CustomerDynamicMessageAdapter
									.checkPhoneNet(NewCustomerActivity.this)) {
								Intent intent = new Intent(
										NewCustomerActivity.this,
										SkillActivity.class);
								intent.putExtra("title", "拨打电话");
								intent.putExtra("CustomerID", customerID);
								intent.putExtra("name", finalName.Value);
								intent.putExtra("number", customAttribute.Value);
								startActivity(intent);
							} else {
								MyToast.showshortToast(NewCustomerActivity.this, "没sim卡");
							}
						}
					}
				});
				return true;
			} else if (TextUtils.equals("邮箱", customAttribute.Name)) {
				imageView.setTag(customAttribute.Value);
				imageView.setImageResource(R.drawable.crmmail);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (finalName == null) {
							showToast("未找到名称或者姓名！");
						} else {
							Intent intent = new Intent(
									NewCustomerActivity.this,
									SkillActivity.class);
							intent.putExtra("title", "发送邮件");
							intent.putExtra("CustomerID", customerID);
							intent.putExtra("name", finalName.Value);
							intent.putExtra("number", customAttribute.Value);
							startActivity(intent);
						}
					}
				});
				return true;
			}
			// Any other row returns false and gets no listener.
			return false;
		}

		@Override
		public void OnDeleteClick(
				final CustomCategoryAttribute customCategoryAttribute,
				int position) {
			// Only contacts loaded from the server carry a DataID, so blocks without one are
			// ignored. The request goes through the imported HttpUtils client with the token
			// header, so its reply is handled here and not in finished.
			if (!TextUtils.isEmpty(customCategoryAttribute.DataID)) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("contactID",
						customCategoryAttribute.DataID);
				params.addHeader("token",
						EveApplication.getToken_2(NewCustomerActivity.this));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils
						.send(HttpRequest.HttpMethod.POST,
								UrlUtil.getUrl(
										"api/CustomerContacts/SubmitDelete",
										NewCustomerActivity.this),
								params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// The reply decides what happens. Code "200" with
										// HasReason 0 opens DeleteReasonActivity at once. Any
										// reply whose Data has HasReason 1 asks for confirmation
										// first. A reply with null Data shows the server's
										// Message, and any other combination does nothing.
										final ResultBean bean = JSON
												.parseObject(
														responseInfo.result
																.toString(),
														ResultBean.class);
										if (TextUtils.equals("200", bean.Code)
												&& bean.Data != null
												&& bean.Data.HasReason == 0) {
											Intent intent = new Intent(
													NewCustomerActivity.this,
													DeleteReasonActivity.class);
											intent.putExtra(
													"ID",
													customCategoryAttribute.DataID);
											intent.putExtra("bean", bean);
											startActivity(intent);
										} else if (bean.Data != null) {
											if (bean.Data.HasReason == 1) {
												new AlertDialog.Builder(
														NewCustomerActivity.this)
														.setMessage("确定修改删除原因？")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		Intent intent = new Intent(
																				NewCustomerActivity.this,
																				DeleteReasonActivity.class);
																		intent.putExtra(
																				"bean",
																				bean);
																		intent.putExtra(
																				"ID",
																				customCategoryAttribute.DataID);
																		startActivity(intent);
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
																}).create()
														.show();
											}
										} else {
											MyToast.showshortToast(
													NewCustomerActivity.this,
													bean.Message);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										// Shows the exception code followed by the message text.
										Toast.makeText(
												NewCustomerActivity.this,
												error.getExceptionCode() + msg, Toast.LENGTH_SHORT)
												.show();
									}
								});
			}
		}
	};

	// Handles each reply by the code given when its request was made. Every load code replaces
	// customAttributeAdapter and reattaches customAdapterListener, while 104 only notifies and
	// closes.
	@Override
	public void finished(int requstCode, String result) {
		List<CustomCategoryAttribute> saveCustomCategoryAttributes;
		switch (requstCode) {
		case 101:
			// 101 uses the server's list as it is. Its entry at index 1, when present, becomes the
			// template for added contacts.
			List<CustomCategoryAttribute> customCategoryAttributes = JSON
					.parseObject(
							result,
							new TypeReference<ArrayList<CustomCategoryAttribute>>() {
							});
			customAttributeAdapter = new CustomAttributeAdapter(this,
					R.id.lv_control, customCategoryAttributes, 1);
			if (customAttributeAdapter.customCategoryAttributes.size() > 1) {
				customerTemplateBean = customAttributeAdapter.customCategoryAttributes
						.get(1);
			}
			customAttributeAdapter.customAdapterListener = customAdapterListener;
			break;
		case 102:
			// 102 builds read-only rows with editCustomerAndContact and passes the list size to
			// the adapter, for example 3 for a customer with two contacts.
			SaveCustomer saveCustomer = JSON.parseObject(result,
					SaveCustomer.class);
			saveCustomCategoryAttributes = editCustomerAndContact(saveCustomer);
			if (saveCustomCategoryAttributes == null) {
				break;
			}
			customerAndContactBeans = saveCustomCategoryAttributes;
			customAttributeAdapter = new CustomAttributeAdapter(this,
					R.id.lv_control, saveCustomCategoryAttributes,
					saveCustomCategoryAttributes.size());
			if (customAttributeAdapter.customCategoryAttributes.size() > 1) {
				customerTemplateBean = customAttributeAdapter.customCategoryAttributes
						.get(1);
			}
			customAttributeAdapter.customAdapterListener = customAdapterListener;
			break;
		case 103:
			// 103 builds editable customer rows. A null from the converter means the screen is
			// already finishing, so nothing is built.
			SaveCustomer saveContact = JSON.parseObject(result,
					new TypeReference<SaveCustomer>() {
					});
			saveCustomCategoryAttributes = editCustomerAndShowContact(saveContact);
			if (saveCustomCategoryAttributes == null) {
				break;
			}
			customerAndContactBeans = saveCustomCategoryAttributes;
			customAttributeAdapter = new CustomAttributeAdapter(this,
					R.id.lv_control, saveCustomCategoryAttributes, 0);
			customAttributeAdapter.customAdapterListener = customAdapterListener;
			break;
		case 104:
			// 104 follows any successful save. The action depends on the mode: CustomEdit notifies
			// CustomDetails through "updateCustomDetails", and every other mode sends "update",
			// which only the Details receiver reloads on.
			Intent detailsIndent = new Intent();
			if (TextUtils.equals("CustomEdit", from)) {
				detailsIndent.setAction("updateCustomDetails");
			} else {
				detailsIndent.setAction("update");
			}
			sendBroadcast(detailsIndent);
			finish();
			break;
		case 106:
			List<CustomCategoryAttribute> customCompanyCategoryAttributes = JSON
					.parseArray(result, CustomCategoryAttribute.class);
			// 106 turns every attribute into read-only text with IsRight set when IsFollow is "0".
			// CustomDetails therefore never shows editable fields, while CustomEdit, forced to
			// "1", keeps them editable.
			if (TextUtils.equals("0", IsFollow)) {
				for (CustomCategoryAttribute customCategoryAttribute : customCompanyCategoryAttributes) {
					for (SubCustomCategoryAttribute subCustomCategoryAttribute : customCategoryAttribute.subCategoryAttributes) {
						for (CustomAttribute customerAttribute : subCustomCategoryAttribute.customerAttributes) {
							customerAttribute.IsTextModel = true;
							customerAttribute.IsRight = true;
						}
					}
				}
			}
			customAttributeAdapter = new CustomAttributeAdapter(this,
					R.id.lv_control, customCompanyCategoryAttributes,
					customCompanyCategoryAttributes.size());
			if (customAttributeAdapter.customCategoryAttributes.size() > 1) {
				customerTemplateBean = customAttributeAdapter.customCategoryAttributes
						.get(1);
			}
			customAttributeAdapter.customAdapterListener = customAdapterListener;
			break;
		}
	}

	// Failed requests change nothing, and the screen keeps its current state.
	@Override
	public void failure() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only Details and CustomDetails register a receiver; the null check keeps other modes
		// from unregistering one they never registered.
		if (null != updateBroadcastReceiver) {
			unregisterReceiver(updateBroadcastReceiver);
		}
	}
}
