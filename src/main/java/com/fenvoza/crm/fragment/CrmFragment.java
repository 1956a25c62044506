/*
 * Drives the CRM home screen: it fetches sales statistics for one user or department, renders
 * process and skill rows, shows achievement progress and a pending-reminder count, and offers
 * business-card scanning. onAttach picks the logged-in user as the initial subject; onCreateView
 * and onResume call GetHomeHomeStatistics; finished() parses the reply, then init() binds views
 * and setData() fills them. Tapping the title loads a department/user list, opens a picker, and
 * onActivityResult switches Type and showDataID before fetching again. The scan popup either
 * captures a card or picks a gallery image; if the recognition app is missing, a dialog offers to
 * download and install its APK.
 */
package com.fenvoza.crm.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.intsig.openapilib.OpenApi;
import com.intsig.openapilib.OpenApiParams;
import com.fenvoza.crm.activity.CustomerFollowRemindActivity;
import com.fenvoza.crm.activity.MyCustomerActivity;
import com.fenvoza.crm.activity.NewCustomerActivity;
import com.fenvoza.crm.activity.OneLineWithIconActivity;
import com.fenvoza.crm.activity.ProcessDetailsActivity;
import com.fenvoza.crm.activity.ReceivablesSituationActivity;
import com.fenvoza.crm.activity.SaleReportActivity;
import com.fenvoza.crm.activity.SkillDetailsActivity;
import com.fenvoza.crm.activity.ToolActivity;
import com.fenvoza.crm.model.DepartmentOrUserModel;
import com.fenvoza.crm.model.FollowRemind;
import com.fenvoza.crm.model.HomeStatistics;
import com.fenvoza.crm.model.HomeStatistics.ProcessSkillStatistic;
import com.fenvoza.crm.model.HomeStatistics.ProcessStatistic;
import com.fenvoza.crm.model.OneLineItemWithIcon;
import com.fenvoza.crm.view.CrmProgress;
import com.fenvoza.eve.R;
import com.fenvoza.eve.fragment.BaseFragment;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesModelUtil;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class CrmFragment extends BaseFragment implements OnClickListener,
		OnRequstFinishInterface {

	/**
	 * Request code passed to the card-recognition calls; this fragment's onActivityResult handles
	 * only 553 (subject picker) and 1 (gallery pick).
	 */
	private static final int REQUEST_CODE_RECOGNIZE = 0x1001;

	/**
	 * Host activity saved in onAttach; used for inflation, dialogs, preferences and the window-dim
	 * effect.
	 */
	private Activity context;
	private View mainView;
	private LinearLayout llProcess;
	private LinearLayout llSkill;

	/**
	 * Rebuilt on every scan tap; kept as a field so the menu item listeners can dismiss it.
	 */
	PopupWindow popupWindow;

	private OpenApi openApi = OpenApi.instance("YOUR_CAMCARD_APP_KEY");

	private SharedPreferencesUtil sharedPreferencesUtil;

	private HomeStatistics homeStatistics;
	private RelativeLayout rlProgressBar;
	private ProgressBar progressBar;
	private FinalHttp fh;
	/**
	 * Current APK download; Download stops it before starting another, so only one transfer writes
	 * the file at a time.
	 */
	private HttpHandler<File> handler;

	/**
	 * ID of the subject whose statistics are shown: the logged-in user's ID at first, then
	 * whatever the picker returns.
	 */
	private String showDataID;

	/**
	 * Sent as the Type parameter; onActivityResult sets it to "Individual" or "Department" from
	 * the picked node type.
	 */
	private String Type = "Individual";

	private TextView tvTitle;

	// 返回时保存选择的查看对象,当前月份
	private String title;
	/**
	 * Calendar month plus one, so 1–12 (March gives 2 + 1 = 3); set once in onCreateView and used
	 * in every title.
	 */
	private int month;

	public CrmFragment() {
		this.fh = new FinalHttp();
	}

	/**
	 * Loads the initial subject ID before onCreateView runs, so the first statistics request
	 * already carries the user ID.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		sharedPreferencesUtil = new SharedPreferencesUtil(context);
		showDataID = sharedPreferencesUtil.get("UserID");
		super.onAttach(activity);
	}

	/**
	 * Fetches again on every resume. When a picker result arrives, onActivityResult runs before
	 * onResume, so this fetch uses the newly chosen Type and ID.
	 */
	@Override
	public void onResume() {
		super.onResume();

		GetHomeHomeStatistics(Type, showDataID);
	}

	/**
	 * Only the title view is bound here; the other views are looked up in init(), which runs only
	 * after a non-empty statistics response arrives.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_crm, null);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		tvTitle = (TextView) mainView.findViewById(R.id.crm_title);
		setViewVisibility(mainView, R.id.crm_title_center_iv, View.VISIBLE);

		GetHomeHomeStatistics(Type, showDataID);
		return mainView;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Called on every successful fetch, so every listener is rebound each time. This also
		// resets title_ll back to this fragment's onClick, so the next title tap downloads the
		// subject list again.
		rlProgressBar = (RelativeLayout) mainView.findViewById(R.id.Rl_progressBar);
		progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
		llProcess = (LinearLayout) mainView.findViewById(R.id.process_ll);
		llSkill = (LinearLayout) mainView.findViewById(R.id.llSkill);
		setViewVisibility(mainView, R.id.scanning_rl, View.VISIBLE);
		setViewVisibility(mainView, R.id.btn_left, View.GONE);

		mainView.findViewById(R.id.more).setOnClickListener(this);
		mainView.findViewById(R.id.scanning_rl).setOnClickListener(this);
		mainView.findViewById(R.id.mycustomer_ll).setOnClickListener(this);
		mainView.findViewById(R.id.saledeals_ll).setOnClickListener(this);
		mainView.findViewById(R.id.title_ll).setOnClickListener(this);
		mainView.findViewById(R.id.llTools).setOnClickListener(this);
		mainView.findViewById(R.id.btn_my_customer).setOnClickListener(this);
		mainView.findViewById(R.id.btn_receivables_situation).setOnClickListener(this);
		mainView.findViewById(R.id.btn_competitor).setOnClickListener(this);
		
		// Keeps the label chosen in the picker across refreshes; with no choice yet it shows
		// "<month>月-" followed by the stored user name.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText(month + "月-" + sharedPreferencesUtil.get("UserName"));
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Rows are removed before refilling so that repeated fetches don't stack duplicate rows;
		// an empty list hides the section header.
		llProcess.removeAllViews();
		if (homeStatistics.ProcessStaticsticsList.size() < 1) {
			setViewVisibility(mainView, R.id.process_title, View.GONE);
		} else {
			setViewVisibility(mainView, R.id.process_title, View.VISIBLE);
			for (ProcessStatistic item : homeStatistics.ProcessStaticsticsList) {
				View view = addProcessView(item);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				llProcess.addView(view, lp);
			}
		}

		llSkill.removeAllViews();
		if (homeStatistics.ProcessSkillStatisticsList.size() < 1) {
			setViewVisibility(mainView, R.id.skill_title, View.GONE);
		} else {
			setViewVisibility(mainView, R.id.skill_title, View.VISIBLE);
			for (ProcessSkillStatistic item : homeStatistics.ProcessSkillStatisticsList) {
				View view = addProcessSkillView(item);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				llSkill.addView(view, lp);
			}
		}

		NumberFormat nfFormat = java.text.NumberFormat.getInstance();
		nfFormat.setGroupingUsed(false);

		TextView achievementTarget = (TextView) mainView.findViewById(R.id.achievementTarget);
		achievementTarget.setText("业绩目标:" + nfFormat.format(homeStatistics.AchievementTarget)
				+ "元");

		TextView achievement = (TextView) mainView.findViewById(R.id.achievement);
		achievement.setText("已达成:" + nfFormat.format(homeStatistics.Achievement)
				+ "元");

		// The percentage string is computed before the branches, but only the in-range branch
		// displays it.
		DecimalFormat df = new DecimalFormat("0.00");
		// 算百分比
		String rate = df.format((float) homeStatistics.Achievement
				/ homeStatistics.AchievementTarget * 100);

		CrmProgress myProgress = (CrmProgress) mainView.findViewById(R.id.pgsBar);
		TextView tv_pgsBar = (TextView) mainView.findViewById(R.id.tv_pgsBar);

		// 判断计算百分比
		if (homeStatistics.Achievement > homeStatistics.AchievementTarget) {
			myProgress.setProgress(100);
			tv_pgsBar.setText("100%");
		} else if ((homeStatistics.Achievement == 0 && homeStatistics.AchievementTarget == 0)
				|| (homeStatistics.Achievement == 0 && homeStatistics.AchievementTarget > 0)) {
			// 已达成为0，算作0%
			myProgress.setProgress(0);
			tv_pgsBar.setText("0%");
		} else if (homeStatistics.Achievement > 0 && homeStatistics.Achievement <= homeStatistics.AchievementTarget) {
			myProgress.setProgress((int) ((float) homeStatistics.Achievement
					/ homeStatistics.AchievementTarget * 100));
			tv_pgsBar.setText(rate + "%");
		}

		// Runs after every statistics refresh, so the badge is recounted each time.
		getRemindCount();
	}

	/**
	 * Counts locally stored reminders saved under the current user name, then wires the reminder
	 * button in the host activity's layout, not in mainView.
	 */
	private void getRemindCount() {
		SharedPreferencesModelUtil util = new SharedPreferencesModelUtil(
				context);

		final List<FollowRemind> followReminds = util.get(FollowRemind.class,
				sharedPreferencesUtil.get("UserName"));

		int remindCount = 0;

		for (FollowRemind followRemind : followReminds) {
			// A reminder is counted when its time is now or later and it is not yet processed. One
			// due an hour ago is skipped; one due tomorrow with IsProcess false is counted.
			if (!(new Date().after(followRemind.ReminderTime))
					&& !followRemind.IsProcess) {
				remindCount++;
			}
		}

		final TextView tvMyRemind = (TextView) context
				.findViewById(R.id.btn_my_remind);
		TextView remind_count = (TextView) context
				.findViewById(R.id.remind_count);
		remind_count.setText(remindCount + "");

		tvMyRemind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent remindIntent = new Intent(context,
						CustomerFollowRemindActivity.class);
				remindIntent.putExtra("CustomerID", 0);
				// The whole stored list is passed, not just the counted ones, and CustomerID 0 is
				// sent alongside it.
				remindIntent.putExtra("followReminds", (Serializable) followReminds);
				startActivity(remindIntent);
			}
		});
	}

	/**
	 * Results come back through this fragment's finished(); request code 500 is not inspected
	 * there.
	 */
	private void GetHomeHomeStatistics(String Type, String ID) {
		AjaxParams params = new AjaxParams();
		params.put("Type", Type);
		params.put("ID", ID);
		HttpUtils.getData(500, context,
				UrlUtil.getUrl("api/Satistics/GetHomeStatistics", context),
				params, this, true);
	}

	@Override
	public void onClick(View arg0) {
		// R.id.skill falls through to the tools handler, and both open ToolActivity with an empty
		// skill code.
		switch (arg0.getId()) {
		case R.id.more:
			Intent intent2 = new Intent(getActivity(),
					NewCustomerActivity.class);
			intent2.putExtra("from", "NewCustomer");
			startActivity(intent2);
			break;
		case R.id.btn_my_customer:
			// 查看我的客户
			Intent intent3 = new Intent(context, MyCustomerActivity.class);
			startActivity(intent3);
			break;
		case R.id.scanning_rl:
			MenuPopWindow(arg0);
			break;
		case R.id.skill:
		case R.id.llTools:
			Intent toolIntent = new Intent(getActivity(), ToolActivity.class);
			toolIntent.putExtra("rProcessLinkSkillCode", "");
			startActivity(toolIntent);
			break;
		case R.id.title_ll:
			// The first title tap only starts the list download; the picker opens from the
			// response callback.
			getDepartmentOrUser();
			break;
		case R.id.btn_receivables_situation:
			// 收款情况
			Intent CollectionIntent = new Intent(context,
					ReceivablesSituationActivity.class);
			startActivity(CollectionIntent);
			break;
		case R.id.saledeals_ll:
			// 销售报表
			Intent saleReportIntent = new Intent(context,
					SaleReportActivity.class);
			startActivity(saleReportIntent);
			break;

		}
	}

	/**
	 * 扫描
	 * 
	 * @param v
	 */
	private void MenuPopWindow(View v) {
		// Builds a centered menu 100 px narrower than the screen (1080 gives 980), then dims the
		// activity window to alpha 0.4 until it is dismissed.
		View menuView = context.getLayoutInflater().inflate(
				R.layout.popuwindow_crmfragment, null);
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		popupWindow = new PopupWindow(menuView,
				(mWindowManager.getDefaultDisplay().getWidth() - 100),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// PopupWindow弹窗外可以获取焦点和设置背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.HomeGridActionAnim);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.4f;
		context.getWindow().setAttributes(lp);
		popupWindow.setFocusable(true);
		// Focusable plus outside-touchable, together with the non-null background, lets a tap
		// outside close the popup, which fires the listener that restores alpha 1.0.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// 设置当PopupWindow消失的时候把界面改变
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = context.getWindow()
						.getAttributes();
				params.alpha = 1.0f;
				context.getWindow().setAttributes(params);
			}

		});
		menuView.findViewById(R.id.tv_Photograph).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						testRecognizeCapture("");
						popupWindow.dismiss();
					}
				});
		menuView.findViewById(R.id.tv_SelectPicture).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Started from the fragment so that the result comes back to this
						// fragment's onActivityResult under request code 1.
						CrmFragment.this.startActivityForResult(intent, 1);
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * An empty path means live capture; a non-empty path comes from the gallery flow. Both paths
	 * first check that the app is installed and that it supports the open API; otherwise a dialog
	 * offers the download link.
	 */
	public void testRecognizeCapture(String path) {
		if (openApi.isCamCardInstalled(context)) {
			if (openApi.isExistAppSupportOpenApi(context)) {
				OpenApiParams params = new OpenApiParams();
				params.setRecognizeLanguage("");
				params.setReturnCropImage(true);
				params.setSaveCard(true);
				if (TextUtils.isEmpty(path)) {
					openApi.recognizeCardByCapture(context,
							REQUEST_CODE_RECOGNIZE, params);
				} else {
					openApi.recognizeCardByImage(context, path,
							REQUEST_CODE_RECOGNIZE, params);
				}
			} else {
				// The message differs between an installed version that lacks the API and a
				// missing app; the button text becomes "更新" or "安装" respectively.
				showMessageDialogdownLoad(context, "该安装的名片全能王版本不支持该功能，为保证您的正常使用请您更新该应用。", openApi.getDownloadLink(),"更新");
				System.out.println("camcard download link:"
						+ openApi.getDownloadLink());
			}
		} else {
			showMessageDialogdownLoad(context, "未安装名片全能王，要安装名片全能王吗？", openApi.getDownloadLink(),"安装");
			System.out.println("camcard download link:"
					+ openApi.getDownloadLink());
		}
	}

	/**
	 * The positive button shows the progress overlay and starts the APK download; closing the
	 * dialog any other way does nothing.
	 */
	public void showMessageDialogdownLoad(Context context, String message,
			final String url,String btn_text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(btn_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						rlProgressBar.setVisibility(View.VISIBLE);
						Download("名片全能王.apk",url);
					}
				});
		builder.create().show();
	}

	/**
	 * The left side shows name (followed/total customers) and the right side shows new/target
	 * counts. Both halves share one Intent, and each tap overwrites the "from" extra, so the
	 * detail screen learns which half was tapped.
	 */
	private View addProcessView(final ProcessStatistic item) {
		View view = LayoutInflater.from(context).inflate(R.layout.crm_item,
				null);
		TextView tvLeft = (TextView) view.findViewById(R.id.left_text);
		tvLeft.setText(item.ProcessName+"("+item.FollowAmount+"/"+item.CustomerAmount+")");
		TextView tvRight = (TextView) view.findViewById(R.id.right_text);
		tvRight.setText(item.NewAmount + "/" + item.TargetAmount);


		final Intent intent = new Intent(context, ProcessDetailsActivity.class);
		intent.putExtra("ProcessName", item.ProcessName);
		intent.putExtra("ProcessCode", item.ProcessCode);
		intent.putExtra("FollowAmount", item.FollowAmount);
		intent.putExtra("CustomerAmount", item.CustomerAmount);
		intent.putExtra("NewAmount", item.NewAmount);
		intent.putExtra("UnFollowAmount", item.UnFollowAmount);
		intent.putExtra("type", Type);
		intent.putExtra("id", showDataID);

		view.findViewById(R.id.left_item).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 客户内容(已跟进)
						intent.putExtra("from", "process_left");
						startActivity(intent);
					}
				});
		view.findViewById(R.id.right_item).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 客户内容(新增)
						intent.putExtra("from", "process_right");
						startActivity(intent);
					}
				});
		return view;
	}

	/**
	 * Reuses the process row layout but strips the left drawable, icon and divider. Both halves
	 * open the same skill detail screen, carrying the current Type and subject ID.
	 */
	private View addProcessSkillView(final ProcessSkillStatistic item) {
		View layout = LayoutInflater.from(context).inflate(R.layout.crm_item,
				null);
		TextView tvLeft = (TextView) layout.findViewById(R.id.left_text);
		tvLeft.setCompoundDrawables(null, null, null, null);
		tvLeft.setText(item.PoccessSkillName);
		TextView tvRight = (TextView) layout.findViewById(R.id.right_text);
		tvRight.setText(item.UseAmount + "/" + item.TargetAmount);
		setViewVisibility(layout, R.id.left_iv, View.GONE);
		setViewVisibility(layout, R.id.line_tv, View.GONE);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 技巧详情
				Intent intent = new Intent(context, SkillDetailsActivity.class);
				intent.putExtra("PoccessSkillName", item.PoccessSkillName);
				intent.putExtra("ProcessSkillCode", item.ProcessSkillCode);
				intent.putExtra("type", Type);
				intent.putExtra("id", showDataID);
				startActivity(intent);
			}

		};
		layout.findViewById(R.id.left_item).setOnClickListener(onClickListener);
		layout.findViewById(R.id.right_item).setOnClickListener(
				onClickListener);

		return layout;
	}

	/**
	 * On a non-empty list, each entry is wrapped as an icon item that keeps the original model in
	 * RelateObject, the title listener is replaced with one that opens the picker for request 553,
	 * and that listener is invoked at once. An empty or unparseable list leaves the title
	 * unchanged.
	 */
	private void getDepartmentOrUser() {
		HttpUtils.getData(0, context,
				UrlUtil.getUrl("api/CRMUser/GetDemparmentOrUserList", context),
				null, new OnRequstFinishInterface() {

					@Override
					public void finished(int requestCode, String result) {
						List<DepartmentOrUserModel> list = JSON.parseArray(
								result, DepartmentOrUserModel.class);
						if (list != null && list.size() > 0) {
							final List<OneLineItemWithIcon> departmentUserItems = new ArrayList<OneLineItemWithIcon>();

							for (DepartmentOrUserModel model : list) {
								OneLineItemWithIcon item = new OneLineItemWithIcon();
								item.ID = model.ID + "";
								item.Text = model.Name;
								item.IconGuid = model.FilePath;
								item.RelateObject = model;
								departmentUserItems.add(item);
							}

							mainView.findViewById(R.id.title_ll)
									.setOnClickListener(null);
							mainView.findViewById(R.id.title_ll)
									.setOnClickListener(
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													// 选择查看对象
													Intent intent = new Intent(
															context,
															OneLineWithIconActivity.class);
													intent.putExtra("Title",
															"选择查看对象");
													intent.putExtra("Items",
															(Serializable) departmentUserItems);
													startActivityForResult(intent,553);
												}
											});
							mainView.findViewById(R.id.title_ll).callOnClick();
						}
					}

					@Override
					public void failure() {
					}
				}, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the model back through RelateObject. A department hides ll_top; a user shows it
		// only if the user is the logged-in one. Both the title and the new subject are stored
		// before fetching.
		if (resultCode == Activity.RESULT_OK && requestCode == 553) {
			OneLineItemWithIcon model = (OneLineItemWithIcon) data
					.getSerializableExtra("SelectItem");
			DepartmentOrUserModel departmentOrUserModel = (DepartmentOrUserModel) model.RelateObject;
			tvTitle.setText(month + "月-" + departmentOrUserModel.Name);

			showDataID = departmentOrUserModel.ID + "";
			
			if(TextUtils.equals("department", departmentOrUserModel.NodeType)){
				Type = "Department";
				
				mainView.findViewById(R.id.ll_top).setVisibility(View.GONE);
			}
				
			if(TextUtils.equals("user", departmentOrUserModel.NodeType)){
				Type = "Individual";
				mainView.findViewById(R.id.ll_top).setVisibility(sharedPreferencesUtil.get("UserID").equals(showDataID) ? View.VISIBLE :View.GONE);
			}
			title = month + "月-" + departmentOrUserModel.Name;
			GetHomeHomeStatistics(Type, showDataID);
		}

		// Gallery result. It first queries the MediaStore DATA column for a file path and falls
		// back to the URI's own path if the query throws. resultCode is not checked; any failure,
		// including a null result intent, is absorbed by the outer catch.
		if (requestCode == 1) {
			try {
				// 获得图片的uri
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// 查询我们需要的数据
				Cursor cursor = null;

				String temLocalUrl;
				try {
					cursor = context.getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					temLocalUrl = cursor.getString(columnIndex);

				} catch (Exception e) {
					e.printStackTrace();
					temLocalUrl = selectedImage.getPath();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				System.out.println("-----path---------" + temLocalUrl);
				
				// A non-empty path sends recognition down the by-image route.
				testRecognizeCapture(temLocalUrl);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void finished(int requestCode, String result) {
		// An empty response leaves the screen as it was; init() must run before setData() because
		// setData uses the views that init() binds.
		if (!TextUtils.isEmpty(result)) {
			homeStatistics = JSON.parseObject(result, HomeStatistics.class);
			init();
			setData();
		}
	}

	@Override
	public void failure() {
	}

	/**
	 * 名片全能王
	 * 
	 * @param fileName
	 * @param url
	 */
	public void Download(String fileName, String url) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(context, "请先安装sd卡");
		}
		String volumeUrl = url;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// The APK is saved under FileUtils.RecordFolder and keeps the given file name, so each
		// download replaces the previous file.
		final String filePath = FileUtils.RecordFolder + "/" + fileName;

		if (handler != null) {
			handler.stop();
		}
		handler = fh.download(volumeUrl, filePath, new AjaxCallBack<File>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				LogUtil.e("下载进度count-》", count + "    current-》" + current);
				// Total and current byte counts are cast to int for the ProgressBar.
				progressBar.setMax((int) count);
				progressBar.setProgress((int) current);
			};

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				LogUtil.e("下载完成", "name-> " + t.getName());
				rlProgressBar.setVisibility(View.GONE);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
				context.startActivity(i);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the overlay is hidden and the error is only logged.
				rlProgressBar.setVisibility(View.GONE);
				LogUtil.e("下载失败", "strMsg-> " + strMsg);
			}
		});
	}
}
