/*
 * Lists attachment names; tapping a name downloads the file or opens a local copy. When type is
 * 1133 a delete button is shown, and tapping it deletes the attachment on the server and then
 * drops it from the list; for other types that button, if tapped, downloads instead. Download
 * keeps files in FileUtils.RecordFolder, rejects names that resolve outside it, writes to a ".tmp"
 * file and renames it when complete. All downloads share one FinalHttp and one handler field, so
 * starting a download stops the previous one. getfiles joins the remaining guids for the caller.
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

public class WorkResultFilesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<UploadFile> dataList = new ArrayList<UploadFile>();
	private FinalHttp fh = new FinalHttp();
	/**
	 * Holds only the latest download; it is stopped before the next one starts.
	 */
	private HttpHandler<File> handler;
	/**
	 * 1133 shows the delete button and deletes on tap; 1134 and any other value hide it.
	 */
	private int type;

	public WorkResultFilesAdapter(Context Context,
			ArrayList<UploadFile> dataList, int type) {
		super();
		this.mContext = Context;
		this.dataList = dataList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list throws inside the try and is reported as 0 rows.
		int size = 0;
		try {
			size = dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Always null; the data is read straight from dataList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_upload, null);
			viewHolder.tv_filename = (TextView) convertView
					.findViewById(R.id.tv_filename);
			viewHolder.btn_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UploadFile date = dataList.get(postion);
		viewHolder.tv_filename.setText(date.name);
		viewHolder.tv_filename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Download(date.guid, date.name);
			}
		});

		if (type == 1133) {// 可加删
			viewHolder.btn_delete.setVisibility(View.VISIBLE);
		} else if (type == 1134) {// 不可加删
			viewHolder.btn_delete.setVisibility(View.GONE);
		} else { // 不可显示删按钮
			viewHolder.btn_delete.setVisibility(View.GONE);
		}

		// Set on every bind, even when the button is hidden, so the tap behaviour follows the
		// current type.
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1133) {
					// On success the entry is removed by reference and the list redrawn; failure
					// leaves the list unchanged.
					HttpUtils.deleteData(1066, mContext,
							UrlUtil.getUrl("api/Attachment/", mContext)
									+ "?guid=" + date.guid, null,
							new OnRequstFinishInterface() {

								@Override
								public void finished(int requestCode,
										String result) {
									dataList.remove(date);
									notifyDataSetChanged();
								}

								@Override
								public void failure() {
								}
							});
				} else {
					Download(date.guid, date.name);
				}
			}
		});

		return convertView;
	}

	// 下载附件，已存在则直接打开
	public void Download(String speechGuids, String fileName) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(mContext, "请先安装sd卡");
		}

		String volumeUrl = UrlUtil.getUrl("api/Attachment/", mContext)
				+ speechGuids;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// The file name comes from the server entry and is joined to the folder unchecked, so it
		// is validated next.
		final String filePath = FileUtils.RecordFolder + "/"
				+ fileName;

		// Names such as "../x" resolve outside the folder; the download is then logged and
		// dropped.
		if (!isInsideFolder(String.valueOf(FileUtils.RecordFolder), filePath)) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}

		// A file already under the final name is opened without downloading again.
		if (FileUtils.isFileExists(filePath)) {
			File file = new File(filePath);
			FileUtils.openFile(file, mContext);
		} else {
			if (handler != null) {
				handler.stop();
			}
			// Writing to a ".tmp" name keeps a partial file from being found under the final name
			// by the check above and opened as complete.
			handler = fh.download(volumeUrl, filePath + ".tmp", new AjaxCallBack<File>() {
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
					// Renamed before opening so later calls find it under the final name.
					new File(filePath + ".tmp").renameTo(file);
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
	 * Canonical paths resolve ".." and links before comparing. The separator is added to the base
	 * so a sibling folder does not pass as a prefix: for base /a/rec, /a/rec2/x fails because it
	 * does not start with "/a/rec/". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	static class ViewHolder {
		TextView tv_filename;
		ImageView btn_delete;
	}

	/**
	 * Guids are joined by commas with none after the last: g1, g2, g3 give "g1,g2,g3". An empty
	 * list gives "".
	 */
	public String getfiles() {
		String files = "";
		if (!dataList.isEmpty()) {
			for (int i = 0; i < dataList.size(); i++) {
				files = files + dataList.get(i).guid;
				if (i != dataList.size() - 1) {
					files = files + ",";
				}
			}
			return files;
		} else {
			return files;
		}
	}
}
