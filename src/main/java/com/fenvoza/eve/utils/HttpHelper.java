/*
 * Sends GET, POST and DELETE requests through afinal's FinalHttp and turns each string response
 * into typed objects for a RequestModel or RequestArray callback. Every public overload funnels
 * into a variant with isFullUrl and isAddToken flags. That variant builds the URL with getUrl and
 * creates a configured client with getFinalHttp. It then chains two wrappers: convertAjaxCallBack
 * adapts the caller's callback to the internal AjaxCallBack, and getCommonAjaxCallBack parses the
 * response, shows toasts and hides the loading dialog. The held context is used for URL
 * resolution, token lookup and toasts.
 */
package com.fenvoza.eve.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.model.JsonResponse;
import com.fenvoza.eve.EveApplication;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

/**
 * The lint suppression covers the locale-free toLowerCase call in isJsonResponse.
 */
@SuppressLint("DefaultLocale")
public class HttpHelper {
	/**
	 * Shared by every request made through this instance, both for building URLs and for showing
	 * toasts from the response callbacks.
	 */
	public final Context context;

	public HttpHelper(Context context) {
		super();
		this.context = context;
	}

	private FinalHttp getFinalHttp(Context context) {
		return getFinalHttp(context, false);
	}

	/**
	 * 若要在请求头中添加凭据，必须将isAddTokenHeader设为true
	 * 
	 * @param context
	 * @param isAddTokenHeader
	 */
	private static FinalHttp getFinalHttp(Context context, boolean isAddTokenHeader) {
		// A new client is built for each request, so headers and settings never carry over between
		// calls.
		FinalHttp finalHttp = new FinalHttp();
		// The client allows two retries and a timeout of 30 * 1000 = 30000 milliseconds.
		finalHttp.configRequestExecutionRetryCount(2);
		finalHttp.configTimeout(30 * 1000);
		if (isAddTokenHeader) {
			String token = EveApplication.getToken_2(context);
			// A null or empty token throws here, inside the request methods' try blocks, so the
			// request is never sent.
			if (TextUtils.isEmpty(token)) {
				throw new NullPointerException("尝试添加凭据，但凭据不存在！");
			}
			LogUtil.d("HttpHelper", token);
			finalHttp.addHeader("token", token);
		}
		return finalHttp;
	}

