/*
 * Drives the two steps of an email check for a password reset, sending a code and then verifying
 * it, and reports each step to a step-based view. Every view call carries STEP_SEND_CODE or
 * STEP_VERIFY_CODE, so the view can tell which step started, succeeded or failed. Sending chains
 * four requests through nested callbacks: a token, an address check, a second token and the email
 * itself. Verifying needs one token and one PATCH. Each PATCH uses the token from the
 * CommonRequest response just before it, and every PATCH carries purpose "forget_pwd".
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.user.contract.SocialLoginContract;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;

import static com.solrotra.sdk.oversea.na.module.user.contract.SocialLoginContract.SocialLoginView.STEP_SEND_CODE;
import static com.solrotra.sdk.oversea.na.module.user.contract.SocialLoginContract.SocialLoginView.STEP_VERIFY_CODE;

/**
 * the business logic of email verify
 */

public class EmailVerifyPresenter implements SocialLoginContract.SocialLoginPresenter {
    /**
     * Activity used only to resolve the network-exception string.
     */
    private Activity mContext;
    /**
     * View that receives step start, success and failure events.
     */
    private SocialLoginContract.SocialLoginView mView;

    public EmailVerifyPresenter(Activity context, SocialLoginContract.SocialLoginView view) {
        this.mContext = context;
        this.mView = view;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * The email is sent only if the BIND_VERIFY_URL check returns body code 200. A non-200 check
     * or any transport failure ends the step with onStepFailed(STEP_SEND_CODE, message).
     */
    @Override
    public void sendVerificationCode(final String email) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
                // onStepStarted(STEP_SEND_CODE) fires twice in a run that reaches the send: here,
                // and again when the final send request starts.
                mView.onStepStarted(STEP_SEND_CODE);
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_VERIFY_URL,
                        ApiParams.buildEmailCodeParams(email, token, "forget_pwd"),
                        new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int code, ResponseData response) {
                                // Any code other than 200 stops before the second token is
                                // requested and reports the server's message as the step failure.
                                if (response.getCode() == 200) {
                                    CommonRequest.request(new ApiCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(int code, ResponseData response) {
                                            // Second token, shadowing the first, which the address
                                            // check already used.
                                            String token = response.getData();
                                            ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_URL,
                                                    ApiParams.buildSendEmailParams(email, token, "forget_pwd"),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            mView.onStepStarted(STEP_SEND_CODE);
                                                        }

                                                        @Override
                                                        public void onSuccess(int code, ResponseData response) {
                                                            if (response.getCode() == 200) {
                                                                // The server's message is passed as the payload of
                                                                // the send step's success.
                                                                mView.onStepSucceeded(STEP_SEND_CODE, response.getMsg());
                                                            } else {
                                                                // A non-200 send reply uses showMessage rather than
                                                                // onStepFailed, so no step-failure event is emitted
                                                                // in this case.
                                                                mView.showMessage(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + t.toString());
                                                            mView.onStepFailed(STEP_SEND_CODE, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                                                        }

                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + t.toString());
                                            mView.onStepFailed(STEP_SEND_CODE, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                                        }

                                    });
                                } else {
                                    mView.onStepFailed(STEP_SEND_CODE, response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("Verify bind email fail when reset password. exception -> " + t.toString());
                                mView.onStepFailed(STEP_SEND_CODE, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                            }

                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                mView.onStepFailed(STEP_SEND_CODE, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
            }
        });
    }

    /**
     * Requests a token, then PATCHes EMAIL_VERIFY_URL with the email, the code being checked, the
     * token and purpose "forget_pwd".
     */
    @Override
    public void verifyCode(final String email, final String code) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
                mView.onStepStarted(STEP_VERIFY_CODE);
            }

            // Named resultCode so that code below still refers to the verification code passed to
            // verifyCode.
            @Override
            public void onSuccess(int resultCode, ResponseData response) {
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_VERIFY_URL,
                        ApiParams.buildVerifyEmailParams(email, code, token, "forget_pwd"),
                        new ApiCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(int code, ResponseData response) {
                                if (response.getCode() == 200) {
                                    // On success the payload is the email address itself, not the
                                    // server's message.
                                    mView.onStepSucceeded(STEP_VERIFY_CODE, email);
                                } else {
                                    // A rejected code reports the server's message as the failure
                                    // of the verify step.
                                    mView.onStepFailed(STEP_VERIFY_CODE, response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("verify email fail when reset password. exception -> " + t.toString());
                                mView.onStepFailed(STEP_VERIFY_CODE, mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }

                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                // A token failure and a PATCH failure both report the network-exception string for
                // the verify step.
                mView.onStepFailed(STEP_VERIFY_CODE, mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }

        });
    }
}
