/*
 * Shows one wealth target's amounts, state, date range, progress and use-detail rows, and lets the
 * user record a video, upload it, link it to the target and play it back from a local copy. Every
 * view is filled from the public target field, so it must be set before onCreateView runs.
 * Recording runs VideoActivity, then onActivityResult, then uploadVolume, whose callback writes
 * the returned guid into target.Video and sends it on through UpdateUserWealthTarget. Download
 * reads target.Video at click time, so a freshly uploaded clip plays without rebuilding the view.
 */
package com.fenvoza.eve.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.VideoActivity;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.model.UserWealthTargetModel;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.MyProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWealthTargetDetailsFragment extends BaseFragment implements
		OnRequstFinishInterface {

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_target_use_details, null);

		TextView tv_Amounts = (TextView) mainView.findViewById(R.id.tv_Amounts);
		TextView tv_State = (TextView) mainView.findViewById(R.id.tv_State);
		TextView tv_Date = (TextView) mainView.findViewById(R.id.tv_Date);
		TextView tv_Finish = (TextView) mainView.findViewById(R.id.tv_Finish);

		ll_videoAndrecord = (LinearLayout) mainView.findViewById(R.id.ll_videoAndrecord);
		ll_use = (LinearLayout) mainView.findViewById(R.id.ll_use);

		tv_Amounts.setText(target.Amounts + "元");
		tv_Finish.setText(target.FinishedAmount + "元");
		tv_State.setText(target.StateString);
		tv_Date.setText(target.StartTimeString + " 至 " + target.EndTimeString);

		MyProgress my_progress = (MyProgress) mainView
				.findViewById(R.id.my_progress);
		video=(Button)mainView.findViewById(R.id.video);
		iv_video = (ImageView) mainView.findViewById(R.id.iv_video);
		// Starts the recording screen with request code 1055, the code onActivityResult matches to
		// pick up the saved clip.
		video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				startActivityForResult(intent, 1055);
			}
		});
		// If Amounts carries a fraction the cast drops it, e.g. 1500.7 gives a progress maximum of
		// 1500.
		int max = (int) target.Amounts;
		my_progress.setMax(max);
		my_progress.setProgress( target.FinishedAmount);

		// Each use detail becomes a row and only the last passes type 1 to hide its divider, e.g.
		// with three entries rows 0 and 1 keep the line and row 2 drops it; an empty list adds no
		// rows.
		for (int i = 0; i < target.ltTargetUseDetails.size(); i++) {
			if (i == target.ltTargetUseDetails.size() - 1) {
				addTV(target.ltTargetUseDetails.get(i).UseType,
						target.ltTargetUseDetails.get(i).Amounts, 1);
			} else {
				addTV(target.ltTargetUseDetails.get(i).UseType,
						target.ltTargetUseDetails.get(i).Amounts, 0);
			}
		}

		// The video row and icon show once a clip is linked to the target.
		if (TextUtils.isEmpty(target.Video)) {
			ll_videoAndrecord.setVisibility(View.GONE);
			iv_video.setVisibility(View.GONE);
		} else {
			ll_videoAndrecord.setVisibility(View.VISIBLE);
			iv_video.setVisibility(View.VISIBLE);
		}
		// Reads target.Video when tapped rather than at bind time, so the guid stored after an
		// upload is the one downloaded.
		iv_video.setOnClickListener(new View.OnClickListener() {
			// 下载volume
			@Override
			public void onClick(View v) {
				Download(target.Video);
			}
		});
		return mainView;
	}

	/**
	 * Builds one use-detail row with string in textView1, string1 in textView2 and textView4
	 * hidden; type 1 removes the divider so the final row has no trailing line, and rows are
	 * appended to ll_use in call order with a fixed 40-pixel left padding.
	 */
	private void addTV(String string, String string1, int type) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout view = (LinearLayout) View.inflate(getActivity(),
				R.layout.items_lt_target_recordeds, null);

		view.setLayoutParams(lp);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		View line = view.findViewById(R.id.line);
		if (type == 1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		textView1.setText(string);
		textView2.setText(string1);
		TextView textView4 = (TextView) view.findViewById(R.id.textView4);
		textView4.setVisibility(View.GONE);

		view.setPadding(40, 0, 0, 0);

		ll_use.addView(view, lp);

	}

	/**
	 * Sends the target ID with the given speech fields and video guid as request 1036; the reply
	 * reaches this fragment's finished and failure, which take no action.
	 */
	private void UpdateUserWealthTarget(String SpeechFiles,
			String SpeechFilesTime, String Video) {
		AjaxParams params = new AjaxParams();
		params.put("UserWealthTargetID", target.ID);
		params.put("SpeechFiles", SpeechFiles);
		params.put("SpeechFilesTime", SpeechFilesTime);
		params.put("Video", Video);

		HttpUtils.getData(1036,
				getActivity(), UrlUtil.getUrl(
						"api/UserWealthTarget/UpdateUserWealthTarget",
						getActivity()), params, this, true);
	}

	@Override
	public void finished(int requestResultID, String json) {

	}

	@Override
	public void failure() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled recording or any other request code uploads
		// nothing.
		if (resultCode == -1 && 1055 == requestCode) {
			String name = data.getStringExtra("Path");
			uploadVolume(name);
		}
	}

	/**
	 * Posts the recorded file as request 1065 with its own callback, which hides the activity's
	 * upload progress view first, whatever the reply holds.
	 */
	private void uploadVolume(String recordFilePath) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("data", new File(recordFilePath));
			params.put("fileType", "3");
			params.put("UserID", EveApplication.getUserID(getActivity()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.postData(1065,
				getActivity(), UrlUtil.getUrl(
						"api/Attachment/Upload?fileType=2&UserID="
								+ EveApplication.getUserID(getActivity()),
						(BaseActivity) getActivity()), params,
				new OnRequstFinishInterface() {
					@Override
					public void finished(int requestResultID, String json) {
						((BaseActivity) getActivity()).setViewVisibility(
								R.id.pb_upload_volume, View.GONE);
						try {
							JSONObject object = new JSONObject(json);
							// fastjson maps the reply's files array to UploadFile objects, and
							// only the first entry is used.
							ArrayList<UploadFile> files = JSON.parseObject(
									object.optString("files"),
									new TypeReference<ArrayList<UploadFile>>() {
									});
							// With an empty or absent list, target.Video and the video views stay
							// as they were.
							if (files != null && !files.isEmpty()) {
								UploadFile uploadFile = files.get(0);
								deleteUrl = uploadFile.deleteUrl;
								guid = uploadFile.guid;
								// Stored before the update request, so a tap on the video icon
								// fetches this clip even before the server answers.
								target.Video=guid;
								UpdateUserWealthTarget(target.SpeechFiles, target.SpeechFilesTime, guid);
								ll_videoAndrecord.setVisibility(View.VISIBLE);
								iv_video.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void failure() {
					}
				});
	}

	/**
	 * 下载volume
	 * 
	 * @param speechGuids
	 */
	public void Download(String speechGuids) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(getActivity(), "请先安装sd卡");
		}
		// The guid is appended directly to the attachment endpoint, and the local file name is
		// derived from that same URL.
		String  volumeUrl = UrlUtil.getUrl("api/Attachment/", getActivity())+ speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		String name = FileUtils.getFileName(volumeUrl);
		final String filePath = FileUtils.RecordFolder+"/"+name+".mp4";
		// A clip already present in RecordFolder is opened directly and not downloaded again.
		if(FileUtils.isFileExists(filePath)){
			File file=new File(filePath);
			FileUtils.openFile(file, getActivity());
		}else{
			// handler tracks the one download in progress, and starting a new one stops the
			// previous one first.
			if (handler != null) {
				handler.stop();
			}
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
			handler = fh.download(volumeUrl,tempPath, new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					LogUtil.e("下载进度count-》", count + "    current-》" + current);
				}
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					LogUtil.e("下载完成", "name-> " + t.getName());
					File file=new File(filePath);
					// The cache check above tests only the final .mp4 path, so a download
					// interrupted under the temporary name is never opened as a finished clip; if
					// the rename fails, nothing is opened.
					if (!new File(tempPath).renameTo(file)) {
						LogUtil.e("下载失败", "filePath-> " + filePath);
						return;
					}
					FileUtils.openFile(file, getActivity());
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtil.e("下载失败", "strMsg-> " + strMsg);
				}
			});
		}
	}

	public View mainView;
	/**
	 * Must be assigned before onCreateView; the upload callback also overwrites its Video field.
	 */
	public UserWealthTargetModel target;
	private LinearLayout ll_use;
	private LinearLayout ll_videoAndrecord;
	private Button video;
	private ImageView iv_video;
	private HttpHandler<File> handler;
	private FinalHttp fh = new FinalHttp();
	/**
	 * deleteUrl and guid both start empty and are filled from the first entry of the latest upload
	 * reply.
	 */
	String deleteUrl = "";
	String guid = "";

}
