package com.solrotra.sdk.oversea.na.framework.listener;

/**
 * LifecycleListener 用于监听生命周期变化，如：onOpen， onClose.
 *
 */
public interface LifecycleListener {

    /**
     * onOpen 打开时回调
     */
    void onOpen();

    /**
     * onClose 关闭时回调
     */
    void onClose();

}
