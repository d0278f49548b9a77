/*
 * Pairs a view and presenter for setting a new password. resetPassword takes an email and the new
 * password, and the view is told when the reset starts, succeeds or fails, and also receives plain
 * messages.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 登录界面规范
 */
public interface SmsCodeContract {

    interface SmsCodeView extends BaseView<SmsCodePresenter> {
        /**
         * message show
         */
        void showMessage(String message);

        void onResetStarted();

        void onResetSuccess();

        void showError(String errorMessage);
    }

    interface SmsCodePresenter extends BasePresenter {
        void resetPassword(String email, String password);
    }
}
