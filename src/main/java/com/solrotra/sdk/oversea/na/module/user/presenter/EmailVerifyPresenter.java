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

/**
 * the business logic of email verify
 */

public class EmailVerifyPresenter implements SocialLoginContract.SocialLoginPresenter {
    private Activity mContext;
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

    @Override
    public void loginWithToken(final String email) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
                mView.onLoginTypeSelected(1);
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
                                if (response.getCode() == 200) {
                                    CommonRequest.request(new ApiCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(int code, ResponseData response) {
                                            String token = response.getData();
                                            ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_URL,
                                                    ApiParams.buildSendEmailParams(email, token, "forget_pwd"),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            mView.onLoginTypeSelected(1);
                                                        }

                                                        @Override
                                                        public void onSuccess(int code, ResponseData response) {
                                                            if (response.getCode() == 200) {
                                                                mView.onLoginTypeFailed(1, response.getMsg());
                                                            } else {
                                                                mView.showMessage(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + t.toString());
                                                            mView.onLoginFailed(1, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                                                        }

                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            LogUtils.d("Send verification code fail when reset password. send email failure. exception -> " + t.toString());
                                            mView.onLoginFailed(1, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                                        }

                                    });
                                } else {
                                    mView.onLoginFailed(1, response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("Verify bind email fail when reset password. exception -> " + t.toString());
                                mView.onLoginFailed(1, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
                            }

                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                mView.onLoginFailed(1, mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", mContext)));
            }
        });
    }

    @Override
    public void loginWithAccount(final String email, final String code) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
                mView.onLoginTypeSelected(2);
            }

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
                                    mView.onLoginTypeFailed(2, email);
                                } else {
                                    mView.onLoginFailed(2, response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("verify email fail when reset password. exception -> " + t.toString());
                                mView.onLoginFailed(2, mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }

                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                mView.onLoginFailed(2, mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }

        });
    }
}