	/**
	 * 将RequestModel包装成自定义的AjaxCallBack
	 * 
	 * @param requestModel
	 * @return
	 */
	private <T> AjaxCallBack convertAjaxCallBack(final RequestModel<T> requestModel, final Class<T> clazz) {
		return new AjaxCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void finished(Object model) {
				// Only an exact class match is forwarded; a subclass instance of clazz, or a null
				// model, does not reach the caller.
				if (model.getClass() != clazz) {
					LogUtil.d("HttpHelper", "要求类型不一致，放弃触发！");
				} else {
					T t = (T) model;
					// Exceptions thrown by the caller's handler are logged and swallowed, so they
					// never reach the afinal callback.
					try {
						requestModel.finished(t);
					} catch (Exception e) {
						LogUtil.d("HttpHelper", "执行回调函数发生错误！");
					}
				}
			}
		};
	}

	/**
	 * 将RequestArray包装成自定义的AjaxCallBack
	 * 
	 * @param requestArray
	 * @param clazz
	 * @return
	 */
	private <T> AjaxCallBack convertAjaxCallBack(final RequestArray<T> requestArray, final Class<T> clazz) {
		return new AjaxCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void finished(Object model) {
				if (model.getClass().getGenericSuperclass() != clazz) {
					LogUtil.d("HttpHelper", "要求的数组类型不一致，放弃触发！");
				}
				List<T> requestArrays = null;
				try {
					// Because of erasure this cast only checks for a List at runtime; if it fails,
					// the caller receives null.
					requestArrays = (List<T>) model;
				} catch (Exception e) {
					LogUtil.d("HttpHelper", "返回值转换集合失败！");
				}

				try {
					requestArray.finished(requestArrays);
				} catch (Exception e) {
					LogUtil.d("HttpHelper", "执行回调函数发生错误！");
				}

			}
		};
	}

	/**
	 * 包装成afinal的ajaxCallBack，用于对返回值进行各种判断处理！
	 * 
	 * @param ajaxCallBack
	 * @param clazz
	 * @return
	 */
	private <T> net.tsz.afinal.http.AjaxCallBack getCommonAjaxCallBack(final AjaxCallBack ajaxCallBack,
			final Class<T> clazz) {
		// The progress and lifecycle overrides below only delegate to afinal's defaults; the work
		// happens in onSuccess and onFailure.
		return new net.tsz.afinal.http.AjaxCallBack<String>() {

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public int getRate() {
				return super.getRate();
			}

			@Override
			public net.tsz.afinal.http.AjaxCallBack progress(boolean progress, int rate) {
				return super.progress(progress, rate);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					LogUtil.d("HttpHelper", result);
					// For an empty body the dialog is hidden and the caller's callback is not
					// invoked.
					if (TextUtils.isEmpty(result)) {
						LogUtil.d("HttpHelper", "结果为空，不进行处理！");
						DialogUtils.hideLoading();
					} else if (isJsonResponse(result)) {
						DialogUtils.hideLoading();
						JsonResponse jsonResponse = JSON.parseObject(result, JsonResponse.class);
						// The server message is toasted whenever it is non-empty, whatever the
						// Code value.
						if (!TextUtils.isEmpty(jsonResponse.Message)) {// 包含message就显示
							MyToast.showToast(context, jsonResponse.Message);
						}
						int code = jsonResponse.Code;// 暂时不管这个
						// 解析data数据
						if (TextUtils.isEmpty(jsonResponse.Data)) {
							LogUtil.d("HttpHelper", "JsonResponse的Data字段为空，不进行转换处理！");
							ajaxCallBack.finished(null);
						} else if (clazz == String.class) {// 如果是字符串，就直接转换
							ajaxCallBack.finished(jsonResponse.Data.toString());
						} else {
							ajaxCallBack.finished(JSON.parseObject(jsonResponse.Data, clazz));
						}
					} else {
						// 用于处理非jsonResponse的情况
						if (result.startsWith("[")) {
							List<T> list = JSON.parseArray(result, clazz);
							if (list == null) {
								LogUtil.d("HttpHelper", "返回数据无法转为集合对象");
								// If parsing yields null, the method returns without calling the
								// caller.
								return;
							} else {
								ajaxCallBack.finished(list);
							}
						} else {
							// Any other non-envelope body is parsed directly as a single clazz
							// object.
							ajaxCallBack.finished(JSON.parseObject(result, clazz));
						}
						DialogUtils.hideLoading();
					}
				} catch (Exception e) {
					LogUtil.d("HttpHelper", e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				try {
					MyToast.showToast(context, "请求失败！");
					LogUtil.d("HttpHelper", strMsg);
					DialogUtils.hideLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * 判断是否是JsonResponse字符串
	 * 
	 * @param result
	 * @return
	 */
	private boolean isJsonResponse(String result) {
		// Spaces are removed and the text lowercased, so {"Code": 1, "Data": "", "Message": "ok"}
		// becomes {"code":1,"data":"","message":"ok"} and passes all three checks. The checks are
		// substring matches, so the keys may appear anywhere in the text.
		String forecastStr = result.replace(" ", "").toLowerCase();
		if (forecastStr.startsWith("{") && forecastStr.contains("\"code\":") && forecastStr.contains("\"data\":")
				&& forecastStr.contains("\"message\":")) {
			return true;
		}
		return false;
	}

	// post提交
	public <T> void post(String url, RequestModel<T> requestModel, Class<T> clazz) {
		post(url, null, null, requestModel, clazz);
	}

	public <T> void post(String url, AjaxParams requestParams, RequestModel<T> requestModel, Class<T> clazz) {
		post(url, requestParams, null, requestModel, clazz);
	}

	public <T> void post(String url, Object jsonObject, RequestModel<T> requestModel, Class<T> clazz) {
		post(url, null, jsonObject, requestModel, clazz);
	}

	public <T> void post(String url, AjaxParams requestParams, Object jsonObject, RequestModel<T> requestModel,
			Class<T> clazz) {
		// The short overloads default to a relative URL resolved through UrlUtil and to sending
		// the token header.
		post(url, requestParams, jsonObject, requestModel, clazz, false, true);
	}

	public <T> void post(String url, AjaxParams requestParams, Object jsonObject, RequestModel<T> requestModel,
			Class<T> clazz, boolean isFullUrl, boolean isAddToken) {
		String body;
		// A null payload becomes "{}", so every POST carries a JSON body. A String is sent
		// verbatim, and any other object is serialized with fastjson.
		if (jsonObject == null) {
			body = "{}";
		} else {
			if (jsonObject instanceof String) {
				body = jsonObject.toString();
			} else {
				body = JSON.toJSONString(jsonObject);
			}
		}
		LogUtil.d("HttpHelper", "body: " + body);
		try {
			// The body is encoded as UTF-8 and sent with the application/json content type.
			StringEntity entity = new StringEntity(body, "UTF-8");
			// As in the get and delete variants, any exception, such as the NullPointerException
			// from getFinalHttp when no token is stored, shows a toast instead of reaching the caller.
			getFinalHttp(context, isAddToken).post(getUrl(url, isFullUrl, requestParams), entity, "application/json",
					getCommonAjaxCallBack(convertAjaxCallBack(requestModel, clazz), clazz));
		} catch (Exception e) {
			MyToast.showToast(context, "网络连接失败");
			e.printStackTrace();
		}

	}

	// 返回数组
	public <T> void post(String url, RequestArray<T> requestArray, Class<T> clazz) {
		post(url, null, requestArray, clazz);
	}

	public <T> void post(String url, AjaxParams requestParams, RequestArray<T> requestArray, Class<T> clazz) {
		post(url, requestParams, null, requestArray, clazz);
	}

	public <T> void post(String url, Object jsonObject, RequestArray<T> requestArray, Class<T> clazz) {
		post(url, null, jsonObject, requestArray, clazz);
	}

	public <T> void post(String url, AjaxParams requestParams, Object jsonObject, RequestArray<T> requestArray,
			Class<T> clazz) {
		post(url, requestParams, jsonObject, requestArray, clazz, false, true);
	}

	/**
	 * Same flow as the single-object POST, but the response is routed to a RequestArray.
	 */
	public <T> void post(String url, AjaxParams requestParams, Object jsonObject, RequestArray<T> requestArray,
			Class<T> clazz, boolean isFullUrl, boolean isAddToken) {
		String body;
		if (jsonObject == null) {
			body = "{}";
		} else {
			if (jsonObject instanceof String) {
				body = jsonObject.toString();
			} else {
				body = JSON.toJSONString(jsonObject);
			}
		}
		LogUtil.d("HttpHelper", "body: " + body);
		try {
			StringEntity entity = new StringEntity(body, "UTF-8");
			// As in the single-object POST, a missing token or any other exception here becomes a
			// toast rather than reaching the caller.
			getFinalHttp(context, isAddToken).post(getUrl(url, isFullUrl, requestParams), entity, "application/json",
					getCommonAjaxCallBack(convertAjaxCallBack(requestArray, clazz), clazz));
		} catch (Exception e) {
			MyToast.showToast(context, "网络连接失败");
			e.printStackTrace();
		}

	}

	// get提交
	public <T> void get(String url, RequestModel<T> requestModel, Class<T> clazz) {
		get(url, null, requestModel, clazz);
	}

	public <T> void get(String url, AjaxParams requestParams, RequestModel<T> requestModel, Class<T> clazz) {
		get(url, requestParams, requestModel, clazz, false, true);
	}

	public <T> void get(String url, AjaxParams requestParams, RequestModel<T> requestModel, Class<T> clazz,
			boolean isFullUrl, boolean isAddToken) {
		try {
			// FinalHttp receives no params object; query parameters travel only in the URL that
			// getUrl builds.
			getFinalHttp(context, isAddToken).get(getUrl(url, isFullUrl, requestParams), null,
					getCommonAjaxCallBack(convertAjaxCallBack(requestModel, clazz), clazz));
		} catch (Exception e) {
			MyToast.showToast(context, "网络连接失败");
			e.printStackTrace();
		}
	}

	// get请求返回数组
	public <T> void get(String url, RequestArray<T> requestArray, Class<T> clazz) {
		get(url, null, requestArray, clazz);
	}

	public <T> void get(String url, AjaxParams requestParams, RequestArray<T> requestArray, Class<T> clazz) {
		get(url, requestParams, requestArray, clazz, false, true);
	}

	public <T> void get(String url, AjaxParams requestParams, RequestArray<T> requestArray, Class<T> clazz,
			boolean isFullUrl, boolean isAddToken) {
		try {
			// Array variant of the GET above, with the same URL and error handling.
			getFinalHttp(context, isAddToken).get(getUrl(url, isFullUrl, requestParams), null,
					getCommonAjaxCallBack(convertAjaxCallBack(requestArray, clazz), clazz));
		} catch (Exception e) {
			MyToast.showToast(context, "网络连接失败");
			e.printStackTrace();
		}
	}

	// delete方法
	public <T> void delete(String url, RequestModel<T> requestModel, Class<T> clazz) {
		delete(url, null, requestModel, clazz);
	}

	public <T> void delete(String url, AjaxParams requestParams, RequestModel<T> requestModel, Class<T> clazz) {
		delete(url, requestParams, requestModel, clazz, false, true);
	}

	public <T> void delete(String url, AjaxParams requestParams, RequestModel<T> requestModel, Class<T> clazz,
			boolean isFullUrl, boolean isAddToken) {
		try {
			// DELETE sends no body, so AjaxParams reach the server only as a query string.
			getFinalHttp(context, isAddToken).delete(getUrl(url, isFullUrl, requestParams),
					getCommonAjaxCallBack(convertAjaxCallBack(requestModel, clazz), clazz));
		} catch (Exception e) {
			MyToast.showToast(context, "网络连接失败");
			e.printStackTrace();
		}

	}

	public <T> void delete(String url, RequestArray<T> requestArray, Class<T> clazz) {
		delete(url, null, requestArray, clazz);
	}

	public <T> void delete(String url, AjaxParams requestParams, RequestArray<T> requestArray, Class<T> clazz) {
		delete(url, requestParams, requestArray, clazz, false, true);
	}

	public <T> void delete(String url, AjaxParams requestParams, RequestArray<T> requestArray, Class<T> clazz,
			boolean isFullUrl, boolean isAddToken) {
		try {
			// Array variant of the DELETE above.
			getFinalHttp(context, isAddToken).delete(getUrl(url, isFullUrl, requestParams),
					getCommonAjaxCallBack(convertAjaxCallBack(requestArray, clazz), clazz));
		} catch (Exception e) {
			MyToast.showToast(context, "网络连接失败");
			e.printStackTrace();
		}

	}

	/**
	 * 返回拼接的完整url
	 * 
	 * @param partOfUrl
	 *            剩余的url
	 * @param isFullUrl
	 *            分辨这是否是完整的url不需要再转换
	 * @param ajaxParams
	 * @return
	 */
	private String getUrl(String partOfUrl, boolean isFullUrl, AjaxParams ajaxParams) {
		String url;
		// A full URL is used as given; otherwise UrlUtil expands the relative path with the held
		// context.
		if (isFullUrl) {
			url = partOfUrl;
		} else {
			url = UrlUtil.getUrl(partOfUrl, context);
		}
		if (ajaxParams != null) {
			// The separator is chosen by checking partOfUrl. For example, "order/list" with params
			// a=1 gives a resolved URL ending "order/list?a=1", while "order/list?x=2" gets "&a=1"
			// appended.
			url += (partOfUrl.contains("?") ? "&" : "?") + ajaxParams.getParamString();
		}
		LogUtil.d("HttpHelper", url);
		return url;
	}

	/**
	 * 自定义回调函数（用于处理返回结果），这里将原callback包装而成！
	 */
	public interface AjaxCallBack {
		/**
		 * 结束时回调
		 */
		public void finished(Object object);
	}

	/**
	 * 判断文件类型
	 * 
	 * @param fileUrl
	 * @return
	 */
	public static String getMimeType(String fileUrl) {
		// The extension is taken from the URL and mapped through Android's MimeTypeMap. For
		// example, "report.pdf" gives "pdf" and then "application/pdf"; an unknown extension gives
		// null.
		String type = null;
		// 获取URL的扩展名
		String extend = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
		// 根据扩展名获取对应的MimeType
		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extend);
		return type;

	}
}
