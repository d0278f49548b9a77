/*
 * Registers or binds an email account and sends email verification codes, reporting each outcome
 * to an account-login view. Each public operation first requests a token through CommonRequest,
 * and the data of that response is passed into a PATCH request built by ApiParams. Nested
 * callbacks chain the steps, so a later request starts only inside the success callback of the one
 * before it. A PATCH reply counts as successful only when its body code is 200. A completed
 * registration is handed to UserManager and reported through its shared loginCallback.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.contract.AccountLoginContract;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

/**
 * Email register with verification code.
 * 邮箱注册
 */

public class EmailBindPresenter implements AccountLoginContract.AccountLoginPresenter {
    /**
     * Activity used to resolve the localized network-exception string shown when a request fails.
     */
    private Activity mContext;
    /**
     * View that receives the outcome of both operations: showCodeSent or showAccountError for code
     * sending, and onLoginSuccess or showError for registration.
     */
    private AccountLoginContract.AccountLoginView mView;

    public EmailBindPresenter(Activity context, AccountLoginContract.AccountLoginView view) {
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
     * Runs four requests in order: a token, a PATCH to BIND_VERIFY_URL with purpose "bind", a
     * second token, then a PATCH to EMAIL_URL with purpose "login" that sends the code. The email
     * goes out only if the bind check returns body code 200. A failure at any step ends the chain
     * with the network-exception message via showAccountError.
     */
    @Override
    public void sendVerificationCode(final String email) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                // Token from the first request, used only by the bind check below.
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_VERIFY_URL,
                        ApiParams.buildEmailCodeParams(email, token, "bind"),
                        new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int code, ResponseData response) {
                                // Only body code 200 lets the flow fetch a fresh token and send
                                // the email; any other code shows the server's message and stops
                                // here.
                                if(response.getCode() == 200) {
                                    CommonRequest.request(new ApiCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(int code, ResponseData response) {
                                            // Shadows the outer token, so the send request uses
                                            // the second token and not the one already spent on
                                            // the bind check.
                                            String token = response.getData();
                                            ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_URL,
                                                    ApiParams.buildSendEmailParams(email, token, "login"),
                                                    new ApiCallback() {
                                                        @Override
                                                        public void onStart() {
                                                            // dismissLoading runs as the final send request
                                                            // starts, not when its result arrives.
                                                            mView.dismissLoading();
                                                        }

                                                        @Override
                                                        public void onSuccess(int code, ResponseData response) {
                                                            if(response.getCode() == 200) {
                                                                // A 200 reply passes the server's message to
                                                                // showCodeSent; other codes pass it to
                                                                // showAccountError.
                                                                mView.showCodeSent(response.getMsg());
                                                            } else {
                                                                mView.showAccountError(response.getMsg());
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            LogUtils.d("Login in email by verification. send email failure. exception -> "+t.toString());
                                                            mView.showAccountError(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                                                        }

                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            LogUtils.d("Verify bind email fail when login by vcode. exception -> "+t.toString());
                                            mView.showAccountError(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception",mContext)));
                                        }
                                    });
                                } else {
                                    mView.showAccountError(response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("Verify bind email fail when login by vcode. exception -> "+t.toString());
                                mView.showAccountError(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception",mContext)));
                            }

                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> "+t.toString());
                mView.showAccountError(mContext.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception",mContext)));
            }
        });
    }

    /**
     * Requests a token, then PATCHes REG_GENERAL_URL with the token, the email account, the
     * verification code and the password. isLogin selects what is reported: true gives code 2001
     * with the "Login account" message, false gives 2004 with the "Switch account" message.
     * UserManager receives !isLogin as its last argument.
     */
    @Override
    public void register(final String account, final String password, final String code, final boolean isLogin) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
                // dismissLoading runs when the token request starts, before registration is sent.
                mView.dismissLoading();
            }

            // The parameter is named resultCode so that code inside this callback still refers to
            // the verification-code argument of register.
            @Override
            public void onSuccess(int resultCode, ResponseData response) {
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.REG_GENERAL_URL,
                        ApiParams.buildEmailBindParams(token, account, code, password),
                        new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int code, ResponseData response) {
                                // Success needs both body code 200 and a non-null parsed
                                // AccountInfo; if either is missing, control drops through to
                                // showError with the server's message.
                                if (response.getCode() == 200) {
                                    AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(response);
                                    if (null != accountInfo) {
                                        // The view is told first, then UserManager records the
                                        // login, then the shared loginCallback receives user JSON
                                        // built from the same AccountInfo.
                                        mView.onLoginSuccess();
                                        UserManager.getInstance().onLoginSuccess(mContext, accountInfo, UserManager.BIND_TYPE_EMAIL, !isLogin);
                                        String msg = isLogin ? "Login account with email password successfully." : "Switch account with email password successfully.";
                                        // Example: isLogin false gives RastarResult(2004, user
                                        // JSON, "Switch account with email password
                                        // successfully.").
                                        UserManager.getInstance().loginCallback.onResult(new RastarResult(isLogin ? 2001
                                                : 2004, ApiParams.toUserResultJson(accountInfo), msg));
                                        // Returning here keeps the successful path from also
                                        // reaching showError below.
                                        return;
                                    }
                                }
                                mView.showError(response.getMsg());
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                LogUtils.d("Register account with email password failed. exception -> "+t.toString());
                                mView.showError(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }

                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("Register account with email password failed. exception -> "+t.toString());
                // A token failure shows the same network-exception message as a failed
                // registration request.
                mView.showError(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }


        });
    }
}
