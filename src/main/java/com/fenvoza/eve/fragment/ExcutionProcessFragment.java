/*
 * Fetches one plan's execution history from the server and draws it as a vertical stack of cards
 * inside ll_load. GetPlanExecutionProcessByPlanID sends ID under request code 1116. finished
 * parses the reply into mExcutionProcess and calls init, which adds approval, decision, report and
 * change cards for each history entry and then the plan-creation card. Cards with voice notes
 * share one LabaPlay. Attachment grids call Download, which opens a file already under
 * FileUtils.RecordFolder or fetches it with the shared FinalHttp, keeping at most one download in
 * the handler field.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.ExcutionProcessImageAdapter;
import com.fenvoza.eve.face.FaceConversionUtil;
import com.fenvoza.eve.model.ExcutionProcess;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class ExcutionProcessFragment extends BaseFragment implements
		OnRequstFinishInterface {
	/**
	 * Root view inflated in onCreateView and handed back to the fragment host.
	 */
	public View mainView;
	/**
	 * Plan id sent as the "planid" parameter; it is read only when the request is built in
	 * onCreateView, so it must be assigned before the fragment's view is created.
	 */
	public String ID;
	/**
	 * Container that receives every card; cards appear on screen in the order they are added, so
	 * the order of calls in init is the display order.
	 */
	private LinearLayout ll_load;
	/**
	 * Single player shared by all voice buttons; the position passed to play tells entries apart:
	 * i + 100 for approval cards, i + 10 for report cards and 0 for the creation card.
	 */
	private LabaPlay mLabaPlay;
	/**
	 * Empty placeholder until finished replaces it with the parsed reply; every card builder reads
	 * plan-wide fields such as UserName and SteeringPeople from it.
	 */
	ExcutionProcess mExcutionProcess = new ExcutionProcess();
	private FinalHttp fh = new FinalHttp();
	/**
	 * Handle of the download started last; Download stops it before starting another, so only the
	 * newest request is tracked here.
	 */
	private HttpHandler<File> handler;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, which is what the SuppressLint annotation above covers.
		mainView = inflater.inflate(
				R.layout.activity_achievements_executionprocess_look, null);
		ll_load = (LinearLayout) mainView.findViewById(R.id.ll_load);
		mLabaPlay = new LabaPlay(getActivity());
		// The request is sent every time the view is created; cards are built later, when the
		// asynchronous reply reaches finished.
		GetPlanExecutionProcessByPlanID();
		return mainView;
	}

	/**
	 * Builds a POST-style parameter set with the plan id and tags the call with 1116, the code
	 * finished switches on to route the reply.
	 */
	private void GetPlanExecutionProcessByPlanID() {
		AjaxParams params = new AjaxParams();
		params.put("planid", ID);
		HttpUtils.getData(1116, getActivity(), UrlUtil
				.getUrl("api/Plan/GetPlanExecutionProcessByPlanID",
						getActivity()), params, this, false);
	}

	/**
	 * A failed request is ignored, so ll_load stays empty and no card is drawn.
	 */
	@Override
	public void failure() {
	}

	@Override
	public void finished(int requestCode, String result) {
		// A null or empty reply is dropped before parsing; only request code 1116 is handled, so
		// any other code is silently ignored.
		if (!TextUtils.isEmpty(result)) {
			switch (requestCode) {
			case 1116:
				mExcutionProcess = JSON
						.parseObject(result, ExcutionProcess.class);
				init();
				break;
			}
		}
	}

	/**
	 * Builds the history cards, then the creation card. For each entry: with no ChangeReason, an
	 * approval card when State is above 2, then a report card. With a ChangeReason and ChangeType
	 * 1, an approval card and a decision card when State is above 2, then a report card and a
	 * change card. With any other ChangeType, only a change card.
	 */
	private void init() {
		try {
			// Walks the list from the last index down to 0, so the list's last entry is drawn at
			// the top. Example: two entries without a reason, index 1 with State 3 and index 0
			// with State 1, give approval(101), report(11), report(10) and then the creation card.
			for (int i = mExcutionProcess.planResultExecutionList.size() - 1; i > -1; i--) {
				if (TextUtils.isEmpty(mExcutionProcess.planResultExecutionList
						.get(i).ChangeReason)) {
					if (mExcutionProcess.planResultExecutionList.get(i).State > 2) {
						addResultApproval(
								mExcutionProcess.planResultExecutionList.get(i),
								i + 100);
					}
					addResultReport(
							mExcutionProcess.planResultExecutionList.get(i),
							i + 10);
				} else {
					// For a ChangeType other than 1, the report and approval cards are skipped and
					// only the change card below is drawn.
					if (mExcutionProcess.planResultExecutionList.get(i).ChangeType == 1) {
						if (mExcutionProcess.planResultExecutionList.get(i).State > 2) {
							addResultApproval(
									mExcutionProcess.planResultExecutionList
											.get(i), i + 100);
							addDApproval(mExcutionProcess.planResultExecutionList
									.get(i));
						}
						addResultReport(
								mExcutionProcess.planResultExecutionList.get(i),
								i + 10);
					}
					addPlanChang(mExcutionProcess.planResultExecutionList
							.get(i));
				}
			}
		} catch (Exception e) {
			// An exception, such as a missing list, ends the loop and keeps the cards added so
			// far; the creation card is still appended after this block.
			e.printStackTrace();
		}
		// Called after the loop, so the creation card is always the bottom card.
		addCreatPlan();
	}

	/** 审核 **/
	private void addResultApproval(
			ExcutionProcess.PlanResultExecutionList mResultExcutionProcess, final int position) {
		// Approval card; position is the id handed to LabaPlay.play for this card's voice note.
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(
				getActivity(),
				R.layout.layout_executionprocess_achievements, null);
		TextView tv_title = (TextView) monthDayPlan.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) monthDayPlan.findViewById(R.id.tv_time);
		TextView approval1 = (TextView) monthDayPlan
				.findViewById(R.id.approval1);
		TextView approval2 = (TextView) monthDayPlan
				.findViewById(R.id.approval2);
		TextView textView7 = (TextView) monthDayPlan
				.findViewById(R.id.textView7);// **成果分 *******/
		TextView tv_CheckScoreLevel = (TextView) monthDayPlan
				.findViewById(R.id.tv_CheckScoreLevel);// **审批结果 *******/
		TextView tv_tag = (TextView) monthDayPlan.findViewById(R.id.tv_tag);
		TextView tv_tag1 = (TextView) monthDayPlan.findViewById(R.id.tv_tag1);
		TextView tv_Description = (TextView) monthDayPlan
				.findViewById(R.id.tv_Description);
		ImageView iv_laba = (ImageView) monthDayPlan
				.findViewById(R.id.iv_laba);
		tv_time.setText(mResultExcutionProcess.CheckTimeSpan + "小时");
		// HasDeliver picks the evaluation layout (approval1), with score level and tags, over the
		// plain approval layout (approval2), which hides the score level.
		if (mResultExcutionProcess.HasDeliver) {
			approval2.setVisibility(View.GONE);
			approval1.setVisibility(View.VISIBLE);
			tv_title.setText(mResultExcutionProcess.CheckTimeString + "   "
					+ mExcutionProcess.SteeringPeople + "评价： ");
			tv_CheckScoreLevel
					.setText(mResultExcutionProcess.CheckScoreLevel);
			try {
				String tag = "";
				String tag1 = "";
				// IsPraise is compared as the strings "true" and "false"; any other value adds the
				// tag to neither line. Each name is prefixed by four spaces. Example: A(true),
				// B(false), C(true) give tag "    A    C" and tag1 "    B".
				if (mResultExcutionProcess.PlanResultAttitudeTagSetList.size() > 0) {
					for (int i = 0; i < mResultExcutionProcess.PlanResultAttitudeTagSetList
							.size(); i++) {
						if (mResultExcutionProcess.PlanResultAttitudeTagSetList
								.get(i).IsPraise.equals("true")) {
							tag += "    " + mResultExcutionProcess.PlanResultAttitudeTagSetList.get(i).Name;
						} else if (mResultExcutionProcess.PlanResultAttitudeTagSetList
								.get(i).IsPraise.equals("false")) {
							tag1 += "    " + mResultExcutionProcess.PlanResultAttitudeTagSetList.get(i).Name;
						}
					}
					if (TextUtils.isEmpty(tag)) {
						tv_tag.setVisibility(View.GONE);
					} else {
						tv_tag.setVisibility(View.VISIBLE);
						tv_tag.setText(tag);
					}
					if (TextUtils.isEmpty(tag1)) {
						tv_tag1.setVisibility(View.GONE);
					} else {
						tv_tag1.setVisibility(View.VISIBLE);
						tv_tag1.setText(tag1);
					}
				} else {
					tv_tag1.setVisibility(View.GONE);
					tv_tag.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// If the tag list is missing, the tag views keep their inflated state.
				e.printStackTrace();
			}
		} else {
			approval2.setVisibility(View.VISIBLE);
			approval1.setVisibility(View.GONE);
			tv_tag.setText("");
			tv_title.setText(mResultExcutionProcess.CheckTimeString + "   "
					+ mExcutionProcess.SteeringPeople + "审批 ");
			tv_CheckScoreLevel.setVisibility(View.GONE);
		}

		textView7.setText(mResultExcutionProcess.ResultValue + "a");
		if (TextUtils.isEmpty(mResultExcutionProcess.WorkInstruction)) {
			tv_Description.setText("无指导内容");
		} else {
			// Work instruction text goes through FaceConversionUtil so it is shown as spannable
			// text rather than the raw string.
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(getActivity(),
							mResultExcutionProcess.WorkInstruction);
			tv_Description.setText(spannableString);
		}
		final String[] SpeechFiles;
		try {
			// SpeechFiles holds ";"-separated entries; approval cards use index 1 and report cards
			// index 0. Java split drops trailing empty strings, so "a;" gives ["a"] and index 1
			// throws. That exception also stops the listener below from being set, and the icon
			// keeps its inflated look.
			SpeechFiles = mResultExcutionProcess.SpeechFiles.split(";");
			if (TextUtils.isEmpty(SpeechFiles[1])) {
				iv_laba.setEnabled(false);
				iv_laba.setImageResource(R.drawable.sounddisable);
			} else {
				iv_laba.setEnabled(true);
				// isPlaying is static on LabaPlay; while something is playing, the animation is
				// restarted instead of the idle sound icon being set.
				if (LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					iv_laba.setImageResource(R.drawable.sound);
				}
			}
		// Set inside the try so it is attached only after the split succeeded; the captured array
		// supplies the file to play.
		iv_laba.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mLabaPlay.play((ImageView) arg0, SpeechFiles[1], position);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The card is added even when the tag or voice parts failed.
		ll_load.addView(monthDayPlan);
	}

	/** 驳回 同意 **/
	private void addDApproval(ExcutionProcess.PlanResultExecutionList mResultExcutionProcess) {
		// Decision card for a delay request: ChangeState 2 shows the reject text, 3 the approve
		// text, and any other value leaves the inflated description.
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(
				getActivity(),
				R.layout.layout_executionprocess_delayapproval, null);
		TextView tv_title = (TextView) monthDayPlan.findViewById(R.id.tv_title);
		TextView tv_Description = (TextView) monthDayPlan
				.findViewById(R.id.tv_Description);
		tv_title.setText(mResultExcutionProcess.CheckTimeString + "   "
				+ mExcutionProcess.SteeringPeople + "审批 ");
		if (mResultExcutionProcess.ChangeState == 2) {
			tv_Description.setText("驳回申请");
		} else if(mResultExcutionProcess.ChangeState == 3){
			tv_Description.setText("同意申请");
		}
		ll_load.addView(monthDayPlan);
	}

	/** 汇报 **/
	private void addResultReport(final ExcutionProcess.PlanResultExecutionList mResultExcutionProcess,
			final int position) {
		// Report card; position is the LabaPlay id for its voice note.
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(
				getActivity(),
				R.layout.layout_executionprocess_uploadplan, null);
		TextView tv_title = (TextView) monthDayPlan.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) monthDayPlan.findViewById(R.id.tv_time);
		TextView textView1 = (TextView) monthDayPlan
				.findViewById(R.id.textView1);
		TextView tv_ResultDayString = (TextView) monthDayPlan
				.findViewById(R.id.tv_ResultDayString);
		TextView tv_Description = (TextView) monthDayPlan
				.findViewById(R.id.tv_Description);
		ImageView iv_laba = (ImageView) monthDayPlan
				.findViewById(R.id.iv_laba);
		LinearLayout ll_file = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_file);
		LinearLayout ll_jobAction = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_jobAction);
		LinearLayout ll_load_jobAction = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_load_jobAction);
		GridView gridView1 = (GridView) monthDayPlan
				.findViewById(R.id.gridView1);
		// Delivered entries get the delivery title and a read-only list of job actions. That list
		// comes from the plan-wide planJobActionItemList, so every delivered card shows the same
		// items.
		if (mResultExcutionProcess.HasDeliver) {
			tv_title.setText(mResultExcutionProcess.SubmitTimeString + "   "
					+ mExcutionProcess.UserName + "交付 ");
			textView1.setText("工作交付");
			try {
				if (mExcutionProcess.planJobActionItemList.size() > 0) {
					for (int i = 0; i < mExcutionProcess.planJobActionItemList
							.size(); i++) {
						addPlanJobAction(ll_load_jobAction,
								mExcutionProcess.planJobActionItemList.get(i).name,
								mExcutionProcess.planJobActionItemList.get(i).IsCheck);
					}
				} else {
					ll_jobAction.setVisibility(View.GONE);
					ll_load_jobAction.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// A missing job action list hides both job-action views, as an empty one does.
				ll_jobAction.setVisibility(View.GONE);
				ll_load_jobAction.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			tv_title.setText(mResultExcutionProcess.SubmitTimeString + "   "
					+ mExcutionProcess.UserName + "汇报 ");
			ll_jobAction.setVisibility(View.GONE);
			ll_load_jobAction.setVisibility(View.GONE);
		}

		tv_ResultDayString.setText("工作日期：" + mResultExcutionProcess.ResultDayString);
		tv_time.setText(mResultExcutionProcess.WorkTimeSpan + "小时");
		// Empty report text is replaced by a placeholder message.
		if (TextUtils.isEmpty(mResultExcutionProcess.Report)) {
			tv_Description.setText("无汇报内容");
		} else {
			tv_Description.setText(mResultExcutionProcess.Report);
		}
		final String[] SpeechFiles;
		try {
			// Report cards play the first ";"-separated entry, so "a;b" plays "a". A null
			// SpeechFiles throws here and leaves the button without a listener.
			SpeechFiles = mResultExcutionProcess.SpeechFiles.split(";");
			if (TextUtils.isEmpty(SpeechFiles[0])) {
				iv_laba.setEnabled(false);
				iv_laba.setImageResource(R.drawable.sounddisable);
			} else {
				iv_laba.setEnabled(true);
				if (LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					iv_laba.setImageResource(R.drawable.sound);
				}
			}
		iv_laba.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mLabaPlay.play((ImageView) arg0, SpeechFiles[0], position);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Attachments are shown in a grid whose height is fixed below; tapping an item
			// downloads that file by its guid and name. A null list hides the grid, as an empty
			// one does.
			if (mResultExcutionProcess.filesList.size() > 0) {
				ExcutionProcessImageAdapter i = new ExcutionProcessImageAdapter(
						getActivity(), mResultExcutionProcess.filesList);
				gridView1.setAdapter(i);
				setListViewHeightBasedOnChildren(gridView1);
				gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Download(mResultExcutionProcess.filesList.get(arg2).guid,
								mResultExcutionProcess.filesList.get(arg2).name);
					}
				});
			} else {
				gridView1.setVisibility(View.GONE);
				ll_file.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			gridView1.setVisibility(View.GONE);
			ll_file.setVisibility(View.GONE);
			e.printStackTrace();
		}
		ll_load.addView(monthDayPlan);
	}

	/**
	 * Makes a grid show all rows without scrolling by setting its height to the sum of one
	 * measured item per row. It assumes four columns and does nothing when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int col = 4;
			int totalHeight = 0;
			// Steps by the column count, so only the first item of each row is measured. Example:
			// 6 items measure indexes 0 and 4, so the height is h0 + h4.
			for (int i = 0; i < listAdapter.getCount(); i += col) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// A measure spec of 0 means UNSPECIFIED, so each item reports its natural height.
				listItem.measure(0, 0);
				// 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();
				// 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			// Also applies 10 px margins; the cast above needs the grid's layout params to be
			// margin params.
			listView.setLayoutParams(params);
		}
	}

	/** 改变计划 **/
	private void addPlanChang(ExcutionProcess.PlanResultExecutionList mResultExcutionProcess) {
		// Change card, shown for every entry that has a ChangeReason.
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(
				getActivity(),
				R.layout.layout_executionprocess_report, null);
		TextView tv_title = (TextView) monthDayPlan.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) monthDayPlan.findViewById(R.id.tv_time);
		TextView textView3 = (TextView) monthDayPlan
				.findViewById(R.id.textView3);
		TextView tv_ChangeStateString = (TextView) monthDayPlan
				.findViewById(R.id.tv_ChangeStateString);
		TextView tv_Description = (TextView) monthDayPlan
				.findViewById(R.id.tv_Description);
		TextView textView1 = (TextView) monthDayPlan
				.findViewById(R.id.textView1);
		tv_title.setText(mResultExcutionProcess.SubmitTimeString + "   "
				+ mExcutionProcess.UserName);
		tv_Description.setText(mResultExcutionProcess.ChangeReason);
		// ChangeType 1 is shown as a delay request with the old and new end dates; every other
		// type is shown as a cancellation with the work date.
		if (mResultExcutionProcess.ChangeType == 1) {
			textView1.setText("申请延期");
			tv_ChangeStateString.setText("申请延期");
			textView3.setText("原因");
			tv_time.setText("计划结束日期："
					+ mResultExcutionProcess.OldEndDateString + "  |  延期至："
					+ mResultExcutionProcess.DelayEndDateString);
		} else {
			textView1.setText("取消计划");
			tv_ChangeStateString.setText("取消计划");
			textView3.setText("原因");
			tv_time.setText("工作日期：" + mResultExcutionProcess.ResultDayString);
		}
		ll_load.addView(monthDayPlan);
	}

	/** 计划 **/
	private void addCreatPlan() {
		// Plan-creation card built only from the top-level fields of mExcutionProcess, not from a
		// history entry.
		RelativeLayout monthDayPlan = (RelativeLayout) View.inflate(
				getActivity(),
				R.layout.layout_executionprocess_creatplan, null);
		TextView tv_title = (TextView) monthDayPlan.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) monthDayPlan.findViewById(R.id.tv_time);
		TextView tv_Description = (TextView) monthDayPlan
				.findViewById(R.id.tv_Description);
		ImageView iv_laba = (ImageView) monthDayPlan
				.findViewById(R.id.iv_laba);
		LinearLayout ll_file = (LinearLayout) monthDayPlan
				.findViewById(R.id.ll_file);
		GridView gridView1 = (GridView) monthDayPlan
				.findViewById(R.id.gridView1);
		tv_title.setText(mExcutionProcess.CreateDateString + "   "
				+ mExcutionProcess.UserName + "  创建计划");
		tv_time.setText(mExcutionProcess.PlanHours + "小时");
		if (TextUtils.isEmpty(mExcutionProcess.Description)) {
			tv_Description.setText("无计划内容");
		} else {
			tv_Description.setText(mExcutionProcess.Description);
		}
		// Unlike history cards, the whole SpeechFiles string is used as one file without
		// splitting, and it plays with position 0.
		if (TextUtils.isEmpty(mExcutionProcess.SpeechFiles)) {
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		} else {
			iv_laba.setEnabled(true);
			if (LabaPlay.isPlaying) {
				mLabaPlay.startRecordAnimation();
			} else {
				iv_laba.setImageResource(R.drawable.sound);
			}
		}

		iv_laba.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLabaPlay.play((ImageView) arg0,
						mExcutionProcess.SpeechFiles, 0);
			}
		});
		try {
			// Same attachment grid handling as the report cards, over the plan's own files.
			if (mExcutionProcess.filesList.size() > 0) {
				ExcutionProcessImageAdapter i = new ExcutionProcessImageAdapter(
						getActivity(), mExcutionProcess.filesList);
				gridView1.setAdapter(i);
				setListViewHeightBasedOnChildren(gridView1);
				gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Download(mExcutionProcess.filesList.get(arg2).guid,
								mExcutionProcess.filesList.get(arg2).name);
					}
				});
			} else {
				ll_file.setVisibility(View.GONE);
				gridView1.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			gridView1.setVisibility(View.GONE);
			ll_file.setVisibility(View.GONE);
			e.printStackTrace();
		}
		ll_load.addView(monthDayPlan);
	}

	/**
	 * Adds one read-only job action row: the divider is hidden and the checkbox only mirrors
	 * isCheck.
	 */
	private void addPlanJobAction(LinearLayout fileLinearLayout,
			String filename, boolean isCheck) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(getActivity(),
				R.layout.item_planjobaction, null);
		monthDayPlan.findViewById(R.id.line).setVisibility(View.GONE);
		TextView tv_title = (TextView) monthDayPlan.findViewById(R.id.textView1);
		CheckBox checkBox1 = (CheckBox) monthDayPlan.findViewById(R.id.checkBox1);
		tv_title.setText(filename);
		checkBox1.setChecked(isCheck);
		// Disabled so the user cannot toggle a state that came from the server.
		checkBox1.setEnabled(false);
		fileLinearLayout.addView(monthDayPlan);
	}

	/** 下载文件 **/
	public void Download(String speechGuids, final String fileName) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(getActivity(), "请先安装sd卡");
		}
		// Attachment URL is the api/Attachment/ base followed by the guid.
		String volumeUrl = UrlUtil.getUrl("api/Attachment/", getActivity())
				+ speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// The local copy is keyed by file name alone, so two attachments with the same name share
		// one file.
		final String filePath = FileUtils.RecordFolder + "/" + fileName;
		// Rejects names that resolve outside RecordFolder, such as "../x", and returns without
		// downloading.
		if (!isInsideFolder(FileUtils.RecordFolder + "/", filePath)) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}
		// An existing local file is opened directly and not fetched again.
		if (FileUtils.isFileExists(filePath)) {
			File file = new File(filePath);
			FileUtils.openFile(file, getActivity());
		} else {
			if (handler != null) {
				// Only one download runs at a time; starting a new one stops the previous.
				handler.stop();
			}
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
			// Progress is only logged; the file is written at tempPath and opened in onSuccess.
			handler = fh.download(volumeUrl, tempPath, new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					LogUtil.e("下载进度count-》", count + "    current-》" + current);
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					LogUtil.e("下载完成", "name-> " + t.getName());
					File file = new File(filePath);
					// Moves the finished temp file to its final name; if the rename fails, the
					// error is logged and nothing is opened.
					if (!new File(tempPath).renameTo(file)) {
						LogUtil.e("下载失败", "fileName-> " + fileName);
						return;
					}
					FileUtils.openFile(file, getActivity());
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failed download is only logged; nothing is shown to the user.
					LogUtil.e("下载失败", "strMsg-> " + strMsg);
				}
			});
		}
	}

	/**
	 * Compares canonical paths, which resolve "." and "..". The trailing separator keeps a sibling
	 * such as "recX" from matching "rec", and the length check rejects the folder itself. Example:
	 * base "/a/rec/" accepts "/a/rec/x.mp3" and rejects "/a/recX/y". An IOException gives false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base) && target.length() > base.length();
		} catch (IOException e) {
			return false;
		}
	}
}
