/*
 * Pairs a view and a presenter for an account sign-up screen. The presenter sends a verification
 * code to an account and registers with email, password, code and an isLogin flag. The view
 * receives success, error, account-error and code-sent callbacks.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 登录界面规范
 */
public interface AccountLoginContract {

    interface AccountLoginView extends BaseView<AccountLoginPresenter> {
        /**
         * message show
         */
        void showMessage(String message);

        void onLoginSuccess();

        void dismissLoading();

        void showError(String errorMessage);

        void showCodeSent(String message);

        void showAccountError(String errorMessage);
    }

    interface AccountLoginPresenter extends BasePresenter {

        void sendVerificationCode(String account);

        void register(String email, String password, String code, boolean isLogin);
    }
}
