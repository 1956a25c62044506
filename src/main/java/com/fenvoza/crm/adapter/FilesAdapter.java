/*
 * Shows a grid of attachment thumbnails and handles the attach cycle for the host activity. Unless
 * the adapter is in display-only mode, an add cell sits at the end. The add cell offers the camera
 * or an image picker. The host must forward its onActivityResult to fileResult, which turns the
 * returned image into a local path, uploads it and appends the attachments the server returns.
 * Tapping a thumbnail downloads the file into the record folder if it is not there yet and opens
 * it. Images open in ViewPictureActivity, whose result can have fileResult delete the attachment
 * on the server and from the list.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.activity.ViewPictureActivity;
import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpHelper;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.ImageUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量上传图片的适配器
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class FilesAdapter extends BaseAdapter {
	
	/**拍照标示*/
	private static final int TAKE_PICTURE = 0;
	
	/**从相册中选择*/
	private static final int CHOOSE_PICTURE = 1;
	
	/**查看文件*/
	private static final int SHOW_FILE = 5;
	
	/** 缩放比例 */
	private static final int SCALE = 4;  
	
	/**上下文環境*/
	public BaseActivity context;
	
	/**数据源*/
	public List<AttachmentBean> dataList;
	
	/**是否展示*/
	public boolean isShow = false;
	
	// The grid this adapter attaches itself to in the constructor.
	public GridView gvGridView;
	
	public FilesAdapter(BaseActivity context, List<AttachmentBean> dataList,int gvFileID,boolean isShow) {
		// A null list is replaced by an empty one, so getCount and the upload and delete callbacks
		// can use dataList without null checks.
		if (dataList == null) {
			dataList = new ArrayList<AttachmentBean>();
		}
		
		this.context = context;
		this.dataList = dataList;
		this.isShow = isShow;
		// The view with gvFileID must already be inflated in the activity's layout. The adapter
		// sets itself on it, so callers need no separate setAdapter call.
		gvGridView = (GridView) context.findViewById(gvFileID);
		gvGridView.setAdapter(this);
	}
	// Codes 0, 1 and 5 match the requests started by showFilePicker and showFile; any other
	// request code is ignored.
	public void fileResult(int requestCode, int resultCode, final Intent data,String from){
		switch (requestCode) { // 结果码
			case SHOW_FILE:
				// A result from ViewPictureActivity triggers a server delete only when it carries
				// IsDelete true.
				if (resultCode == Activity.RESULT_OK) {// 如果是删除
					AttachmentBean attachment = (AttachmentBean) data.getSerializableExtra("Attachment");
					boolean isDelete = data.getBooleanExtra("IsDelete", false);
					if (isDelete) {
						deleteFile(attachment);
					}
				}
				break;
			case TAKE_PICTURE: // 如果是直接从相机获取
				if (resultCode == Activity.RESULT_OK) {
					// Reads the photo the camera wrote to image.jpg at the external storage root,
					// the EXTRA_OUTPUT path set in showFilePicker.
					Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
					// Each side is divided by SCALE. For example, a 4000x3000 photo becomes
					// 1000x750, one sixteenth of the pixels.
					Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);  
	                //释放原始图片占用的内存，防止out of memory异常发生  
					bitmap.recycle();  
					// The current time in milliseconds names the saved copy, so successive photos
					// get distinct files; the upload path appends ".png" to that name.
					String name = String.valueOf(System.currentTimeMillis());
					ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), name);
					try {
						uploadFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+name+".png",SHOW_FILE+"",context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CHOOSE_PICTURE: // 如果是从图库中获取
				if (resultCode == Activity.RESULT_OK) {// 如果是直接回传了uri
					try {
						Uri selectedImage = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = null;
						try
						{
							// Resolves the picked content Uri to a file path through the
							// MediaStore DATA column.
							cursor = context.getContentResolver().query(selectedImage,filePathColumn, null, null, null);// 从系统表中查询指定Uri对应的照片
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);// 获取照片路径
							String temLocalUrl = cursor.getString(columnIndex);
							uploadFile(temLocalUrl,SHOW_FILE+"",context);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							
							// Any failure in the query, for instance a null cursor or an unknown
							// column, falls back to the Uri's own path.
							String temLocalUrl = selectedImage.getPath();
							uploadFile(temLocalUrl,SHOW_FILE+"",context);
						}
						finally
						{
							if (cursor != null)
								cursor.close();
						}
					} catch (Exception e) {
					}
				}
				break;
		}
	}
	
	public void deleteFile(final AttachmentBean attachment) {
		// Request code 1066 tags this call. The list changes only after the server call finishes;
		// on failure it stays as it was and a toast is shown.
		HttpUtils.deleteData(1066, context, attachment.DeleteUrl, null, new OnRequstFinishInterface() {
			@Override
			public void finished(int requestCode,String result) {
				AttachmentBean deleteAttachment=null;
				// Matches by Guid. If several entries share it, only the last one found is
				// removed.
				for (AttachmentBean attachmentBean : dataList) {
					if (attachment.Guid.equals(attachmentBean.Guid)) {
						deleteAttachment = attachmentBean;
					}
				}
				if (deleteAttachment != null) {
					dataList.remove(deleteAttachment);
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void failure() {
				context.showToast("删除失败！");
			}
		});
	}

	@Override
	public int getCount() {
		// In edit mode one extra cell is counted for the add button. For example, 3 attachments
		// give 4 cells, with the button at position 3.
		int size =dataList.size();
		if (!isShow) {
			size = size + 1;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		boolean isAddButton=false;
		if (!isShow && position == getCount() - 1) {
			isAddButton = true;
		}
		//创建视图
		convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_transfer, null);
		// A new cell is inflated on every call without using convertView, so no holder is kept.
		ImageView iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
		if (isAddButton) {
			iv_content.setImageResource(R.drawable.crmaddenclosure);
			iv_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {//添加按钮
					showFilePicker();
				}
			});
		} else {
			final AttachmentBean attachment = dataList.get(position);
			iv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadOrShowFile(attachment,dataList,position);
				}
			});
			// Only the thumbnail URL is loaded into the cell; the full file is fetched on tap by
			// DownloadOrShowFile.
			ImageUtils.getfilsImager(attachment.ThumbnailUrl, iv_content,context);
		}
		return convertView;
	}
	private void DownloadOrShowFile(final AttachmentBean attachment,final List<AttachmentBean> dataList,final int position) {
		if (!CommonUtils.checkSdCard()) {
			context.showToast("请先安装sd卡");
			return;
		}
		final String filePath = FileUtils.RecordFolder + "/" + attachment.Name;
		// The attachment name comes from the server, so the joined path must resolve inside
		// RecordFolder before anything is read or written there.
		if (!isInsideFolder(FileUtils.RecordFolder, filePath)) {
			context.showToast("文件名无效");
			return;
		}
		// A file already present under that name is opened without downloading it again.
		if (FileUtils.isFileExists(filePath)) {
			showFile(filePath,attachment,dataList,position);
		} else {
			FinalHttp fh = new FinalHttp();
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
			fh.download(attachment.Url, tempPath, new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					LogUtil.e("下载进度count->", count + "    current->" + current);
				}
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					LogUtil.e("下载完成", "name-> " + t.getName());
					// If the rename fails, the failure is logged, nothing is opened and the temp
					// file stays in place.
					if (!new File(tempPath).renameTo(new File(filePath))) {
						LogUtil.e("下载失败", "name-> " + attachment.Name);
						return;
					}
					showFile(filePath,attachment,dataList,position);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failed download is only logged; the user sees no message.
					LogUtil.e("下载失败", "strMsg-> " + strMsg);
				}
			});
		}
	}

	// Compares canonical paths, which resolve "." and ".." and symbolic links. A separator is
	// appended to the base so that a sibling sharing its prefix does not pass. For example, with
	// folder /sdcard/rec the name "../x.pdf" resolves to /sdcard/x.pdf and is rejected, and
	// /sdcard/recx/f fails because it lacks the /sdcard/rec/ prefix. An IOException counts as
	// outside.
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void showFile(String filePath,AttachmentBean attachment,List<AttachmentBean> dataList,int position) {
		File file = new File(filePath);
		String type = FileUtils.getMIMEType(file);
		// Images open with the whole list and the tapped position, and deletion is offered only in
		// edit mode; other types go to FileUtils.openFile.
		if (FileUtils.isImage(type)) {//如果是图片格式
			Intent intent = new Intent(context, ViewPictureActivity.class);
			intent.putExtra("Attachment", attachment);
			intent.putExtra("position", position);
			intent.putExtra("IsDelete", !isShow);
			intent.putExtra("dataList", (Serializable)dataList);
			// Request code 5 equals SHOW_FILE, so the viewer's result arrives in the SHOW_FILE
			// branch of fileResult.
			context.startActivityForResult(intent, 5);
		} else {//其他文件交给系统打开
			FileUtils.openFile(file, context);
		}
	}
	
	private void showFilePicker(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "文件夹" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 拍照
					// The camera writes to the fixed image.jpg that fileResult reads back under
					// TAKE_PICTURE, so each new photo overwrites the previous one.
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String fileName = "image.jpg";
					Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					context.startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				case 1: // 文件夹
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*"); //设置类型
					try {
						// Without any handler for the chooser, the ActivityNotFoundException is
						// caught and a toast is shown.
						context.startActivityForResult(Intent.createChooser(intent, "请选择文件上传"), CHOOSE_PICTURE);
					} catch (ActivityNotFoundException ex) {// 对没有安装文件管理器的进行处理
						context.showToast("请安装文件管理器");
					}
					break;
				}
			}
		});
		builder.create().show();
	}

	private void uploadFile(String recordFilePath,String fileType,Context mContext){
		AjaxParams params = new AjaxParams();
		try {
			File file = new File(recordFilePath);
			// The file is sent as the "data" part with its own name and a MIME type derived from
			// the path. A missing file stops the upload here with a toast.
			params.put("data", new FileInputStream(file), file.getName(),HttpHelper.getMimeType(recordFilePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			context.showToast("文件不存在，请重新选择");
			return;
		}
		// Request code 1065 tags the upload. The query carries the file type and the current
		// user's ID, read through mContext.
		HttpUtils.postData(1065,context,UrlUtil.getUrl("api/Attachment/Upload?fileType=" + fileType+"&UserID="+EveApplication.getUserID(mContext),context),params, new OnRequstFinishInterface() {
			@Override
			public void finished(int requestCode,String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Every bean in the response's "files" array is appended, so a reply with
					// several files adds several cells. When parsing yields no attachments, the
					// upload-error toast is shown instead.
					List<AttachmentBean> attachments = JSON.parseArray(object.optString("files"),AttachmentBean.class);
					if (attachments != null && attachments.size() > 0) {
						for (AttachmentBean attachment : attachments) {
							dataList.add(attachment);
						}
						notifyDataSetChanged();
					} else {
						context.showToast("上传文件错误！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failure() {}
		});
	}
}
