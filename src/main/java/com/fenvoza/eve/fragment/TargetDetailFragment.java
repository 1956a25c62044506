/*
 * Shows the details of one target and the actions allowed on it. On view creation it requests tag
 * 1142 with TargetID. finished parses the reply into target, shares it with the hosting
 * TargetDetailActivity through that activity's static instance, and calls initView. initView fills
 * the text fields and shows or hides sections according to State, TargetType and IncreaseDecrease.
 * The buttons lead to delivery, the detailed-target page or plan creation, and a successful return
 * from the detailed-target page reloads the target.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.PlanCreateActivity;
import com.fenvoza.eve.activity.TargetDeliveryActivity;
import com.fenvoza.eve.activity.TargetDetailActivity;
import com.fenvoza.eve.activity.TargetDetailedActivity;
import com.fenvoza.eve.activity.TargetNotDeliveredDetailedActivity;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.TargetDetailsModel;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyProgress;

import net.tsz.afinal.http.AjaxParams;

public class TargetDetailFragment extends BaseFragment implements
	OnRequstFinishInterface, View.OnClickListener {

    public View mainView;
    private RadioButton rb_add;
    private RadioButton rb_lost;
    private ListView listView;
    private FilesAdapter adapter;

    /**
     * Starts as an empty model so the field is usable before the reply arrives; every 1142 reply
     * replaces it.
     */
    private TargetDetailsModel target = new TargetDetailsModel();
    String checkScore = "";
    String CheckScoreLevel = "";

	/**
	 * Read when the request is built and passed to every page opened from here, so it must be set
	 * before the view is created.
	 */
	public String TargetID;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.activity_target_detail, null);
		listView = (ListView) mainView.findViewById(R.id.lv_files);
		GetCorrelationTargetModel();
		return mainView;
    }

    private void initView() {
    	
	    Button btn_commit=(Button) mainView.findViewById(R.id.btn_commit);
	    Button btn_detail=(Button) mainView.findViewById(R.id.btn_detail);
		Button btn_addPlan = (Button) mainView.findViewById(R.id.btn_addPlan);
		// IsRecorded alone decides whether the plan-assignment button shows.
		if (target.IsRecorded) {
			btn_addPlan.setVisibility(View.VISIBLE);
		}else {
			btn_addPlan.setVisibility(View.GONE);
		}
	    // The commit button needs both a State of 2, 4, 5 or 8 and IsOperation; any other State
	    // hides it whatever IsOperation says.
	    if(target.State==2||target.State==5||target.State==4||target.State==8){
	    	if(target.IsOperation){
	    		btn_commit.setVisibility(View.VISIBLE);
			}else{
			    btn_commit.setVisibility(View.GONE);
			}
	    }else{
	    	btn_commit.setVisibility(View.GONE);
	    }
	    btn_commit.setOnClickListener(this);
	    btn_detail.setOnClickListener(this);
		btn_addPlan.setOnClickListener(this);
		setValue(R.id.tv_month_title, target.Name);// 计划名称
		setValue(R.id.tv_charge_people, target.UserName);// 负责人
		if (TextUtils.isEmpty(target.MakeCopyUserName)) {
			// 汇报人布局 若为空不显示
			setViewVisibility(R.id.ll_NoticeUserString, View.GONE);
		} else {
			setValue(R.id.tv_NoticeUserString, target.MakeCopyUserName);// 汇报人
		}

		setValue(R.id.tv_start_time, target.StartTimeString);// 开始时间
		setValue(R.id.tv_end_time, target.EndTimeString);// 结束时间
		setValue(R.id.tv_Standard, target.AssessmentCriteria);// 衡量标准
		setValue(R.id.tv_editText1, target.TargetVolume);// 任务量
		setValue(R.id.tv_Unit, target.Unit); // 单位

		// 目标要求
		if (TextUtils.isEmpty(target.TargetContent)) {
			setValue(R.id.tv_TargetContent, "暂无内容");
		} else {
			setValue(R.id.tv_TargetContent, target.TargetContent);
		}

		rb_add = (RadioButton) mainView.findViewById(R.id.rb_add);
		rb_lost = (RadioButton) mainView.findViewById(R.id.rb_lost);
		// 增加减少
		if (target.IncreaseDecrease == 0) {
		    rb_add.setChecked(true);
		    rb_lost.setChecked(false);
		} else {
		    rb_add.setChecked(false);
		    rb_lost.setChecked(true);
		}
		rb_lost.setEnabled(false);
		rb_add.setEnabled(false);
		

		// There are three display modes. State 9 shows the summary and score without instructions.
		// States 10 and 11 add the review score and instructions. Every other State hides the
		// summary, score, delivery files and instructions.
		if (target.State == 9) { // 已评分

		    setViewVisibility(R.id.ll_WorkInstruction, View.GONE);
		    setValue(R.id.tv_WorkSummary, target.WorkSummary);
		    // In State 9, a TargetType 0 target shows no score row at all.
		    if (target.TargetType == 0) {
		    	setViewVisibility(R.id.ll_Score, View.GONE);
		    }
		    setValue(R.id.tv_Score, target.Score + "分");
		} else if (target.State == 10
			|| target.State == 11) {
		    setValue(R.id.tv_WorkSummary, target.WorkSummary);
		    if (target.TargetType == 0) {
		    	// In States 10 and 11 a TargetType 0 target reuses the score row for the completed
		    	// quantity: CompletionQuantity 30 with Unit "kg" gives "30kg" under the title
		    	// 完成总量.
		    	setValue(R.id.tv_Score, target.CompletionQuantity
			    + "" + target.Unit);
		    	setValue(R.id.title_Score, "完成总量");
		    }else {
		    	setValue(R.id.tv_Score, target.Score + "分");
			}
		    setValue(R.id.tv_ReviewScore, target.ReviewScore + "分");
		    setViewVisibility(R.id.ll_WorkInstruction, View.VISIBLE);
		    // An empty WorkInstruction hides only the text view, leaving its section visible.
		    if(TextUtils.isEmpty(target.WorkInstruction)){
		    	setViewVisibility(R.id.tv_WorkInstruction, View.GONE);	
		    }else{
		    	setValue(R.id.tv_WorkInstruction, target.WorkInstruction);
		    }

		} else {
		    setViewVisibility(R.id.ll_WorkSummary, View.GONE);
		    setViewVisibility(R.id.ll_Score, View.GONE);
				setViewVisibility(R.id.line_Score, View.GONE);
		    setViewVisibility(R.id.ll_ltDeliveryFilesModel, View.GONE);
		    setViewVisibility(R.id.ll_WorkInstruction, View.GONE);

		}
		// TargetType 1 hides the volume, the increase/decrease group and the completed quantity,
		// and shows the standard. TargetType 0 hides the volume and the standard, and shows the
		// increase/decrease group and the completed quantity. Any other value keeps the layout's
		// own visibility.
		if (target.TargetType == 1) {
		    // 任务量
		    setViewVisibility(R.id.Rl_TargetVolume, View.GONE);
		    setViewVisibility(R.id.line_TargetVolume, View.GONE);
		    // 增加减少
		    setViewVisibility(R.id.rg_IncreaseDecrease, View.GONE);
		    setViewVisibility(R.id.line_IncreaseDecrease, View.GONE);

		    // 目标要求 质的目标
		    setViewVisibility(R.id.ll_Standard, View.VISIBLE);
		    setViewVisibility(R.id.line_Requirement, View.VISIBLE);

		    // 完成总量
		    setViewVisibility(R.id.Rl_CompletionQuantity, View.GONE);
		    setViewVisibility(R.id.line_CompletionQuantity, View.GONE);

		} else if (target.TargetType == 0) {

		    // 任务量
		    setViewVisibility(R.id.Rl_TargetVolume, View.GONE);
		    setViewVisibility(R.id.line_TargetVolume, View.GONE);

		    // 增加减少
		    setViewVisibility(R.id.rg_IncreaseDecrease, View.VISIBLE);
		    setViewVisibility(R.id.line_IncreaseDecrease, View.VISIBLE);

		    // 目标要求 质的目标
		    setViewVisibility(R.id.ll_Standard, View.GONE);
		    setViewVisibility(R.id.line_Requirement, View.GONE);

		    // 完成总量
		    setViewVisibility(R.id.Rl_CompletionQuantity, View.VISIBLE);
		    setViewVisibility(R.id.line_CompletionQuantity, View.VISIBLE);
		    MyProgress my_progress = (MyProgress) mainView
			    .findViewById(R.id.my_progress);
		    if (target.IncreaseDecrease == 0) {
				my_progress.setMax(100);
				// CompletionRate must parse as a number. The fraction is truncated for the bar, so
				// "87.6" draws 87 of 100, while the label shows the text unchanged.
				my_progress.setProgress((int) Double.parseDouble(target.CompletionRate));
				my_progress.setText(target.CompletionRate);
		    } else {
		    	// For decrease targets the progress bar is hidden, and only the quantity/volume
		    	// text remains.
		    	my_progress.setVisibility(View.GONE);
		    }
		    // Reads as completed quantity over target volume with the unit: 30, 50 and "kg" give
		    // "30/50kg".
		    setValue(
			    R.id.textView3,
			    target.CompletionQuantity + "/"
				    + target.TargetVolume + target.Unit);

		    setViewVisibility(R.id.ll_ReviewScore, View.GONE);
		    setViewVisibility(R.id.line_ReviewScore, View.GONE);


		    // This has to run after the visibility set above, since a percent unit hides the
		    // increase/decrease group again.
		    if (TextUtils.equals(target.Unit, "%")) {
		    	setViewVisibility(R.id.rg_IncreaseDecrease, View.GONE);
		    }
		}

		// A null file list throws inside the try, is printed, and leaves the file section as the
		// layout has it; an empty list hides the section.
		try {
			if (target.ltFilesModel.size() > 0) {
			    adapter = new FilesAdapter(getActivity(),
				    target.ltFilesModel, 1134);
			    listView.setAdapter(adapter);
			    // The list sits inside the page's layout, so it is stretched to the height of all
			    // its rows instead of scrolling on its own.
			    getTotalHeightofListView(listView);
			} else {
			    setViewVisibility(R.id.ll_file, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    
		try {
			// Delivery files are shown whenever present, overriding the earlier hide of this
			// section for States other than 9, 10 and 11.
			if (target.ltDeliveryFilesModel.size() > 0) {
			    setViewVisibility(R.id.ll_ltDeliveryFilesModel, View.VISIBLE);
			    ListView listView=(ListView) mainView.findViewById(R.id.lv_ltDeliveryFilesModel);
			    FilesAdapter lv_ltDeliveryFilesModeladapter = new FilesAdapter(getActivity(),
				    target.ltDeliveryFilesModel, 1134);
				listView.setAdapter(lv_ltDeliveryFilesModeladapter);
				getTotalHeightofListView(listView);
			} else {
			    setViewVisibility(R.id.ll_ltDeliveryFilesModel, View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 动态设置ListView的高度
     * 
     * @param listView
     */
    public static void getTotalHeightofListView(ListView listView) {
	ListAdapter mAdapter = listView.getAdapter();
	if (mAdapter == null) {
	    return;
	}
	int totalHeight = 0;
	// Each row is built fresh and measured with no size limit, so it reports its natural height.
	// Three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
	for (int i = 0; i < mAdapter.getCount(); i++) {
	    View mView = mAdapter.getView(i, null, listView);

	    mView.measure(
		    View.MeasureSpec.makeMeasureSpec(0,
			    View.MeasureSpec.UNSPECIFIED),
		    View.MeasureSpec.makeMeasureSpec(0,
			    View.MeasureSpec.UNSPECIFIED));
	    totalHeight += mView.getMeasuredHeight();
	}

	// The list must already have layout params, which it has as a child inflated inside mainView.
	ViewGroup.LayoutParams params = listView.getLayoutParams();
	params.height = totalHeight
		+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
	// listView.getDividerHeight()获取子项间分隔符占用的高度
	// params.height最后得到整个ListView完整显示需要的高度
	listView.setLayoutParams(params);
	listView.requestLayout();
    }

    /** 获取目标 */
    public void GetCorrelationTargetModel() {

	AjaxParams params = new AjaxParams();

	params.put("TargetID", TargetID);

	HttpUtils.getData(1142, getActivity(),
		UrlUtil.getUrl("api/MainLineTarget/GetTargetDetailsModel",
			getActivity()), params, this, true);
    }


    private void submit() {
	// IsDelivery decides the route. A deliverable target opens the delivery page with request code
	// 1101; otherwise a prompt offers to list what is still unfinished.
	if (target.IsDelivery) {
	    Intent intent = new Intent(getActivity(), TargetDeliveryActivity.class);
	    intent.putExtra("TargetID", TargetID);
	    intent.putExtra("TargetType", target.TargetType);
	    startActivityForResult(intent, 1101);
	}else {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");  
		builder.setMessage("您有计划或目标未完成，还不能交付，是否查看？");
		// The 确定 button is the one that opens the not-delivered list; 取消 only dismisses the
		// dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
		
		 @Override  
		 public void onClick(DialogInterface dialog, int which) {  
		 	Intent intent = new Intent(getActivity(), TargetNotDeliveredDetailedActivity.class);
		 	intent.putExtra("TargetID", TargetID);
		 	startActivity(intent);
		}  
		 });  
		 builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
		
		 @Override  
		 public void onClick(DialogInterface dialog, int which) {  
		
		 }  
		 });  
		 builder.create().show();  
	}
	    
	
    }

    @Override
    public void finished(int succ_id, String succ_value) {

	    if (succ_id == 1142) { // 获取目标
		    target = JSON.parseObject(succ_value, TargetDetailsModel.class);
			// The host's static instance must be set before the reply arrives. The activity
			// receives the same object, so changes through either reference are seen by both.
			TargetDetailActivity.instance.target = target;
		    initView();
		}
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	switch (id) {
	case R.id.btn_commit:// 完成目标 跳转到完成目标页
	    submit();
	    break;
	case R.id.btn_detail:// 详细目标
	    Intent intent = new Intent(getActivity(), TargetDetailedActivity.class);
	    intent.putExtra("TargetID", TargetID);
	    intent.putExtra("Unit", target.Unit);
	    // Request code 1142 matches the reload case in onActivityResult, so returning OK from the
	    // detailed page refetches the target.
	    startActivityForResult(intent, 1142);
	    break;
	case R.id.btn_addPlan:// 分派计划
		Intent intent1 = new Intent(getActivity(), PlanCreateActivity.class);
		intent1.putExtra("addPlanType", 1170);
		intent1.putExtra("TargetID", TargetID);
		startActivityForResult(intent1, 1170);
		break;
	default:
	    break;
	}
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// -1 is Activity.RESULT_OK, so cancelled or other results leave the page as it is. Only
    	// request 1142 triggers a reload, which means results for 1101 and 1170 change nothing
    	// here.
    	if (resultCode != -1) {
    	    return;
    	}
    	switch (requestCode) {
    	case 1142:
    	    GetCorrelationTargetModel();
    	    break;
    	}
    }

    @Override
    public void failure() {

    }

    /** 当页面暂停的时候 */
    @Override
    public void onPause() {
	    super.onPause();
	    // Every pause sends this action as a broadcast, so any component that plays recordings and
	    // listens for this action can stop.
	    Intent intent = new Intent("stop.playing.record.action");
	    getActivity().sendBroadcast(intent);
    }

    /**
     * 根据Id给view赋值
     */
    public void setValue(int ID, Object value) {
    	// String.valueOf turns a null value into "null", which the replace empties; every other
    	// occurrence of those four letters in the text is removed as well.
    	String valueString = String.valueOf(value).replace("null", "");

    	// A missing id yields null, which fails every instanceof check, so nothing is set.
    	View v = mainView.findViewById(ID);
    	if (v instanceof TextView) {
    	    TextView tv = (TextView) v;
    	    tv.setText(valueString);
    	} else if (v instanceof EditText) {
    	    EditText et = (EditText) v;
    	    et.setText(valueString);
    	} else if (v instanceof Button) {
    	    Button bt = (Button) v;
    	    bt.setText(valueString);
    	} 
    }

    public void showToast(String msg) {
    	MyToast.showToast(getActivity(), msg);
    }

    /**
     * 根据Id设置View显示隐藏
     * 
     * @param vid
     * @param VISIBLE
     */
    public void setViewVisibility(int vid, int VISIBLE) {
    	// Missing ids are ignored, so a layout without a given section needs no special case.
    	View v = mainView.findViewById(vid);
    	if (v == null) {
    	    return;
    	}
    	v.setVisibility(VISIBLE);
    }
    

}
