/*
 * Resets an account password by email. A token is requested through CommonRequest, then
 * PWD_EMAIL_URL is PATCHed with the email, the new password and that token. A 200 body code
 * notifies the view, reports code 8001 with the response data through UserManager's shared
 * loginCallback, and tracks "forget_pwd_success". A transport failure of the PATCH reports 8002
 * with the exception message.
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
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.contract.SmsCodeContract;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.track.TrackManager;

/**
 * the business logic of resetting the password by email
 */

public class EmailResetPresenter implements SmsCodeContract.SmsCodePresenter {
    /**
     * Activity used to resolve the network-exception string.
     */
    private Activity mContext;
    /**
     * View that receives the start, success and error signals of the reset.
     */
    private SmsCodeContract.SmsCodeView mView;

    public EmailResetPresenter(Activity context, SmsCodeContract.SmsCodeView view) {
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
    public void resetPassword(final String email, final String password) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
                // The view is notified as soon as the token request starts, before the password is
                // sent.
                mView.onResetStarted();
            }

            @Override
            public void onSuccess(int resultCode, ResponseData response) {
                String token = response.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.PWD_EMAIL_URL,
                        ApiParams.buildEmailPasswordParams(email, password, token),
                        new ApiCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(int code, ResponseData response) {
                                // Only body code 200 counts as success; any other code shows the
                                // server's message and sends nothing to loginCallback.
                                if (response.getCode() == 200) {
                                    mView.onResetSuccess();
                                    // The response data becomes the result data, paired with a
                                    // fixed message string rather than the server's.
                                    UserManager.getInstance().loginCallback.onResult(new RastarResult(8001, response.getData(), "account reset password success"));
                                    TrackManager.getInstance().track("forget_pwd_success", null);
                                } else {
                                    mView.showMessage(response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // Code 8002 is reported only here, for a failed PATCH; a token
                                // failure below reaches the view alone.
                                UserManager.getInstance().loginCallback.onResult(new RastarResult(8002, t.getMessage(), "account reset password fail"));
                                LogUtils.d("reset email password fail. exception -> " + t.toString());
                                mView.showError(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
                            }
                        });
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d("get Token Fail. exception -> " + t.toString());
                mView.showError(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", mContext)));
            }
        });
    }
}
