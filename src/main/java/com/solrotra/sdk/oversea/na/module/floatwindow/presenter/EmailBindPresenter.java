/*
 * Drives the float window's email-binding screen by chaining server requests and reporting each
 * outcome to a FlowView. Each operation first calls CommonRequest.request and uses the returned
 * data as a token for the next PATCH through ApiHttpClient. Sending a code chains two
 * token-and-PATCH pairs: a verify step, then the email send. Success ends in showMessage or
 * onBindSuccess and failure in showError. sendEmailCode also calls onRequestFailed with 1 and
 * bindEmail with 2, while changeBindEmail calls neither.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.content.Context;
import android.os.Bundle;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FlowConstants;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public class EmailBindPresenter implements FlowConstants.FlowPresenter {

    /**
     * Used only to look up the network-exception string.
     */
    private Context context;

    /**
     * Every outcome of every request goes to this view; the presenter keeps no other state.
     */
    private FlowConstants.FlowView view;

    public EmailBindPresenter(Context context, FlowConstants.FlowView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {

    }

    /**
     * 发送邮箱绑定的验证码
     */
    @Override
    public void sendEmailCode(final String email, final String type) {
        // Step one fetches a token, and its data string feeds the verification PATCH. There the
        // action is fixed to "bind" whatever type is passed in; type reaches only the final send.
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData refResponse) {
                String token = refResponse.getData();
                //第一步认证组合验证码接口，成功之后发送邮件
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_VERIFY_URL, ApiParams.buildEmailCodeParams(email, token, "bind"), new ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, final ResponseData result) {
                        // On a 200 verify response a second token is requested rather than reusing
                        // the first; both go through CommonRequest.
                        if (result.getCode() == 200) {
                            //发送邮件到邮箱
                            CommonRequest.request(new ApiCallback() {
                                @Override
                                public void onSuccess(int statusCode, ResponseData responseData) {
                                    String token = responseData.getData();
                                    // type goes only into this send request; email is the same
                                    // address used in the verify step.
                                    ApiHttpClient.getInstance().patch(ApiUrls.EMAIL_URL, ApiParams.buildSendEmailParams(email, token, type), new ApiCallback() {
                                        @Override
                                        public void onSuccess(int statusCode, ResponseData result) {
                                            // On code 200 the server message is shown as
                                            // information and onRequestFailed is not called. Any
                                            // other code counts as failure 1.
                                            if (result.getCode() == 200) {
                                                //发送成功
                                                view.showMessage(result.getMsg());
                                            } else {
                                                view.showError(result.getMsg());
                                                view.onRequestFailed(1);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable exception) {
                                            LogUtils.d("send email failure. exception -> " + exception.toString());
                                            view.showError(context.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", context)));
                                            view.onRequestFailed(1);
                                        }

                                        // Only the final send reports onRequestStart, so the
                                        // view's loading state begins after both token calls and
                                        // the verify call have succeeded.
                                        @Override
                                        public void onStart() {
                                            view.onRequestStart();
                                        }
                                    });
                                }

                                // A failure at any of the four steps ends the same way: the
                                // network-exception string is shown and onRequestFailed(1) is
                                // called. Only some of the steps also log the exception.
                                @Override
                                public void onFailure(Throwable exception) {
                                    view.showError(ResourcesUtils.getString("rastar_sdk_network_exception", context));
                                    view.onRequestFailed(1);
                                }

                                @Override
                                public void onStart() {

                                }
                            });
                        } else {
                            // A non-200 verify response stops the chain before any email is sent,
                            // and shows the server message.
                            view.showError(result.getMsg());
                            view.onRequestFailed(1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("Verify bind email fail when bind or change bind email. exception -> " + exception.toString());
                        view.showError(ResourcesUtils.getString("rastar_sdk_network_exception", context));
                        view.onRequestFailed(1);
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                view.showError(ResourcesUtils.getString("rastar_sdk_network_exception", context));
                view.onRequestFailed(1);
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Sends the email, password and code in a Bundle under the keys email, pwd and vcode to
     * BIND_URL, with bind type 4.
     */
    @Override
    public void bindEmail(final String email, final String vcode, final String passwords) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                String token = responseData.getData();
                final Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("pwd", passwords);
                bundle.putString("vcode", vcode);
                // Type 4 is also the value passed to UserManager.onBindSuccess below, so the bind
                // request and the local update use the same type.
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_URL, ApiParams.buildBindParams(bundle, token, 4), new ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData result) {
                        // Success needs both code 200 and an AccountInfo parsed from the result. A
                        // 200 that parses to null falls through to showError with the server
                        // message and failure 2.
                        if (result.getCode() == 200) {
                            final AccountInfo account = AccountInfoParser.parseAccountInfo(result);
                            if (account != null) {
                                // UserManager is told first and then the view; the return skips
                                // the error path below.
                                UserManager.getInstance().onBindSuccess(account, 4);
                                view.onBindSuccess();
                                return;
                            }
                        }
                        view.showError(result.getMsg());
                        view.onRequestFailed(2);
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("binding email failure. exception -> " + exception.toString());
                        view.showError(context.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", context)));
                        view.onRequestFailed(2);
                    }

                    @Override
                    public void onStart() {
                        view.onRequestStart();
                    }
                });
            }

            // A token failure ends the bind without onRequestStart ever being called, but it still
            // reports failure 2.
            @Override
            public void onFailure(Throwable exception) {
                view.showError(context.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", context)));
                view.onRequestFailed(2);
            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * Follows the same flow as bindEmail, but against BIND_CHANGE_URL using buildChangeBindParams,
     * and still with type 4. Its failures call only showError, never onRequestFailed, so the view
     * gets just the message.
     */
    @Override
    public void changeBindEmail(final String email, final String vcode, final String passwords) {
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                String token = responseData.getData();
                final Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("pwd", passwords);
                bundle.putString("vcode", vcode);
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_CHANGE_URL, ApiParams.buildChangeBindParams(bundle, token, 4), new ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData result) {
                        // As in bindEmail, a 200 response without a parsable account is shown as
                        // an error using the server message.
                        if (result.getCode() == 200) {
                            final AccountInfo account = AccountInfoParser.parseAccountInfo(result);
                            if (account != null) {
                                UserManager.getInstance().onBindSuccess(account, 4);
                                view.onBindSuccess();
                                return;

                            }
                        }
                        view.showError(result.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        LogUtils.d("binding email failure. exception -> " + exception.toString());
                        view.showError(context.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", context)));
                    }

                    @Override
                    public void onStart() {
                        view.onRequestStart();
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                view.showError(ResourcesUtils.getString("rastar_sdk_network_exception", context));
            }

            @Override
            public void onStart() {

            }
        });
    }
}
