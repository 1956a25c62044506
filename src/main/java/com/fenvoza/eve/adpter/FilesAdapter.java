/*
 * Lists attachments by name. Tapping a name opens the file from FileUtils.RecordFolder if it is
 * already there, and otherwise downloads it first. The type passed in decides the delete icon:
 * with 1133 the icon is visible and deletes the attachment on the server, then drops the row; with
 * any other value it is hidden. getfiles joins the guids of the attachments still in the list.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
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
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FilesAdapter extends BaseAdapter {

	/**
	 * Both static fields are shared by all instances: mContext is the Context from the last
	 * constructor call, and handler tracks the one download in progress across every adapter.
	 */
	private static Context mContext;
	private ArrayList<UploadFile> dataList = new ArrayList<UploadFile>();
	private int type;
	private static HttpHandler<File> handler;

	public FilesAdapter(Context con, ArrayList<UploadFile> list, int type) {
		mContext = con;
		this.dataList = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		int result = 0;
		try {
			result = dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		final int p = postion;
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.layout_upload, null);
			viewholder.tv_filename = (TextView) convertView
					.findViewById(R.id.tv_filename);
			viewholder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The entry is captured as final so the click listeners act on this row's own entry, not
		// on whatever position the recycled view shows later.
		final UploadFile date = dataList.get(p);
		viewholder.tv_filename.setText(date.name);
		viewholder.tv_filename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Download(date.guid, date.name, mContext);
			}
		});
		if (type == 1133) {
			viewholder.iv_delete.setVisibility(View.VISIBLE);
		} else if (type == 1134) {
			viewholder.iv_delete.setVisibility(View.GONE);
		} else {
			viewholder.iv_delete.setVisibility(View.GONE);
		}

		viewholder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (type == 1133) {
					String url = UrlUtil
							.getUrl("api/Attachment/", mContext);
					// Request code 1066 is passed through to HttpUtils and the guid goes in the
					// query string; on failure the list is left untouched.
					HttpUtils.deleteData(1066, mContext, url + "?guid="
							+ date.guid, null, new OnRequstFinishInterface() {

						@Override
						public void failure() {
						}

						@Override
						public void finished(int requestCode, String result) {
							// Removes the row's own item, whatever its current position.
							dataList.remove(date);
							FilesAdapter.this.notifyDataSetChanged();
						}
					});
				} else {
					Download(date.guid, date.name, mContext);
				}

			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_filename;
		ImageView iv_delete;

	}

	public static void Download(String speechGuids, String fileName,
			Context mContext) {
		FinalHttp fh = new FinalHttp();

		// A missing SD card only shows a toast, and the method carries on.
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(mContext, "请先安装sd卡");
		}
		String volumeUrl = UrlUtil.getUrl("api/Attachment/", mContext)
				+ speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		final String filePath = FileUtils.RecordFolder + "/" + fileName;
		// Rejects names whose canonical path falls outside RecordFolder, for example a name
		// starting with ../ that resolves to the parent folder. The user sees nothing; the
		// rejection is only logged.
		if (!isInFolder(FileUtils.RecordFolder, filePath)) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}
		// 已下载过则直接打开，否则下载到本地后再打开
		if (FileUtils.isFileExists(filePath)) {
			File file = new File(filePath);
			FileUtils.openFile(file, mContext);
		} else {
			// Starting a new download stops the previous one, so only one download runs at a time.
			if (null != handler) {
				handler.stop();
			}
			// Data is written to a .tmp file and renamed only on success. An interrupted download
			// therefore never passes the isFileExists check above, and the file is fetched again
			// next time.
			final String tmpPath = filePath + ".tmp";
			handler = fh.download(volumeUrl, tmpPath,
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
							new File(tmpPath).renameTo(file);
							FileUtils.openFile(file, mContext);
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
	 * The trailing separator keeps a sibling folder such as RecordFolder2 from passing the prefix
	 * test. If getting a canonical path fails, the path counts as outside.
	 */
	private static boolean isInFolder(String folder, String path) {
		try {
			String base = new File(folder + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public String getfiles() {
		// Joins guids with commas; for example, entries a, b and c give "a,b,c", and an empty list
		// gives an empty string.
		String files = "";
		if (!dataList.isEmpty()) {
			for (int i = 0; i < dataList.size(); i++) {
				files += dataList.get(i).guid;
				if (i != dataList.size() - 1) {
					files += ",";
				}
			}
		}
		return files;
	}
}
