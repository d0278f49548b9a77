// Stand-in for Google Play services (com.google.android.gms.tasks.Task): the finished result of a Play services call.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final boolean successful;
    private final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Gives null on a failed task; the Play services Task throws instead.
     */
    public TResult getResult() {
        return result;
    }
}
