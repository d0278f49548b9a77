/*
 * Download listener whose target File is fixed from savePath and fileName at construction;
 * HttpManager.download writes into that file and passes the same File to onSuccess.
 */
package com.solrotra.sdk.library.net.http.listener;

import com.solrotra.sdk.library.net.http.progress.ProgressInfo;

import java.io.File;

/**
 * 下载回调，在主线程调用；文件保存为 savePath/fileName
 */
public abstract class DownloadListener {

    private final File file;

    public DownloadListener(String savePath, String fileName) {
        this.file = new File(savePath, fileName);
    }

    public File getFile() {
        return file;
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onProgress(ProgressInfo info);
}
