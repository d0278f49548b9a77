package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

public interface FlowConstants {

    /**
     * onRequestFailed carries the step that failed: 1 for sending the code, 2 for binding the
     * email.
     */
    interface FlowView extends BaseView<FlowPresenter> {

        /**
         * 显示消息通知
         *
         * @param msg 消息内容
         */
        void showMessage(String msg);

        /**
         * 显示错误提示
         *
         * @param msg 错误信息
         */
        void showError(String msg);

        /**
         * 请求开始
         */
        void onRequestStart();

        /**
         * 请求失败
         *
         * @param step 1 发送验证码, 2 绑定邮箱
         */
        void onRequestFailed(int step);

        /**
         * 绑定邮箱成功
         */
        void onBindSuccess();
    }

    /**
     * sendEmailCode comes before bindEmail. Its type argument is passed along as given.
     */
    interface FlowPresenter extends BasePresenter {

        /**
         * 绑定邮箱
         *
         * @param email 邮箱
         * @param vcode 验证码
         */
        void bindEmail(String email, String vcode, String password);

        /**
         * 发送邮箱验证码
         *
         * @param email 邮箱
         */
        void sendEmailCode(String email, String type);

        /**
         * Takes the same email, code and password arguments as bindEmail.
         */
        void changeBindEmail(String email, String vcode, String password);
    }
}
