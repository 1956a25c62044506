/*
 * Loads one user's pending work results from the server and lists them grouped by work day,
 * letting the reviewer score, annotate and submit each item. onCreate reads the
 * ResultManageStatisticsGrid extra, and getData requests the list under request code 1075.
 * finished then rebuilds ll_AddView with one header per day followed by one row per WorkResult.
 * Each row edits its own WorkResult object in place through the score dialog, the instruction text
 * and the voice recorder; its submit button posts those fields under code 1175, and that reply
 * reloads the whole list.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.ApprovelWorkResult;
import com.fenvoza.eve.model.ResultManageStatisticsGrid;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.model.WorkResult;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class AchievementsListActivity extends BaseActivity implements OnRequstFinishInterface {

	/**
	 * Replaced wholesale by each 1075 reply; the indexes that AddCategoryItem and AddItem read
	 * must come from the same reply that built the rows.
	 */
	private ArrayList<ApprovelWorkResult> WorkResult = new ArrayList<ApprovelWorkResult>();
	
	private LinearLayout ll_AddView;
	private ResultManageStatisticsGrid achievementsManage;
	/**
	 * Reassigned on every labaPlay call, so click listeners that read it at click time use the
	 * most recently created instance.
	 */
	private LabaPlay mLabaPlay ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_achievements_list);
		init();
	}
	
	private void init(){
		ll_AddView = (LinearLayout) findViewById(R.id.ll_AddView);
		
		// The launching intent must carry a "achievements" extra, because the next line
		// dereferences it.
		achievementsManage = (ResultManageStatisticsGrid) getIntent().getSerializableExtra("achievements");
		setCenterTitle(achievementsManage.UserName + "的工作审批");
		
		getData();
	}
	
	//获取列表数据
	private void getData(){
		AjaxParams params = new AjaxParams();
		params.put("userID", achievementsManage.UserID+"");
		// Request code 1075 is how finished recognises this reply.
		HttpUtils.getData(1075, this, UrlUtil.getUrl("api/Result/ApprovelWorkResultByUser", this), params, this, true);
		
	}

	@Override
	public void finished(int requestCode, String result) {
		if(requestCode == 1075){//获取数据后显示列表，无数据则关闭
			WorkResult.clear();
			WorkResult = JSON.parseObject(result, new TypeReference<ArrayList<ApprovelWorkResult>>(){});
			
			// Clearing the container first keeps a reload from appending a second copy of every
			// row.
			ll_AddView.removeAllViews();
			if(!WorkResult.isEmpty()){
				for (int i=0; i<WorkResult.size(); i++) {
					AddCategoryItem(i);
					// Rows are added right after their day's header, so the container reads
					// header, items, header, items in server order.
					for (int j=0; j < WorkResult.get(i).WorkResultList.size(); j++) {
						AddItem(j, i);
					}
				}
			}
			else{
				// An empty list leaves nothing to review, so the screen closes.
				finish();
			}
			
		}else if(requestCode == 1175){//提交数据后更新列表
			// A single-item submission succeeded, so the whole list is fetched and rebuilt again.
			getData();
		}
		else if(requestCode == 1081)
		{
			// Reports RESULT_OK to the caller before closing.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void failure() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return reloads; 1082 is the code used when a row title opens
		// ResultApprovalActivity.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1102)//再次获取数据
			{
				getData();
			}
			if (requestCode == 1082)//再次获取数据
			{
				getData();
			}
		}
	}
	
	private void AddCategoryItem(final int position)
	{
		View convertView = LayoutInflater.from(this).inflate(R.layout.item_category_title, null);
		
		ImageView iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
		TextView textView = (TextView) convertView.findViewById(R.id.title);
		View line1 = (View) convertView.findViewById(R.id.line1);
		
		// The divider line is hidden above the first day header only.
		if(position == 0)
		{
			line1.setVisibility(View.GONE);
		}
		else 
		{
			line1.setVisibility(View.VISIBLE);
		}
		
		iv_tag.setVisibility(View.VISIBLE);
		
		String itemValue = WorkResult.get(position).WorkDay;
		
		textView.setText(itemValue);
		
		ll_AddView.addView(convertView);
	}
	
	private void AddItem(final int position, final int categoryposition)
	{
		View convertView = LayoutInflater.from(this).inflate(R.layout.item_work_approval, null);
		
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		viewHolder.View_achievement_evaluation = (View) convertView.findViewById(R.id.View_achievement_evaluation);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
		viewHolder.btn_volume1=(RecordButton) convertView.findViewById(R.id.btn_volume1);
		viewHolder.et_sendmessage=(EditText) convertView.findViewById(R.id.et_sendmessage);
		viewHolder.iv_laba=(ImageView) convertView.findViewById(R.id.iv_laba);
		viewHolder.iv_laba1=(ImageView) convertView.findViewById(R.id.iv_laba1);
		viewHolder.btn_achievement_evaluation=(Button) convertView.findViewById(R.id.btn_achievement_evaluation);
		viewHolder.line_top=(LinearLayout) convertView.findViewById(R.id.line_top);
		viewHolder.ll_achievement_evaluation = (LinearLayout) convertView.findViewById(R.id.ll_achievement_evaluation);
		viewHolder.button1 = (Button) convertView.findViewById(R.id.button1);
		convertView.setTag(viewHolder);
		
		// Here position is the index within one day, so the top line is hidden on the first item
		// of each day.
		if(position == 0)
			viewHolder.line_top.setVisibility(View.GONE);
		else 
			viewHolder.line_top.setVisibility(View.VISIBLE);
		final WorkResult w = WorkResult.get(categoryposition).WorkResultList.get(position);
		viewHolder.tv_title.setText(w.Name);
		viewHolder.tv_detail.setText(w.StateString);
		//取消的话隐藏评分和确定按钮
		if(TextUtils.equals(w.StateString, "已取消"))
		{
			viewHolder.ll_achievement_evaluation.setVisibility(View.GONE);	
			viewHolder.View_achievement_evaluation.setVisibility(View.GONE);
			w.CheckScore = "0";//取消的话是0分
		}

		if (TextUtils.isEmpty(w.Report)) {
			viewHolder.tv_content.setText("无汇报内容");
		}else{
			viewHolder.tv_content.setText(w.Report);
		}
		
		viewHolder.tv_time.setText(w.WorkTimeSpan+"小时");
		
		// Kept final so the dialog callback can relabel this row's button.
		final Button b = viewHolder.btn_achievement_evaluation;
		b.setText(w.CheckScoreString);
		viewHolder.btn_achievement_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String []items = {"超完美", "完美", "优秀", "良好", "及格", "不及格"};
                AlertDialog.Builder listDialog = new AlertDialog.Builder(AchievementsListActivity.this);
                listDialog.setTitle("请选择工作评价");
                listDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
                listDialog.setItems(items, new DialogInterface.OnClickListener() {
                	
                    public void onClick(DialogInterface dialog, int which) {
                    	String CheckScore = null;
                    	// The tapped index maps to a score string, for example which = 3 ("良好")
                    	// gives "75". The six-entry items array means the default branch is not
                    	// reached from this list.
                    	switch (which) {
						case 0:
							CheckScore = "120";
							break;
							
						case 1:
							CheckScore = "100";
							break;

						case 2:
							CheckScore = "90";
							break;

						case 3:
							CheckScore = "75";
							break;

						case 4:
							CheckScore = "60";
							break;

						case 5:
							CheckScore = "0";
							break;
							
						default:
							break;
						}
                    	// w is the same object held in the WorkResult list, so the submit button
                    	// later reads the chosen score from it.
                    	w.CheckScore = CheckScore;
                    	w.CheckScoreString = items[which];
                    	b.setText(items[which]);
                    }
                });
                listDialog.show();
			}
		});
		final EditText et = viewHolder.et_sendmessage;
		labaPlay(w.SpeechFiles,  viewHolder.iv_laba);
		labaPlay(w.SpeechFiles1,  viewHolder.iv_laba1);
		// The text is set before the watcher is attached, so this initial value does not trigger
		// onTextChanged.
		et.setText(w.WorkInstruction);
		
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit copies the full field text back into w, keeping the submitted
				// instruction in step with what is shown.
				w.WorkInstruction = et.getText().toString();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		final ImageView i1 = viewHolder.iv_laba1;
		viewHolder.btn_volume1.setRecordListener(new RecordButton.RecordListener() {
			
			@Override
			public void recordUploadSuceess(String url,String md5,String length) {
				
				// A finished upload becomes the second speech file and re-enables the second
				// speaker icon with the new URL.
				w.SpeechFiles1 = url;
				labaPlay(url,i1);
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

			@Override
			public void volumeToWord(String vulumeString) {
				String s =vulumeString;
				try{
					// The recognised text is parsed as Volume JSON and its first item is used. Any
					// failure, such as malformed JSON or an empty item list, leaves the raw string
					// in s.
					Volume vol=JSON.parseObject(vulumeString,Volume.class);
					s=vol.item.get(0);
				}catch(Exception e){
						e.printStackTrace();
				}
				
				// setText also fires the watcher, which already stores s. The next line writes the
				// same value again.
				et.setText(s);
				w.WorkInstruction = s;
			}
		});
		
		
		viewHolder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission only goes ahead once checkParam accepts the score.
				if(checkParam(w))
				{
					CheckedWorkResultForSingle(w);
				}
			}
		});
		
		viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AchievementsListActivity.this,ResultApprovalActivity.class);
				intent.putExtra("WorkResult", w);
				startActivityForResult(intent, 1082);
			}
		});
		
		ll_AddView.addView(convertView);
	}
	
	
	
	/**
	 * With an empty URL the icon is disabled and shows the disabled sound image, and no listener
	 * is attached. Otherwise the icon is enabled. While the static LabaPlay state reports position
	 * 0 playing, the recording animation is started instead of setting the plain sound image. A
	 * click plays this URL at position 0 through mLabaPlay.
	 */
	private void labaPlay(final String SpeechFiles,ImageView iv_laba){
		mLabaPlay = new LabaPlay(AchievementsListActivity.this);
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
				public void onClick(View v) {
					mLabaPlay.play((ImageView) v,SpeechFiles,0);
				}
			});
		}
	}
	
	
	//复核提交
	private void CheckedWorkResultForSingle(WorkResult w){
		AjaxParams params = new AjaxParams();
		params.put("PlanResultID", w.PlanResultID);
		params.put("CheckTimeSpan", w.CheckTimeSpan);
		params.put("CheckScore", w.CheckScore);
		params.put("WorkInstruction", w.WorkInstruction);
		// Both speech files are joined with ";", with null treated as empty. For example, "a.mp3"
		// and null give "a.mp3;".
		params.put("SpeechFiles", (w.SpeechFiles == null ? "" : w.SpeechFiles)+";"+(w.SpeechFiles1 == null ? "" : w.SpeechFiles1));
		params.put("SpeechFilesTime", "0");
		params.put("AttitudeTagSetJsonList", "");
		
		// Code 1175 routes the reply to finished, which reloads the list.
		HttpUtils.postData(1175, this, UrlUtil.getUrl("api/Result/CheckedWorkResultForSingle", this), params, this);
	}
	
	/**
	 * One instance is created per row and stored as that row's tag. AddItem fills it once, right
	 * after inflating the row.
	 */
	public class ViewHolder
	{
		TextView tv_title;
		TextView tv_content;
		View View_achievement_evaluation;
		TextView tv_time;
		TextView tv_detail;
		RecordButton btn_volume1;
		EditText et_sendmessage;
		ImageView iv_laba;
		ImageView iv_laba1;
		Button btn_achievement_evaluation;
		LinearLayout line_top;
		LinearLayout ll_achievement_evaluation;
		Button button1;
	}
	
	/**
	 * Returns true only when CheckScore parses as an integer of zero or more. For example, "75"
	 * passes, while "-1", null or non-numeric text shows the "choose a rating" toast and returns
	 * false. Null and non-numeric values fail through the caught parse exception.
	 */
	private boolean checkParam(WorkResult w)
	{
		String CheckScore = w.CheckScore;
    	
		boolean result = false;
		
    	try {
			if(Integer.parseInt(CheckScore) < 0)
			{
				showToast("请选择工作评价");
			}
			else
			{
				result = true;
			}
		} catch (Exception e) {
			showToast("请选择工作评价");
		}
    	
		return result;
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Each time the screen pauses, it sends the broadcast named by this action string for any
		// receivers that stop recording playback.
		Intent intent = new Intent("stop.playing.record.action");
		sendBroadcast(intent);
	}
}
