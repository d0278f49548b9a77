/*
 * Prepares request parameters and adapts network-library callbacks to the SDK's own callback
 * classes. buildParams is the main path: it writes the common app and device fields, merges the
 * caller's entries over them, trims every value and ends with signParams, which adds a sign entry
 * to that same map. The copy helpers and addApiType return new maps. Each listener factory wraps
 * one callback and forwards the body or error to its filter methods, and the upload and download
 * factories also convert library progress into Progress.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.request;

import android.text.TextUtils;

import com.solrotra.sdk.library.net.http.callback.ResultCallback;
import com.solrotra.sdk.library.net.http.listener.DownloadListener;
import com.solrotra.sdk.library.net.http.listener.UploadListener;
import com.solrotra.sdk.library.net.http.parser.StringParser;
import com.solrotra.sdk.library.net.http.progress.ProgressInfo;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class RequestUtils {

	/**
	 * Returns a new map holding the same entries. A null input gives an empty map, so callers can
	 * add keys without changing the original.
	 */
	public static HashMap<String, String> copyParams(HashMap<String, String> oldParams) {
		HashMap<String, String> params = new HashMap<>();
		if (oldParams != null) {
			for (Map.Entry<String, String> entry : oldParams.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}

	public static HashMap<String, String> copyHeaders(HashMap<String, String> oldHeaders) {
		HashMap<String, String> headers = new HashMap<>();
		if (oldHeaders != null) {
			for (Map.Entry<String, String> entry : oldHeaders.entrySet()) {
				headers.put(entry.getKey(), entry.getValue());
			}
		}
		return headers;
	}

	/**
	 * Common params go in first, so a caller entry with the same key replaces them. Null caller
	 * values become the text "null", which keeps the trim loop below from failing on them:
	 * {"role":" 12 ","x":null} ends as role=12 and x=null.
	 */
	public static HashMap<String, String> buildParams(HashMap<String, String> oldParams) {
		HashMap<String, String> params = new HashMap<>();
		putCommonParams(params);
		if (oldParams != null) {
			for (Map.Entry<String, String> entry : oldParams.entrySet()) {
				if (entry.getValue() == null) {
					params.put(entry.getKey(), "null");
				} else {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// Trimming before signing keeps the values sent equal to the values signed, since
		// signParams also trims when it builds the string.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			entry.setValue(entry.getValue().trim());
		}
		return signParams(params);
	}

	/**
	 * Writes eight fixed keys into the given map, overwriting any already there. tm is read fresh
	 * on every call, so two builds of the same params can sign differently.
	 */
	public static void putCommonParams(HashMap<String, String> params) {
		params.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
		params.put("cch_id", RastarSdkCore.getInstance().getCCHID());
		params.put("app_id", RastarSdkCore.getInstance().getAppID());
		params.put("md_id", RastarSdkCore.getInstance().getMDID());
		params.put("sys_language", SDKUtils.getLanguageCode());
		params.put("time_zone", SDKUtils.getTimeZoneID());
		params.put("device_id", SDKUtils.getDev(RastarSdkCore.getInstance().getCurrentActivity()));
		params.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
	}

	// Adds a "sign" entry: lower-case MD5 of the sorted non-empty key=value pairs followed by the app key.
	public static HashMap<String, String> signParams(HashMap<String, String> params) {
		String[] keys;
		// A null map is returned as null without signing.
		if (params != null) {
			keys = new String[params.keySet().size()];
			int i = 0;
			for (String it : params.keySet()) {
				keys[i++] = it;
			}
			// Sorting makes the signed string independent of HashMap iteration order.
			Arrays.sort(keys);
			StringBuilder builder = new StringBuilder();
			for (i = 0; i < params.keySet().size(); i++) {
				String key = keys[i];
				String value = params.get(key);
				// Null or empty values are left out of the signed string but stay in the map, so
				// {a:"1",b:"2",c:""} signs "a=1&b=2&" followed by the app key.
				if (!TextUtils.isEmpty(value)) {
					builder.append(key + "=" + value.trim() + "&");
				}
			}
			LogUtils.d("api_sign : before sign --> " + builder.toString());
			builder.append(RastarSdkCore.getInstance().getAppKey());
			String sign = EncryptUtils.encryptMD5ToString(builder.toString()).toLowerCase();
			LogUtils.d("api_sign : sign data --> " + sign);
			// The sign is written into the caller's map, replacing any earlier sign, and that same
			// map is returned.
			params.put("sign", sign);
		}
		return params;
	}

	/**
	 * api_type is placed before the caller's entries are copied, so a caller-supplied api_type
	 * overrides it. A null input yields a map with only api_type.
	 */
	public static HashMap<String, String> addApiType(HashMap<String, String> oldParams) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api_type", "rastar_na_android");
		if (oldParams != null) {
			for (Map.Entry<String, String> entry : oldParams.entrySet()) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return params;
	}

	/**
	 * Adapts an ApiCallback. The body arrives as a String and onSuccessFilter does the JSON
	 * parsing, while library errors go to onFailureFilter.
	 */
	public static ResultCallback apiListener(final ApiCallback callback) {
		return new ResultCallback<String>(new StringParser()) {

			@Override
			public void onResponse(int statusCode, String body) {
				callback.onSuccessFilter(statusCode, body);
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onFailureFilter(throwable);
			}
		};
	}

	public static UploadListener uploadListener(final UploadCallback callback) {
		return new UploadListener() {

			@Override
			public void onSuccess(Response response) {
				callback.onSuccessFilter(response);
			}

			@Override
			public void onFailure(Exception e) {
				callback.onFailureFilter(e);
			}

			@Override
			public void onProgress(ProgressInfo info) {
				// Copies the library progress into the SDK's Progress, with current bytes, content
				// length and done flag, before handing it on.
				Progress progress = new Progress(info.getCurrentBytes(), info.getContentLength(), info.isDone());
				callback.onUIProgressFilter(progress);
			}
		};
	}

	/**
	 * savePath and fileName go to the DownloadListener constructor. The callback only sees the
	 * finished File, failures and progress.
	 */
	public static DownloadListener downloadListener(String savePath, String fileName, final DownloadCallback callback) {
		return new DownloadListener(savePath, fileName) {

			@Override
			public void onSuccess(File file) {
				callback.onSuccessFilter(file);

			}

			@Override
			public void onFailure(Exception e) {
				callback.onFailureFilter(e);
			}

			@Override
			public void onProgress(ProgressInfo info) {
				Progress progress = new Progress(info.getCurrentBytes(), info.getContentLength(), info.isDone());
				callback.onUIProgressFilter(progress);
			}
		};
	}


	/**
	 * Builds two log lines. The first is detailed, with the url, each header, each param and each
	 * option on its own line. The second is query-style, such as "u?a=1&", and lists params but
	 * not headers.
	 */
	public static void logRequest(String url, HashMap<String, String> headers, HashMap<String, String> params, String... options) {
		StringBuilder logHeaderParamsMsg = new StringBuilder();
		StringBuilder logApiParamsMsg = new StringBuilder();
		if (!TextUtils.isEmpty(url)) {
			logHeaderParamsMsg.append("url -> " + url + "\n");
			logApiParamsMsg.append(url + "?");
		}
		if (headers != null && headers.size() > 0) {
			logHeaderParamsMsg.append("header ==>> \n");
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				logHeaderParamsMsg.append(entry.getKey() + "=" + entry.getValue() + "\n");
			}
		}
		if (params != null && params.size() > 0) {
			logHeaderParamsMsg.append("param ==>> \n");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				logHeaderParamsMsg.append(entry.getKey() + "=" + entry.getValue() + "\n");
				logApiParamsMsg.append(entry.getKey() + "=" + entry.getValue() + "&");

			}
		}
		// Options are joined with newlines, and the last one has no trailing newline.
		if (options != null && options.length > 0) {
			for (int i = 0; i < options.length - 1; i++) {
				logHeaderParamsMsg.append(options[i] + "\n");
			}
			logHeaderParamsMsg.append(options[options.length - 1]);
		}
		LogUtils.d("api_request : " + logHeaderParamsMsg.toString());
		LogUtils.d("api_request : " + logApiParamsMsg.toString());
	}

	/**
	 * Same adapter shape as apiListener; the TranslateResultCallback parses the body with Gson.
	 */
	public static ResultCallback translateListener(final TranslateResultCallback callback) {
		return new ResultCallback<String>(new StringParser()) {

			@Override
			public void onResponse(int statusCode, String body) {
				callback.onSuccessFilter(statusCode, body);
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onFailureFilter(throwable);
			}
		};
	}

	/**
	 * Same adapter shape; DetectCallback picks the first non-empty detection from the body.
	 */
	public static ResultCallback detectListener(final DetectCallback callback) {
		return new ResultCallback<String>(new StringParser()) {

			@Override
			public void onResponse(int statusCode, String body) {
				callback.onSuccessFilter(statusCode, body);
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onFailureFilter(throwable);
			}
		};
	}

	/**
	 * Same adapter shape; SupportLanguageCallback forwards the data field as text.
	 */
	public static ResultCallback supportLanguageListener(final SupportLanguageCallback callback) {
		return new ResultCallback<String>(new StringParser()) {

			@Override
			public void onResponse(int statusCode, String body) {
				callback.onSuccessFilter(statusCode, body);
			}

			@Override
			public void onError(Throwable throwable) {
				callback.onFailureFilter(throwable);
			}
		};
	}
}
