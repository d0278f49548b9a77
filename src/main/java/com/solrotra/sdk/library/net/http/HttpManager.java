/*
 * Sends HTTP work through one shared OkHttpClient. get, post and upload hand the current client to
 * a new request builder, while download streams a response body into the listener's file itself.
 * OkHttp runs each call on its own dispatcher threads, and every listener callback here is posted
 * through a Handler on the main Looper, so progress, success and failure arrive on the main thread
 * in the order they were posted. cancel checks the queued and running calls of the client's
 * dispatcher and stops those whose request tag equals the given tag.
 */
package com.solrotra.sdk.library.net.http;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.net.http.listener.DownloadListener;
import com.solrotra.sdk.library.net.http.progress.ProgressInfo;
import com.solrotra.sdk.library.net.http.request.GetRequest;
import com.solrotra.sdk.library.net.http.request.PostRequest;
import com.solrotra.sdk.library.net.http.request.UploadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口，所有回调都在主线程
 */
public class HttpManager {

    /**
     * Builders capture the client when get, post or upload creates them, so replacing it later
     * does not affect requests already created.
     */
    private static OkHttpClient okHttpClient = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Later calls to get, post, upload, download and cancel all use the client set here.
     */
    public static void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static GetRequest get() {
        return new GetRequest(okHttpClient);
    }

    public static PostRequest post() {
        return new PostRequest(okHttpClient);
    }

    public static UploadRequest upload() {
        return new UploadRequest(okHttpClient);
    }

    /**
     * Saves the body of a GET to url into listener.getFile(), overwriting any existing content. It
     * posts progress after each chunk read, then one final progress with done set, then onSuccess;
     * a non-2xx status or an I/O error ends in onFailure instead.
     */
    public static void download(String url, final DownloadListener listener) {
        okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful covers codes 200 to 299; a 404, for example, closes the response
                // and reports "download failed, http status 404" through the same onFailure path
                // as a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("download failed, http status " + response.code()));
                    return;
                }
                final File file = listener.getFile();
                // OkHttp gives -1 when the server sends no length, and that -1 is passed unchanged
                // into every ProgressInfo.
                final long contentLength = response.body().contentLength();
                long current = 0;
                // Each read fills at most 8 KiB, and one progress event is posted per read, so a
                // 20,000-byte body gives at least three events before the done one.
                byte[] buffer = new byte[8192];
                int len;
                // try-with-resources closes both streams before the finally block closes the
                // response.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        postProgress(listener, current, contentLength, false);
                    }
                } catch (IOException e) {
                    // An I/O error while reading or writing is reported through this Callback's
                    // onFailure, and the return skips the done progress and onSuccess.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // The done event repeats the last byte count from the loop, and it is queued
                // before onSuccess, so the main thread sees it first.
                postProgress(listener, current, contentLength, true);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(file);
                    }
                });
            }
        });
    }

    /**
     * The ProgressInfo is built on the calling thread, so each posted runnable carries its own
     * snapshot of current.
     */
    private static void postProgress(final DownloadListener listener, long current, long contentLength, boolean done) {
        final ProgressInfo info = new ProgressInfo(current, contentLength, done);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(info);
            }
        });
    }

    /**
     * 回调交给主线程
     */
    public static void runOnMain(Runnable runnable) {
        // Handler.post queues the runnable on the main thread's message queue, so even a call made
        // on the main thread runs later, not inline.
        mainHandler.post(runnable);
    }

    /**
     * Matching uses tag.equals against each request's tag, checking queued calls before running
     * ones; a null tag throws NullPointerException.
     */
    public static void cancel(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
