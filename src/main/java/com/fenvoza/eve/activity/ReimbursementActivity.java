/*
 * Collects one or more expense entries and up to five image attachments, then posts them together
 * as a single reimbursement request. Each entry lives in mReimbursementDetaileds, and init()
 * rebuilds every row view from that list, so the list, not the views, holds the state. Text
 * watchers copy edits back into the models and recompute the total shown in count. Attachments are
 * picked from the camera or the file chooser, uploaded one at a time through uploadVolume, and
 * added to fileList for the adapter. Submitting runs Chack, then PostSaveReimbursement, and
 * finished() closes the screen when request 1161 returns.
 */
package com.fenvoza.eve.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.FilesAdapter;
import com.fenvoza.eve.model.ReimbursementDetailedsModel;
import com.fenvoza.eve.model.TargetRecordedDetails;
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

/**
 * 我的报销
 */
public class ReimbursementActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * Row i in ll_addView is bound to element i here, so removing an element must be followed by
	 * init() to rebind the indices.
	 */
	private ArrayList<ReimbursementDetailedsModel> mReimbursementDetaileds = new ArrayList<ReimbursementDetailedsModel>();
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Each side of a camera photo is divided by this before upload, e.g. 4000x3000 becomes
	 * 800x600.
	 */
	private static final int SCALE = 5;// 照片缩小比例
	private Button btn_add;
	private Button btn_commit;
	private TextView count;
	private LinearLayout ll_addView;
	TargetRecordedDetails target;
	/**
	 * Attachments already uploaded, shown through adapter; onClick refuses to add more once this
	 * holds five.
	 */
	private ArrayList<UploadFile> fileList = new ArrayList<UploadFile>();
	private FilesAdapter adapter;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reimbursement);
		setCenterTitle("我的报销");
		// Seeds the first entry before any view exists; init() at the end of onCreate renders it
		// once ll_addView is found.
		addReimbursement();
		listView = (ListView) findViewById(R.id.lv_files);
		adapter = new FilesAdapter(ReimbursementActivity.this, fileList, 1133);
		listView.setAdapter(adapter);
		// Runs while fileList is still empty and runs again after each upload, so the list's
		// height follows its rows.
		getTotalHeightofListView(listView);
		ll_addView = (LinearLayout) findViewById(R.id.ll_addView);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_add = (Button) findViewById(R.id.btn_add11);
		count = (TextView) findViewById(R.id.count);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The new model is appended first so the full rebuild below includes its row; the
				// other rows get their text back from their models.
				addReimbursement();
				init();
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting happens only when every entry has all three fields filled.
				if (Chack()) {
					PostSaveReimbursement();
				}
			}
		});
		init();
	}

	private void addReimbursement() {
		ReimbursementDetailedsModel model = new ReimbursementDetailedsModel();
		// Every entry created on this screen starts with ID 0.
		model.ID = 0;
		mReimbursementDetaileds.add(model);
	}

	private void init() {
		// Clears all rows before re-adding them, otherwise each rebuild would duplicate the
		// existing rows.
		ll_addView.removeAllViews();
		for (int i = 0; i < mReimbursementDetaileds.size(); i++) {
			addDayPlanItem(i);
		}

	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		// Only the save request uses this code, so a response to it closes the screen; other codes
		// are ignored.
		case 1161:
			finish();
			break;

		default:
			break;

		}
	}

	@Override
	public void failure() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.btn_attachment:
			//最多5个附件
			if(fileList.size()<5){
				showPicturePicker(this);
			}else{
				showToast("最多只能选择5个附件");
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the row for entry i and binds it to that index through the listeners below.
	 */
	private void addDayPlanItem(final int i) {
		LinearLayout monthDayPlan = (LinearLayout) View.inflate(this,
				R.layout.items_reimbursement, null);
		TextView tv_name = (TextView) monthDayPlan.findViewById(R.id.tv_name);
		tv_name.setText("报销明细（" + (i + 1) + "）");
		final EditText et_count = (EditText) monthDayPlan
				.findViewById(R.id.et_count);// 报销金额
		final EditText et_type = (EditText) monthDayPlan
				.findViewById(R.id.et_type);// 报销类别
		final EditText et_detail = (EditText) monthDayPlan
				.findViewById(R.id.et_detail);// 费用明细

		// Fields are filled before the watchers are added, so restoring the text here does not
		// write back into the model or recompute the total.
		et_type.setText(mReimbursementDetaileds.get(i).ReimbursementType);
		et_count.setText(mReimbursementDetaileds.get(i).ReimbursementAmount);
		et_detail.setText(mReimbursementDetaileds.get(i).Detailed);
		et_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mReimbursementDetaileds.get(i).ReimbursementAmount = et_count
						.getText().toString();
				// Sums every non-empty amount, e.g. "12.5" and "7" give 19.5; if any amount is not
				// a number, the parse throws, the exception is caught and the label keeps its old
				// value.
				double total = 0;
				try {
					for (int j = 0; j < mReimbursementDetaileds.size(); j++) {
						if (!TextUtils.isEmpty(mReimbursementDetaileds.get(j).ReimbursementAmount))
						total += Double.parseDouble(mReimbursementDetaileds
								.get(j).ReimbursementAmount);
					}
					ReimbursementActivity.this.count.setText(total + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_type.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mReimbursementDetaileds.get(i).ReimbursementType = et_type
						.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_detail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mReimbursementDetaileds.get(i).Detailed = et_detail.getText()
						.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		final Button button1 = (Button) monthDayPlan
				.findViewById(R.id.button1);// 删除按钮
		// The first entry has no delete button, so the list always keeps at least one entry.
		if (i == 0) {
			button1.setVisibility(View.GONE);
		} else {
			button1.setVisibility(View.VISIBLE);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReimbursementActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您确定要删除报销明细（" + (i + 1) + "）？");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the model, then rebuilds so later rows are renumbered
								// and rebound to their new indices, and finally recomputes the
								// total, since the removed amount no longer counts.
								mReimbursementDetaileds.remove(i);
								init();
								double total = 0;
								try {
									for (int j = 0; j < mReimbursementDetaileds.size(); j++) {
										if (!TextUtils
												.isEmpty(mReimbursementDetaileds
														.get(j).ReimbursementAmount))
											total += Double
													.parseDouble(mReimbursementDetaileds
															.get(j).ReimbursementAmount);
									}
									ReimbursementActivity.this.count
											.setText(total + "");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();

			}
		});
		ll_addView.addView(monthDayPlan);
	}

	private void PostSaveReimbursement() {
		AjaxParams params = new AjaxParams();
		// Each field is sent under an indexed key such as "[0][ReimbursementAmount]", so entry
		// order maps to the index.
		for (int j = 0; j < mReimbursementDetaileds.size(); j++) {
			ReimbursementDetailedsModel m = mReimbursementDetaileds.get(j);
			params.put(
					"[" + j + "][" + "ReimbursementAmount" + "]",
					m.ReimbursementAmount);
			params.put("[" + j + "][" + "ReimbursementType" + "]",
					m.ReimbursementType);
			params.put("[" + j + "][" + "Detailed" + "]", m.Detailed);
			// The same attachment value from the adapter is attached to every entry, not split
			// among them.
			params.put("[" + j + "][" + "Files" + "]", adapter.getfiles());
		}
		HttpUtils.postData(
				1161,
				this,
				UrlUtil.getUrl("api/CommonApproval/SaveMobilePhoneReimbursement",
						this), params, this);
	}

	/**
	 * Stops at the first entry missing a field and names it by its 1-based number, e.g. an empty
	 * type in the second entry shows a message for entry (2).
	 */
	private boolean Chack() {
		boolean isCheck = true;
		for (int i = 0; i < mReimbursementDetaileds.size(); i++) {
			ReimbursementDetailedsModel m = mReimbursementDetaileds.get(i);
			if (TextUtils.isEmpty(m.ReimbursementAmount)) {
				showToast("请输入报销明细（" + (i + 1) + "）的报销金额");
				isCheck = false;
				break;
			} else if (TextUtils.isEmpty(m.ReimbursementType)) {
				showToast("请输入报销明细（" + (i + 1) + "）的报销类别");
				isCheck = false;
				break;
			} else if (TextUtils.isEmpty(m.Detailed)) {
				showToast("请输入报销明细（" + (i + 1) + "）的费用明细");
				isCheck = false;
				break;
			}
		}
		return isCheck;
	}
	

	public void showPicturePicker(Context c) {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(c);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "文件夹" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						// 相机拍摄
						case 0:
							// The camera writes to a fixed image.jpg on external storage, which
							// the TAKE_PICTURE branch of onActivityResult reads back.
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							int REQUEST_CODE = TAKE_PICTURE;
							// 指定调用相机拍照后照片的储存路径
							String fileName = "image.jpg";
							Uri imageUri = Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											fileName));
							openCameraIntent.putExtra(
									MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent,
									REQUEST_CODE);
							break;

						// 手机相册
						case 1:
							showFileChooser();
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
			// Request code 1024 matches the branch in onActivityResult that turns the returned Uri
			// into a path; if no app can handle the intent, a toast is shown instead.
			startActivityForResult(Intent.createChooser(intent, "请选择文件上传"),
					1024);
		} catch (android.content.ActivityNotFoundException ex) {
			showToast("请安装文件管理器");
		}
	}

	/**
	 * 获取listview的总的高度
	 * 
	 * @param mListView
	 */
	public static void getTotalHeightofListView(ListView mListView) {
		ListAdapter mAdapter = mListView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, mListView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
			Log.w("HEIGHT" + i, String.valueOf(totalHeight));
		}
		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight
				+ (mListView.getDividerHeight() * (mAdapter.getCount() - 1));
		mListView.setLayoutParams(params);
		mListView.requestLayout();
	}


	/**
	 * Uploads one file with its own callback, so the result does not go through this activity's
	 * finished() and cannot close the screen.
	 */
	private void uploadVolume(String recordFilePath) {
		AjaxParams params = new AjaxParams();
		try {
			// A missing file stops here with a toast and sends no request.
			params.put("data", new File(recordFilePath));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			showToast("文件不存在，请重新选择");
			return;
		}

		HttpUtils.postData(
				1065,
				ReimbursementActivity.this,
				UrlUtil.getUrl(
						"api/Attachment/Upload?fileType=5&UserID="
								+ EveApplication.getUserID(this),
						ReimbursementActivity.this), params,
				new OnRequstFinishInterface() {
					@Override
					public void finished(int requestCode, String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							ArrayList<UploadFile> uploadFiles = JSON
									.parseObject(jsonObject.optString("files"),
											new TypeReference<ArrayList<UploadFile>>() {
											});
							// Only the first returned file is kept; the list is refreshed and
							// resized either way.
							if (uploadFiles != null && !uploadFiles.isEmpty()) {
								UploadFile uploadFile = uploadFiles.get(0);
								fileList.add(uploadFile);
							}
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				if (resultCode == Activity.RESULT_OK) {
					Bitmap bm = BitmapFactory
							.decodeFile(Environment
									.getExternalStorageDirectory() + "/image.jpg");
					// Scales the photo down and frees the full-size bitmap before saving the
					// smaller copy under a timestamp name.
					Bitmap newBitmap = ImageTools.zoomBitmap(bm,
							bm.getWidth() / SCALE,
							bm.getHeight() / SCALE);
					bm.recycle();
					String fileName = String.valueOf(System
							.currentTimeMillis());
					ImageTools.savePhotoToSDCard(
							newBitmap,
							Environment.getExternalStorageDirectory()
									.getAbsolutePath(), fileName);
					try {
						// The path appends ".png" to that timestamp name, so it must match the
						// file savePhotoToSDCard writes.
						uploadVolume(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/" + fileName + ".png");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 1024:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri;
					try {
						// A missing Intent or an unresolvable Uri throws here and is caught, so
						// nothing is uploaded.
						uri = data.getData();
						String path = FileUtils.getPath(
								ReimbursementActivity.this, uri);
						uploadVolume(path);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			}
		}
	}
}
