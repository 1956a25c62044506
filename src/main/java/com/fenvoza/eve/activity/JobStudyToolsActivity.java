/*
 * Loads the list of job study tools from the server and shows them in a list. On a tap it
 * downloads the tool's file into FileUtils.RecordFolder, or opens the file if it is already there.
 * finished parses the reply and only then builds the list through init, so the item listener reads
 * the same job list the adapter was given. Download is static and keeps one shared HttpHandler, so
 * a new download stops the one still running.
 */
package com.fenvoza.eve.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.JobStudyToolsAdapter;
import com.fenvoza.eve.model.JobStudyTools;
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

/** 查看学习工具
 * 
 * 类名称：JobStudyToolsActivity <br/>
 */
public class JobStudyToolsActivity extends BaseActivity implements OnRequstFinishInterface{
/**
 * Replaced by the parsed reply in finished; init and the click listener read it by position.
 */
private ArrayList<JobStudyTools> job=new ArrayList<JobStudyTools>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setCenterTitle("岗位职责工具");
		GetJobStudyTools();
	}
	
	/**
	 * 获取学习工具数据
	 */
	private void GetJobStudyTools() {
		AjaxParams params = new AjaxParams();
		// No filter parameters are sent, and the reply arrives in finished under code 1183.
		HttpUtils.getData(1183, this, UrlUtil.getUrl("api/Job/GetJobStudyTools", this), params, this,false);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		
		case 1183:
			job = JSON.parseObject(result, new TypeReference<ArrayList<JobStudyTools>>() {
			});
			// init runs after every reply and creates a new adapter over the newly parsed list.
			init();
			break;
		default:
			break;
		}		
	}

	@Override
	public void failure() {
		
	}
	
	private void init() {
		ListView listview=(ListView) findViewById(R.id.listView1);
		JobStudyToolsAdapter ad=new JobStudyToolsAdapter(this, job);
		listview.setAdapter(ad);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				final JobStudyTools j=job.get(arg2);
				 Download(j.FileGuid,j.StudyToolsName,JobStudyToolsActivity.this);
			}
		});
	}

	/**
	 * Handler of the most recent download, shared by all callers of the static Download.
	 */
	private static HttpHandler<File> handler;

	/**
	 * Compares canonical paths, which resolve "." and ".." segments, so a fileName such as "../x"
	 * falls outside the folder and gives false; an IOException while resolving also gives false.
	 * The separator is added to the prefix so that a sibling folder whose name merely starts with
	 * the same text is not counted as inside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return new File(path).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 相同内容不能下载多次
	 */
	public static void Download(String speechGuids,final String fileName, final Context mContext) {
		FinalHttp fh = new FinalHttp();
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(mContext, "请先安装sd卡");
		}
		String volumeUrl = UrlUtil.getUrl("api/Attachment/", mContext)+speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// fileName comes from the tool's name, so the next check keeps the path inside
		// RecordFolder before anything is read or written.
		final String filePath = FileUtils.RecordFolder + "/" + fileName;
		if (!isInsideFolder(FileUtils.RecordFolder + "/", filePath)) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}
		// A file that already exists is opened directly, with no network request.
		if (FileUtils.isFileExists(filePath)) {
			File file = new File(filePath);
			FileUtils.openFile(file, mContext);
		} else {
			// Stopping the previous handler keeps only one download running at a time.
			if (handler != null) {
				handler.stop();
			}
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
			handler = fh.download(volumeUrl, tempPath, new AjaxCallBack<File>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					LogUtil.e("下载进度count-》", "" + count + "    current-》" + current);
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					LogUtil.e("下载完成", "name-> " + t.getName());
					File file = new File(filePath);
					// Only a finished download is renamed into filePath, so an interrupted one
					// never leaves a partial file for the existence check above to open. A failed
					// rename is logged and the file is not opened.
					if (!new File(tempPath).renameTo(file)) {
						LogUtil.e("下载失败", "fileName-> " + fileName);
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

}
