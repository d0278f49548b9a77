/*
 * Logs each download outcome and progress update, then passes it unchanged to the matching
 * abstract hook that a subclass implements.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import java.io.File;

public abstract class DownloadCallback {

	/**
	 * file.getName() runs before onSuccess, so the file must not be null.
	 */
	public void onSuccessFilter(File file) {
		LogUtils.d("download success -> " + file.getName());
		onSuccess(file);
	}

	public void onFailureFilter(Exception e) {
		LogUtils.d("download failure -> " + e.toString());
		onFailure(e);
	}

	public void onUIProgressFilter(Progress progress) {
		LogUtils.d("download on ui progress -> " + progress.toString());
		onUIProgress(progress);
	}

	public abstract void onSuccess(File file);

	public abstract void onFailure(Exception e);

	public abstract void onUIProgress(Progress progress);
}
