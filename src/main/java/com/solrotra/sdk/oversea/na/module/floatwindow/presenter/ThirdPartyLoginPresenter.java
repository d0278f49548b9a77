/*
 * Binds a Google or Facebook login to the current account from the float window. bindGoogle and
 * bindFacebook create the provider's user component through ComponentFactory and run its login. A
 * result with code 2001 has its JSON data turned into a Bundle of strings, and
 * bindThirdPartyAccount runs on mainHandler with type 2 for Google or 3 for Facebook.
 * bindThirdPartyAccount fetches a token and PATCHes BIND_URL; on a parsed account it updates
 * UserManager and calls the view's onBindSuccess with that type.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.FloatWindowContract;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.Map;

public class ThirdPartyLoginPresenter implements FloatWindowContract.FloatWindowPresenter {

    private FloatWindowContract.FloatWindowView view;
    private Activity activity;
    /**
     * Tied to the looper of the thread that constructs the presenter, so that thread must have a
     * Looper; bind requests are posted back to it.
     */
    private Handler mainHandler = new Handler(Looper.myLooper());

    public ThirdPartyLoginPresenter(Activity activity, FloatWindowContract.FloatWindowView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void bindGoogle() {
        // When no Google user component is available, an error is logged and the view is not told
        // anything.
        RSAbsUser googleUser = (RSAbsUser) ComponentFactory.createComponent("GOOGLE", "USER");
        if (googleUser == null) {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
        } else {
            googleUser.login(activity, "", new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    switch (result.code) {
                        case 2001:
                            Map map;
                            Gson gson = new Gson();
                            try {
                                // Gson fills the raw Map with its default value types, so every
                                // JSON value must be a string for the casts below to succeed.
                                map = gson.fromJson(result.data, new TypeToken<Map>() {
                                }.getType());
                                // Each JSON entry becomes a string extra, so the login payload
                                // keys are exactly what buildBindParams receives.
                                final Bundle bundle = new Bundle();
                                for (Object o : map.entrySet()) {
                                    Map.Entry entry = (Map.Entry) o;
                                    bundle.putString((String) entry.getKey(), (String) entry.getValue());
                                }
                                // Parsing runs on the login callback's thread; only the bind
                                // request is posted to mainHandler.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindThirdPartyAccount(bundle, 2);
                                    }
                                });
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is reported with the network-exception string,
                                // called from the callback's thread rather than through
                                // mainHandler.
                                view.showError(activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));
                            }
                            break;
                        // A code 2003 result goes to onLoginCanceled; every code other than 2001
                        // and 2003 is ignored.
                        case 2003:
                            view.onLoginCanceled();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void bindFacebook() {
        // A missing Facebook component is skipped without a log or message. Only code 2001 is
        // handled, so a Facebook cancel never reaches onLoginCanceled.
        RSAbsUser facebookUser = (RSAbsUser) ComponentFactory.createComponent("FACEBOOK", "USER");
        if (facebookUser != null) {
            facebookUser.login(activity, "", new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    switch (result.code) {
                        case 2001:
                            // Unlike the Google path, parsing and binding both run inside the
                            // posted Runnable.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Map map;
                                    Gson gson = new Gson();
                                    try {
                                        // Declaring Map<String, String> makes Gson read each
                                        // scalar value as a string, so the casts below hold for
                                        // string and number values alike. Malformed JSON is
                                        // swallowed with no message to the view.
                                        map = gson.fromJson(result.data, new TypeToken<Map<String, String>>() {
                                        }.getType());
                                        Bundle bundle = new Bundle();
                                        for (Object o : map.entrySet()) {
                                            Map.Entry entry = (Map.Entry) o;
                                            bundle.putString((String) entry.getKey(), (String) entry.getValue());
                                        }
                                        bindThirdPartyAccount(bundle, 3);
                                    } catch (JsonSyntaxException ignored) {
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 绑定第三方账号
     */
    private void bindThirdPartyAccount(final Bundle bundle, final int type) {
        // Runs on mainHandler's thread. The token from CommonRequest's data goes with the bundle
        // and the type into buildBindParams for the BIND_URL PATCH.
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                String token = responseData.getData();
                ApiHttpClient.getInstance().patch(ApiUrls.BIND_URL, ApiParams.buildBindParams(bundle, token, type), new ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData result) {
                        // A 200 response that does not parse to an AccountInfo is treated like any
                        // other error, and the server message is shown.
                        if (result.getCode() == 200) {
                            AccountInfo account = AccountInfoParser.parseAccountInfo(result);
                            if (account != null) {
                                UserManager.getInstance().onBindSuccess(account, type);
                                view.onBindSuccess(type);
                                return;
                            }
                        }
                        view.showError(result.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        // Both types show the same network-exception string, and only the log line
                        // differs; a type other than 2 or 3 shows nothing.
                        if (type == 2) {
                            LogUtils.d("bind google play to server. exception -> " + exception.toString());
                            view.showError(activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));
                        } else if (type == 3) {
                            LogUtils.d("bind facebook to server. exception -> " + exception.toString());
                            view.showError(activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));
                        }
                    }

                    @Override
                    public void onStart() {
                        // onBindStart fires only for the bind PATCH, not for the token fetch, so
                        // the view's loading state starts once a token is in hand.
                        view.onBindStart(type);
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                // A token failure shows the network error without onBindStart ever having been
                // called for this type.
                LogUtils.d("get Token Fail. exception -> " + exception.toString());
                view.showError(activity.getString(ResourcesUtils.getStringID("rastar_sdk_network_exception", activity)));
            }

            @Override
            public void onStart() {

            }
        });
    }
}
