/*
 * Logs each upload outcome and progress update and forwards it to the subclass. A successful
 * upload hands over the raw OkHttp Response, so the subclass reads its body.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import okhttp3.Response;

public abstract class UploadCallback {

	/**
	 * response.code() is read for logging only; the body is not read here.
	 */
	public void onSuccessFilter(Response response) {
		LogUtils.d("upload success -> " + response.code());
		onSuccess(response);
	}

	public void onFailureFilter(Exception e) {
		LogUtils.d("upload failure -> " + e.toString());
		onFailure(e);
	}

	public void onUIProgressFilter(Progress progress) {
		LogUtils.d("upload on ui progress -> " + progress.toString());
		onUIProgress(progress);
	}

	public abstract void onSuccess(Response response);

	public abstract void onFailure(Exception e);

	public abstract void onUIProgress(Progress progress);

}
