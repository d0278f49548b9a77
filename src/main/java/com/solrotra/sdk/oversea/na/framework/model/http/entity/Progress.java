/*
 * Immutable snapshot of transfer progress, holding current and total amounts plus a done flag, all
 * readable only through toString.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * 上传 / 下载进度
 */
public class Progress {

    private final long current;
    private final long total;
    private final boolean done;

    public Progress(long current, long total, boolean done) {
        this.current = current;
        this.total = total;
        this.done = done;
    }

    @Override
    public String toString() {
        return "Progress{current=" + current + ", total=" + total + ", done=" + done + "}";
    }
}
