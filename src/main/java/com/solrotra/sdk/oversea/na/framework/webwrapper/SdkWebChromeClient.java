/*
 * Bridges a WebView to its host: page load progress goes to WebCallback, and file input requests
 * launch the system content picker from the Activity. The pending ValueCallback is kept until the
 * host forwards its onActivityResult to handleActivityResult. That method hands the picked Uri to
 * the page and then clears the callback.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

/**
 * 加载进度交给 WebCallback，网页选文件从 Activity 打开系统选择
 */
public class SdkWebChromeClient extends WebChromeClient {

    /**
     * Uses the PICK_FILE code from RSCallbackManagerImpl, so this result can be told apart from
     * other SDK results.
     */
    private static final int REQUEST_CODE = RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();

    private Context mContext;
    private WebCallback mCallback;
    private ValueCallback<Uri[]> mFilePathCallback;

    public SdkWebChromeClient(Context context, WebCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != mCallback) {
            mCallback.loading(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser that is still pending is answered with null first, so the earlier request is
        // completed before it is replaced.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        LogUtils.d("open file chooser");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
        // Returning true tells the WebView that this client will deliver the result through
        // filePathCallback.
        return true;
    }

    /**
     * 把选中的文件交给网页
     *
     * @return 是否是选文件的结果
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // An unrelated code, or a result that arrives after the callback was already answered,
        // returns false so other handlers can take it.
        if (requestCode != REQUEST_CODE || mFilePathCallback == null) {
            return false;
        }
        Uri[] result = null;
        // A cancelled or empty result passes null, which the WebView treats as no file chosen.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
        return true;
    }
}
