/*
 * Lets the user compose a notice with a title, content, recipients and up to five attachments,
 * then posts it and closes with an OK result. Attachments come from the camera or a file chooser
 * through onActivityResult, are uploaded one at a time by uploadVolume, and each server reply is
 * appended to fileList, which backs the grid adapter. Recipients come back from
 * SendNoticeManListActivity as comma-joined IDs and names. Tapping a grid item goes to the static
 * Download, which opens a cached copy or fetches it under a temporary name first.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.NoticeFilesAdapter;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布公告
 */
public class SendNoticeActivity extends BaseActivity implements OnRequstFinishInterface{
	/**
	 * Points at the most recently created instance; onCreate assigns it.
	 */
	public static SendNoticeActivity instance = null;
	/**
	 * Static, so it is shared by every Download call; starting a new download stops whichever
	 * request this field still references.
	 */
	private static HttpHandler<File> handler; 
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Divisor applied to both camera photo dimensions, e.g. a 4000x3000 photo is saved at 800x600.
	 */
	private static final int SCALE = 5;
	private  GridView gridView;
	private String Name ;
	private String UserID ;
	/**
	 * Attachments in grid order; while there is room, the last entry is a placeholder named "add"
	 * created by add().
	 */
	private ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	private NoticeFilesAdapter	Ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_send_notice);
		setCenterTitle("发布公告");
		gridView = (GridView)findViewById(R.id.gridView1);
		// The placeholder must be present before any upload, because each upload reply removes the
		// last entry assuming it is the placeholder.
		add();
		Ad = new NoticeFilesAdapter(this, fileList, 0);
		gridView.setAdapter(Ad);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				UploadFile	uploadFile= fileList.get(position);
				// Each tapped item is passed by guid and name to Download, which opens or fetches
				// it.
				Download(uploadFile.guid, uploadFile.name, SendNoticeActivity.this);
			}
		});
	}

	private void add(){
		UploadFile uploadFile = new UploadFile();
		uploadFile.name ="add";
		fileList.add(uploadFile);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn1:
                Intent in = new Intent(SendNoticeActivity.this, SendNoticeManListActivity.class);
                // Request code 1027 is the case onActivityResult uses to read the chosen
                // recipients.
                startActivityForResult(in,1027);
                break;
			case R.id.btn_submit:
				if (checkParam()) {
					PostSaveNotice();
				}
				break;
		default:
			break;
		}

	}
	/*发布*/
	private void PostSaveNotice() {
		AjaxParams params = new AjaxParams();
		params.put("Title", getValue(R.id.et_title));
		params.put("SendCopyUser", UserID);
		params.put("Content", getValue(R.id.et_plan_content));
		// Recipients come from UserID, which is only set once the recipient picker returns.
		params.put("Files", Ad.getfiles());
		// 1187 is the request code that finished() reacts to.
		HttpUtils.postData(1187,this, UrlUtil.getUrl("api/Notice/PostSaveNotice",this),params,this);
	}
	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1187:
			// -1 equals RESULT_OK, so the caller sees a successful publish.
			setResult(-1);
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 验证输入参数
	 */
	private boolean checkParam() {
		boolean isOk = false;
		if (TextUtils.isEmpty(getValue(R.id.et_title))) {
			showToast("请输入标题");
		} else if (TextUtils.isEmpty(getValue(R.id.et_plan_content))) {
			showToast("请输入公告内容");
			} else if (TextUtils.isEmpty(getValue(R.id.btn1))) {
			showToast("请先选择发送对象");
		} else {
			isOk = true;
		}

		return isOk;
	}
	@Override
	public void failure() {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case TAKE_PICTURE:
					if (resultCode == -1) {
						Bitmap bitmap = BitmapFactory.decodeFile(Environment
								.getExternalStorageDirectory() + "/image.jpg");
						// Shrinks the photo to one fifth per side, then frees the full-size
						// bitmap, which is no longer needed.
						Bitmap fination = ImageTools.zoomBitmap(bitmap,
								bitmap.getWidth() / SCALE,
								bitmap.getHeight() / SCALE);
						bitmap.recycle();
						// The current time in milliseconds gives the saved copy a fresh name; the
						// upload then reads that name with ".png" in the storage root.
						String name = String.valueOf(System.currentTimeMillis());
						ImageTools.savePhotoToSDCard(fination,
								Environment.getExternalStorageDirectory()
										.getAbsolutePath(), name);
						try {
							uploadVolume(Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/"
									+ name
									+ ".png");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;

				case 1024:
					if (resultCode == -1) {
						try {
							Uri uri = data.getData();
							// FileUtils.getPath turns the chooser's content Uri into a file path;
							// any exception here is only printed.
							uploadVolume(FileUtils.getPath(this,uri));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 1027:
					// Both extras are comma-joined lists built by the recipient screen, e.g. "3,7"
					// and "A,B".
					UserID = data.getStringExtra("ID");
					Name = data.getStringExtra("Name");
					setValue(R.id.btn1, Name);
					break;
				default:
					break;

			}
		}
	}
	/**
	 * 显示选择图片来源的Dialog
	 * 
	 * @param activity
	 */
	public void showPicturePicker(Context activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case TAKE_PICTURE: {
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Reusing TAKE_PICTURE as the request code routes the result to
								// the camera branch, which reads image.jpg back from the same
								// storage root.
								int REQUEST_CODE = TAKE_PICTURE;
								String fileName = "image.jpg";
								Uri imageUri = Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(), fileName));
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(openCameraIntent, REQUEST_CODE);
								break;
							}
							case CHOOSE_PICTURE:
								showFileChooser();
								break;
							default:
								break;
						}
					}
				});
		builder.create().show();
	}

	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		try {
			// 1024 is the request code the chooser branch of onActivityResult matches.
			startActivityForResult(
					Intent.createChooser(intent, "请选择图片上传"), 1024);
		} catch (ActivityNotFoundException ex) {
			showToast("请安装文件管理器");
		}
	}

	/*
	 * 上传文件
	 */
	private void uploadVolume(String recordFilePath) {
		AjaxParams params = new AjaxParams();
		try {
			// A missing file ends the upload with a toast, and nothing is sent.
			params.put("data", new File(recordFilePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("文件不存在，请重新选择");
			return;
		}
		HttpUtils.postData(1065, this, UrlUtil.getUrl("api/Attachment/Upload?fileType=5&UserID="+ EveApplication.getUserID(this),
						this), params, new OnRequstFinishInterface() {
			@Override
			public void finished(int requestCode, String result) {
				try {
					ArrayList<UploadFile> files = JSON.parseObject(
							new JSONObject(result).optString("files"),
							new TypeReference<ArrayList<UploadFile>>() {
							});
					// Removes the trailing placeholder before appending, and keeps only the first
					// file in the reply. With four files plus the placeholder, the list becomes
					// five files and no placeholder is added back, which caps attachments at five.
					fileList.remove(fileList.size()-1);
					if (files != null && !files.isEmpty()) {
						UploadFile uploadFile = files.get(0);
						fileList.add(uploadFile);
					}
					if(fileList.size()<5){
						add();
					}
					// The adapter reads fileList directly, so it must be told after each change.
					Ad.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure() {
			}
		});
	}

	public  static void  Download(String speechGuids,final String fileName,final Context mContext){
		final FinalHttp fh = new FinalHttp();
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(mContext, "请先安装sd卡");
		}
		String volumeUrl = UrlUtil.getUrl("api/Attachment/", mContext)+speechGuids ;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		final String filePath = FileUtils.RecordFolder+"/"+fileName;
		// Rejects names such as "../x" whose resolved path leaves the record folder.
		if (!isInsideFolder(FileUtils.RecordFolder, filePath)) {
			LogUtil.e("下载失败", "fileName-> " + fileName);
			return;
		}
		// A file already saved under that name is opened without any request.
		if (FileUtils.isFileExists(filePath)) {
			File file = new File(filePath);
			FileUtils.openFile(file,mContext);
		} else {
			if(handler!=null){
				handler.stop();
			}
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
			handler= fh.download(volumeUrl, tempPath,
					new AjaxCallBack<File>() {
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
							// The rename happens only after the download has completed, so a
							// partial download never occupies filePath; if the rename fails, the
							// file is not opened.
							if (!new File(tempPath).renameTo(file)) {
								LogUtil.e("下载失败", "fileName-> " + fileName);
								return;
							}
							FileUtils.openFile(file,mContext);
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
	 * Compares canonical paths, so "." and ".." segments are resolved before the check. A null or
	 * empty folder falls back to the root separator, and any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String dir = (folder == null || folder.isEmpty()) ? File.separator : folder;
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator keeps sibling names from matching, e.g. base "/sd/Rec" gives
			// the prefix "/sd/Rec/", so "/sd/Records/f" is rejected.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
