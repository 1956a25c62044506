/*
 * Shows a sales report page in a WebView, built from the filters held in ViewModel: report type,
 * year, node type and id, and skill code. It starts on "Sales" for the current year, with the
 * logged-in user from SharedPreferences as a "user" node. The radio group, year button, object
 * button and skill button change these filters, and each change ends in loadUrl, which formats the
 * URL and reloads the page with the stored token as a header. The skill list and the
 * department/user list are fetched on first use and kept in fields. They are then handed to picker
 * activities, whose choices return through onActivityResult under codes 552, 553 and 1129.
 */
package com.fenvoza.crm.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.model.DepartmentOrUserModel;
import com.fenvoza.crm.model.OneLineItem;
import com.fenvoza.crm.model.OneLineItemWithIcon;
import com.fenvoza.crm.model.ProcessSkillModel;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(15)
public class SaleReportActivity extends BaseActivity {
	/**
	 * Holds every report query parameter, and loadUrl reads all of its fields on each call.
	 */
	ViewModel viewModel;
	/**
	 * Stays null until getSkills gets a non-empty list, which the radio handler uses to decide
	 * whether to fetch.
	 */
	List<OneLineItem> SkillItems;
	List<OneLineItemWithIcon> DepartmentUserItems;
	ProgressDialog prDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_report);
		setValue(R.id.tv_title, "销售报表");
		viewModel = new ViewModel();
		viewModel.ReportType = "Sales";
		viewModel.Year = Calendar.getInstance().get(Calendar.YEAR);
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				SaleReportActivity.this);
		// The stored "UserID" must be an integer string, otherwise parseInt throws a
		// NumberFormatException here.
		viewModel.DataID = Integer.parseInt(sharedPreferencesUtil
				.get("UserID"));
		viewModel.NodeType = "user";
		RadioGroup rgSaleType = (RadioGroup) findViewById(R.id.rg_sale_type);
		rgSaleType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// On the first switch to Skill the handler returns before loadUrl.
						// getSkills then picks the first skill and reloads. If the list is already
						// cached, the page reloads at once with the current SkillCode.
						if (checkedId == R.id.rbSkill) {
							viewModel.ReportType = "Skill";
							setViewVisibility(R.id.btn_condition_skill,View.VISIBLE);
							if (SkillItems == null || SkillItems.size() <= 0) {
								getSkills();
								return;
							}
						} else {
							// A SkillCode chosen earlier is kept but not sent, because loadUrl
							// passes skillCode only for "Skill".
							if (checkedId == R.id.rbAchievement) {
								viewModel.ReportType = "Achievement";
							}
							if (checkedId == R.id.rbSales) {
								viewModel.ReportType = "Sales";
							}
							if (checkedId == R.id.rbCustomer) {
								viewModel.ReportType = "CustomSource";
							}
							setViewVisibility(R.id.btn_condition_skill,
									View.GONE);
						}
						loadUrl();
					}
				});

		setValue(R.id.btn_condition_year, viewModel.Year + "年");
		findViewById(R.id.btn_condition_year).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SaleReportActivity.this,
								SingleChoiceActivity.class);
						// The request code 1129 is also sent as the "tyeyId" extra. The chosen
						// year comes back in onActivityResult.
						intent.putExtra("tyeyId", 1129);
						startActivityForResult(intent, 1129);
					}
				});
		// The starting label comes from "UserName", matching the DataID taken from "UserID" above.
		setValue(R.id.btn_condition_object, new SharedPreferencesUtil(this)
				.get("UserName"));
		findViewById(R.id.btn_condition_object).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap fetches the list. Once the list arrives, the listener is
						// replaced so later taps open the picker without fetching again.
						getDepartmentOrUser();

					}
				});
		loadUrl();
	}

	private void loadUrl() {
		// For example, Sales for user 7 gives
		// reportType=Sales&year=<year>&nodeType=user&nodeID=7&skillCode= with an empty skillCode.
		// String.format does not URL-encode the values.
		String baseUrl = UrlUtil.BaseUrl
				+ "CRM/SaleReport/Index?reportType=%s&year=%d&nodeType=%s&nodeID=%d&skillCode=%s";
		String url = String.format(baseUrl, viewModel.ReportType,
				viewModel.Year, viewModel.NodeType, viewModel.DataID,
				TextUtils.equals("Skill", viewModel.ReportType) ? viewModel.SkillCode : "");
		LogUtil.e(url);
		WebView wv = (WebView) findViewById(R.id.wvSaleReport);

		// With caching off, every filter change fetches a fresh page.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setJavaScriptEnabled(true);
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				SaleReportActivity.this);
		// The token goes only into the headers of this initial load.
		String token = sharedPreferencesUtil.get("token");
		map.put("token", token);
		wv.loadUrl(url, map);
		// Each load installs a new client, whose dialog opens on page start and closes on page
		// finish. A page start first closes the dialog of a load that did not finish.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (prDialog != null) {
					prDialog.dismiss();
				}
				prDialog = ProgressDialog.show(SaleReportActivity.this, null,
						"加载中");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				prDialog.dismiss();
				super.onPageFinished(view, url);
			}

		});
	}

	private void getSkills() {
		HttpUtils.getData(0, this, getUrl("api/ProcessSkill/Company"), null,
				new OnRequstFinishInterface() {

					@Override
					public void finished(int requestCode, String result) {
						// A null or empty parse changes nothing, and no skill picker is wired.
						List<ProcessSkillModel> models = JSON.parseArray(
								result, ProcessSkillModel.class);
						if (models != null && models.size() > 0) {
							SkillItems = new ArrayList<OneLineItem>();
							for (ProcessSkillModel model : models) {
								OneLineItem item = new OneLineItem();
								item.ID = model.Code;
								item.Text = model.Name;
								SkillItems.add(item);
							}
							// The first skill becomes the default selection, so the report can
							// load without the user opening the picker.
							OneLineItem item = SkillItems.get(0);
							viewModel.ReportType = "Skill";
							viewModel.SkillCode = item.ID;
							setValue(R.id.btn_condition_skill,item.Text);
							findViewById(R.id.btn_condition_skill)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															SaleReportActivity.this,
															OneLineActivity.class);
													intent.putExtra("Title",
															"选择技巧");
													intent.putExtra("Items",
															(Serializable) SkillItems);
													startActivityForResult(
															intent, 552);
												}
											});
							loadUrl();
						}
						
					}

					@Override
					public void failure() {
					}
				}, true);
	}

	private void getDepartmentOrUser() {
		HttpUtils.getData(0, this,
				UrlUtil.getUrl("api/CRMUser/GetDemparmentOrUserList", this),
				null, new OnRequstFinishInterface() {

					@Override
					public void finished(int requestCode, String result) {
						List<DepartmentOrUserModel> models = JSON.parseArray(
								result, DepartmentOrUserModel.class);
						// A failed parse counts as an empty list. An empty list returns before
						// rewiring, so the next tap fetches again.
						if (models == null) {
							models = new ArrayList<DepartmentOrUserModel>();
						}
						DepartmentUserItems = new ArrayList<OneLineItemWithIcon>();
						for (DepartmentOrUserModel model : models) {
							OneLineItemWithIcon item = new OneLineItemWithIcon();
							item.ID = model.ID + "";
							item.Text = model.Name;
							item.IconGuid = model.FilePath;
							item.RelateObject = model;
							DepartmentUserItems.add(item);
						}
						if (DepartmentUserItems == null
								|| DepartmentUserItems.size() <= 0) {
							return;
						}
						findViewById(R.id.btn_condition_object)
								.setOnClickListener(null);
						findViewById(R.id.btn_condition_object)
								.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														SaleReportActivity.this,
														OneLineWithIconActivity.class);
												intent.putExtra("Title",
														"选择统计对象");
												intent.putExtra("Items",
														(Serializable) DepartmentUserItems);
												startActivityForResult(intent,
														553);

											}
										});
						// Opening the picker right away means the tap that started the fetch still
						// ends in the picker.
						findViewById(R.id.btn_condition_object).callOnClick();
					}

					@Override
					public void failure() {
					}
				}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick skips both the filter update and the reload. Any OK result reloads,
		// even under an unknown code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 552:
				OneLineItem item = (OneLineItem) data
						.getSerializableExtra("SelectItem");
				viewModel.SkillCode = item.ID;
				setValue(R.id.btn_condition_skill,item.Text);
				break;
			case 553:
				OneLineItemWithIcon itemWithIcon = (OneLineItemWithIcon) data
						.getSerializableExtra("SelectItem");
				DepartmentOrUserModel departmentOrUserModel = (DepartmentOrUserModel) itemWithIcon.RelateObject;
				setValue(R.id.btn_condition_object, itemWithIcon.Text);
				// itemWithIcon.ID was built as model.ID + "", so parsing it back gives the same
				// integer. The node type comes from the related model.
				viewModel.DataID = Integer.parseInt(itemWithIcon.ID);
				viewModel.NodeType = departmentOrUserModel.NodeType;
				break;
			case 1129:
				// The suffix character is removed from the year label before parsing, and the
				// button shows the label unchanged.
				viewModel.Year = Integer.parseInt(data.getStringExtra("year").replace("年", ""));
				setValue(R.id.btn_condition_year, data.getStringExtra("year"));
				break;

			default:
				break;
			}
			loadUrl();
		}
		
	}

	class ViewModel {
		String ReportType;
		int Year;
		public int DataID;
		public String NodeType;
		String SkillCode;
	}

}
