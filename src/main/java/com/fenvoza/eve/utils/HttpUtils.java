/*
 * Sends GET, form POST, JSON POST and DELETE requests through FinalHttp and hands each result to
 * the caller's OnRequstFinishInterface. Each call builds its own client with the same retry and
 * timeout settings, and adds a "token" header from EveApplication.getToken_2 unless the request
 * code is excluded. The callbacks hide the loading dialog and pass the response body to
 * getDataSucess, which parses it and calls finished(requestCode, String) or failure(). Request
 * codes work as caller-chosen switches that skip the token, the failure toast or result delivery.
 * For some codes one response reaches the listener more than once.
 */
package com.fenvoza.eve.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenvoza.eve.EveApplication;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * All methods are static and build a new FinalHttp for each call, so headers and timeouts never
 * carry over from one request to the next.
 */
@SuppressLint("ShowToast")
public class HttpUtils {
	/**
	 * get请求
	 * 
	 * @param requestCode
	 * @param context
	 * @param url
	 * @param params
	 * @param requstFinishInterFace
	 */
	public static void getData(final int requestCode, final Context context,
			final String url, final AjaxParams params,
			final OnRequstFinishInterface requstFinishInterFace,
			final boolean showLoading) {
		LogUtil.e("url", url);
		if (params != null) {
			LogUtil.e("params", params.toString());
		}
		if (showLoading) {
			DialogUtils.showLoading(context);
		}
		FinalHttp fh = new FinalHttp();
		// Two retries, and a timeout of 1000 * 30 = 30000 ms, which is 30 seconds; every request
		// method repeats these settings.
		fh.configRequestExecutionRetryCount(2);
		fh.configTimeout(1000 * 30);
		// The header is added only when getToken_2 returns non-null, and request codes 1173 and
		// 1128 are always sent without it.
		if (EveApplication.getToken_2(context) != null
				&& requestCode != 1173
				&& requestCode != 1128) {
			String authorization = EveApplication.getToken_2(context);
			fh.addHeader("token", authorization);
		}
		fh.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Dismissing the dialog is wrapped so that an exception there cannot skip the log,
				// toast and callback below.
				try {
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("onFailure", "onFailure:  " + strMsg + "   requestCode -->" + requestCode);
				// 这些请求失败时不提示，也不通知failure()
				if (requestCode != 1128
						&& requestCode != 1064
						&& requestCode != 1057
						&& requestCode != 1114
						&& requestCode != 1088) {
					MyToast.showToast(context, "网络连接失败");
					if (requstFinishInterFace != null) {
						requstFinishInterFace.failure();
					}
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For 1064, 1088 and 1057 a successful response is dropped without being parsed,
				// so these requests produce no callback at all.
				if (requestCode != 1064
						&& requestCode != 1088
						&& requestCode != 1057) {
					getDataSucess(requestCode, context, t, requstFinishInterFace, true, url, params);
				}
			}
		});
	}

	/**
	 * 请求返回后处理结果的方法
	 * @param requestCode
	 * @param context
	 * @param t
	 * @param requstFinishInterFace
	 * @param showToast
	 * @param url
	 * @param params
	 */
	private static void getDataSucess(int requestCode, Context context, Object t,
			OnRequstFinishInterface requstFinishInterFace, boolean showToast, String url, AjaxParams params) {
		// Without a listener nothing is parsed or reported, and the "$ref" error report below is
		// skipped as well.
		if (requstFinishInterFace != null) {
			try {
				String result = t.toString();
				Log.e("onSuccess", "onSuccess:  " + result);
				// A body containing "$ref" is sent to /api/Common/ErrorData with request code 0,
				// together with the original url and params. Because the code is 0, the report's
				// own response cannot start another report, and its network failure shows no
				// toast. The report passes the same listener, so its reply arrives as finished or
				// failure with requestCode 0. The original result is still processed afterwards.
				if (result.contains("$ref") && requestCode != 0) {
					AjaxParams params1 = new AjaxParams();
					params1.put("errorurl", url);
					params1.put("errordata", result);
					params1.put("errorpara", params.toString());
					postData(0, context, UrlUtil.getUrl("/api/Common/ErrorData", context), params1, requstFinishInterFace);
				}
				// Only bodies that begin with '{' are parsed; arrays, plain text or a body with
				// leading whitespace go to finished unchanged.
				if (result.startsWith("{")) {
					JSONObject object = new JSONObject(result);
					// isNull is true for a missing key and also for a JSON null, so this branch
					// handles bodies without the Data/Message/Code envelope. Example:
					// {"rows":[1,2],"total":2} gives finished(code, "[1,2]") for most codes, while
					// 1035, 533, 534 and 545 receive the whole body.
					if (object.isNull("Data") && object.isNull("Message") && object.isNull("Code")) {
						if (!object.isNull("rows")) {
							if (requestCode == 1035) {
								requstFinishInterFace.finished(requestCode, result);
							} else if (requestCode == 533
									|| requestCode == 534
									|| requestCode == 545) {
								requstFinishInterFace.finished(requestCode, result);
							} else {
								requstFinishInterFace.finished(requestCode, object.optString("rows"));
							}
						} else {
							requstFinishInterFace.finished(requestCode, result);
						}
					} else {
						// optString returns "" for a missing key, which is why the toast below
						// checks for empty text and for the text "null"; code 566 never shows the
						// server Message.
						String message = object.optString("Message");
						String code = object.optString("Code");
						String data = object.optString("Data");
						if (!TextUtils.isEmpty(message)
								&& !TextUtils.equals(message, "null")
								&& requestCode != 566) {
							MyToast.showToast(context, message);
						}
						// For these ten codes the Code string is passed to finished before the
						// status check. On a non-200 code the listener therefore gets
						// finished(code) and then failure(). On 200 it gets finished twice: first
						// with the code, then with Data or the whole body.
						if (requestCode == 537
								|| requestCode == 549
								|| requestCode == 550
								|| requestCode == 507
								|| requestCode == 542
								|| requestCode == 538
								|| requestCode == 556
								|| requestCode == 559
								|| requestCode == 560
								|| requestCode == 564) {
							requstFinishInterFace.finished(requestCode, code);
						}
						// An empty Code counts as success. Example: {"Message":"ok"} toasts "ok"
						// and, because Data is empty, delivers the whole body.
						if (!TextUtils.equals(code, "200") && !TextUtils.isEmpty(code)) {
							// For 1038 with a non-200 code, the default preference file is cleared
							// and UrlUtil.BaseUrl is reset to a fixed address before failure() is
							// reported.
							if (1038 == requestCode) {
								SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
								sharedPreferencesUtil.deleteAll();
								UrlUtil.BaseUrl = "http://api.service.example/";
							}
							if (requestCode != 1114) {
								requstFinishInterFace.failure();
							}
						} else {
							if (!TextUtils.isEmpty(data)) {
								requstFinishInterFace.finished(requestCode, data);
							} else {
								requstFinishInterFace.finished(requestCode, result);
							}
						}
					}
				} else {
					requstFinishInterFace.finished(requestCode, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
				requstFinishInterFace.failure();
			}
		}
	}

	/**
	 * post请求
	 * 
	 * @param requestCode
	 * @param context
	 * @param url
	 * @param params
	 * @param requstFinishInterFace
	 */
	public static void postData(final int requestCode, final Context context,
			final String url, final AjaxParams params,
			final OnRequstFinishInterface requstFinishInterFace) {
		LogUtil.e("url", url);
		if (params != null) {
			LogUtil.e("params", params.toString());
		}
		// Unlike getData, the loading dialog is always shown here, and only code 1038 is sent
		// without the token.
		DialogUtils.showLoading(context);
		FinalHttp fh = new FinalHttp();
		fh.configRequestExecutionRetryCount(2);
		fh.configTimeout(1000 * 30);
		if (EveApplication.getToken_2(context) != null && 1038 != requestCode) {
			fh.addHeader("token", EveApplication.getToken_2(context));
		}
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				try {
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A network failure here shows a toast (except for code 0) and never calls the
				// listener's failure(), so callers of the POST methods get no callback when the
				// request fails.
				if (requestCode != 0) {
					MyToast.showToast(context, "网络连接失败");
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Responses to 1088 are discarded without being parsed.
				if (requestCode != 1088) {
					getDataSucess(requestCode, context, t, requstFinishInterFace, true, url, params);
				}
			}
		});
	}

	/**
	 * 发送json到服务器
	 * 
	 * @param requestCode
	 * @param context
	 * @param url
	 * @param params
	 * @param requstFinishInterFace
	 */
	public static void postData(final int requestCode, final Context context,
			final String url, final AjaxParams params, final Object model,
			final OnRequstFinishInterface requstFinishInterFace) {
		LogUtil.e("url", url);
		if (params != null) {
			LogUtil.e("params", params.toString());
		}
		DialogUtils.showLoading(context);
		FinalHttp fh = new FinalHttp();
		fh.configRequestExecutionRetryCount(2);
		fh.configTimeout(1000 * 30);
		// Here an empty token is also skipped, because TextUtils.isEmpty is true for both null and
		// "", unlike the null-only checks in the other methods.
		if (!TextUtils.isEmpty(EveApplication.getToken_2(context))
				&& 1038 != requestCode) {
			fh.addHeader("token", EveApplication.getToken_2(context));
		}
		// A null model is sent as "{}", a String model is sent unchanged, and any other object is
		// serialized by fastjson.
		String postBody = "{}";
		if (model != null) {
			if (model instanceof String) {
				postBody = model.toString();
			} else {
				postBody = JSON.toJSONString(model);
			}
		}
		StringEntity postEntity = null;
		try {
			postEntity = new StringEntity(postBody, "utf-8");
		} catch (UnsupportedEncodingException e) {
			MyToast.showToast(context, e.getMessage());
		}
		if (postEntity != null) {
			LogUtil.e("postbody", postBody);
			LogUtil.e("postentity", postEntity.toString());
		} else {
			LogUtil.e("postbody", "body empty");
		}
		// The body is posted with the application/json content type; params are not sent and are
		// only passed on to getDataSucess for the error report.
		fh.post(url, postEntity, "application/json",
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							DialogUtils.hideLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (requestCode != 1088) {
							getDataSucess(requestCode, context, t, requstFinishInterFace, true, url, params);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						try {
							DialogUtils.hideLoading();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (requestCode != 0) {
							MyToast.showToast(context, "网络连接失败");
						}
					}

				});
	}

	/**
	 * post请求，不显示加载框，失败时不提示
	 * @param requestCode
	 * @param context
	 * @param url
	 * @param params
	 * @param requstFinishInterFace
	 */
	public static void postData1(final int requestCode, final Context context,
			final String url, final AjaxParams params,
			final OnRequstFinishInterface requstFinishInterFace) {
		LogUtil.e("url", url);
		if (params != null) {
			LogUtil.e("params", params.toString());
		}
		// No loading dialog is shown or hidden here, network failures are ignored, and code 1128
		// is sent without the token.
		FinalHttp fh = new FinalHttp();
		fh.configRequestExecutionRetryCount(2);
		fh.configTimeout(1000 * 30);
		if (EveApplication.getToken_2(context) != null && 1128 != requestCode) {
			fh.addHeader("token", EveApplication.getToken_2(context));
		}
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Responses to 1041 are discarded; all others are parsed as for postData, so a
				// server Message can still appear as a toast.
				if (requestCode != 1041) {
					getDataSucess(requestCode, context, t, requstFinishInterFace, false, url, params);
				}
			}
		});
	}

	/**
	 * delete请求
	 * 
	 * @param requestCode
	 * @param context
	 * @param url
	 * @param params
	 * @param requstFinishInterFace
	 */
	public static void deleteData(final int requestCode, final Context context, final String url, final AjaxParams params, final OnRequstFinishInterface requstFinishInterFace) {
		// Only the url goes into the request; params are passed on to getDataSucess for the error
		// report. No dialog is shown here, but both callbacks still call hideLoading.
		FinalHttp fh = new FinalHttp();
		fh.configRequestExecutionRetryCount(2);
		fh.configTimeout(1000 * 30);
		if (EveApplication.getToken_2(context) != null) {
			fh.addHeader("token", EveApplication.getToken_2(context));
		}
		fh.delete(url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "onFailure:  " + strMsg);
				try {
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyToast.showToast(context, "网络连接失败");
				// As in getData, a network failure reaches the listener through failure().
				if (requstFinishInterFace != null) {
					requstFinishInterFace.failure();
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				getDataSucess(requestCode, context, t, requstFinishInterFace, true, url, params);
			}
		});
	}
}
