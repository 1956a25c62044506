/*
 * Drives one form for creating, editing, splitting or reviewing a target, set up from intent
 * extras. Tag chooses which fields are shown: 1138 shows the completion-standard field, 1137 shows
 * the volume fields. Type chooses the mode: 1072 loads the target from the server for editing,
 * 1071 pre-fills from a passed MainLineTargetAddModel and returns the edited model to the caller,
 * and 1070 posts approval states. Buttons validate with checkParam, then post the form, return the
 * model or post an opinion, and server replies come back through finished keyed by request code.
 * Picker activities report back through onActivityResult, which updates the shared selectedID,
 * NameString, NameID and fileList that the submit paths read.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.model.MainLineTargetAddModel;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.people.SortPeopleModel;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetCreateActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * These values match the item indexes of the dialog in showPicturePicker, so its which value
	 * is switched on directly; TAKE_PICTURE is also the camera request code that onActivityResult
	 * handles as case 0.
	 */
	private static final int CHOOSE_PICTURE = 1;
	private static final int TAKE_PICTURE = 0;
	/**
	 * Divisor applied to each side of a camera photo; for example, 4000x3000 becomes 800x600
	 * before it is saved and uploaded.
	 */
	private static final int SCALE = 5;
	/**
	 * User ID of the responsible person, without the "user_" prefix. It defaults to the logged-in
	 * user in init, is replaced by picker result 1085 or by the loaded model, and is sent as
	 * UserID.
	 */
	private String selectedID = "";
	/**
	 * Intent extra, -1 if absent; checkParam and commit treat every value other than 1138 as the
	 * volume form.
	 */
	private int Tag;
	private int FTag;
	private int TargetID;
	private int Type;
	private ListView listView;
	private FilesAdapter adapter;
	private ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	/**
	 * End time of the target being split (Type 1071); checkParam rejects a split whose end time is
	 * later than this.
	 */
	private String Endtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_create);
		listView = (ListView) findViewById(R.id.lv_files);
		// Used only by PostApprovalOpinion and by the 1100 branch of finished, which both read
		// Result.ID.
		Result= (ResultManageStatisticsGrid) getIntent().getSerializableExtra("Data");
		Tag = getIntent().getIntExtra("Tag", -1);
		FTag=getIntent().getIntExtra("FTag", -1);
		TargetID=getIntent().getIntExtra("TargetID", -1);
		Type=getIntent().getIntExtra("Type", -1);
		// Row index passed back to the caller in split mode; -1 (absent) makes initTargetDetail
		// clear the person, notify and volume fields.
		position = getIntent().getIntExtra("position", -1);
		init();
	}
	private void init() {
		// With any other Tag no visibility is changed and the layout defaults stay.
		if(Tag==1138){
			setCenterTitle("创建不可量化目标");
			setViewVisibility(R.id.Rl_TargetVolume, View.GONE);
			setViewVisibility(R.id.line_TargetVolume, View.GONE);
			setViewVisibility(R.id.rg_IncreaseDecrease, View.GONE);
			setViewVisibility(R.id.line_IncreaseDecrease, View.GONE);
			setViewVisibility(R.id.ll_Requirement, View.VISIBLE);
		}else if(Tag==1137){
			setCenterTitle("创建可量化目标");
			setViewVisibility(R.id.Rl_TargetVolume, View.VISIBLE);
			setViewVisibility(R.id.line_TargetVolume, View.VISIBLE);
			setViewVisibility(R.id.rg_IncreaseDecrease, View.VISIBLE);
			setViewVisibility(R.id.line_IncreaseDecrease, View.VISIBLE);
			setViewVisibility(R.id.ll_Requirement, View.GONE);
		}
		// The logged-in user is the default responsible person until a picker or a loaded model
		// replaces them.
		selectedID=EveApplication.getUserID(this);
		setValue(R.id.btn_ChargePeople, EveApplication.getUserName(this));
		rb_add=(RadioButton) findViewById(R.id.rb_add);
		rb_lost=(RadioButton) findViewById(R.id.rb_lost);
		// The adapter starts on the empty fileList; initTargetDetail later swaps in the model's
		// list and a new adapter.
		adapter=new FilesAdapter(this,fileList,1133);
		listView.setAdapter(adapter);
		// Gives the list a fixed height that fits every row; it is called again whenever fileList
		// changes.
		getTotalHeightofListView(listView);
		if(Type==1072){
			setCenterTitle("目标编辑");
			setRightButtonText("删除");
			// The form is filled asynchronously when request 1140 returns in finished.
			getNetData();
		}else if(Type == 1071){
			//进入主线目标分解界面
			setCenterTitle("分解目标");
			// In split mode the model extra must be present, because its EndTimeString and fields
			// are read immediately.
			TargetAddModel=(MainLineTargetAddModel) getIntent().getSerializableExtra("MainLineTargetAddModel");
			Endtime=TargetAddModel.EndTimeString;
			initTargetDetail();
			// Reject is hidden and commit is relabeled save, since this mode hands the model back
			// instead of posting it.
			setViewVisibility(R.id.btn_Reject, View.GONE);
			setValue(R.id.btn_commit, "保存");
		}
	}
	private void getNetData() {

		AjaxParams params = new AjaxParams();
		params.put("TargetID",TargetID+"");
		HttpUtils.getData(1140, this, UrlUtil.getUrl(
				"api/MainLineTarget/GetMainLineTargetAddModel", this), params, this,
				true);
	}
	@Override
	public void onClick(View V) {
		super.onClick(V);
		switch (V.getId()) {
		case R.id.btn_end_time:// 结束时间
			showDateDialog(V.getId(), null);
			break;

		case R.id.btn_ChargePeople:// 负责人
			Intent intent1 = new Intent(this, SelectPeopleActivity.class);
			intent1.putExtra("selectType", 1085);
			startActivityForResult(intent1, 1085);
			break;
		case R.id.btn_Unit:// 单位
			Intent intent = new Intent(this, SingleChoiceActivity.class);
			intent.putExtra("tyeyId", 1156);
			startActivityForResult(intent, 1156);
			break;

		case R.id.btn_start_time:// 开始时间
			showDateDialog(V.getId(), null);
			break;
		// In approval mode Reject posts state 3; otherwise it validates and sends commit(0), while
		// btn_commit sends commit(1).
		case R.id.btn_Reject:
			if(Type == 1070){
				PostApprovalOpinion(3);
			}else{
				if (checkParam()){
					commit(0);
				}
			}
			break;
		case R.id.btn_commit:
			if(Type == 1071){
				if (checkParam()){
					PostSavePlanMonthImportant();
				}
			}else if(Type == 1070){
				PostApprovalOpinion(4);
			}else{
				if (checkParam()){
					commit(1);
				}
			}
			break;

		// Deletes the target whose ID is in TargetAddModel, which is filled from the 1140 response
		// or the intent. Success returns RESULT_OK and closes; a failure does nothing.
		case R.id.btn_right:
			AlertDialog.Builder builder=new AlertDialog.Builder(TargetCreateActivity.this);
			builder.setTitle("提示");
			builder.setMessage("是否删除该目标？");
			// The confirm label sits on the negative button, and that button sends the delete; the
			// positive "取消" button does nothing.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					HttpUtils.deleteData(1066, TargetCreateActivity.this,
							UrlUtil.getUrl("api/MainLineTarget",
									TargetCreateActivity.this)
									+ "/" + TargetAddModel.ID, null, new OnRequstFinishInterface() {

								@Override
								public void failure() {
									
								}

								@Override
								public void finished(int requestCode, String result) {
									setResult(RESULT_OK);
									finish();
								}
							});
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			AlertDialog dialog=builder.create();
			dialog.show();
			break;
		default:
			break;
		// NameString holds comma-separated IDs without prefix, so each one gets "user_" back
		// before it goes to the picker; for example, "12,34" becomes "user_12,user_34". An empty
		// value is passed as is.
		case R.id.btn_finishnotice:
			Intent mIntent = new Intent(this, SelectPeopleActivity.class);
			mIntent.putExtra("selectType", 1113);
			if(TextUtils.isEmpty(NameString)){
				mIntent.putExtra("SelectedID", NameString);
			}else{
				mIntent.putExtra("SelectedID", "user_"+NameString.replaceAll(",", ",user_"));
			}
			mIntent.putExtra("SelectedName", NameID);
			startActivityForResult(mIntent, 1113);
			break;
		case R.id.btn_attachment:
			// The count is capped at five, so a sixth pick is refused with a toast.
			if(fileList.size() < 5){
				showPicturePicker(this);
			}else{
				showToast("最多只能选择5个附件");
			}
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first missing or invalid one with a
	 * toast.
	 */
	private boolean checkParam(){
		if(TextUtils.isEmpty(getValue(R.id.et_name))){
			showToast("请先输入标题");
			return false;
		}
		if(TextUtils.isEmpty(getValue(R.id.btn_ChargePeople))){
			showToast("请选择负责人");
			return false;
		}
		if(TextUtils.isEmpty(getValue(R.id.btn_start_time))){
			showToast("请先选择开始时间");
			return false;
		}
		if(TextUtils.isEmpty(getValue(R.id.btn_end_time))){
			showToast("请先选择结束时间");
			return false;
		}
		
		// Only one field set is required: the completion standard for Tag 1138, otherwise the
		// volume and unit.
		if(Tag==1138){
			if(TextUtils.isEmpty(getValue(R.id.et_Requirement))){
				showToast("请先输入完成标准");
				return false;
			}
		}else{
			if(TextUtils.isEmpty(getValue(R.id.editText1))){
				showToast("请先输入完成量");
				return false;
			}
			if(TextUtils.isEmpty(getValue(R.id.btn_Unit))){
				showToast("请先选择单位");
				return false;
			}
		}
		
		String startTime = getValue(R.id.btn_start_time);
		String endTime=getValue(R.id.btn_end_time);
		if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
			// A compareDate result of 1 is rejected with the message that the end cannot be
			// earlier than the start.
			if(DateUtils.compareDate(startTime, endTime)==1){
				showToast("结束时间不能小于开始时间");
				return false;
			}
		}
		// Endtime is only set in split mode, and this check runs only when Type is 1071.
		if(Type == 1071 && DateUtils.compareDate(endTime, Endtime) == 1){
			showToast("分解目标的结束时间不能大于原目标的结束时间");
			return  false;
		}
		return true;
	}
	
	/**
	 * State is 0 from the Reject button and 1 from the commit button. ID is TargetID when editing
	 * and "0" otherwise; the reply arrives as request 1093.
	 */
	private void commit(int State) {

		AjaxParams params=new AjaxParams();
		if(Type==1072){
			params.put("ID", TargetID+"");
		}else{
			params.put("ID", "0");
		}
		params.put("Name", getValue(R.id.et_name));
		if (Tag==1138) {
			params.put("TargetType", "1");
			params.put("AssessmentCriteria", getValue(R.id.et_Requirement));
		} else {
			params.put("TargetType", "0");
			params.put("Unit", getValue(R.id.btn_Unit));
			// A "%" unit always sends direction 0 whatever the radios show, matching
			// onActivityResult hiding the radio group for "%".
			if (TextUtils.equals(getValue(R.id.btn_Unit), "%")) {
				params.put("IncreaseDecrease","0");
			}else{
				if (rb_add.isChecked()) {
					params.put("IncreaseDecrease","0");
				}else
				{
					params.put("IncreaseDecrease","1");
				}
			}
			params.put("TargetVolume", getValue(R.id.editText1));
		}
		params.put("UserID", selectedID);
		// NameString carries the notify list as comma-separated IDs without the "user_" prefix.
		params.put("MakeCopyUser", NameString);
		params.put("StartTime", getValue(R.id.btn_start_time));
		params.put("EndTime", getValue(R.id.btn_end_time));
		params.put("TargetContent", getValue(R.id.et_plan_content));
		params.put("ParentTargetID", "");
		params.put("State", State + "");
		params.put("Files", adapter.getfiles());
		HttpUtils.postData(1093, this, UrlUtil.getUrl(
				"api/MainLineTarget/PostAddMainLineTarget", this), params, this);
	}

	/**
	 * Makes no network call: it copies the form into TargetAddModel and returns it with position
	 * through setResult.
	 */
	private void PostSavePlanMonthImportant(){
		TargetAddModel.Name = getValue(R.id.et_name);
		TargetAddModel.StartTimeString = getValue(R.id.btn_start_time);
		TargetAddModel.EndTimeString = getValue(R.id.btn_end_time);
		TargetAddModel.TargetContent = getValue(R.id.et_plan_content);
		TargetAddModel.MakeCopyUserName = NameID;
		TargetAddModel.MakeCopyUser = NameString;
		TargetAddModel.UserName = getValue(R.id.btn_ChargePeople);
		TargetAddModel.UserID = selectedID;
		TargetAddModel.TargetVolume = getValue(R.id.editText1);
		TargetAddModel.Files = adapter.getfiles();
		// The fileList reference itself is stored, so the caller receives the same uploaded-file
		// list.
		TargetAddModel.ltFilesModel = fileList;
		
		if (Tag==1138) {
			TargetAddModel.TargetType = 1;
			TargetAddModel.AssessmentCriteria = getValue(R.id.et_Requirement);
		} else {
			TargetAddModel.TargetType = 0;
			TargetAddModel.Unit = getValue(R.id.btn_Unit);
			if (rb_add.isChecked()) {
				TargetAddModel.IncreaseDecrease = 0;
			}else
			{
				TargetAddModel.IncreaseDecrease = 1;
			}
			TargetAddModel.TargetVolume = getValue(R.id.editText1);
		}
		Intent intent=new Intent();
		intent.putExtra("MainLineTargetAddModel", TargetAddModel);
		intent.putExtra("position", position);
		setResult(RESULT_OK,intent);
		finish();
	}
	//初始化目标信息
	private void initTargetDetail(){
		EditText et_name = (EditText) findViewById(R.id.et_name);
		et_name.setText(TargetAddModel.Name);
		// Moves the cursor to the end of the name; this requires Name to be non-null.
		et_name.setSelection(TargetAddModel.Name.length());
		setValue(R.id.btn_start_time, TargetAddModel.StartTimeString);
		setValue(R.id.btn_end_time, TargetAddModel.EndTimeString);
		setValue(R.id.et_Requirement, TargetAddModel.AssessmentCriteria);
		setValue(R.id.et_plan_content, TargetAddModel.TargetContent);
		setValue(R.id.btn_Unit, TargetAddModel.Unit);
		if (TextUtils.equals(TargetAddModel.Unit, "%")) {
			setViewVisibility(R.id.rg_IncreaseDecrease,View.GONE);
		}
		NameID = TargetAddModel.MakeCopyUserName;
		NameString=TargetAddModel.MakeCopyUser;
		setValue(R.id.editText1, TargetAddModel.TargetVolume);
		selectedID=TargetAddModel.UserID;
		setValue(R.id.btn_ChargePeople, TargetAddModel.UserName);
		setValue(R.id.btn_finishnotice, TargetAddModel.MakeCopyUserName);
		if(TargetAddModel.IncreaseDecrease == 0){
			rb_add.setChecked(true);
			rb_lost.setChecked(false);
		}else{
			rb_add.setChecked(false);
			rb_lost.setChecked(true);
		}
		if(Type == 1071){
			// FTag 0 locks the unit button and both direction radios, so a split keeps the
			// original unit and direction.
			if(FTag == 0){
				setViewEnbled(R.id.btn_Unit, false);
				rb_add.setEnabled(false);
				rb_lost.setEnabled(false);
			}
			// A new split clears the displayed person and notify fields but leaves selectedID from
			// the model. checkParam still demands a person because btn_ChargePeople is now empty.
			if(position == -1){
				setValue(R.id.editText1, "");
				setValue(R.id.btn_ChargePeople, "");
				setValue(R.id.btn_finishnotice, "");
				TargetAddModel.MakeCopyUser = "";
				TargetAddModel.MakeCopyUserName = "";
			}
		}
		//设置附件
		fileList = TargetAddModel.ltFilesModel;
		adapter=new FilesAdapter(this,fileList,1133);
		listView.setAdapter(adapter);
		getTotalHeightofListView(listView);
	}
	//审核评价问题
	private void PostApprovalOpinion(int State) {
		AjaxParams params = new AjaxParams();
		params.put("ID", Result.ID + "");
		params.put("State", State+ "");
		params.put("ApprovalOpinion", getValue(R.id.et_Approved_content));
		HttpUtils.postData(1100, this, UrlUtil.getUrl(
				"api/PlanMonthImportant/PostApprovalOpinion", this), params,
				this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					// Reads the full photo that the camera wrote to image.jpg in external storage
					// (see showPicturePicker) and scales it down by SCALE.
					Bitmap bitmap2 = BitmapFactory
							.decodeFile(Environment
									.getExternalStorageDirectory() + "/image.jpg");
					Bitmap bitmap3 = ImageTools.zoomBitmap(bitmap2,
							bitmap2.getWidth() / SCALE,
							bitmap2.getHeight() / SCALE);
					// 释放原Bitmap
					bitmap2.recycle();
					String photoname = String
							.valueOf(System.currentTimeMillis());
					ImageTools.savePhotoToSDCard(bitmap3, Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							photoname);

					try {
						// 上传图片
						uploadVolume(Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/" + photoname + ".png");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				break;

			case 1024:
				if (resultCode == RESULT_OK) {
					try {
				        // FileUtils.getPath turns the chosen content URI into a file path for
				        // uploadVolume.
				        uri = data.getData();
				        
						// 上传所选文件
						uploadVolume(FileUtils.getPath(this,uri));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
				
			case 1085:
				SortPeopleModel PeopleModel = (SortPeopleModel) data
						.getSerializableExtra("people");
				// Strips the "user_" prefix from the picked ID. In split mode picking yourself is
				// refused, and break keeps the earlier choice.
				String ID = PeopleModel.ID.replace("user_", "");
				if(Type == 1071 && TextUtils.equals(ID, EveApplication.getUserID(this))){
					showToast("目标不能分解给自己");
					break;
				}
				selectedID = ID;
				setValue(R.id.btn_ChargePeople, PeopleModel.UserName);
				break;
			case 1092:
				try {
					setValue(R.id.btn_ChargePeople,data.getStringExtra("SelectedName"));
					selectedID = data.getStringExtra("SelectedID");
					SelectedName = data.getStringExtra("SelectedName");
					// Reject is shown only when the chosen person is the logged-in user.
					if(TextUtils.equals(selectedID, EveApplication.getUserID(this))){
						setViewVisibility(R.id.btn_Reject, View.VISIBLE);
					}
					else{
						setViewVisibility(R.id.btn_Reject, View.GONE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1113:
				try {
					setValue(R.id.btn_finishnotice,data.getStringExtra("SelectedName"));
					// Stores IDs without prefix; for example, "user_12,user_34" becomes "12,34".
					// NameID holds the display names.
					NameString=data.getStringExtra("SelectedID").replaceAll("user_", "");
					NameID=data.getStringExtra("SelectedName");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 1156:
				try {
					setValue(R.id.btn_Unit, data.getStringExtra("content"));
					TargetUnit=data.getStringExtra("content");
					// The increase/decrease radios are hidden for a "%" unit and shown for any
					// other unit.
					if(TextUtils.equals(TargetUnit, "%")){
						setViewVisibility(R.id.rg_IncreaseDecrease, View.GONE);
					}else{
						setViewVisibility(R.id.rg_IncreaseDecrease, View.VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 上传附件
	 */
	private void uploadVolume(String recordFilePath) {
		// Sends the file as the multipart field "data" with fileType=3 and the current user ID. A
		// missing file shows a toast and sends no request.
		AjaxParams params = new AjaxParams();
		try {
			params.put("data", new File(recordFilePath));
		} catch (FileNotFoundException FileNotFound) {
			FileNotFound.printStackTrace();
			showToast("文件不存在，请重新选择");
			return;
		}
		HttpUtils.postData(1065, this, UrlUtil.getUrl(
				"api/Attachment/Upload?fileType=3&UserID="+EveApplication.getUserID(this), this), params,
				new OnRequstFinishInterface() {

					@Override
					public void failure() {

					}

					@Override
					public void finished(int requestCode, String result) {
						try {
							JSONObject jobj = new JSONObject(result);
							ArrayList<UploadFile> files = JSON.parseObject(
									jobj.optString("files"),
									new TypeReference<ArrayList<UploadFile>>() {
									});
							// Only the first returned entry is added; an empty or absent "files"
							// still refreshes the list and its height.
							if (files != null && !files.isEmpty()) {
								UploadFile file = files.get(0);
								fileList.add(file);
							}
							adapter.notifyDataSetChanged();
							getTotalHeightofListView(listView);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	@Override
	public void finished(int requestCode, String result) {
		if(requestCode == 1093){
			setResult(RESULT_OK);
			finish();
		}else if (requestCode == 1100) {
			Intent intent=new Intent();
			intent.putExtra("ID", Result.ID);
			setResult(RESULT_OK,intent);
			finish();
		}else if (requestCode == 1071){			
		}else if(requestCode == 1095){
			setResult(RESULT_OK);
			finish();
		}else if(requestCode == 1140){
			// Replaces TargetAddModel with the server copy, and the delete and split paths then
			// use that copy.
			TargetAddModel=JSON.parseObject(result, MainLineTargetAddModel.class);
			initTargetDetail();
		}
	}
	@Override
	public void failure() {

	}
	/**
	 * 选择图片
	 * 
	 * @param context
	 */
	public void showPicturePicker(Context context) {
		// Item 0 opens the camera and item 1 opens the file chooser, matching TAKE_PICTURE and
		// CHOOSE_PICTURE.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "文件夹" },
				new DialogInterface.OnClickListener() {
					int REQUEST_CODE;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE:
							// 选择拍照
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							REQUEST_CODE = TAKE_PICTURE;
							// Each photo goes to the same fixed file and overwrites the previous
							// one; onActivityResult case 0 reads that path back.
							File out = new File(Environment
									.getExternalStorageDirectory(), "image.jpg");
							Uri uri = Uri.fromFile(out);
							// 获取拍照后未压缩的原图片，并保存在uri路径中
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									uri);
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;
						case CHOOSE_PICTURE:
							// 选择图库
							showFileChooser();
							break;
						}
					}
				});

		builder.create().show();
	}
	private void showFileChooser() {  
	    // Asks for openable images only; the result comes back as request 1024, and a toast is
	    // shown if no app can handle it.
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
	    intent.addCategory(Intent.CATEGORY_OPENABLE);  
	    intent.setType("image/*");

	    try {  
	        startActivityForResult(  
	                Intent.createChooser(intent, "请选择文件上传"),  
	                1024);  
	    } catch (ActivityNotFoundException ex) {  
			showToast("请安装文件管理器");
	    }  
	}
	/**
	 * Measures every row with unspecified size, then adds one divider between each pair of rows.
	 * For example, three 60px rows with a 2px divider give 180 + 2*2 = 184.
	 */
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
			// Logs the running total after each row under the tag HEIGHT plus the row index.
			Log.w("HEIGHT" + i, String.valueOf(totalHeight));
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
	/**
	 * Filled from the intent in split mode or from the server in edit mode; the delete, save and
	 * form-filling paths read it.
	 */
	MainLineTargetAddModel TargetAddModel;
	private String SelectedName = "";
	/**
	 * Display names of the notify users; NameString holds their matching IDs and is sent as
	 * MakeCopyUser.
	 */
	private String NameID = "";
	private ResultManageStatisticsGrid Result;
	String NameString = "";
	String TargetUnit = "";
	private int position;
	private RadioButton rb_add;
	private RadioButton rb_lost;
}
