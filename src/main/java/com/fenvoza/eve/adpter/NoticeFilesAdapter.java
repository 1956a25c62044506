/*
 * Lists notice attachments in item_add_photo cells. An entry whose guid is empty acts as the add
 * slot and opens the picture picker on SendNoticeActivity.instance. Other entries show their image
 * from the remote URL or the local file, depending on type. Pressing delete sends a delete request
 * to the attachment API, and the entry is removed only after the request finishes. getfiles joins
 * the real guids for submission. The static Download opens a cached copy if one exists; otherwise
 * it downloads one file at a time to a temporary name and renames it.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.SendNoticeActivity;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 公告附件  Adapter
 *
 */
public class NoticeFilesAdapter extends BaseAdapter{
	private ArrayList<UploadFile> dataList = new ArrayList<UploadFile>();
	/**
	 * Static, so each constructor call replaces it for all instances and for listeners that are
	 * already bound.
	 */
	private static Context mContext;
	private int type;
	private FinalBitmap fb;
	/**
	 * Shared by every Download call; starting a new download stops the one before it.
	 */
	private static HttpHandler<File> handler;
	public NoticeFilesAdapter(Context context,
			ArrayList<UploadFile> dataList, int type) {
		mContext = context;
		this.dataList = dataList;
		this.type = type;
		fb = FinalBitmap.create(context);
	}

	public int getCount() {
		int c = 0;
		// A null dataList is caught here and reported as zero rows.
		try {
			c = dataList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_add_photo, null);

			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UploadFile date = dataList.get(postion);
		// A null or empty guid marks the add slot, which shows the add image instead of a file.
		if (TextUtils.isEmpty(date.guid)) {
			Bitmap Bitmap = BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.add3);
			viewHolder.imageView2.setVisibility(View.GONE);
			viewHolder.imageView1.setImageBitmap(Bitmap);
			viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//dialog
					SendNoticeActivity.instance.showPicturePicker(mContext);
					
				}
			});
		}else{
			// Type 0 loads from the uploaded URL and shows the delete icon; any other type loads
			// the local file path and hides the icon.
			if (type == 0) {
				fb.display(viewHolder.imageView1, date.url, null, null);
				viewHolder.imageView2.setVisibility(View.VISIBLE);
			}else{
				fb.display(viewHolder.imageView1, date.file, null, null);
				viewHolder.imageView2.setVisibility(View.GONE);
			}
			viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 // Request code 1066 deletes by guid; failure() does nothing, so the entry
					 // stays in the list.
					 HttpUtils.deleteData(1066, mContext, UrlUtil.getUrl("api/Attachment/", mContext) + "?guid=" + date.guid, null, new OnRequstFinishInterface() {
						
						@Override
						public void finished(int requestCode, String result) {
							 // Removes the item bound to this view, once the server confirms
							 // the delete.
							 dataList.remove(date);
							 // Redraws the grid with the shortened list.
							 notifyDataSetChanged();
						}
						
						@Override
						public void failure() {
							
						}
					});
				}
			});
			
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView1;
		ImageView imageView2;

	}
	
	   public static void Download(String speechGuids,final String fileName,final Context mContext) {
			FinalHttp fh = new FinalHttp();
			// Shows a toast when no SD card is found, then carries on with the lookup and download
			// below.
			if (!CommonUtils.checkSdCard()) {
				MyToast.showToast(mContext, "请先安装sd卡");
			}

			String volumeUrl = UrlUtil.getUrl("api/Attachment/",mContext)
					+ speechGuids;
			final String filePath = FileUtils.RecordFolder + "/" + fileName;
			// A completed earlier download is opened straight from disk without any request.
			if (FileUtils.isFileExists(filePath)) {
				File file = new File(filePath);
				FileUtils.openFile(file, mContext);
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
							}

							@Override
							public void onSuccess(File t) {
								super.onSuccess(t);
								File file = new File(filePath);
								// If the rename fails, the method returns without opening
								// anything.
								if (!new File(tempPath).renameTo(file)) {
									return;
								}
								FileUtils.openFile(file, mContext);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		}

	public String getfiles(){
		String  files="";
		// A trailing entry with an empty guid is the add slot and is left out: guids a and b plus
		// the slot give "a,b", the same as a list of just a and b, while an empty list or a lone
		// slot gives "".
		if (!dataList.isEmpty()) {
			//最后一列为+按钮
			if ( TextUtils.isEmpty(dataList.get(dataList.size()-1).guid)) {
				for (int i = 0; i < dataList.size()-1; i++) {
					files += dataList.get(i).guid;
					// The comma is skipped after the last real entry, which is index size-2 here
					// and size-1 in the loop below.
					if (i != dataList.size() - 2) {
						files += ",";
					}
				}
			}else{
				for (int i = 0; i < dataList.size(); i++) {
					files += dataList.get(i).guid;
					if (i != dataList.size() - 1) {
						files += ",";
					}
				}
			}
		}
		return files;
	}
}
