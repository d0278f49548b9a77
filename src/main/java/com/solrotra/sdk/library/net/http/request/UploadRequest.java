/*
 * Sends one multipart/form-data POST that carries the string params and a single file, and reports
 * progress, success and failure to an UploadListener on the main thread. execute builds the body,
 * wraps it in ProgressRequestBody so each write to the network sink posts a progress update, and
 * derives a client with uniform timeouts when one is set. The response body is read fully on the
 * OkHttp thread, and a buffered copy of the Response goes to onSuccess for any status.
 */
package com.solrotra.sdk.library.net.http.request;

import android.util.Pair;

import com.solrotra.sdk.library.net.http.HttpManager;
import com.solrotra.sdk.library.net.http.listener.UploadListener;
import com.solrotra.sdk.library.net.http.progress.ProgressInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 单文件上传（multipart/form-data），参数作为表单字段
 */
public class UploadRequest {

    private final OkHttpClient client;
    private String url;
    private Object tag;
    /**
     * Pairs the form field name with the file to send; execute dereferences it, so it must be set
     * first.
     */
    private Pair<String, File> file;
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    /**
     * A value of 0, the default, or a negative value keeps the given client's own timeouts.
     */
    private int timeoutSeconds;

    public UploadRequest(OkHttpClient client) {
        this.client = client;
    }

    public UploadRequest url(String url) {
        this.url = url;
        return this;
    }

    public UploadRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public UploadRequest file(Pair<String, File> file) {
        this.file = file;
        return this;
    }

    public UploadRequest headers(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public UploadRequest params(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public UploadRequest timeout(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    public void execute(final UploadListener listener) {
        // Params are added as form parts before the file part.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The part's filename is the file's own name, and its type is application/octet-stream
        // whatever the content; the file is read only when the body is written.
        body.addFormDataPart(file.first, file.second.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
        // Content-Type comes from the multipart body wrapped in ProgressRequestBody, not from the
        // headers map.
        Request.Builder builder = new Request.Builder().url(url).tag(tag)
                .post(new ProgressRequestBody(body.build(), listener));
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        // newBuilder shares the original client's connection pool and dispatcher, so a derived
        // client still uses the same dispatcher that cancel by tag checks; timeout(30), for
        // example, sets connect, read and write timeouts to 30 s.
        OkHttpClient uploadClient = client;
        if (timeoutSeconds > 0) {
            uploadClient = client.newBuilder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }
        uploadClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpManager.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 在后台读完响应体，主线程拿到的 Response 不再有网络读取
                final Response result;
                try {
                    ResponseBody responseBody = response.body();
                    // The copy keeps status, headers and content type, and bytes() holds the whole
                    // body in memory.
                    result = response.newBuilder()
                            .body(ResponseBody.create(responseBody.contentType(), responseBody.bytes()))
                            .build();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // Only the network response is closed here; the copy passed to onSuccess is
                    // already in memory.
                    response.close();
                }
                HttpManager.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * 写出请求体时把已写字节数交给 UploadListener.onProgress
     */
    private static class ProgressRequestBody extends RequestBody {

        /**
         * The multipart body that ProgressRequestBody delegates to for content type, length and
         * the actual bytes.
         */
        private final RequestBody delegate;
        private final UploadListener listener;

        ProgressRequestBody(RequestBody delegate, UploadListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // The delegate's length is passed through so OkHttp sends the same Content-Length and
            // progress has a total to compare against.
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing so every progress event from this writeTo call carries the
            // same total.
            final long contentLength = contentLength();
            // The buffer sits in front of the counting sink, so write sees chunks flushed from
            // that buffer, not each write the delegate makes.
            BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
                private long currentBytes;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // currentBytes belongs to this writeTo call, so if OkHttp writes the body
                    // again the count restarts from 0.
                    currentBytes += byteCount;
                    // done is true only when the count equals the total exactly; with 10,000
                    // bytes, writes of 8192 and 1808 report false and then true.
                    final ProgressInfo info = new ProgressInfo(currentBytes, contentLength, currentBytes == contentLength);
                    HttpManager.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(info);
                        }
                    });
                }
            });
            delegate.writeTo(progressSink);
            // The flush pushes bytes still held in progressSink's buffer through write, so the
            // last progress event is usually posted here.
            progressSink.flush();
        }
    }
}
