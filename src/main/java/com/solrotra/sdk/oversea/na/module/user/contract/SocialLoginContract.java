/*
 * Pairs a view and presenter for sending a code to an email and checking a code for it. The view's
 * start, success and failure callbacks each take a step number, STEP_SEND_CODE or
 * STEP_VERIFY_CODE, so one set of callbacks serves both presenter calls.
 */
package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * 社交登录界面规范
 */
public interface SocialLoginContract {

    interface SocialLoginView extends BaseView<SocialLoginPresenter> {
        /** Steps of a password reset: send the code, then verify it */
        int STEP_SEND_CODE = 1;
        int STEP_VERIFY_CODE = 2;

        /**
         * message show
         */
        void showMessage(String message);

        void onStepStarted(int step);

        void onStepSucceeded(int step, String message);

        void onStepFailed(int step, String message);
    }

    interface SocialLoginPresenter extends BasePresenter {

        void sendVerificationCode(String email);

        void verifyCode(String email, String code);
    }
}
