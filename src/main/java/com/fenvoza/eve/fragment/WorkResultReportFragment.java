/*
 * Drives the screen where a user fills in, saves or submits one day's work result for a plan,
 * starting from the TodayWorkResult placed in the public Result field. onCreateView inflates the
 * layout and init copies Result into the widgets and wires every button. Pickers and the camera
 * return through onActivityResult, which writes the choices back into the buttons or into Result.
 * Image attachments and voice recordings are uploaded first, and their guids or URL are kept in
 * fileLists and SpeechFiles. SaveWorkResult later reads the widgets, Result and the plan-step
 * adapter into one form post, and finished() either closes the host activity or reloads a returned
 * result through init.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.DeliveryActivity;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.eve.activity.TargetDetailedActivity;
import com.fenvoza.eve.activity.WorkResultLoadActivity;
import com.fenvoza.eve.adpter.PlanJobActionAdapter;
import com.fenvoza.eve.adpter.WorkResultFilesAdapter;
import com.fenvoza.eve.model.PlanWorkFlowList;
import com.fenvoza.eve.model.TodayWorkResult;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  新 今日成果界面 填写/加载
 */
public class WorkResultReportFragment extends BaseFragment implements OnRequstFinishInterface,RecordButton.RecordListener{
	private PlanJobActionAdapter adapter;
	/**
	 * Must be assigned before the view is created, because init dereferences it immediately. It is
	 * replaced when a submit returns a new result, and it is also pushed back to the host activity
	 * after a plan-change result.
	 */
	public TodayWorkResult Result;
    public View mainView;
    //选择图片
    private static final int TAKE_PICTURE = 0;// 拍照选择
	private static final int CHOOSE_PICTURE = 1;// 图库选择图片
	/**
	 * Divisor applied to both dimensions of a camera photo before it is saved. For example, a
	 * 2000x1500 shot becomes 400x300.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	private LinearLayout ll_change,ll_Delay,ll_load,ll_month_target;
	private EditText et_changereasons,et_plan_content;
	private Button btn_Target_month,btn_DelayEndDate,btn_end_time,btn_time,btn_attachment,btn_save,btn_commit,btn_state;
	/**
	 * Holds the uploaded attachments whose guids are posted as Files. addfileList may replace it
	 * with Result.FileList itself, so later appends also grow that list.
	 */
	private ArrayList<UploadFile> fileLists = new ArrayList<UploadFile>();
	private ImageView iv_laba;//喇叭
	private ListView listView1;
	private WorkResultFilesAdapter adapter1;
	/**
	 * Starts as Result.SpeechFiles. It is overwritten by the URL from a successful voice upload
	 * and is sent as SpeechFiles on save or submit.
	 */
	String SpeechFiles ="";//语音地址
	String SpeechFilesTime = "";//语音时长
	private View view_FinishAmount;
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The voice icon is looked up here, ahead of init, because labaPlay at the end of init
    	// uses it.
    	mainView = inflater.inflate(R.layout.fragment_work_result_load, null);
    	iv_laba = (ImageView) mainView.findViewById(R.id.iv_laba);
    	init();	    	
        return mainView;
    }
    /**
     * Can run more than once: on first creation, and again from finished() after a submit returns
     * a fresh result. Each run resets the labels and re-creates every listener from the current
     * Result.
     */
    private void init() {
    	SpeechFiles = Result.SpeechFiles;
    	ll_change = (LinearLayout) mainView.findViewById(R.id.ll_change);//修改部分
    	ll_Delay = (LinearLayout) mainView.findViewById(R.id.ll_Delay);//计划延期部分
    	ll_load = (LinearLayout) mainView.findViewById(R.id.ll_load);
    	et_changereasons = (EditText) mainView.findViewById(R.id.et_changereasons);
     	et_plan_content = (EditText) mainView.findViewById(R.id.et_plan_content);
     	btn_Target_month = (Button) mainView.findViewById(R.id.btn_Target_month);//完成目标量
        btn_DelayEndDate = (Button) mainView.findViewById(R.id.btn_DelayEndDate);//延期时间
        btn_end_time = (Button) mainView.findViewById(R.id.btn_end_time);//预计完成
        btn_time = (Button) mainView.findViewById(R.id.btn_time);//实际工时
        btn_attachment = (Button) mainView.findViewById(R.id.btn_attachment);//管理附件
        btn_save = (Button) mainView.findViewById(R.id.btn_save);//保存
        btn_commit = (Button) mainView.findViewById(R.id.btn_commit);//提交
        btn_state = (Button) mainView.findViewById(R.id.btn_state);//计划交付状态
        TextView tv_type = (TextView) mainView.findViewById(R.id.tv_type);
        try {
        	 // A result dated today gets the normal heading and button label. Any other date gets
        	 // the late-report wording instead. The try keeps a failing date lookup from stopping
        	 // the rest of init.
        	 if(TextUtils.equals(Result.ResultDayString, DateUtils.getCurrentDate())){
             	 tv_type.setText(Result.ResultDayString+"成果");
             	 btn_commit.setText("汇报");
             }else{
             	tv_type.setText(Result.ResultDayString+"的成果您未及时汇报，请补交汇报");
             	btn_commit.setText("补交汇报");
             }
		} catch (Exception e) {
			e.printStackTrace();
		}
     	Button btn_name = (Button) mainView.findViewById(R.id.btn_name);
    	btn_name.setText(Result.Name);
    	addplanWorkFlowList();
    	addfileList();
    	et_plan_content.setText(Result.Report);
    	// The server marks unset hours as -1 in three spellings. Each one shows the placeholder,
    	// which checkParam later rejects.
    	if(TextUtils.equals(Result.WorkTimeSpan,"-1.00")||TextUtils.equals(Result.WorkTimeSpan,"-1.0")||TextUtils.equals(Result.WorkTimeSpan,"-1")){
    		btn_time.setText("请选择");
    	}else{
    		btn_time.setText(Result.WorkTimeSpan+"小时");
    	}
    
    	btn_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),SingleChoiceActivity.class);
				// The same 1009 code is matched in onActivityResult, which copies the returned
				// "content" text into this button.
				intent.putExtra("tyeyId", 1009);
				startActivityForResult(intent, 1009);
			}
		});	
    	btn_DelayEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The date picker lives in the host activity, so this depends on
				// WorkResultLoadActivity.instance being set while this fragment is shown.
				WorkResultLoadActivity.instance.showDateDialog(R.id.btn_DelayEndDate,null);
			}
		});	
    	btn_attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//追加附件，最多5个
				if(fileLists!=null){
					// Attachments are capped at five. A sixth tap only shows a toast, and the
					// picker opens only while fewer than five files are held.
					if(fileLists.size()<5){
						showPicturePicker(getActivity());
					}else{
						MyToast.showToast(getActivity(), "上传的文件不能超过5个");
					}
				}else{
					showPicturePicker(getActivity());					
				}
			}
		});	
        ll_month_target = (LinearLayout) mainView.findViewById(R.id.ll_month_target);	
        view_FinishAmount = mainView.findViewById(R.id.view_FinishAmount);
        // Empty shows the placeholder, and "true" or "false" map to the two state labels. Any
        // other value leaves the layout's default text on the button.
        if(TextUtils.isEmpty(Result.HasDeliver)){
        	btn_state.setText("请选择");
        }
        if(TextUtils.equals(Result.HasDeliver, "true")){
        	btn_state.setText("已完成");
        }
        if(TextUtils.equals(Result.HasDeliver, "false")){
        	btn_state.setText("进行中");
        }
        // The monthly target row and its divider show only when a target name exists and
        // TargetType is 0. In every other case both are hidden.
        if(TextUtils.isEmpty(Result.UserTargetName)){
        	 ll_month_target.setVisibility(View.GONE);
        	 view_FinishAmount.setVisibility(View.GONE);
        }else{
        	if(Result.TargetType==0){//月度目标
            	ll_month_target.setVisibility(View.VISIBLE);
            	 view_FinishAmount.setVisibility(View.VISIBLE);
            	btn_Target_month.setText(Result.UserTargetName);
            }else{//不显示相应信息
            	ll_month_target.setVisibility(View.GONE);
            	 view_FinishAmount.setVisibility(View.GONE);
            }
        }      
        btn_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), DeliveryActivity.class);
				startActivityForResult(intent, 1011);				
			}
		});
        btn_Target_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			 Intent intent = new Intent(getActivity(),TargetDetailedActivity.class);
             intent.putExtra("TargetID", Result.UserDimensionalityID);
             // Launched with code 1142. The branch in onActivityResult that updates this button
             // and Result.Finish matches 1010.
             startActivityForResult(intent, 1142);
			}
		});
        //语音输入
		ScrollView sv_plan = (ScrollView) mainView.findViewById(R.id.sv_plan);
		RecordButton btn_volume = (RecordButton) mainView.findViewById(R.id.btn_volume);
		// This fragment is the RecordListener, so a finished recording arrives in
		// recordUploadSuceess and recognised speech arrives in volumeToWord. The scroll view is
		// handed to the button as well.
		btn_volume.setRecordListener(this);
		btn_volume.setScrollView(sv_plan);
		//保存
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        if(checkParam()){
			        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("确定要保存？");
					// The confirming action sits on the negative button slot and cancel on the
					// positive slot. The save therefore runs only from the negative button.
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
									SaveWorkResult("SaveWorkResult");
								}
							});
					builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
								}
							});
					builder.create().show();
		        }
			}
		});
		//提交
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkParam()){
			        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("确定要汇报？");
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
									// Submitting differs from saving only in the type passed. That
									// type selects the endpoint and request code 1053 in
									// SaveWorkResult.
									SaveWorkResult("SubmitWorkResult");
								}
							});
					builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,int arg1) {
								}
							});
					builder.create().show();
				}
			}
		});
		// A stored change reason means the plan was already cancelled. The reason is then shown,
		// the delay and load sections are hidden, and the activity's top-right button is set to
		// the undo label that RightButtonclick expects.
		if(TextUtils.isEmpty(Result.ChangeReason)){//为空说明没取消计划
			ll_change.setVisibility(View.GONE);
			WorkResultLoadActivity.instance.SetRightButtonValues("取消计划");
		}else{
			ll_change.setVisibility(View.VISIBLE);
			et_changereasons.setText(Result.ChangeReason);
			ll_Delay.setVisibility(View.GONE);
			ll_load.setVisibility(View.GONE);
			WorkResultLoadActivity.instance.SetRightButtonValues("撤消取消");
		}
		labaPlay();//喇叭播放控件
	}
  //右上角点击事件
	public void RightButtonclick() {
		String s = WorkResultLoadActivity.instance.GetRightButtonValues();
		if(TextUtils.equals(s,"取消计划")){
			ll_change.setVisibility(View.VISIBLE);
			ll_Delay.setVisibility(View.GONE);
			ll_load.setVisibility(View.GONE);
			et_changereasons.setHint("输入取消原因");
			WorkResultLoadActivity.instance.SetRightButtonValues("撤消取消");
		}else if(TextUtils.equals(s,"撤消取消")){
			ll_change.setVisibility(View.GONE);
			et_changereasons.setText(null);
			ll_Delay.setVisibility(View.VISIBLE);
			ll_load.setVisibility(View.VISIBLE);
			WorkResultLoadActivity.instance.SetRightButtonValues("取消计划");
		}
		
	}
    /**
     * Validation runs only when no change reason is typed: a cancelled plan may be sent without a
     * delivery state or hours. Otherwise both buttons must have left their placeholder text, and
     * the delivery state is checked first.
     */
    private boolean checkParam() {
    	if(TextUtils.isEmpty(et_changereasons.getText().toString())){
    		if(TextUtils.equals(btn_state.getText().toString(),"请选择")){
    			MyToast.showToast(getActivity(), "请先选择是否交付");
    			return false;
    		}else if(TextUtils.equals(btn_time.getText().toString(),"请选择")){
    			MyToast.showToast(getActivity(), "请先选择实际工时");
    			return false;
    		}
    	}
    	return true;
    }
       //加载计划工作流
		private void addplanWorkFlowList() {
        	try {
                // An empty step list hides the section and creates no adapter. A null list throws
                // into the catch below, which hides the same views.
                if(Result.planWorkFlowList.size()==0){
                   LinearLayout ll_PlanJobAction = (LinearLayout) mainView.findViewById(R.id.ll_PlanJobAction);
                   View view_PlanJobAction = mainView.findViewById(R.id.view_PlanJobAction);
                   ll_PlanJobAction.setVisibility(View.GONE);
                   view_PlanJobAction.setVisibility(View.GONE);
                }else{
                	ListView listView = (ListView) mainView.findViewById(R.id.list_PlanJobAction);
                	// Collects the IDs of the steps already checked so the adapter starts with
                	// them selected.
                	ArrayList<Integer> IDlist = new ArrayList<Integer>();
                    try {
                    	for (int i = 0; i < Result.planWorkFlowList.size(); i++) {
                        	if(Result.planWorkFlowList.get(i).IsCheck){
                        		IDlist.add(Result.planWorkFlowList.get(i).ID);
                        	}							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                // Only this branch assigns adapter, which SaveWorkResult reads to send the step
                // states.
                adapter = new PlanJobActionAdapter(getActivity(),Result.planWorkFlowList,IDlist,true);
                listView.setAdapter(adapter);
                listView.setDivider(null);
                getTotalHeightofListView(listView);
                }
                
			} catch (Exception e) {
				e.printStackTrace();
				LinearLayout ll_PlanJobAction = (LinearLayout) mainView.findViewById(R.id.ll_PlanJobAction);
                View view_PlanJobAction = mainView.findViewById(R.id.view_PlanJobAction);
                ll_PlanJobAction.setVisibility(View.GONE);
                view_PlanJobAction.setVisibility(View.GONE);
			}
        }
        /**
         *  加载附件
         */
        private void addfileList() {
        	if (Result.FileList!= null) {
        		fileLists = Result.FileList;
    		}
        	listView1 = (ListView) mainView.findViewById(R.id.list_file);
    		// Built with mode 1133 and backed by fileLists, so notifyDataSetChanged after an
    		// upload shows the new file.
    		adapter1 = new WorkResultFilesAdapter(
    				getActivity(), fileLists,1133);
    		listView1.setAdapter(adapter1);
    		getTotalHeightofListView(listView1);
        }
        /*******************************
		 * 函数介绍：通过设置item的layoutparams来实现mListView的全部item展开 输入参数：mListView 输出类型：无
		 ********************************/
		public static void getTotalHeightofListView(ListView listView) {
			ListAdapter mAdapter = listView.getAdapter();
			if (null != mAdapter) {
				int totalHeight = 0;
				for (int i = 0; i < mAdapter.getCount(); i++) {
					View mView = mAdapter.getView(i, null, listView);
					mView.measure(
							View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED));
					totalHeight += mView.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
				listView.setLayoutParams(params);
				listView.requestLayout();
			}
		}
        /**
         *  选择文件
         */
        public void showPicturePicker(Context context) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle("图片来源");
    		builder.setNegativeButton("取消", null);
    		builder.setItems(new String[] { "拍照", "文件夹" },
    				new DialogInterface.OnClickListener() {
    					// Stored on the listener only to carry the code to startActivityForResult.
    					// TAKE_PICTURE is 0, and onActivityResult matches it.
    					int REQUEST_CODE;
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						switch (which) {
    						case 0:
    							Intent openCameraIntent = new Intent(
    							MediaStore.ACTION_IMAGE_CAPTURE);
    							REQUEST_CODE = TAKE_PICTURE;
    							// The camera writes to one fixed file at the root of external
    							// storage. onActivityResult reads the same path back, so each
    							// capture overwrites the previous one.
    							String fileName = "image.jpg";
    							Uri imageUri = Uri.fromFile(new File(Environment
    									.getExternalStorageDirectory(), fileName));
    							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
    							startActivityForResult(openCameraIntent,REQUEST_CODE);
    							break;
    						case 1:
    							showFileChooser();
    							break;
    						}
    					}
    				});
    		builder.create().show();
    	}
        
        /**
    	 * 函数介绍：浏览文件系统选择图片 输入参数：无 输出参数：无
    	 */
    	private void showFileChooser() {
    		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    		intent.addCategory(Intent.CATEGORY_OPENABLE);
    		intent.setType("image/*");
    		try {
    			// The chooser uses code 1024, which onActivityResult resolves to a file path and
    			// uploads.
    			startActivityForResult(Intent.createChooser(intent, "请选择文件上传"),
    					1024);
    		} catch (ActivityNotFoundException ex) {
    			MyToast.showToast(getActivity(), "请安装文件管理器");
    			return;
    		}
    	}
    	//声音回放
    	private LabaPlay mLabaPlay;
    	/**
    	 * Rebuilds the player each time it runs. With no speech URL the icon is disabled.
    	 * Otherwise a playback already running at position 0, read from LabaPlay's static state,
    	 * gets its animation restarted on this icon, and a tap plays SpeechFiles at index 0.
    	 */
    	private void labaPlay() {
    		mLabaPlay = new LabaPlay(getActivity());
    		if(TextUtils.isEmpty(SpeechFiles)){
    			iv_laba.setEnabled(false);
    			iv_laba.setImageResource(R.drawable.sounddisable);
    		}else{
    			iv_laba.setEnabled(true);
    			if(LabaPlay.position==0&&LabaPlay.isPlaying){
    				mLabaPlay.startRecordAnimation();
    			}else{
    				iv_laba.setImageResource(R.drawable.sound);
    			}
    			
    			iv_laba.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					mLabaPlay.play((ImageView)arg0,SpeechFiles,0);
    				}
    			});
    		}
    	}
    	 @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        	super.onActivityResult(requestCode, resultCode, intent);
        	if (resultCode == Activity.RESULT_OK){
        	switch (requestCode) {
        	case TAKE_PICTURE:// 拍照
        		Bitmap bitmap = BitmapFactory.decodeFile(Environment
        				.getExternalStorageDirectory() + "/image.jpg");
        		// Reads the capture from the fixed path, scales it by SCALE, and frees the
        		// full-size bitmap. It then saves a PNG named after the current time in
        		// milliseconds and uploads that file.
        		Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE,
        				bitmap.getHeight() / SCALE);
        		bitmap.recycle();
        		String name = String.valueOf(System.currentTimeMillis());
        		ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory()
        				.getAbsolutePath(), name);
        		uploadVolume(Environment.getExternalStorageDirectory()
        				.getAbsolutePath()+"/"+name+".png");
        		break;
        	case CHOOSE_PICTURE:
        		 break;
                 case 1011://交付状态
                	 // Any returned label other than the in-progress one is stored as delivered
                	 // ("true"). The button shows the label as returned.
                	 String state = intent.getStringExtra("state");
                	 btn_state.setText(state);
                	 if(TextUtils.equals(state,"进行中")){
                		 Result.HasDeliver = "false";
                	 }else{
                		 Result.HasDeliver = "true";
                	 }
                	 break;
        	case 1009:
        		 btn_time.setText(intent.getStringExtra("content"));
        		 break;
        	case 1010:
        		 // The returned amount is shown followed by Result.Unit, while only the bare
        		 // amount goes to Result.Finish.
        		 btn_Target_month.setText(intent.getStringExtra("Finish")+Result.Unit);
        		 Result.Finish = intent.getStringExtra("Finish");
        		 break;
        	case 1024:
    			try {
    				Uri uri = intent.getData();
    				uploadVolume(FileUtils.getPath(getActivity(), uri));
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			break;
			}
        	}else if (resultCode == 1121){//日程取消计划
        		 Result.ChangeReason = intent.getStringExtra("changeReasonsString");
        		 Result.DelayEndDate = intent.getStringExtra("changTimeString");
        		 Result.ChangeType = intent.getStringExtra("changetypeString");
        		 WorkResultLoadActivity.instance.Result = Result;
        	}
        }

    	/**
         *  上传附件文件
         */
        private void uploadVolume(String path) {
        	try {
        		// 封装请求参数
        		AjaxParams params = new AjaxParams();
        		try {
        			params.put("data", new File(path));
        		} catch (FileNotFoundException e1) {
        			e1.printStackTrace();
        		} // 上传文件

        		HttpUtils.postData(1065,getActivity(),UrlUtil.getUrl("api/Attachment/Upload?fileType=2&UserID="+ EveApplication.getUserID(getActivity()),getActivity()), params,
        				new OnRequstFinishInterface() {

        					@Override
        					public void finished(int code, String result) {
        						// The toast is shown as soon as the request finishes, before the
        						// response is parsed.
        						MyToast.showToast(getActivity(),"上传成功");
        						JSONObject json;
        						try {
        						 json = new JSONObject(result);
        							ArrayList<UploadFile> listFile = JSON.parseObject(json.optString("files"),
        			                		new TypeReference<ArrayList<UploadFile>>() {
        			                });
        							if(listFile != null && !listFile.isEmpty()){
            			                UploadFile file = listFile.get(0);		
            			                fileLists.add(file);
            			                adapter1.notifyDataSetChanged();
            			                getTotalHeightofListView(listView1);
        							}
        						} catch (JSONException e) {
        							e.printStackTrace();
        						}
        					}

        					@Override
        					public void failure() {
        						
        					}
        				});

        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }

		@Override
		public void recordStart() {
			
			
		}

		@Override
		public void recordEnd(String filePath) {
			
		}

		@Override
		public void recordCancel() {
			
			
		}
       //追加语音附件
		@Override
		public void recordUploadSuceess(String fileUrl, String deleteUrl, String time) {
			// The uploaded recording replaces any earlier SpeechFiles URL. labaPlay is then re-run
			// so the icon becomes enabled and plays the new file.
			SpeechFiles= fileUrl;
			SpeechFilesTime = time;
			labaPlay();
		}
		@Override
		public void volumeToWord(String word) {
			String str;
			try {
				Volume vol = JSON.parseObject(word, Volume.class);
				str = vol.item.get(0);
			} catch (Exception e) {
				str = word;
				e.printStackTrace();
			}
			et_plan_content.setText(str);
		}
		 @Override
		    public void finished(int code,String json) {
		    	switch (code) {
		    	case 1052://保存
		    		 getActivity().setResult(1053);
		    		 getActivity().finish();
		    		break;
		    	case 1053://汇报
		    		System.out.println(json);
					if (TextUtils.isEmpty(json)||TextUtils.equals(json, "null")) {
					 getActivity().setResult(1053);
		    		 getActivity().finish();
					}else{
						Result =JSON.parseObject(json, TodayWorkResult.class);
						init();
					}
		    	}
		 }
		 @Override
		    public void failure() {

		    }
		/**
		 * Builds the form from the widgets and Result and posts it. Type "SubmitWorkResult" goes
		 * to the submit endpoint with code 1053, and any other value goes to the save endpoint
		 * with code 1052. Both replies come back to finished() here.
		 */
		private void SaveWorkResult(String Type){
			AjaxParams params = new AjaxParams();
			// Strips the hours suffix, so the label "3小时" is sent as 3.
			params.put("WorkTimeSpan", btn_time.getText().toString().replace("小时", ""));//实际工时
			params.put("HasDeliver", Result.HasDeliver);//是否交付
			params.put("Finish", Result.Finish);
			params.put("Report", et_plan_content.getText().toString());
			String files="";
			// Joins the guids with commas and no trailing comma. For guids a, b, c the string
			// grows "a," then "a,b," then "a,b,c", and a single guid is sent alone.
			for(int i =0;i<fileLists.size();i++){
				String guid = fileLists.get(i).guid;
				if(fileLists.size()==1){
					files = guid;
				}else{
					if(i==0){
						files = guid+",";
					}else if(i==(fileLists.size()-1)){
						files = files+guid;
					}else{
						files = files+guid+",";
					}
				}
			}
			params.put("Files", files);
			try {
				// Each step is sent as indexed ID and IsCheck fields. If no adapter was created
				// because the step list was empty, the catch means no step fields are sent.
				for (int i = 0; i < adapter.getPlanWorkFlowList().size(); i++) {
					params.put("PlanWorkFlowList["+i+"][ID]",((PlanWorkFlowList) adapter.getPlanWorkFlowList().get(i)).ID+"");
					params.put("PlanWorkFlowList["+i+"][IsCheck]",((PlanWorkFlowList) adapter.getPlanWorkFlowList().get(i)).IsCheck+"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
			params.put("ResultID", Result.ResultID);
			params.put("PlanID", Result.PlanID);
			params.put("SpeechFiles", SpeechFiles);
			// A typed reason marks the plan as changed with type "2". With no reason, neither
			// field is sent.
			if(!TextUtils.isEmpty(et_changereasons.getText().toString())){
				params.put("ChangeReason", et_changereasons.getText().toString());
				params.put("ChangeType", "2");
			}
			if(TextUtils.equals(Type, "SubmitWorkResult")){
				HttpUtils.postData(1053,getActivity(),UrlUtil.getUrl("api/Result/SubmitWorkResult",getActivity()), params,WorkResultReportFragment.this);	
			}else{
				HttpUtils.postData(1052,getActivity(),UrlUtil.getUrl("api/Result/SaveWorkResult",getActivity()), params,WorkResultReportFragment.this);
			}
		}
	
}
