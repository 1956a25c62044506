package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.crm.model.SignResultBean;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.WorkResultFilesAdapter;
import com.fenvoza.eve.model.UploadFile;
import com.fenvoza.eve.model.UserSignDetails;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.ImageTools;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到 itself, opened by SignInActivity with the place it located or the user picked
 * ("SignResultBean") and the user's sign details ("UserSignDetails"). The user adds a remark and
 * pictures; 签到 posts them with the place to api/UserSign and closes with RESULT_OK, so
 * SignInActivity loads its count and time again.
 */
public class SignUserActivity extends BaseActivity implements OnRequstFinishInterface {
	private static final int TAKE_PICTURE = 0;
	private static final int SCALE = 5;
	private SignResultBean result;
	private UserSignDetails u;
	private ArrayList<UploadFile> fileLists = new ArrayList<UploadFile>();
	private WorkResultFilesAdapter adapter;
	private ListView list_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_user);
		setCenterTitle("签到");
		result = (SignResultBean) getIntent().getSerializableExtra("SignResultBean");
		u = (UserSignDetails) getIntent().getSerializableExtra("UserSignDetails");
		init();
	}

	private void init() {
		// u is null when the details request had not returned before the tap.
		if (u != null) {
			setValue(R.id.tv_name, u.UserName);
			setValue(R.id.tv_time, u.CurrentDate + "   " + u.CurrentTime);
			FinalBitmap fb = FinalBitmap.create(this);
			Bitmap failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_photo);
			fb.display((XCRoundImageView) findViewById(R.id.userlog), u.Url, failBitmap, failBitmap);
		}
		setValue(R.id.tv_add_name, result.name);
		setValue(R.id.tv_address_content, result.address);

		list_file = (ListView) findViewById(R.id.list_file);
		// 1133: the pictures can be deleted again before signing.
		adapter = new WorkResultFilesAdapter(this, fileLists, 1133);
		list_file.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_photo:
			showPicturePicker();
			break;
		case R.id.btn_submit:
			// The place comes from the location or the picker; without it there is nothing to
			// sign in at.
			if (TextUtils.isEmpty(result.address)) {
				showToast("请选择签到地点");
			} else {
				PostUserSign();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * X is the longitude and Y the latitude; Files are the picture guids joined by commas.
	 */
	private void PostUserSign() {
		AjaxParams params = new AjaxParams();
		params.put("X", result.longitude + "");
		params.put("Y", result.latitude + "");
		params.put("SignAddress", result.name);
		params.put("DetailedAddress", result.address);
		params.put("Remarks", getValue(R.id.et_remarks));
		params.put("Files", adapter.getfiles());
		HttpUtils.postData(1178, this, UrlUtil.getUrl(UrlUtil.UserSign, this), params, this);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1178:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void failure() {
	}

	private void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to image.jpg in external storage; TAKE_PICTURE reads it
					// back from there.
					Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					try {
						startActivityForResult(Intent.createChooser(intent, "请选择图片上传"), 1024);
					} catch (ActivityNotFoundException ex) {
						showToast("请安装文件管理器");
					}
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
				// Shrinks each side by SCALE before the upload, as the other upload screens do.
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();
				String name = String.valueOf(System.currentTimeMillis());
				ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), name);
				uploadVolume(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + ".png");
				break;
			case 1024:
				try {
					uploadVolume(FileUtils.getPath(this, data.getData()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 上传图片: fileType 5 (other); the first entry of the reply's "files" joins the list.
	 */
	private void uploadVolume(String path) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("data", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("文件不存在，请重新选择");
			return;
		}
		HttpUtils.postData(1065, this, UrlUtil.getUrl("api/Attachment/Upload?fileType=5&UserID="
				+ EveApplication.getUserID(this), this), params, new OnRequstFinishInterface() {

			@Override
			public void finished(int requestCode, String result) {
				try {
					ArrayList<UploadFile> files = JSON.parseObject(new JSONObject(result).optString("files"),
							new TypeReference<ArrayList<UploadFile>>() {
							});
					if (files != null && !files.isEmpty()) {
						fileLists.add(files.get(0));
						adapter.notifyDataSetChanged();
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
}
