/*
 * Handles email login by password or by verification code, and sends those codes, for a login
 * view. Both login methods pack the credentials into a Bundle and delegate to
 * UserManager.thirdPartyLogin with type 4. They then translate its result: 2001 or 2004 counts as
 * success and is re-sent through the shared loginCallback, and anything else shows the result
 * message. Code sending chains token and PATCH requests through nested callbacks. It checks the
 * address with purpose "forget_pwd" before sending a "login" email, and routes transport failures
 * to resetCodeCountdown.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.contract.EmailLoginContract;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;

/**
 * the business logic of email login
 */

public class EmailLoginPresenter implements EmailLoginContract.EmailLoginPresenter{
    /**
     * Activity passed to UserManager for the login and used to resolve the network-exception
     * string.
     */
    private Activity mContext;
    /**
     * View told of login success, errors, sent codes and countdown resets.
     */
    private EmailLoginContract.EmailLoginView mView;

    public EmailLoginPresenter(Activity context, EmailLoginContract.EmailLoginView view) {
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
     * The email goes under Bundle key "email" and the password under "pwd". dismissLoading is
     * called before thirdPartyLogin starts, not when its result arrives.
     */
    @Override
    public void loginWithPassword(String email, String pwd, final boolean isLogin) {
        Bundle params = new Bundle();
        params.putString("email", email);
        params.putString("pwd", pwd);
        mView.dismissLoading();
        UserManager.getInstance().thirdPartyLogin(mContext, 4, params, isLogin,  new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // Either success code is accepted here, whatever the value of isLogin.
                if (2001 == result.code || 2004 == result.code) {
                    mView.onLoginSuccess();
                    // The forwarded code comes from isLogin, not from the result. A result of 2004
                    // with isLogin true is forwarded as 2001, and with isLogin false as 2004. Data
                    // and message pass through unchanged.
                    UserManager.getInstance().loginCallback.onResult(new RastarResult(!isLogin ? 2004 : 2001, result.data, result.msg));
                    if (isLogin) {
                    }
                    LogUtils.d("Switch account with email pwd success.");
                } else {
                    LogUtils.d((isLogin ? "Switch account with email pwd failed: " : "Switch account with email pwd failed: ") + result.msg);
                    // On failure only the view is told; loginCallback is not invoked.
                    mView.showError(result.msg);
                }
            }
        });
    }

    /**
     * Same flow as loginWithPassword, with the verification code under Bundle key "code" in place
     * of a password under "pwd".
     */
    @Override
    public void loginWithCode(final String email, String code, final boolean isLogin) {
        Bundle params = new Bundle();
        params.putString("email", email);
        params.putString("code", code);
        mView.dismissLoading();
        UserManager.getInstance().thirdPartyLogin(mContext, 4, params, isLogin,  new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                if (2001 == result.code ||  2004 == result.code) {
                    mView.onLoginSuccess();
                    // As in loginWithPassword, the reported code is 2001 when isLogin is true and
                    // 2004 otherwise, whichever of the two codes thirdPartyLogin returned.
                    UserManager.getInstance().loginCallback.onResult(new RastarResult(!isLogin ? 2004 : 2001, result.data, result.msg));
                    if (isLogin) {
                    }
                    LogUtils.d("Switch account with email code success.");
                } else {
                    LogUtils.d((isLogin ? "Switch account with email code failed: " : "Switch account with email code failed: ") + result.msg);
                    mView.showError(result.msg);
                }
            }
        });
    }

    /**
     * Four requests run in order: a token, a PATCH to BIND_VERIFY_URL with purpose "forget_pwd", a
     * fresh token, then a PATCH to EMAIL_URL with purpose "login". Each transport failure calls
     * resetCodeCountdown with the network-exception message.
     */
    @Override
    public void sendVerificationCode(final String email) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_VERIFY_URL,
                        ApiParams.buildEmailCodeParams(email, token, "forget_pwd"),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(int code, ResponseData response) {
                                // A non-200 check stops the chain before any email is sent and
                                // passes the server's message to resetCodeCountdown.
                                if(response.getCode() == 200) {
                                    CommonRequest.request(new ApiCallback() {
                                        @Override
                                        public void onSuccess(int code, ResponseData response) {
                                            // Fresh token that shadows the outer one; the first
                                            // token is used only for the address check.
                                            String token = response.getData();
                                            ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_URL,
                                                    ApiParams.buildSendEmailParams(email, token, "login"),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onSuccess(int code, ResponseData response) {
                                                            if(response.getCode() == 200) {
                                                                // A 200 reply passes the server's message to
                                                                // showCodeSent.
                                                                mView.showCodeSent(response.getMsg());
                                                            } else {
                                                                // A non-200 send reply goes to showMessage, so
                                                                // unlike the other failure paths it does not call
                                                                // resetCodeCountdown.
                                                                mView.showMessage(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            LogUtils.d("Login in email by verification. send email failure. exception -> "+t.toString());
                                                            mView.resetCodeCountdown(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            // dismissLoading runs when the final send request
                                                            // starts.
                                                            mView.dismissLoading();
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            LogUtils.d("Verify bind email fail when login by vcode. exception -> "+t.toString());
                                            mView.resetCodeCountdown(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception",mContext)));

                                        }

                                        @Override
                                        public void onStart() {

                                        }
                                    });
                                } else {
                                    mView.resetCodeCountdown(response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("Verify bind email fail when login by vcode. exception -> "+t.toString());
                                mView.resetCodeCountdown(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception",mContext)));
                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> "+t.toString());
                mView.resetCodeCountdown(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception",mContext)));
            }

            @Override
            public void onStart() {

            }
        });
    }
}
