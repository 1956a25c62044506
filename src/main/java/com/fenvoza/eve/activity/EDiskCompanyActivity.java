/*
 * Shows one folder of a shared file tree. It requests the folder's contents using the FolderType
 * and FolderID from the launching intent. The parsed reply fills three views: subfolders in a
 * list, images in a grid and other files in a second list. Tapping a subfolder starts another
 * instance of this activity for that folder, so browsing builds up the back stack. Tapping a file
 * goes through the static Download, which opens a local copy if one exists and otherwise fetches
 * it first; EDiskMyFileActivity calls Download as well.
 */
package com.fenvoza.eve.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.R;
import com.fenvoza.eve.adpter.EFileAdapter;
import com.fenvoza.eve.adpter.EFileImageAdapter;
import com.fenvoza.eve.adpter.EOtherfileAdapter;
import com.fenvoza.eve.model.FolderDetails;
import com.fenvoza.eve.model.UserFileDetail;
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

public class EDiskCompanyActivity extends BaseActivity implements OnRequstFinishInterface{
	
	/**
	 * Set only by finished for request 1185; init reads it, so init can only run once the reply
	 * has arrived.
	 */
	private FolderDetails folderDetails;
	/**
	 * Both come from intent extras; FolderType is passed unchanged to every subfolder that is
	 * opened from here.
	 */
	private String FolderID,FolderType; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e_system);
		FolderID	= getIntent().getStringExtra("FolderID");
		FolderType= getIntent().getStringExtra("FolderType");
		
		// TextUtils.equals accepts null, so a missing extra falls to the company-files title just
		// like any value other than "2".
		if (TextUtils.equals(FolderType, "2"))
		{
			setCenterTitle("系统文件");
		}
		else
		{
			setCenterTitle("公司文件");
		}
		
		GetFolderDetails();
	}
	
	private void GetFolderDetails() {
		AjaxParams params = new AjaxParams();
		params.put("FolderType", FolderType);
		params.put("FolderID", FolderID);
		
		// Request code 1185 is what finished uses to recognise this reply, which is delivered
		// through this activity's OnRequstFinishInterface methods.
		HttpUtils.getData(1185, this, UrlUtil.getUrl("api/Folder/GetFolderDetails",this), params, this, false);
	}

	@Override
	public void finished(int requestCode, String result) {
		switch (requestCode) {
		case 1185:
			folderDetails = JSON.parseObject(result, FolderDetails.class);
			init();
			break;
		}
	}

	@Override
	public void failure() {
	}

	private void init() {
		final ListView listView1 = (ListView) findViewById(R.id.listView1);
		try {
			// If the subfolder list is null, the size call throws; the exception is caught and the
			// list is hidden, the same as for an empty list.
			if (folderDetails.ltContainFolderDetails.size() == 0) {
				listView1.setVisibility(View.GONE);
			} else {
				listView1.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listView1.setVisibility(View.GONE);
		}
		EFileAdapter eFileAdapter = new EFileAdapter(this,
				folderDetails.ltContainFolderDetails);
		listView1.setAdapter(eFileAdapter);
		PlanCreateActivity.getTotalHeightofListView(listView1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				FolderDetails.ContainFolderDetail containFolder  = folderDetails.ltContainFolderDetails.get(arg2);
				// Opens this same activity again for the tapped subfolder, keeping the current
				// FolderType.
				Intent intent = new Intent(EDiskCompanyActivity.this,EDiskCompanyActivity.class);
				intent.putExtra("FolderType", FolderType);
				intent.putExtra("FolderID", containFolder.FolderID);
				startActivity(intent);
			}
		});

		final ArrayList<UserFileDetail> fimg = new ArrayList<UserFileDetail>();
		final ArrayList<UserFileDetail> fother = new ArrayList<UserFileDetail>();
		for (int i = 0; i < folderDetails.ltUserFileDetails.size(); i++) {
			UserFileDetail userFile = folderDetails.ltUserFileDetails.get(i);
			// This is a case-sensitive substring test anywhere in the name: "a.png" and
			// "x.jpg.zip" go to images, while "A.JPG" goes to other files.
			if (userFile.FileName.contains(".jpg")
					|| userFile.FileName.contains(".png")) {
				fimg.add(userFile);
			} else {
				fother.add(userFile);
			}
		}
		LinearLayout ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		LinearLayout ll_other = (LinearLayout) findViewById(R.id.ll_other);
		try {
			if (fimg.size() == 0) {
				ll_photo.setVisibility(View.GONE);
			} else {
				ll_photo.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ll_photo.setVisibility(View.GONE);
		}
		try {
			if (fother.size() == 0) {
				ll_other.setVisibility(View.GONE);
			} else {
				ll_other.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ll_other.setVisibility(View.GONE);
		}
		GridView gridView1 = (GridView) findViewById(R.id.gridView1);
		EFileImageAdapter imageAdapter = new EFileImageAdapter(this, fimg);
		gridView1.setAdapter(imageAdapter);
		// The adapter is set first because the height helper measures items taken from the grid's
		// adapter.
		setListViewHeightBasedOnChildren(gridView1);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				UserFileDetail userFile = fimg.get(arg2);
				Download(userFile.Url, userFile.FileName,EDiskCompanyActivity.this);
			}
		});

		ListView listView2 = (ListView) findViewById(R.id.listView2);
		EOtherfileAdapter otherFileAdapter = new EOtherfileAdapter(this, fother);
		listView2.setAdapter(otherFileAdapter);
		PlanCreateActivity.getTotalHeightofListView(listView2);

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				UserFileDetail userFile = fother.get(arg2);
				Download(userFile.Url, userFile.FileName,EDiskCompanyActivity.this);
			}
		});

	}
	

	

	 /**
	  * Shared by every caller of Download on any screen; it holds the transfer in progress so a
	  * newer request can stop it.
	  */
	 private static HttpHandler<File> handler;

	/**网络请求文件并打开文件*/
	    public static void Download(String url, final String fileName,final Context mContext)
	    {
	        // Works in this order: build the target path in FileUtils.RecordFolder, reject it if
	        // it resolves outside that folder, open an existing copy directly, and otherwise stop
	        // any running download and fetch the file into a .tmp file.
	        FinalHttp finalHttp = new FinalHttp();
	        // The toast is only a warning; the method carries on either way.
	        if (!CommonUtils.checkSdCard()){
	        	MyToast.showToast(mContext, "请先安装sd卡");
			}
	        
	        String volumeUrl = url;
	        LogUtil.e("下载volumeUrl》", "    volumeUrl-》"+volumeUrl);
			final String filePath = FileUtils.RecordFolder + "/" + fileName;
			// The canonical comparison rejects names such as "../x" that would resolve outside
			// RecordFolder; such a request is logged and nothing is downloaded.
			if (!isInsideFolder(FileUtils.RecordFolder, filePath)) {
				LogUtil.e("下载失败", "fileName-> " + fileName);
				return;
			}
			
			//如果该路径存在文件 直接打开文件
			if (FileUtils.isFileExists(filePath)) {
				File file = new File(filePath);
				FileUtils.openFile(file, mContext);
				return;
			}
			// Stopping the previous transfer means only the most recently tapped file keeps
			// downloading.
			if (handler != null) {
				handler.stop();
			}
			// The file is written under a temporary name and only moved to filePath once complete.
			final String tempPath = filePath + ".tmp";
	        handler= finalHttp.download(volumeUrl, tempPath, new AjaxCallBack<File>() {
	        	
	            @Override
	            public void onLoading(long count, long current) {
	                super.onLoading(count, current);
	                LogUtil.e("下载进度count-》",   count+"    current-》"+current);
	            }


				@Override
	            public void onSuccess(File downloadedFile) {
	                super.onSuccess(downloadedFile);
	                LogUtil.e("下载完成" ,  "name-> "+downloadedFile.getName());
	            	File file = new File(filePath);
	            	// If the rename fails, the error is logged and the file is not opened; the
	            	// .tmp file stays where it is.
	            	if (!new File(tempPath).renameTo(file)) {
	            		LogUtil.e("下载失败", "fileName-> " + fileName);
	            		return;
	            	}
					// The file is opened only after the rename, so a file found at filePath has
					// finished downloading, which is why the earlier existence check can open it
					// directly.
					FileUtils.openFile(file, mContext);
	            }

	            @Override
	            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
	                super.onFailure(throwable, errorNo, strMsg);
	                // Failures are only logged; the user sees no message.
	                LogUtil.e("下载失败" ,  "strMsg-> "+strMsg);
	            }
	        });
	        
	        
	    }

	/**
	 * Returns true only when the canonical form of path starts with the canonical folder plus a
	 * separator. For example, folder /r with /r/a.jpg gives true, while /r/../a.jpg resolves to
	 * /a.jpg and gives false. The folder itself also gives false, and an IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	 
	/**
	 * Assumes 4 columns and measures only items 0, 4, 8 and so on, one per row, adding their
	 * heights. With 9 images, rows start at 0, 4 and 8, giving three heights. measure(0, 0) passes
	 * unspecified specs, so each item reports its natural height. The total becomes the grid's
	 * height, with 10-pixel margins; the cast needs the grid's layout params to be margin params.
	 */
	public static void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int col = 4;
		int totalHeight = 0;
		// 每行取第一个item测量
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置margin
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// 设置参数
		listView.setLayoutParams(params);
	}

}
