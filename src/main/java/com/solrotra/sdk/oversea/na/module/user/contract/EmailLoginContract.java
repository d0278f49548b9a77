/*
 * Defines the view and presenter pair for email sign-in, where EmailLoginFragment is the view. The
 * presenter sends codes and signs in by password or by code. Results come back as toasts, success,
 * code-sent or resetCodeCountdown, which lets the view re-enable its resend button.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 登录界面规范
 */
public interface EmailLoginContract {

    interface EmailLoginView extends BaseView<EmailLoginPresenter> {
        /**
         * message show
         */
        void showMessage(String message);

        void onLoginSuccess();

        void dismissLoading();

        void showError(String errorMessage);

        void showCodeSent(String message);

        void resetCodeCountdown(String message);
    }

    interface EmailLoginPresenter extends BasePresenter {

        void sendVerificationCode(String email);

        void loginWithPassword(String email, String pwd, boolean isLogin);

        void loginWithCode(String email, String code, boolean isLogin);
    }
}
