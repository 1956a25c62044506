/*
 * Collects a delivery for one target (a score, a work summary and up to five attachments) and
 * posts it after a confirmation dialog. Attachments come from the camera or a content chooser.
 * onActivityResult turns each result into a local file path, and uploadVolume posts that file and
 * appends the first returned UploadFile to fileList, which FilesAdapter displays. After each
 * change getTotalHeightofListView resizes the ListView to fit all its rows. When the delivery
 * request (code 1101) finishes, the screen reports RESULT_OK and closes.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetDeliveryActivity extends BaseActivity implements OnRequstFinishInterface {

	/**
	 * Read from the launching Intent. TargetType falls back to -1 when absent, which shows the
	 * score row but neither requires nor sends a typed score, because only type 1 does.
	 */
	private String TargetID;
	private int TargetType;
	private ListView listView;
	/**
	 * Shared with FilesAdapter: each upload response appends here, and its size enforces the
	 * five-attachment limit.
	 */
	private ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	private FilesAdapter adapter;
	private Button btn_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_targetdelivery);
		setCenterTitle("目标交付");

		listView = (ListView) findViewById(R.id.lv_files);
		init();
	}

	private void init() {

		TargetID = getIntent().getStringExtra("TargetID");
		TargetType = getIntent().getIntExtra("TargetType", -1);
		// Only type 0 hides the score row; every other value, the -1 default included, shows it.
		if (TargetType == 0) {
			setViewVisibility(R.id.Rl_Score, View.GONE);
		} else {
			setViewVisibility(R.id.Rl_Score, View.VISIBLE);
		}
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkParam()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TargetDeliveryActivity.this);
					builder.setTitle("提示");
					builder.setMessage("是否交付？");
					builder.setNegativeButton(
							"取消",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.setPositiveButton(
							"确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									submit();

								}
							});
					builder.create().show();
				}
			}
		});

		// The adapter wraps fileList itself, so later appends need only notifyDataSetChanged
		// followed by a remeasure.
		adapter = new FilesAdapter(this, fileList, 1133);
		listView.setAdapter(adapter);
		getTotalHeightofListView(listView);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		// Only the delivery request code is handled here; attachment uploads report to their own
		// listener in uploadVolume.
		case 1101// 交付
		:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks stop at the first missing field, so at most one toast appears: the score first (type
	 * 1 only), then the work summary.
	 */
	private boolean checkParam() {

		boolean result = false;
		if (TargetType == 1 && TextUtils.isEmpty(getValue(R.id.et_Score))) {
			showToast("请先填写评分");
		} else if (TextUtils.isEmpty(getValue(R.id.et_WorkInstruction))) {
			showToast("请先输入工作总结");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void failure() {

	}

	private void submit() {

		AjaxParams params = new AjaxParams();
		params.put("TargetID", TargetID);
		// Any type other than 1 sends Score as "0", so the field is present in every delivery.
		if (TargetType == 1) {
			params.put("Score", getValue(R.id.et_Score));
		} else {
			params.put("Score", "0");
		}
		params.put("WorkSummary", getValue(R.id.et_WorkInstruction));
		params.put("Files", adapter.getfiles());
		String Url = UrlUtil.getUrl("api/MainLineTarget/GetDelivery", this);
		// Request code 1101 is what finished() matches to close the screen; failure() is empty, so
		// the form stays open if the request fails.
		HttpUtils.getData(1101, this, Url, params, this, true);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		int viewID = v.getId();

		switch (viewID) {
		case R.id.btn_attachment:
			if (fileList.size() < 5) {
				showPicturePicker(TargetDeliveryActivity.this);
			} else {
				showToast("最多只能选择5个附件");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK equals -1, so past this return the inner resultCode == -1 checks always hold.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

		case TAKE_PICTURE:
			if (resultCode == -1) {
				// The camera wrote its photo to image.jpg in external storage, the EXTRA_OUTPUT
				// set in showPicturePicker. Each side is divided by SCALE, so 4000x3000 becomes
				// 800x600.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				// 缩放图片
				Bitmap MbitMap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()
						/ SCALE, bitmap.getHeight() / SCALE);
				// The full-size bitmap is recycled right after scaling; only the scaled copy is
				// saved and uploaded.
				bitmap.recycle();
				// 释放原始图片占用的内存，
				String str = String.valueOf(System.currentTimeMillis());
				// 保存在手机SD卡
				ImageTools.savePhotoToSDCard(MbitMap, Environment
						.getExternalStorageDirectory().getAbsolutePath(), str);
				try {

					// The path is rebuilt from the same timestamp name plus .png, so it must match
					// the name savePhotoToSDCard wrote.
					uploadVolume(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + str+".png");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case FILE_SELECT_CODE:
			if (resultCode == -1) {
				try {
					// The chooser returns a Uri that FileUtils.getPath maps to a file path; any
					// exception is only logged.
					Uri uri = data.getData();
					uploadVolume(FileUtils.getPath(this, uri));
					// uri转换为path
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * TAKE_PICTURE and CHOOSE_PICTURE match item positions 0 and 1 in the picker dialog;
	 * TAKE_PICTURE is also the camera request code.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int SCALE = 5;// 照片缩小比例
	private static final int CHOOSE_PICTURE = 1;

	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("图片来源");

		builder.setNegativeButton("取消", null);

		builder.setItems(new String[] { "拍照", "文件夹" },
				new DialogInterface.OnClickListener() {
					int REQUEST_CODE;

					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							REQUEST_CODE = TAKE_PICTURE;
							File file = new File(Environment
									.getExternalStorageDirectory(), "image.jpg");
							Uri imageUri = Uri.fromFile(file);
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;
						case CHOOSE_PICTURE:
							showFileChooser();
							break;
						}
					}
				});

		builder.create().show();

	}

	/**
	 * Must differ from TAKE_PICTURE so onActivityResult can tell chooser results from camera
	 * results.
	 */
	private static final int FILE_SELECT_CODE = 1024;

	@SuppressWarnings("deprecation")
	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// ActivityNotFoundException means no app can handle the intent, so the user gets a toast
		// instead of a crash.
		try {
			startActivityForResult(
					Intent.createChooser(intent, "请选择文件上传"),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			showToast("请安装文件管理器");
		}

	}

	/**
	 * Measures every row unconstrained and sets the height to the sum of the rows plus one divider
	 * between each pair, so the list shows all items at once. For example, three 100 px rows with
	 * 2 px dividers give 300 + 2*2 = 304.
	 */
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure, and the height is left as it is.
		if (mAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// No convertView is passed, so each row is inflated fresh just to be measured.
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();
			Log.w("HEIGHT" + i, String.valueOf(totalHeight));
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	// 附件上传
	private void uploadVolume(String FilePath) {

		AjaxParams params = new AjaxParams();

		try {

			// Adding a File can throw FileNotFoundException; in that case nothing is sent and the
			// user is asked to pick again.
			params.put("data", new File(FilePath));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("文件不存在，请重新选择");
			return;
		}
		String userID=EveApplication.getUserID(this);
		String url = UrlUtil.getUrl("api/Attachment/Upload?fileType=3"+"&UserID="+userID, this);
		// Request code 1065 goes only to this inline listener, never to the activity's finished().
		HttpUtils.postData(1065, this, url, params,
				new OnRequstFinishInterface() {

					@Override
					public void finished(int requestCode, String result) {
						try {
							// The response's files field is parsed as an UploadFile array. Only
							// the first entry is added, one attachment per upload.
							JSONObject jsonObject = new JSONObject(result);
							String files = jsonObject.optString("files");
							ArrayList<UploadFile> fileList2 = JSON.parseObject(
									files,
									new TypeReference<ArrayList<UploadFile>>() {
									});

							if (fileList2 != null && !fileList2.isEmpty()) {
								UploadFile uploadFile = fileList2.get(0);
								fileList.add(uploadFile);
							}
							// The list is refreshed and remeasured even when the response carried
							// no file.
							adapter.notifyDataSetChanged();
							getTotalHeightofListView(listView);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void failure() {

					}
				});
	}
}
