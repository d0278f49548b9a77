package com.solrotra.sdk.oversea.na.framework.callback;

/**
 * 回调函数
 */
public interface ResultCallback<T> {

    /**
     * 回调
     *
     * @param t 返回值
     */
    void onResult(T t);

}
