/*
 * Shows a review screen for one work result held in achieve, where the reviewer picks a review
 * time and a score, writes or dictates a note, marks attitude tags and then submits. onCreateView
 * finds the views and calls init, which takes the common phrases from achieve and calls GetDate to
 * fill the sections from achieve, so achieve must be assigned before the view is created. Choices
 * come back through onActivityResult, recordings through the RecordListener callbacks, and server
 * replies through finished, which on the submit reply closes the host activity with RESULT_OK.
 * SpeechFiles, checkScore and AttitudeTagList carry state between what is displayed and what is
 * submitted.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.SingleChoiceActivity;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.AttitudeTagSet;
import com.fenvoza.eve.model.ResultApprovelDetail;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class AchievementsLookFragment extends BaseFragment implements
		OnRequstFinishInterface, RecordButton.RecordListener, View.OnClickListener {
	private View mainView;
	private EditText et_sendmessage;
	private ListView listView;
	private FilesAdapter adapter;
	Button btn_Common_language;
	private LinearLayout list_AttitudeTag;
	/**
	 * Starts empty, which checkParam rejects; it becomes "0" on the cancel path in GetDate, or the
	 * Value returned by the choice screen.
	 */
	private String checkScore = "";
	private String CheckScoreLevel = "";
	 public ResultApprovelDetail achieve;
	private String ChangeState = "";
	private RadioButton rb_agree, rb_Reject;
	public String HasChecked;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.activity_achievements_look, null);
		et_sendmessage = (EditText) mainView.findViewById(R.id.et_sendmessage);
		listView = (ListView) mainView.findViewById(R.id.lv_files);
		iv_laba = (ImageView) mainView.findViewById(R.id.iv_laba);
		list_AttitudeTag = (LinearLayout) mainView
				.findViewById(R.id.list_AttitudeTag);
		init();
		return mainView;
	}

	/**
	 * One entry per tag name; each IsPraise is "true", "false" or empty for unset, and only
	 * entries that are set are submitted.
	 */
	private ArrayList<AttitudeTagSet> AttitudeTagList = new ArrayList<AttitudeTagSet>();

	private void init() {
		// The phrases offered by CommonLanguage come from the result itself; finished replaces
		// them when request 1060 replies.
		list = achieve.CommonLanguageList;
		btn_Common_language = (Button) mainView
				.findViewById(R.id.btn_Common_language);
		mainView.findViewById(R.id.btn_submit).setOnClickListener(this);
		btn_Common_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonLanguage();
			}
		});
		GetDate();
	}

	private void GetDate() {
		// 绑定控件
		setValue(R.id.btn_title, achieve.Name);
		setValue(R.id.btn_toreview_time, achieve.CheckTimeSpan + "小时");
		mainView.findViewById(R.id.btn_achievement_evaluation)
				.setOnClickListener(this);
		mainView.findViewById(R.id.btn_toreview_time).setOnClickListener(this);
		// Cleared before rebuilding so the list holds only the names from achieve, each with
		// IsPraise left unset.
		AttitudeTagList.clear();
		for (int i = 0; i < achieve.AttitudeTagSetNameList.size(); i++) {
			AttitudeTagSet a = new AttitudeTagSet();
			a.Name = achieve.AttitudeTagSetNameList.get(i);
			AttitudeTagList.add(a);
		}
		AddAttitudeTagList();
		setViewVisibility(R.id.ll_change, View.GONE);
		setViewVisibility(R.id.view_change, View.GONE);
		setViewVisibility(R.id.ll_change_date, View.GONE);
		setViewVisibility(R.id.view_change_date, View.GONE);
		setViewVisibility(R.id.ll_change_reason, View.GONE);
		setViewVisibility(R.id.view_change_reason, View.GONE);
		setValue(R.id.et_Requirement, achieve.Report);
		setViewEnbled(R.id.et_Requirement, false);
		setViewEnbled(R.id.et_sendmessage, true);
		LinearLayout ll_file = (LinearLayout) mainView.findViewById(R.id.ll_file);
		try {
			// A null FileList throws here and is handled like an empty one, by hiding the file
			// section.
			if (achieve.FileList.size() > 0) {
				adapter = new FilesAdapter(getActivity(), achieve.FileList,
						1134);
				listView.setAdapter(adapter);
				// The adapter must be set first, because the height helper measures the rows
				// through it.
				getTotalHeightofListView(listView);
			} else {
				ll_file.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ll_file.setVisibility(View.GONE);
			e.printStackTrace();
		}
		ScrollView mScrollView = (ScrollView) mainView.findViewById(R.id.sv_plan);
		RecordButton mRecord = (RecordButton) mainView.findViewById(R.id.btn_volume1);
		mRecord.setRecordListener(this);
		mRecord.setScrollView(mScrollView);
		try {
		// 读取更改内容
		if (TextUtils.equals(achieve.PlanResultChange.ChangeTypeString,
				"取消")) {
			mainView.findViewById(R.id.ll_achievement_evaluation).setVisibility(View.GONE);
			mainView.findViewById(R.id.view_achievement_evaluation).setVisibility(View.GONE);
			// 取消
			// 取消原因
			checkScore = "0";
			setValue(R.id.tv_type, "取消原因");
			setValue(R.id.et_Requirement,
					achieve.PlanResultChange.ChangeReason);
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 取分号后面的录音地址
		if (!TextUtils.isEmpty(achieve.SpeechFiles) && achieve.SpeechFiles.contains(";")){
			try {
				SpeechFiles = achieve.SpeechFiles.split(";")[1];
			} catch (Exception e) {
				e.printStackTrace();
				SpeechFiles = "";
			}
		}
		addplanWorkFlowList();
		labaPlay();
	}
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rb_agree.getId()) {
				ChangeState = "3";
			} else if (checkedId == rb_Reject.getId()) {
				ChangeState = "2";
			}
		}
	};
	private ImageView iv_laba;
	private LabaPlay mLabaPlay;

	private void labaPlay() {
		// 喇叭播放
		mLabaPlay = new LabaPlay(getActivity());
		// With no recording the speaker icon is disabled and shows the disabled drawable.
		if (TextUtils.isEmpty(SpeechFiles)){
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		}else{
			iv_laba.setEnabled(true);
			// LabaPlay keeps its playback state in static fields, so if slot 0 is still playing
			// when the view is rebuilt, the animation resumes instead of showing the idle icon.
			if (LabaPlay.position ==0 && LabaPlay.isPlaying){
				mLabaPlay.startRecordAnimation();
			}else{
				iv_laba.setImageResource(R.drawable.sound);
			}
			iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Reads SpeechFiles at click time, so a recording uploaded later is played
					// without binding the listener again.
					mLabaPlay.play((ImageView) arg0, SpeechFiles, 0);
				}
			});
		}
	}

	boolean ismore = true;
	String SpeechFiles = "";
	String SpeechFilesTime = "";

	private void addplanWorkFlowList() {
		try {
			// A null list throws and reaches the outer catch, which hides the section the same way
			// as an empty list.
			if (achieve.PlanJobActionItemList.size() ==0){
				((LinearLayout) mainView.findViewById(R.id.ll_PlanJobAction)).setVisibility(View.GONE);
			}else{
				LinearLayout fileLinearLayout = (LinearLayout) mainView
						.findViewById(R.id.list_PlanJobAction);
				try {
					for (int i = 0; i < achieve.PlanJobActionItemList.size(); i++) {
						addPlanJobAction(fileLinearLayout,
								achieve.PlanJobActionItemList.get(i).Name,
								achieve.PlanJobActionItemList.get(i).IsCheck);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LinearLayout ll_PlanJobAction = (LinearLayout) mainView
					.findViewById(R.id.ll_PlanJobAction);
			ll_PlanJobAction.setVisibility(View.GONE);
		}
	}

	private void AddAttitudeTagList() {
		for (int i = 0; i < AttitudeTagList.size(); i++) {
			AddAttitudeTag(i);
		}
	}

	private void AddAttitudeTag(final int i) {
		RelativeLayout view = (RelativeLayout) View.inflate(getActivity(),
				R.layout.items_attitudetagset, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		final RadioButton rb_good = (RadioButton) view
				.findViewById(R.id.rb_good);
		final RadioButton rb_demean = (RadioButton) view
				.findViewById(R.id.rb_demean);
		RadioGroup rg_AttitudeTag = (RadioGroup) view
				.findViewById(R.id.rg_AttitudeTag);
		// Pre-selects the radio button that matches the stored value; an empty value leaves both
		// unchecked.
		if (TextUtils.equals(AttitudeTagList.get(i).IsPraise, "true")) {
			rb_good.setChecked(true);
		} else if (TextUtils.equals(AttitudeTagList.get(i).IsPraise, "false")) {
			rb_demean.setChecked(true);
		}
		// Clicking the option that is already set clears the tag back to empty and unchecks it,
		// and otherwise sets "true"; rb_demean below does the same with "false".
		rb_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.equals(AttitudeTagList.get(i).IsPraise, "true")) {
					AttitudeTagList.get(i).IsPraise = "";
					rb_good.setChecked(false);
				} else if (TextUtils.equals(AttitudeTagList.get(i).IsPraise,
						"false")) {
					AttitudeTagList.get(i).IsPraise = "true";
					rb_good.setChecked(true);
				} else if (TextUtils.isEmpty(AttitudeTagList.get(i).IsPraise)) {
					AttitudeTagList.get(i).IsPraise = "true";
					rb_good.setChecked(true);
				}
			}
		});
		rb_demean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (TextUtils.equals(AttitudeTagList.get(i).IsPraise, "false")) {
					AttitudeTagList.get(i).IsPraise = "";
					rb_demean.setChecked(false);
				} else if (TextUtils.equals(AttitudeTagList.get(i).IsPraise,
						"true")) {
					AttitudeTagList.get(i).IsPraise = "false";
					rb_demean.setChecked(true);
				} else if (TextUtils.isEmpty(AttitudeTagList.get(i).IsPraise)) {
					AttitudeTagList.get(i).IsPraise = "false";
					rb_demean.setChecked(true);
				}
			}
		});
		View line = view.findViewById(R.id.line);
		name.setText(AttitudeTagList.get(i).Name);
		// The last row hides its separator line.
		if (i == AttitudeTagList.size() - 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		list_AttitudeTag.addView(view);
	}

	private void addPlanJobAction(LinearLayout fileLinearLayout, String filename, boolean isCheck) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(
				getActivity(), R.layout.item_planjobaction, null);
		monthDayPlan.findViewById(R.id.line).setVisibility(View.GONE);
		TextView tv_title = (TextView) monthDayPlan
				.findViewById(R.id.textView1);
		CheckBox checkBox1 = (CheckBox) monthDayPlan
				.findViewById(R.id.checkBox1);
		tv_title.setText(filename);
		checkBox1.setChecked(isCheck);
		// The boxes only display the stored check state and can't be toggled.
		checkBox1.setEnabled(false);
		fileLinearLayout.addView(monthDayPlan);
	}

	// 获取ListView的高度
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		// Sums the measured heights of the rows so the ListView can be sized to show all of them
		// inside the scroll view; e.g. three 40px rows with 2px dividers give 120 + 2 * 2 = 124.
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// mAdapter.getCount()返回数据项的数目
			View mView = mAdapter.getView(i, null, listView);
			// An UNSPECIFIED spec lets each row report its natural size.
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 计算子项View
																			// 的宽高
			totalHeight += mView.getMeasuredHeight();
			// 统计所有子项的总高度
			Log.w("HEIGHT" + i, String.valueOf(totalHeight));
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.btn_toreview_time) {
			gotoChoiceActivity(1009);
		} else if (arg0.getId() == R.id.btn_achievement_evaluation) {// 工作评价点击
			gotoChoiceActivity(1084);
		} else if (arg0.getId() == R.id.btn_submit) {
			if (checkParam()) {
				CheckedWorkResultForSingle();
			}
		}
	}
	/**
	 * 点击提交
	 */
	private void CheckedWorkResultForSingle() {
		AjaxParams params = new AjaxParams();
		// Strips the hours suffix so that only the number is sent.
		String CheckTimeSpan = getValue(R.id.btn_toreview_time).replace("小时", "");
		String WorkInstruction = getValue(R.id.et_sendmessage);
		String SpeechFiles1 = "";
		// Rebuilds the two-part "first;second" value, keeping the part before the first semicolon
		// of the original and putting the current recording second; e.g. original "a;b" with a new
		// upload "c" sends "a;c", and no original sends ";c".
		if (!TextUtils.isEmpty(achieve.SpeechFiles)) {
			int sep = achieve.SpeechFiles.indexOf(';');
			SpeechFiles1 = (sep >= 0 ? achieve.SpeechFiles.substring(0, sep)
					: achieve.SpeechFiles) + ";" + SpeechFiles;
		}else{
			SpeechFiles1 = ";" + SpeechFiles;
		}
		String AttitudeTagSetJsonList ="";

		try {
			ArrayList<AttitudeTagSet> a = new ArrayList<AttitudeTagSet>();
			// Only the tags the reviewer marked are serialized; if none are marked, null is sent
			// for this field.
			for (int j = 0; j < AttitudeTagList.size(); j++) {
				if (!TextUtils.isEmpty(AttitudeTagList.get(j).IsPraise)) {
					a.add(AttitudeTagList.get(j));
				}
			}
			if (a.size() == 0){
				AttitudeTagSetJsonList = null;
			}else{
				AttitudeTagSetJsonList = JSON.toJSONString(a);
			}
		} catch (Exception e) {
			AttitudeTagSetJsonList = null;
			e.printStackTrace();
		}
		params.put("PlanResultID", achieve.PlanResultID);
		params.put("CheckTimeSpan", CheckTimeSpan);
		params.put("CheckScore", checkScore);
		params.put("WorkInstruction", WorkInstruction);
		params.put("SpeechFiles", SpeechFiles1);
		params.put("SpeechFilesTime", "0");
		params.put("AttitudeTagSetJsonList", AttitudeTagSetJsonList);
		// Request code 1175 is matched in finished, which closes the screen once the server
		// replies.
		HttpUtils.postData(1175, getActivity(),
				UrlUtil.getUrl("api/Result/CheckedWorkResultForSingle",
						getActivity()), params, this);
	}
	/**
	 * 检测是否已选择工作评价
	 * @return
	 */
	private boolean checkParam() {
		boolean a = false;
		try {
			// An empty or non-numeric score throws and shows the same prompt as a negative one, so
			// a score has to be chosen first or set by the cancel path.
			if (Integer.parseInt(checkScore) < 0) {
				showToast("请选择工作评价");
			} else {
				a = true;
			}
		} catch (Exception e) {
			showToast("请选择工作评价");
		}
		return a;
	}
	/*
	 * ********************跳转**************************************
	 */
	private void gotoChoiceActivity(int requestCode) {
		Intent intent = new Intent(getActivity(), SingleChoiceActivity.class);
		// The request code also serves as the choice type for SingleChoiceActivity and comes back
		// as requestCode in onActivityResult.
		intent.putExtra("tyeyId", requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled choice leaves the earlier values in place.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1009:// 审核时间
				setValue(R.id.btn_toreview_time,
						intent.getStringExtra("content"));
				break;
			case 1084:// 工作评价
				checkScore = intent.getStringExtra("Value");
				CheckScoreLevel = intent.getStringExtra("Name");
				setValue(R.id.btn_achievement_evaluation, CheckScoreLevel);
				break;
			}
		}
	}
	ArrayList<String> list = new ArrayList<>();
	/*
	 * ***************录音***************************************
	 */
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
	public void recordUploadSuceess(String fileUrl, String deleteUrl,
			String time) {
		// A finished upload replaces the recording used for playback and for submission, then
		// binds the speaker icon again.
		SpeechFiles = fileUrl;
		SpeechFilesTime = time;
		System.out.println("time==" + time);
		labaPlay();
	}

	@Override
	public void volumeToWord(String word) {
		try {
			// Uses the first recognized phrase; if parsing fails, the raw text is shown instead.
			Volume vol = JSON.parseObject(word, Volume.class);
			word = vol.item.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setValue(R.id.et_sendmessage, word);

	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1060:
			list = JSON.parseObject(result, new TypeReference<ArrayList<String>>() {
			});
			break;
		case 1136:
			// Replaces the tag list and adds a row for each tag to the layout.
			AttitudeTagList = JSON.parseObject(result,
					new TypeReference<ArrayList<AttitudeTagSet>>() {
					});
			AddAttitudeTagList();
			break;
		case 1175:
			Intent intent = new Intent();
			// Reports success to the host activity and closes it after the submit reply.
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			break;
		}
	}

	private void CommonLanguage() {
		try {
			// An empty phrase list gives a dialog with no items.
			final String[] items = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				items[i] = list.get(i);
			}
			new AlertDialog.Builder(getActivity())
					.setTitle(" 选择常用语")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Replaces the note text with the chosen phrase.
							setValue(R.id.et_sendmessage, items[which]);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置view的可用状态
	 * 
	 * @param viewId
	 * @param enabled
	 */
	public void setViewEnbled(int viewId, boolean enabled) {
		mainView.findViewById(viewId).setEnabled(enabled);
	}

	public void setViewVisibility(int viewId, int visibility) {
		View view = mainView.findViewById(viewId);
		// Ids that aren't found are ignored here, while setViewEnbled needs the view to exist.
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 获取控件的字符串
	 * 
	 * @param id
	 * @return
	 */
	public String getValue(int id) {
		String value = "";
		View view = mainView.findViewById(id);
		// EditText and Button both extend TextView, so this branch reads all three; a missing id
		// or any other view type gives an empty string.
		if (view instanceof TextView) {
			value = ((TextView) view).getText().toString();
		} else if (view instanceof EditText) {
			value = ((EditText) view).getText().toString();
		} else if (view instanceof Button) {
			value = ((Button) view).getText().toString();
		}
		return value;
	}

	/**
	 * 设置显示的控件
	 * 
	 * @param id
	 * @param value
	 */
	public void setValue(int id, Object value) {
		// String.valueOf turns null into "null", and replace removes every occurrence of that
		// text, so a null value shows as empty.
		String valueString = String.valueOf(value).replace("null", "");
		View view = mainView.findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setText(valueString);
		} else if (view instanceof EditText) {
			((EditText) view).setText(valueString);
		} else if (view instanceof Button) {
			((Button) view).setText(valueString);
		}
	}

	@Override
	public void failure() {

	}

	public void showToast(String text) {
		MyToast.showToast(getActivity(), text);
	}
}
