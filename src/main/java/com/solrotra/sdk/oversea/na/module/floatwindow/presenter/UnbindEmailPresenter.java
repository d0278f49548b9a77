/*
 * Runs the unbind-email step of the float window. Sending a code and checking a code both start
 * with CommonRequest.request and pass the data of its response as a token into a second PATCH
 * call, which carries the purpose "change_bind". Results go to the stored ContentView: success
 * messages as toasts, server errors and network failures as error text, and an accepted code
 * through onCodeVerified. onAttach and onDetach do nothing, so the view is still called when
 * nested callbacks finish late.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.ContentContract;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindEmailPresenter implements ContentContract.ContentPresenter {

    /**
     * Used only to look up the localized network error string when a request fails.
     */
    private Context context;
    private ContentContract.ContentView view;

    public UnbindEmailPresenter(Context context, ContentContract.ContentView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    /**
     * The outer request's onStart is empty, so the view's loading state begins only when the PATCH
     * request starts. A failure in either stage shows the same network error text.
     */
    @Override
    public void sendCode() {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                // The first response's data is used as the token as it is. No email address is
                // passed to the send call, only this token and the purpose.
                String token = responseData.getData();
                //发送解绑邮箱验证码
                ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_URL, ApiParams.buildSendEmailParams(
                        null,
                        token,
                        "change_bind"
                ), new ApiCallback() {
                    @Override
                    public void onStart() {
                        view.onRequestStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        // Any code other than 200 is shown as an error with the server's message,
                        // even though the HTTP call itself succeeded.
                        if (responseData.getCode() == 200) {
                            view.showToast(responseData.getMsg());
                        } else {
                            view.showError(responseData.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("unbind email. code send failure. exception -> " + throwable.toString());
                        String errorMsg = ResourcesUtils.getString("rastar_sdk_network_exception", context);
                        view.showError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("unbind email. code send failure. exception -> " + throwable.toString());
                String errorMsg = ResourcesUtils.getString("rastar_sdk_network_exception", context);
                view.showError(errorMsg);
            }
        });
    }


    @Override
    public void verifyCode(final String code) {

        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                final String token = responseData.getData();
                //校验解绑邮箱验证码
                ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_VERIFY_URL, ApiParams.buildVerifyEmailParams(
                        null,
                        code,
                        token,
                        "change_bind"
                ), new ApiCallback() {
                    @Override
                    public void onStart() {
                        view.onRequestStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, ResponseData responseData) {
                        if (responseData.getCode() == 200) {
                            // The view is told before the response is parsed, so code that runs
                            // synchronously inside onCodeVerified still sees the previous
                            // OLD_BIND_EMAIL.
                            view.onCodeVerified();
                            // The data is run through SDKUtils.decodeSpecial before JSON parsing.
                            // optString stores an empty string when "old_bind_v" is missing. A
                            // parse error is only printed and leaves the old value in place.
                            String responseText = SDKUtils.decodeSpecial(responseData.getData());
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                SDKConstants.OLD_BIND_EMAIL = jsonObject.optString("old_bind_v");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            view.showError(responseData.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.d("unbind email. email verify failure. exception -> " + throwable.toString());
                        // This is the same network error string as on the other failure paths,
                        // read through the resource id instead of ResourcesUtils.getString.
                        String errorMsg = context.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", context));
                        view.showError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtils.d("get Token Fail. exception -> " + throwable.toString());
                view.showError(ResourcesUtils.getString("rastar_sdk_network_exception", context));
            }
        });
    }
}
