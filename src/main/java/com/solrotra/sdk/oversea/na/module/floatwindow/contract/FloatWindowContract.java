/*
 * Pairs the floating window view with a presenter that binds the current account to Google or
 * Facebook. The view is told when a bind of a given int type starts and succeeds, when it fails
 * with a message, and when the user cancels the login. It can also be asked to show its menu.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 悬浮框View和Presenter
 */
public interface FloatWindowContract {
    interface FloatWindowView extends BaseView<FloatWindowPresenter> {
        /**
         * 显示错误提示
         *
         * @param msg 错误信息
         */
        void showError(String msg);

        /**
         * 显示浮动窗口的菜单
         */
        void showMenu();

        /**
         * 开始绑定
         *
         * @param type 绑定类型
         */
        void onBindStart(int type);

        /**
         * 绑定成功
         *
         * @param type 绑定类型
         */
        void onBindSuccess(int type);


        /**
         * 用户取消登录
         */
        void onLoginCanceled();
    }

    /**
     * Each bind call is expected to produce onBindStart, then onBindSuccess, showError or
     * onLoginCanceled on the paired view.
     */
    interface FloatWindowPresenter extends BasePresenter {
        /**
         * 绑定Google账号
         */
        void bindGoogle();


        /**
         * 绑定Facebook账号
         */
        void bindFacebook();
    }
}
