/*
 * Shows a plan's process steps and its attached tool files as two groups in one list, and
 * downloads and opens an attachment when its row is tapped. onCreate reads the Plan from the
 * intent. If the plan names attachment guids, it first asks the server for their details (request
 * 1114), and finished stores them in fileList and then builds the list. Otherwise it builds the
 * list at once with an empty Tools group. A download is written to a temporary file and is only
 * opened after it has been renamed to its final path.
 */
package com.fenvoza.eve.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.ProcessAndToolsCategoryAdapter;
import com.fenvoza.eve.model.JobActionItem;
import com.fenvoza.eve.model.Plan;
import com.fenvoza.eve.model.ProcessAndToolsCategory;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class ProcessAndToolsActivity extends BaseActivity implements
		OnRequstFinishInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	public PullToRefreshListView mPtrListView;
	/**
	 * Gets the Process category and then the Tools category, in that order; the adapter turns them
	 * into the rows of the list.
	 */
	private ArrayList<ProcessAndToolsCategory> List = new ArrayList<ProcessAndToolsCategory>();
	private ProcessAndToolsCategoryAdapter planAdapter;
	/**
	 * The download in progress, kept so that a new tap can stop the previous transfer before
	 * starting another.
	 */
	private HttpHandler<File> handler;
	private FinalHttp fh = new FinalHttp();

	private Plan plans;

	/**
	 * 控件逻辑
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_history);
		setViewVisibility(R.id.ll_top, View.GONE);
		setCenterTitle("流程与工具");
		mPtrListView = (PullToRefreshListView) findViewById(R.id.ptr_plan_history);
		// Precondition: the starting intent must carry a Plan under "plan", because it is used
		// right away.
		plans = (Plan) getIntent().getSerializableExtra("plan");

		// A null or empty guid string skips the server lookup, so the Tools group is built empty.
		if (TextUtils.isEmpty(plans.JobActionItemFile)) {
			init();
		} else {
			GetAttachmensByGuids(plans.JobActionItemFile);
		}
	}

	private void init() {
		ProcessAndToolsCategory Process = new ProcessAndToolsCategory("流程");
		ProcessAndToolsCategory Tools = new ProcessAndToolsCategory("工具");
		// If planJobActionItems is missing, the exception is caught, Process stays empty and the
		// Tools group is still built.
		try {
			for (int i = 0; i < plans.planJobActionItems.size(); i++) {
				JobActionItem item = new JobActionItem();
				item.Name = plans.planJobActionItems.get(i).Name;
				// Step rows are created with Flag false and no Guid, so tapping one never starts a
				// download.
				item.Flag = false;
				Process.addItem(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// On the lookup path, finished has already filled fileList before calling init.
			for (int i = 0; i < fileList.size(); i++) {
				JobActionItem j = fileList.get(i);
				j.Flag = true;
				Tools.addItem(j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		List.add(Process);
		List.add(Tools);
		// Pull-to-refresh is turned off, which is why the refresh callbacks below do nothing.
		mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPtrListView.setOnRefreshListener(this);
		ListView listView = mPtrListView.getRefreshableView();
		planAdapter = new ProcessAndToolsCategoryAdapter(this, List);
		listView.setAdapter(planAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicked positions count the header view, so the adapter index is one lower; for
				// example, tapping the first real row gives position 1, which maps to getItem(0).
				JobActionItem item = (JobActionItem) planAdapter
						.getItem(position - 1); // 减去HEADVIEW
				if (!TextUtils.isEmpty(item.Guid)) {
					Download(item.Guid, item.Name);
				}

			}
		});
	}

	/**
	 * Written by finished and read by init; only tool files end up here.
	 */
	ArrayList<JobActionItem> fileList = new ArrayList<JobActionItem>();

	private void GetAttachmensByGuids(String Files) {
		AjaxParams params = new AjaxParams();
		// The plan's guid string is sent unchanged as fileGuids.
		params.put("fileGuids", Files);
		HttpUtils.getData(1114,
				this, UrlUtil.getUrl("api/Attachment/GetAttachmensByGuids",
						this), params, this, false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		// init runs even when parsing fails or the list is empty, so the process steps are still
		// shown.
		case 1114:
			try {
				ArrayList<JobActionItem> uploadFiles = JSON
						.parseObject(
								result,
								new TypeReference<ArrayList<JobActionItem>>() {
								});
				if (!uploadFiles.isEmpty()) {

					for (int i = 0; i < uploadFiles.size(); i++) {
						JobActionItem uploadFile = uploadFiles.get(i);
						fileList.add(uploadFile);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			init();
			break;

		default:
			break;
		}
	}

	@Override
	public void failure() {

	}

	// 下载文件
	public void Download(String speechGuids, String fileName) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(ProcessAndToolsActivity.this, "请先安装sd卡");
			return;
		}
		// The attachment URL is the API base plus the guid.
		String volumeUrl = UrlUtil.getUrl("api/Attachment/", this)
				+ speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// fileName comes from server data, so the canonical-path check below rejects names such as
		// "../x" that would resolve outside RecordFolder.
		final String filePath = FileUtils.RecordFolder + "/" + fileName; // 设置文件的保存路径
		if (!isInsideFolder(new File(FileUtils.RecordFolder + "/"), new File(filePath))) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}

		// A file already at the final path is opened without downloading again. Only a finished
		// download is renamed there, so such a file is complete.
		if (FileUtils.isFileExists(filePath)) {
			File file = new File(filePath);
			FileUtils.openFile(file, ProcessAndToolsActivity.this);
		} else {
			if (handler != null) {
				handler.stop();
			}
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
			handler = fh.download(volumeUrl, tempPath,
					new AjaxCallBack<File>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							LogUtil.e("下载进度count-》", count + "    current-》"
									+ current);
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							LogUtil.e("下载完成", "name-> " + t.getName());
							File file = new File(filePath);
							// If the rename fails, the temporary file stays in place and nothing
							// is opened.
							if (!new File(tempPath).renameTo(file)) {
								LogUtil.e("下载失败", "filePath-> " + filePath);
								return;
							}
							FileUtils.openFile(file, ProcessAndToolsActivity.this);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							LogUtil.e("下载失败", "strMsg-> " + strMsg);
						}
					});
		}

	}

	/**
	 * Resolves both paths to canonical form, which removes ".." and links. It adds a trailing
	 * separator so that a sibling such as "RecordFolder2/x" does not match the prefix
	 * "RecordFolder". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
