package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface ContentContract {
    interface ContentView extends BaseView<ContentPresenter> {
        /**
         * 内容加载出错
         *
         * @param msg 错误信息
         */
        void showError(String msg);

        /**
         * 显示提示消息
         *
         * @param msg 消息内容
         */
        void showToast(String msg);

        /**
         * 显示加载状态
         */
        void showLoading();

        /**
         * 隐藏加载状态
         */
        void hideLoading();
    }

    interface ContentPresenter extends BasePresenter {
        /**
         * 加载内容
         *
         * @param url 指定加载的URL
         */
        void loadUrl(String url);

        /**
         * 触发点击关闭浮动窗口事件
         */
        void onClose();

    }
}
