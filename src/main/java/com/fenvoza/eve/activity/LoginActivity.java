/*
 * Signs a user in, saves the returned session data to shared preferences and opens MainActivity.
 * initView restores saved credentials and the base URL, and logs in at once when "rememberPwd" is
 * set. Otherwise the login button runs checkParam and then login. login posts with request code
 * 1038, and the reply comes back through finished. A single returned user may first trigger an
 * update dialog, whose APK download is signature-checked before install. It may also trigger a
 * start-image fetch (code 1031), which DownloadImage saves one file after another. Several
 * returned users open a company chooser instead. State is shared through the static
 * UrlUtil.BaseUrl and through preference keys built from the username.
 */
package com.fenvoza.eve.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.fenvoza.eve.EveApplication;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.User;
import com.fenvoza.eve.utils.CommonUtils;
import com.fenvoza.eve.utils.FileUtils;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LogUtil;
import com.fenvoza.eve.utils.MD5Util;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.SharedPreferencesUtil;
import com.fenvoza.eve.utils.UrlUtil;
import com.fenvoza.eve.view.XCRoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class LoginActivity extends BaseActivity implements
		OnRequstFinishInterface {
	/**
	 * Current credentials. initView fills them from preferences, checkParam overwrites them from
	 * the fields, and login sends them.
	 */
	private String pwd = "";
	private String userName = "";
	/**
	 * Avatar URL, read from the preference whose key is the typed username itself.
	 */
	private String head_photoString = "";
	private XCRoundImageView headImageView;
	/**
	 * Default avatar, used as both the loading and the failure image.
	 */
	private Bitmap failBitmap;
	private ToggleButton cb_remember;
	private ImageView imageview1;
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * login hashes the constant "888888" when this is "1002". finished then stores LoginName as
	 * the username; any other value uses the typed password.
	 */
	private String type = "1003";
	private RelativeLayout Rl_progressBar;
	private ProgressBar progressBar;
	/**
	 * The one active download. Download and DownloadImage stop it before starting another, so only
	 * one file transfers at a time.
	 */
	private HttpHandler<File> handler;
	/**
	 * Users from the last login reply. alertDialog and the optional-update dialog read it after
	 * finished has returned.
	 */
	ArrayList<User> arrayList = new ArrayList<User>();
	// 启动页图片集合
	ArrayList<String> Loadlist = new ArrayList<String>();
	private FinalHttp fh = new FinalHttp();
	/**
	 * Company names, in the same order as arrayList, so a picked dialog index selects the matching
	 * user.
	 */
	public String[] aryShop ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		Rl_progressBar = (RelativeLayout) findViewById(R.id.Rl_progressBar);
		Rl_progressBar.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		cb_remember = (ToggleButton) findViewById(R.id.cb_remember);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		// An empty saved type falls back to "1003".
		type = sharedPreferencesUtil.get("type");
		if (TextUtils.isEmpty(type)) {
			type = "1003";
		}
		userName = sharedPreferencesUtil.get("username");
		pwd = sharedPreferencesUtil.get("pwd");
		// The base URL is saved per user under userName + "Url" (user "amy" uses key "amyUrl"). If
		// present, a trailing slash is added; if empty, the default host is used.
		String Baseurl = sharedPreferencesUtil.get(userName + "Url");
		if (!TextUtils.equals(Baseurl, "")) {
			UrlUtil.BaseUrl = Baseurl + "/";
		} else {
			UrlUtil.BaseUrl = "http://api.login-host.example/";
		}
		imageview1 = (ImageView) findViewById(R.id.imageView1);
		headImageView = (XCRoundImageView) findViewById(R.id.userlog);
		failBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_photo);
		setValue(R.id.et_username, userName);
		// finished saves "pwd" only when remember is checked and stores an empty string otherwise,
		// so this field is usually blank.
		setValue(R.id.et_pwd, sharedPreferencesUtil.get("pwd"));
		cb_remember.setChecked(sharedPreferencesUtil.getBoolean("rememberPwd",
				false));
		EditText et_username = (EditText) findViewById(R.id.et_username);
		// Called once before the listener is attached, so a pre-filled username shows its saved
		// avatar right away.
		getphoto();
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only non-empty text reloads images; clearing the field keeps the last avatar
				// shown.
				if (!TextUtils.equals(getValue(R.id.et_username), "")) {
					getphoto();
				}
			}
		});

		findViewById(R.id.tv_Retrievepass).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								Log_RetrievePassActivity.class);
						startActivity(intent);
					}
				});
		// Auto-login uses userName and pwd from preferences and skips checkParam. type keeps its
		// saved value, so a saved "1002" logs in with the constant password.
		if (sharedPreferencesUtil.getBoolean("rememberPwd", false)) {
			login();
		}

	}

	/**
	 * Looks up images saved by an earlier login: the avatar under the username key and the logo
	 * under username + "Logo". The literal string "null" counts as missing and shows the default
	 * drawable.
	 */
	private void getphoto() {
		head_photoString = sharedPreferencesUtil
				.get(getValue(R.id.et_username));
		String logo = sharedPreferencesUtil.get(getValue(R.id.et_username)
				+ "Logo");
		FinalBitmap fb = FinalBitmap.create(this);
		if (!TextUtils.isEmpty(head_photoString)
				&& !TextUtils.equals(head_photoString, "null")) {
			fb.display(headImageView, head_photoString, failBitmap, failBitmap);
		} else {
			headImageView.setImageResource(R.drawable.user_photo);

		}
		Bitmap failBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.evelogo);
		// The logo always goes through FinalBitmap, with the evelogo drawable as its loading and
		// failure image.
		fb.display(imageview1, logo, failBit, failBit);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_login:
			// A manual login resets type to "1003", so the typed password is the one that gets
			// hashed.
			if (checkParam(true)) {
				type = "1003";
				login();
			}
			break;
		case R.id.btn_register:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Builds and posts the login form. The reply is handled in finished under request code 1038.
	 */
	private void login() {
		String Domain = sharedPreferencesUtil.get(userName + "DoMain");
		AjaxParams params = new AjaxParams();
		params.put("LoginName", userName);
		// The password is sent as the result of MD5Util.GetMD5Code, never as plain text.
		if (TextUtils.equals(type, "1002")) {
			params.put("Password", MD5Util.GetMD5Code("888888"));
		} else {
			params.put("Password", MD5Util.GetMD5Code(pwd));
		}
		params.put("IsRemember", "false");
		params.put("AuthenticationType", "Android");
		params.put("IsDialog", "false");
		params.put("Message", "/");
		params.put("DoMain", Domain);
		String url = "";
		// 判断URL地址，到底应该是调用哪一个接口
		if (TextUtils.isEmpty(sharedPreferencesUtil.get(sharedPreferencesUtil
				.get("username") + "Url"))) {
			params.put("Url", "/");
			url = UrlUtil.getUrl("api/Account/AppLoginNew", this);
		} else {
			url = UrlUtil.getUrl("api/Account/AppLogin", this);
			params.put("Url", sharedPreferencesUtil.get(sharedPreferencesUtil
					.get("username") + "Url"));
		}

		HttpUtils.postData(1038, this, url, params, this);
	}

	/**
	 * Copies both fields into userName and pwd as a side effect. The username is checked first, so
	 * at most one toast appears.
	 */
	private boolean checkParam(boolean showToast) {
		userName = getValue(R.id.et_username);
		if (TextUtils.isEmpty(userName)) {
			if (showToast)
				showToast("请输入用户名");
			return false;
		}
		pwd = getValue(R.id.et_pwd);
		if (TextUtils.isEmpty(pwd)) {
			if (showToast)
				showToast("请输入密码");
			return false;
		}
		return true;
	}

	@Override
	public void finished(int requestCode, String result) {
		if (requestCode == 1038) {
			Map<String, Object> map = new HashMap<String, Object>();
			// With type "1002" the username isn't saved here; it is saved later from the returned
			// LoginName.
			if (!TextUtils.equals(type, "1002")) {
				map.put("username", userName);
			}
			// The remember choice and password are saved before the reply is parsed, so they
			// persist even when the reply reports an error.
			if (cb_remember.isChecked()) {
				map.put("pwd", pwd);
				map.put("rememberPwd", true);
			} else {
				map.put("pwd", "");
				map.put("rememberPwd", false);
			}

			sharedPreferencesUtil.add(map);
			arrayList.clear();
			arrayList = JSON.parseObject(result,
					new TypeReference<ArrayList<User>>() {
					});
			if (arrayList.size() > 0) {
				if (arrayList.size() == 1) {
					// A null EncryptToken means the login failed; the server's Error text is shown
					// and nothing more is saved.
					if (TextUtils.equals(arrayList.get(0).EncryptToken, null)) {
						showToast(arrayList.get(0).Error);
					} else {
						final User user = arrayList.get(0);
						UrlUtil.BaseUrl = arrayList.get(0).Url + "/";
						// getVersion returns -1 on failure, which is below any positive
						// AndroidRequired and so leads to the mandatory dialog.
						int VersionCode = getVersion();
						// 下载新版本
						if (!TextUtils.isEmpty(user.AndroidVersionName)) {
							if (VersionCode < user.AndroidRequired) {
								showMessageDialogdownLoad(this, "该版本过低，为保证您的正常使用请您更新该应用。", user);// 应用弹出更新窗口
								return;
							} else if (VersionCode < user.AndroidVersionCode) {
								showMessageDialogdownLoad1(this, "有新版本，增加新功能。", user);// 应用弹出更新窗口
								return;
							}
						}
						// 通过启动页版本号判断，启动页图片是否要更新
						try {
							// Versions are compared as integers. Stored "3" against server 4
							// fetches images, and a missing value always fetches. A non-numeric
							// stored value throws, which is caught, so the fetch is skipped but
							// login goes on.
							String StartPageVersion = sharedPreferencesUtil
									.get("StartPageVersion");
							if (!TextUtils.isEmpty(StartPageVersion)) {
								if (user.StartPageVersion > Integer
										.parseInt(StartPageVersion)) {
									// 更新启动页图片
									getStartImage();
								}
							} else {
								getStartImage();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("token", user.EncryptToken);
						map1.put("UserID", user.UserID);
						map1.put("UserName", user.UserName);
						map1.put("CompanyID", user.CompanyID);
						map1.put("CompanyName", user.CompanyName);
						map1.put("JobID", user.JobID);
						map1.put("StartPageVersion",
								user.StartPageVersion + "");
						map1.put("IsLeader", user.IsLeader);
						map1.put("IsTopLeader", user.IsTopLeader);
						map1.put("HasCRM", user.hasCRM);
						map1.put("IsProbation", user.IsProbation + "");
						// Only the exact string "[1]" is saved as true.
						if (TextUtils.equals(user.UserFunctionalAuthority,
								"[1]")) {
							map1.put("UserFunctionalAuthority", true);
						} else {
							map1.put("UserFunctionalAuthority", false);
						}
						// Saves LoginName, the constant password and remember=true, so the next
						// launch auto-logs in through initView.
						if (TextUtils.equals(type, "1002")) {
							userName = user.LoginName;
							map1.put("pwd", "888888");
							map1.put("rememberPwd", true);
							map1.put("username", userName);
							map1.put(userName + "Url", user.Url);
							map1.put(userName + "DoMain", user.DoMain);
						} else {
							// Url and DoMain are kept only when remember is checked. Without them,
							// the next login from this screen uses AppLoginNew.
							if (cb_remember.isChecked()) {
								map1.put(userName + "Url", user.Url);
								map1.put(userName + "DoMain", user.DoMain);
							}
						}
						// These fields sit in their own try, so a failure here doesn't stop the
						// session save or navigation.
						try {
							String UserCoefficient = arrayList.get(0).UserCoefficient;

							// The logo URL is Url + "/api/Attachment/" + Logo; Url "H" and Logo
							// "7" give "H/api/Attachment/7". getphoto reads it under the same key.
							map1.put(userName + "Logo", arrayList.get(0).Url
									+ "/api/Attachment/"
									+ arrayList.get(0).Logo);
							map1.put("EVECoefficient",
									arrayList.get(0).EVECoefficient);
							map1.put("UserCoefficient", UserCoefficient);
							map1.put("EVERanking",
									arrayList.get(0).EVERanking);
							map1.put("UserTargetCompletionRate",
									arrayList.get(0).UserTargetCompletionRate);
							map1.put("CoefficientRanking",
									arrayList.get(0).CoefficientRanking);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Saved so that initView restores the same type on the next launch.
						map1.put("type", type);
						sharedPreferencesUtil.add(map1);
						EveApplication.setUserInfo(user.ltUserFunctionalAuthority);
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
						// finish removes the login screen from the back stack.
						finish();
					}
				} else {
					// 多个 公司 选择
					aryShop = new String[arrayList.size()];
					for (int i = 0; i < arrayList.size(); i++) {
						aryShop[i] = arrayList.get(i).CompanyName;
					}
					alertDialog();
				}
			} else {
				// An empty list wipes every preference, including the remember state saved just
				// above, and resets BaseUrl to the default host.
				try {
					// 清空数据
					sharedPreferencesUtil.deleteAll();
					UrlUtil.BaseUrl = "http://api.login-host.example/";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1031) {
			// 解析图片 然后下载
			Loadlist = JSON.parseObject(result,
					new TypeReference<ArrayList<String>>() {
					});
			// 依次下载启动页图片
			if (Loadlist != null && !Loadlist.isEmpty()) {
				// Starts the chain at index 0; each download's callback starts the next.
				DownloadImage(0);
			}
		}

	}

	@Override
	public void failure() {

	}

	/**
	 * 获取启动页图片
	 **/
	private void getStartImage() {

		// A GET tagged 1031, so finished parses the reply as a list of attachment names.
		AjaxParams params = new AjaxParams();
		params.put("MobileType", "android");
		HttpUtils.getData(1031, this,
				UrlUtil.getUrl("api/AppUpdate/StartImage", this), params, this,
				false);

	}

	/**
	 * 必须提示的更新 Dialog
	 * 
	 * @param context
	 * @param info
	 */
	public void showMessageDialogdownLoad(Context context, String info,
			final User user) {
		// Mandatory update: the only button downloads, so the session save in finished never runs
		// from here.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("提示");
		builder.setMessage(info);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Rl_progressBar.setVisibility(View.VISIBLE);
				// The file name comes from the version code; code 12 gives "eve12.apk".
				Download("eve" + user.AndroidVersionCode + ".apk", user);// 下载新版app

			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * 非必须的更新
	 * 
	 * @param context
	 * @param info
	 */
	public void showMessageDialogdownLoad1(Context context, String info,
			final User user) {
		// Optional update: "更新" downloads, while "暂不更新" saves the session and continues to
		// MainActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("提示");
		builder.setMessage(info);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Rl_progressBar.setVisibility(View.VISIBLE);
				Download("eve" + user.AndroidVersionCode + ".apk", user);// 下载新版app

			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Repeats the start-image check and session save from finished for the user passed
				// in.
				Map<String, Object> map1 = new HashMap<String, Object>();
				// 通过启动页版本号判断，启动页图片是否要更新
				try {
					String StartPageVersion = sharedPreferencesUtil
							.get("StartPageVersion");
					if (!TextUtils.isEmpty(StartPageVersion)) {
						if (user.StartPageVersion > Integer
								.parseInt(StartPageVersion)) {
							// 更新启动页图片
							getStartImage();

						}
					} else {
						getStartImage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				map1.put("token", user.EncryptToken);
				map1.put("UserID", user.UserID);
				map1.put("UserName", user.UserName);
				map1.put("CompanyID", user.CompanyID);
				map1.put("CompanyName", user.CompanyName);
				map1.put("JobID", user.JobID);
				map1.put("StartPageVersion", user.StartPageVersion + "");
				map1.put("IsLeader", user.IsLeader);
				map1.put("IsTopLeader", user.IsTopLeader);
				map1.put("IsProbation", user.IsProbation + "");
				if (TextUtils.equals(user.UserFunctionalAuthority, "[1]")) {
					map1.put("UserFunctionalAuthority", true);
				} else {
					map1.put("UserFunctionalAuthority", false);
				}
				if (TextUtils.equals(type, "1002")) {
					userName = user.LoginName;
					map1.put("pwd", "888888");
					map1.put("rememberPwd", true);
					map1.put("username", userName);
					map1.put(userName + "Url", user.Url);
					map1.put(userName + "DoMain", user.DoMain);
				} else {
					if (cb_remember.isChecked()) {
						map1.put(userName + "Url", user.Url);
						map1.put(userName + "DoMain", user.DoMain);
					}
				}
				try {
					// Index 0 is that same user, since this dialog opens only for single-user
					// replies.
					String UserCoefficient = arrayList.get(0).UserCoefficient;

					map1.put(userName + "Logo", arrayList.get(0).Url
							+ "/api/Attachment/" + arrayList.get(0).Logo);
					map1.put("EVECoefficient", arrayList.get(0).EVECoefficient);
					map1.put("UserCoefficient", UserCoefficient);

					map1.put("EVERanking", arrayList.get(0).EVERanking);
					map1.put("CoefficientRanking",
							arrayList.get(0).CoefficientRanking);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map1.put("type", type);
				sharedPreferencesUtil.add(map1);
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

	/**
	 * 返回版本号
	 * 
	 * @return 增量值
	 */
	public int getVersion() {
		// Returns the installed versionCode, or -1 if the package lookup fails.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			int version = info.versionCode;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 返回版本名称 1.2.3
	 * 
	 * @return 版本名称
	 */
	public String getVersionName() {
		// Returns the installed versionName, or "" if the lookup fails.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 下载app
	 * 
	 * @param fileName
	 *            文件名字
	 */
	public void Download(final String fileName, User user) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(this, "请先安装sd卡");
		}
		String volumeUrl = user.AndroidUpdateUrl;
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// The APK is saved under FileUtils.RecordFolder with the given name.
		final String filePath = FileUtils.RecordFolder + "/" + fileName;

		// Stops any running transfer, start-image downloads included, before reusing handler.
		if (handler != null) {
			handler.stop();
		}
		handler = fh.download(volumeUrl, filePath,
				new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						LogUtil.e("下载进度count-》", count + "    current-》" + current);
						// The total and current byte counts are cast to int for the progress bar.
						progressBar.setMax((int) count);
						progressBar.setProgress((int) current);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);

						LogUtil.e("下载完成", "name-> " + t.getName());

						Rl_progressBar.setVisibility(View.GONE);
						// The installer opens only if the archive passes isSignedLikeThisApp;
						// otherwise the file is left in place and only a log line is written.
						if (!isSignedLikeThisApp(filePath)) {
							LogUtil.e("下载失败", "name-> " + t.getName());
							return;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse("file://" + filePath),
								"application/vnd.android.package-archive");
						startActivity(i);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Rl_progressBar.setVisibility(View.GONE);
						LogUtil.e("下载失败", "strMsg-> " + strMsg);

					}

				});

	}

	/**
	 * Reads the archive's signatures and requires the same package name as this app. It returns
	 * true only if both signature arrays are non-null, the archive's is non-empty, and
	 * Arrays.equals finds them equal element by element. Any exception gives false.
	 */
	private boolean isSignedLikeThisApp(String archivePath) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null
					|| !TextUtils.equals(archive.packageName, getPackageName())) {
				return false;
			}
			PackageInfo installed = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void DownloadImage(final int i) {
		if (!CommonUtils.checkSdCard()) {
			MyToast.showToast(this, "请先安装sd卡");
		}
		// The attachment URL plus the i-th name from Loadlist.
		String volumeUrl = UrlUtil.getUrl("api/Attachment/", this)
				+ Loadlist.get(i);
		LogUtil.e("下载volumeUrl》", "    volumeUrl-》" + volumeUrl);
		// Saved as start(i+1).png, so index 0 becomes start1.png.
		final String filePath = FileUtils.RecordFolder + "/" + "start"
				+ (i + 1) + ".png";

		if (handler != null) {
			handler.stop();
		}
		handler = fh.download(volumeUrl, filePath,
				new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						LogUtil.e("下载进度count-》", count + "    current-》" + current);

					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);

						LogUtil.e("下载完成", "strMsg-> " + t);
						try {
							// The next index starts only from this callback, so downloads run one
							// after another. While i is below 4 the chain goes on, giving at most
							// five images, start1 to start5.
							if (i < 4) {
								DownloadImage(i + 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						LogUtil.e("下载失败", "strMsg-> " + strMsg);
						try {
							// A failed image still moves on to the next index, so one bad file
							// doesn't end the chain.
							if (i < 4) {
								DownloadImage(i + 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Lists aryShop. The tapped index selects the same position in arrayList, and that user's data
	 * is saved as in finished.
	 */
	public void alertDialog() {
		
		new AlertDialog.Builder(this)

		.setTitle("选择您所在公司")

		.setItems(aryShop, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 保存所选公司的登录信息并进入主页
				final User user = arrayList.get(which);
				// A company entry with a null token shows its Error and leaves the dialog's result
				// unsaved.
				if (TextUtils.equals(user.EncryptToken, null)) {
					showToast(user.Error);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					String token = user.EncryptToken;
					String UserID = user.UserID;
					String UserName = user.UserName;
					String CompanyID = user.CompanyID;
					String CompanyName = user.CompanyName;
					String JobID = user.JobID;
					String DoMain = user.DoMain;
					String Url = user.Url;
					map1.put("token", token);
					map1.put("UserID", UserID);
					map1.put("UserName", UserName);
					map1.put("CompanyID", CompanyID);
					map1.put("CompanyName", CompanyName);
					map1.put("JobID", JobID);
					map1.put("HasCRM", user.hasCRM);
					if (TextUtils.equals(user.UserFunctionalAuthority, "[1]")) {
						map1.put("UserFunctionalAuthority", true);
					} else {
						map1.put("UserFunctionalAuthority", false);
					}
					// Url and DoMain are stored under the typed userName only when remember is
					// checked.
					if (cb_remember.isChecked()) {
						map1.put(userName + "DoMain", DoMain);
						map1.put(userName + "Url", Url);
					}
					try {
						String EVECoefficient = user.EVECoefficient;
						String UserCoefficient = user.UserCoefficient;
						String Logo = user.Url + "/api/Attachment/"
								+ user.Logo;
						map1.put("EVECoefficient", EVECoefficient);
						map1.put("UserCoefficient", UserCoefficient);
						map1.put("UserTargetCompletionRate",
								user.UserTargetCompletionRate);
						map1.put("EVERanking", user.EVERanking);
						map1.put("CoefficientRanking",
								user.CoefficientRanking);
						map1.put(userName + "Logo", Logo);
						map1.put("IsLeader", user.IsLeader);
						map1.put("IsTopLeader", user.IsTopLeader);
						map1.put("IsProbation", user.IsProbation + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					map1.put("type", type);
					sharedPreferencesUtil.add(map1);
					// BaseUrl switches to the chosen company's Url before MainActivity starts.
					UrlUtil.BaseUrl = Url + "/";
					EveApplication.setUserInfo(user.ltUserFunctionalAuthority);
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the list; the user stays on the login screen with nothing
				// saved beyond the remember state.
				dialog.dismiss();
			}

		}).show();
	}

}
