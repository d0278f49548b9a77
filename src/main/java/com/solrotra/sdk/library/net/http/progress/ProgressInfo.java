/*
 * Immutable snapshot of a transfer: bytes moved so far, the total length, which may be -1 when
 * unknown, and whether the transfer has finished.
 */
package com.solrotra.sdk.library.net.http.progress;

/**
 * 上传 / 下载进度
 */
public class ProgressInfo {

    private final long currentBytes;
    private final long contentLength;
    private final boolean done;

    public ProgressInfo(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Set by whoever creates the snapshot, not derived from the two counts here.
     */
    public boolean isDone() {
        return done;
    }
}
