/*
 * Shows one notice's detail screen and opens its attachments. If the launching intent carries a
 * Notice object, its fields fill the views straight away; otherwise only a NoticeID is sent, and
 * the detail is fetched first. The reply arrives in finished, which stores it in d and calls
 * setValues. That method also binds the attachment grid. Both paths end by calling Get to update
 * the notice's state on the server. Tapping an attachment calls the static Download, which opens a
 * copy already on disk or fetches it through a temp file.
 */
package com.fenvoza.eve.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.NoticeFilesAdapter;
import com.fenvoza.eve.model.Notice;
import com.fenvoza.eve.model.NoticeDetal;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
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

public class NoticeDetailActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private String NoticeID;
	private Notice notice = null;
	/**
	 * Filled only by the fetched reply to request 1184; it stays null on the path where the intent
	 * supplied a Notice.
	 */
	NoticeDetal d;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_deail);
		setCenterTitle("通知公告详细");
		notice = (Notice) getIntent().getSerializableExtra("Notice");
		NoticeID  = getIntent().getStringExtra("NoticeID");
		// The fetch path runs only when no Notice extra was given. Without it, init would
		// dereference a null notice.
		if (notice==null) {
			GetNoteID(NoticeID);
		}else{
			init();
		}
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
		TextView title = (TextView) findViewById(R.id.textView2);
		TextView username = (TextView) findViewById(R.id.textView1);
		
		tv_title.setText(notice.Content);
		title.setText(notice.NoticeTitle);
		username.setText(notice.UserName);

		try {
			tv_detail.setText(notice.CrateDateString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reports the notice to the server so its state can be changed. The reply's code, 1088,
		// falls to the default branch in finished and is ignored.
		Get(notice.ID);
	}
	
	private void setValues(){
		TextView tv_title = (TextView) findViewById(R.id.title);
		TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
		TextView title = (TextView) findViewById(R.id.textView2);
		TextView username = (TextView) findViewById(R.id.textView1);
		
		tv_title.setText(d.Content);
		title.setText(d.Title);
		username.setText(d.UserName);

		try {
			tv_detail.setText(d.CrateDateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Attachments are shown only on the fetched path; init never fills this grid.
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		NoticeFilesAdapter Ad=new NoticeFilesAdapter(this, d.ltFilesModel, 1);
		gridView.setAdapter(Ad);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes d.ltFilesModel directly, because the same list backs the
				// adapter.
				UploadFile j = d.ltFilesModel.get(position);
				Download(j.guid, j.name, NoticeDetailActivity.this);
			}
		});
		
		// Same state update as in init, using the ID from the fetched detail.
		Get(d.ID);
	}
	/**
	 * 修改状态
	 * @param NoticeID
	 */
	private void Get(String NoticeID) {
		AjaxParams params = new AjaxParams();
		params.put("NoticeID", NoticeID);
		HttpUtils.getData(1088, this,
				UrlUtil.getUrl("api/R_Notice_User/GetUpdateNoticeState", this),
				params, this, false);
	}
	/**
	 * 查询数据
	 * @param NoticeID
	 */
	private void GetNoteID(String NoticeID) {
		AjaxParams params = new AjaxParams();
		params.put("id", NoticeID);
		HttpUtils.getData(1184, this,
				UrlUtil.getUrl("api/Notice/GetNoteID", this),
				params, this, false);
	}
	
	/**
	 * Request failures are ignored, so on the fetch path the views stay empty.
	 */
	@Override
	public void failure() {
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1184:
			// Parses the whole reply as one NoticeDetal before binding it to the views.
			d = JSON.parseObject(result, NoticeDetal.class);
			setValues();
			break;

		default:
			break;
		}
	}
	/**
	 * Static, so only one download runs across all callers; each new download stops the previous
	 * one.
	 */
	private static HttpHandler<File> handler;
	/**
	 * 下载
	 * @param speechGuids
	 * @param fileName
	 * @param mContext
	 */
	public static void Download(String speechGuids, String fileName, final Context mContext) {
		final FinalHttp fh = new FinalHttp();
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(mContext, "请先安装sd卡");
		}
		final String volumeUrl = UrlUtil.getUrl("api/Attachment/", mContext)
				+ speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// The target is the record folder plus the caller's file name, so a name like "a.pdf"
		// becomes RecordFolder/a.pdf.
		final String filePath = FileUtils.RecordFolder + "/" + fileName;
		// Rejects names that resolve outside the folder, such as ones containing "../". Such a
		// call only logs and returns.
		if (!isInFolder(FileUtils.RecordFolder + "/", filePath)) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}
		// A file already on disk is opened at once with no network request.
		if (FileUtils.isFileExists(filePath)) {
			final File file = new File(filePath);
			FileUtils.openFile(file, mContext);
		} else {
			if (handler != null)
			handler.stop();
			
		// The file is written under a temporary name and only moved to filePath once complete.
		final String tempPath = filePath + ".tmp";
		handler=	fh.download(volumeUrl, tempPath, new AjaxCallBack<File>() {

				@Override
				public void onLoading(long count, long current) {

					super.onLoading(count, current);
					LogUtil.e("下载进度count-》", count + "    current-》" + current);
				}
				

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					String name = t.getName();
					LogUtil.e("下载完成", "name-> " + name);

					// This opens the computed filePath, where the finished download was moved.
					File file = new File(filePath);
					// If the rename fails, the finished download stays at the .tmp path and
					// nothing is opened.
					if (!new File(tempPath).renameTo(file)) {
						LogUtil.e("下载失败", "filePath-> " + filePath);
						return;
					}
					FileUtils.openFile(file, mContext);


				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtil.e("下载失败", "strMsg-> " + strMsg);
				}

			});
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the check. A
	 * separator is appended to the base first, so with a base of /x/rec, the path /x/record/a is
	 * rejected while /x/rec/a is accepted. Any IOException counts as outside the folder.
	 */
	private static boolean isInFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
}
