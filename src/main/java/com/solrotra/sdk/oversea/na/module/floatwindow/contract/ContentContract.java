/*
 * Pairs a view and a presenter for a verification-code step. The presenter sends a code and checks
 * the code the user enters, and the view reports the request start, errors, toast messages and a
 * successful check back to the screen.
 */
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
         * 验证码校验通过
         */
        void onCodeVerified();

        /**
         * 请求开始
         */
        void onRequestStart();
    }

    /**
     * Per its own docs, both calls concern unbinding the email. A pass is reported through the
     * view's onCodeVerified.
     */
    interface ContentPresenter extends BasePresenter {
        /**
         * 校验解绑邮箱验证码
         *
         * @param code 验证码
         */
        void verifyCode(String code);

        /**
         * 发送解绑邮箱验证码
         */
        void sendCode();

    }
}
