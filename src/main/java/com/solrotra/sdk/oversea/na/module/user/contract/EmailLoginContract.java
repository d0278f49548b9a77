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

        void clearInputs();

        void dismissLoading();

        void showError(String errorMessage);

        void showCodeSent(String message);

        void resetCodeCountdown(String message);
    }

    interface EmailLoginPresenter extends BasePresenter {

        void sendVerificationCode(String key);

        void loginWithPassword(String key, String accessToken, boolean is_third);

        void loginWithCode(String key, String authCode, boolean is_third);
    }
}
