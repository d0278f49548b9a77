/*
 * Callbacks UploadRequest posts to the main thread; onSuccess receives a Response whose body is
 * already fully read into memory.
 */
package com.solrotra.sdk.library.net.http.listener;

import com.solrotra.sdk.library.net.http.progress.ProgressInfo;

import okhttp3.Response;

/**
 * 上传回调，在主线程调用
 */
public interface UploadListener {

    void onSuccess(Response response);

    void onFailure(Exception e);

    void onProgress(ProgressInfo info);
}
